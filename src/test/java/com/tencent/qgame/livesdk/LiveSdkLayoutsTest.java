package com.tencent.qgame.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.tencent.apollo.ApolloVoiceDeviceMgr;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.activity.ApolloPlayerActivity;
import com.tencent.qgame.livesdk.activity.ApolloUnityPlayerActivity;
import com.tencent.qgame.livesdk.activity.LoginUnityPlayerActivity;
import com.tencent.qgame.livesdk.activity.MainActivity;
import com.tencent.qgame.livesdk.webview.TitleBar;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.qgame.livesdk.widget.DialogWidget;
import com.tencent.qgame.livesdk.widget.LiveWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric runs each test in a fresh sandbox, so the activities built here start from the SDK's
 * own manifest and resources.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSdkLayoutsTest {

    /**
     * Each layout of the SDK inflates with the views that its code looks up, as the types that the code casts
     * them to: through the code itself (MainActivity, TitleBar, DialogWidget), by id elsewhere. The widgets'
     * statics read the application that LiveApplication hands to LiveSdkManager, so it is set first.
     */
    @Test
    public void eachLayoutInflatesWithTheViewsThatItsCodeLooksUp() {
        // This must come before the first activity is built, because the widgets' statics read the
        // application when their classes load.
        LiveSdkManager.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.start_button) instanceof Button);

        TitleBar titleBar = new TitleBar(main, new FrameLayout(main));
        titleBar.setTitle("title");
        titleBar.setRightButton("more", "#FF0000");
        assertEquals("title", titleBar.getTitleText().toString());
        assertNotNull(titleBar.getLeftBtn());
        assertNotNull(titleBar.getRightImg());
        // The other constructor, given a title view of the caller's and null for its last
        // argument, must still give a root view.
        assertNotNull(new TitleBar(main, new FrameLayout(main), new TextView(main), null).getViewRoot());

        LayoutInflater inflater = LayoutInflater.from(main);
        DialogWidget dialog = (DialogWidget) inflater.inflate(R.layout.widget_dialog, null);
        dialog.initUI();
        dialog.setTitle("end");
        dialog.setContent("content");
        dialog.setCancelText("stop");
        // No assertion follows: the dialog passes if initUI and each setter run on the inflated
        // views without throwing.
        dialog.setConfirmText("go on");

        // The parent is passed with attachToRoot false so the items' root layout params resolve as
        // inside a list, without being attached.
        ViewGroup parent = new FrameLayout(main);
        // The system item's root is itself the TextView, so there is no id to look up.
        assertTrue(inflater.inflate(R.layout.chat_list_item_system, parent, false) instanceof TextView);
        assertViews(inflater.inflate(R.layout.chat_list_item_common, parent, false), TextView.class, R.id.txt_msg_content);
        assertViews(inflater.inflate(R.layout.chat_list_item_gift, parent, false), TextView.class, R.id.gift_message);
        assertViews(inflater.inflate(R.layout.dialog_watting, null), TextView.class, R.id.content);
        assertViews(inflater.inflate(R.layout.share_layout, null), View.class, R.id.share_qq_friend, R.id.share_qzone,
                R.id.share_wechat_friend, R.id.share_wechat_circle);
        View camera = inflater.inflate(R.layout.widget_camera_preview, null);
        // The layout's root element is the widget class itself, so the cast in the code that
        // inflates it holds.
        assertTrue(camera instanceof CameraPreviewWidget);
        assertViews(camera, SurfaceView.class, R.id.preview_camera);
        View live = inflater.inflate(R.layout.widget_live, null);
        assertTrue(live instanceof LiveWidget);
        assertViews(live, View.class, R.id.container_live_widget);
        assertViews(live, RecyclerView.class, R.id.list_chat);
        assertViews(live, TextView.class, R.id.txt_room_online_num, R.id.txt_fold_danmaku);
        assertViews(live, ImageView.class, R.id.icon_main, R.id.icon_end_live, R.id.icon_live_share, R.id.icon_camera,
                R.id.icon_fold, R.id.lead_to_share);
        assertViews(live, ViewGroup.class, R.id.container_main_icon, R.id.container_fold_danmaku, R.id.container_menu,
                R.id.container_end_live, R.id.container_camera, R.id.container_share, R.id.container_fold);
    }

    /** The demo screen starts the Unity player with the voice and live hall types that were chosen. */
    @Test
    public void mainScreenStartsThePlayerWithTheChosenTypes() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two choices are clicked before start so that the intent carries them.
        main.findViewById(R.id.gvoice_button).performClick();
        main.findViewById(R.id.game_button).performClick();
        main.findViewById(R.id.start_button).performClick();
        // This removes the intent from the recorded queue, so a second call would return the next
        // started activity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginUnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Both expected values are non-zero, so a missing extra reads as the default 0 and fails
        // rather than passing.
        assertEquals(4, started.getIntExtra("VOICE_TYPE", 0));
        assertEquals(2, started.getIntExtra("LIVEHALL_TYPE", 0));
    }

    /** Each voice screen starts by intent, and starts its voice SDK with itself. */
    @Test
    public void voiceScreensStartByIntentAndStartTheirVoiceSdk() {
        // With this set, startActivity throws for an activity the manifest does not declare, so
        // the two starts below also check the declarations.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startActivity(new Intent(main, ApolloPlayerActivity.class));
        main.startActivity(new Intent(main, ApolloUnityPlayerActivity.class));
        // Intents come back in the order they were started, so the first is the Apollo one. Each
        // activity is built from its recorded intent.
        Activity apollo = Robolectric.buildActivity(ApolloPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // assertSame: the very instance that was created, not an equal one.
        assertSame(apollo, ApolloVoiceDeviceMgr.activity);
        Activity unity = Robolectric.buildActivity(ApolloUnityPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertSame(unity, GCloudVoiceEngine.getInstance().activity);
    }

    /** A tint colour given to the title bar colours a status-bar-high view at the top of the window. */
    @Test
    public void titleBarTintsTheStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        // The alpha is 0xff, so ColorDrawable.getColor returns the value unchanged.
        params.putInt(TitleBar.STATUS_BAR_TINT_VIEW_COLOR, 0xff123456);
        TitleBar titleBar = new TitleBar(activity, new FrameLayout(activity), TitleBar.TITLE_BAR_CONTAINER_LAYOUT_DEFAULT,
                TitleBar.TITLE_BAR_CONTAINER_LAYOUT_DEFAULT, TitleBar.TITLE_BAR_CONTAINER_LAYOUT_DEFAULT, params);
        titleBar.initSystemBarComp();
        // mSystemBarComp is read only after initSystemBarComp has run.
        View tint = titleBar.mSystemBarComp.getStatusBarTintView();
        assertEquals(0xff123456, ((android.graphics.drawable.ColorDrawable) tint.getBackground()).getColor());
        assertEquals(titleBar.getStatusBarHeight(), tint.getLayoutParams().height);
        // The tint view is a direct child of the decor view, not of the title bar's container.
        assertEquals(activity.getWindow().getDecorView(), tint.getParent());
    }

    /**
     * Fails with the id's entry name. A missing view is null, and isInstance(null) is false, so
     * absence fails too.
     */
    private static void assertViews(View root, Class<?> type, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            assertTrue(root.getResources().getResourceEntryName(id), type.isInstance(view));
        }
    }
}
