/*
 * Exercises notices and SDK screens the way native code drives them: recv builds the three-field
 * JSON message and passes it to ViewManager.recvMessage, and the shadowed sendToNative flattens
 * each reply into sent. Tests cover the notice store in MSDKNoticeUtil, the popup AlertMsgActivity
 * started by intent, the scrolling banner added to the game's window, the account-switch dialog
 * and the real-name form. Views are found by resource name at run time, so a renamed id fails as a
 * missing view.
 */
package com.tencent.msdk.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.msdk.NameAuthActivity;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.framework.tools.MSDKNoticeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Notices, their store and the SDK's screens, as native code opens them through ViewManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoticeTest.Native.class)
public class NoticeTest {
    /** The events that reached native code, as "view_name method event_info". */
    static final List<String> sent = new ArrayList<>();

    /**
     * sendToNative is replaced by a parser of its JSON message; a message missing any of the three
     * keys throws, which fails the test.
     */
    @Implements(ViewManager.class)
    public static class Native {
        @Implementation
        protected void sendToNative(String message) throws Exception {
            JSONObject m = new JSONObject(message);
            sent.add(m.getString("view_name") + " " + m.getString("view_method_name") + " "
                    + m.getString("view_event_info"));
        }
    }

    private Activity game;

    @Before
    public void setUp() {
        sent.clear();
        // the singleton gets its shadow when it is made: make it under this test's shadows
        ViewManager.instance = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The tests expect screens to start from this activity, so MSDKEnv's current activity is
        // set to it.
        MSDKEnv.getInstance().currentActivity = game;
    }

    private static void recv(String view, String method, String info) throws Exception {
        // view_event_info is itself a JSON string nested in the message, not an object.
        ViewManager.getInstance().recvMessage(new JSONObject().put("view_name", view)
                .put("view_method_name", method).put("view_event_info", info).toString());
    }

    /** Native code opens a popup notice; returns the intent that Android would start it with. */
    private Intent popupIntent(String title, String content) throws Exception {
        // The notice is serialized and nested under alert_notice_info, so the outer info carries
        // JSON inside a JSON string.
        String notice = new JSONObject().put("title", title).put("msgContent", content).toString();
        recv("view_name_notice", "method_start_view", new JSONObject().put("alert_notice_info", notice).toString());
        // Robolectric does not launch the activity; the intent is read back from the game and must
        // name AlertMsgActivity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AlertMsgActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int id(Activity activity, String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById(0) then finds nothing.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(id(activity, name));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    @Test
    public void aNoticeIsStoredAndReadBackByTypeAndTimeAndDeletedByItsId() throws Exception {
        MSDKNoticeUtil.saveNoticeData("{\"appid\":\"1101\",\"msgid\":\"7\",\"openid\":\"o1\",\"scene\":\"10\","
                + "\"title\":\"Maintenance\",\"contentType\":1,\"updateTime\":\"1700000000\",\"picUrlList\":"
                + "[{\"picUrl\":\"/h.png\",\"hashValue\":\"ab\",\"screenDir\":2}]}");
        // Reads back as {"list":[...]} filtered by appid, openid and scene; the saved notice is
        // the first entry.
        JSONObject stored = new JSONObject(MSDKNoticeUtil.getNoticeData("1101", "o1", "10"))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("Maintenance", stored.getString("title"));
        assertEquals("/h.png", stored.getJSONArray("picUrlList").getJSONObject(0).getString("picUrl"));
        // The last update time for this app and user is the updateTime stored with the notice.
        assertEquals("1700000000", MSDKNoticeUtil.getNoticeLastUpdateTime("1101", "o1"));
        // Another scene gives an empty list rather than null.
        assertEquals("{\"list\":[]}", MSDKNoticeUtil.getNoticeData("1101", "o1", "11"));

        // Deletion takes a comma-separated id list; 8 is not stored, and afterwards even empty
        // filters return an empty list.
        MSDKNoticeUtil.deleteExpireNoticeData("7,8");
        assertEquals("{\"list\":[]}", MSDKNoticeUtil.getNoticeData("", "", ""));
    }

    @Test
    public void aPopupShowsItsTitleAndTextAndItsButtonClosesIt() throws Exception {
        ActivityController<AlertMsgActivity> popup = Robolectric.buildActivity(AlertMsgActivity.class,
                popupIntent("Maintenance", "Back at six")).setup();
        assertEquals("Maintenance", text(popup.get(), "noticeTitle"));
        assertEquals("Back at six", text(popup.get(), "noticeContent"));

        // The confirm button must finish the popup and report notice_close to native.
        view(popup.get(), "confirmbtn").performClick();
        assertTrue(popup.get().isFinishing());
        assertTrue(sent.contains("view_name_notice method_send_event {\"req_type\":\"notice_close\"}"));
        popup.pause().stop().destroy();
        // removeView returns false because destroying the popup already took it out of
        // ViewManager.
        assertFalse("a finished popup leaves ViewManager", ViewManager.getInstance().removeView(popup.get()));
    }

    @Test
    public void aSecondNoticeReplacesTheFirst() throws Exception {
        ActivityController<AlertMsgActivity> popup = Robolectric.buildActivity(AlertMsgActivity.class,
                popupIntent("First", "one")).setup();
        // newIntent on the live popup must replace its title and text without starting a second
        // activity.
        popup.newIntent(popupIntent("Second", "two"));
        assertEquals("Second", text(popup.get(), "noticeTitle"));
        assertEquals("two", text(popup.get(), "noticeContent"));
    }

    @Test
    public void aMalformedNoticeIsRejectedByTheStoreAndThePopup() throws Exception {
        // Truncated JSON: saving must not store a partial record, so no "9" may appear in the
        // list.
        MSDKNoticeUtil.saveNoticeData("{\"msgid\":\"9\",");
        assertTrue(MSDKNoticeUtil.getNoticeData("", "", "").indexOf("\"9\"") < 0);

        // alert_notice_info holds text that is not JSON; the popup still starts, but it finishes
        // at once and reports notice_close.
        recv("view_name_notice", "method_start_view", "{\"alert_notice_info\":\"{title\"}");
        AlertMsgActivity rejected = Robolectric.buildActivity(AlertMsgActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(rejected.isFinishing());
        assertTrue(sent.contains("view_name_notice method_send_event {\"req_type\":\"notice_close\"}"));
    }

    @Test
    public void theBannerScrollsItsText() throws Exception {
        // A rollMsg adds a RollTextView with id marquee to the game's own layout rather than
        // starting an activity.
        recv("view_name_notice", "method_start_view", "{\"rollMsg\":\"Server restarts at three\"}");
        RollTextView banner = (RollTextView) view(game, "marquee");
        assertEquals("Server restarts at three", banner.getText().toString());
        Canvas canvas = new Canvas();
        // Each draw advances the scroll, so the second text draw has a smaller x, moving left.
        banner.draw(canvas);
        banner.draw(canvas);
        float firstX = shadowOf(canvas).getDrawnTextEvent(0).x;
        assertTrue(shadowOf(canvas).getDrawnTextEvent(1).x < firstX);

        // An empty rollMsg removes the banner.
        recv("view_name_notice", "method_start_view", "{\"rollMsg\":\"\"}");
        assertNull(view(game, "marquee"));
    }

    @Test
    public void theDiffAccountDialogAnswersNativeCode() throws Exception {
        recv("view_name_diffaccount", "method_send_event", "");
        // method_send_event on the account view shows an AlertDialog whose positive button answers
        // switch_local.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted before sent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("view_name_diffaccount method_send_event {\"req_type\":\"switch_local\"}"), sent);
    }

    @Test
    public void theRealNameFormRefusesAnEmptyNameAndSendsAFilledOne() throws Exception {
        // The real-name view starts NameAuthActivity from the game; as with the popup, the intent
        // is read back and the activity built by hand.
        recv("view_name_real_name_auth", "method_start_view", "{}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NameAuthActivity.class.getName(), intent.getComponent().getClassName());
        NameAuthActivity form = Robolectric.buildActivity(NameAuthActivity.class, intent).setup().get();
        // Cleared after setup so that only commit attempts count.
        sent.clear();
        // The box is ticked and an ID number entered, but the name is left empty, so commit must
        // show a toast and send nothing.
        view(form, "msdk_name_auth_id_check_box").performClick();
        ((EditText) view(form, "msdk_name_auth_id_identity_num")).setText("110101199001011234");
        view(form, "msdk_name_auth_id_commit").performClick();
        assertEquals("Enter your real name", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        ((EditText) view(form, "msdk_name_auth_id_name")).setText("Li Lei");
        view(form, "msdk_name_auth_id_commit").performClick();
        // A split limit of 3 keeps spaces inside event_info, which is the commit JSON; province 11
        // matches the first two digits of the entered number.
        JSONObject commit = new JSONObject(sent.get(0).split(" ", 3)[2]);
        assertEquals("Li Lei", commit.getString("name"));
        assertEquals(11, commit.getInt("province"));

        // Native success with flag 0 shows a dialog whose confirm button finishes the form.
        recv("view_name_real_name_auth", "method_send_event", "{\"flag\":0}");
        ShadowDialog.getLatestDialog().findViewById(id(form, "msdk_name_auth_id_confirm")).performClick();
        assertTrue(form.isFinishing());
    }
}
