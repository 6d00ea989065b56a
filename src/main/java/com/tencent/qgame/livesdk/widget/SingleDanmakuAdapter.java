/*
 * Shows one danmaku at a time in a single TextView and restyles the view for each message type.
 * Messages reach updateDanmakuItem in two ways. updateLatestDanmaku goes through a main-thread
 * Handler that keeps only the newest pending message. updateDanmakusSmoothly starts one Rx timer
 * per list item, spaced a fixed interval apart and delivered on the main thread. Sizes, colors and
 * the two role icons are read from resources once, in the constructor, and reused for every
 * message. clear drops queued Handler messages and blanks the view.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SingleDanmakuAdapter implements Handler.Callback{

    /**
     * Shared by both delivery paths, so it is only written from the main thread.
     */
    private TextView mDanmakuView;
    //主线程的handler,用于处理弹幕
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Pixel size applied through an AbsoluteSizeSpan to the nick prefix only, not to the message
     * body.
     */
    private int mNickSize;

    /**
     * These sizes come from getDimensionPixelSize, which is why updateDanmakuItem passes them with
     * COMPLEX_UNIT_PX.
     */
    private int mSytemMsgTextSize;
    private int mCommonMsgTextSize;
    private int mGiftMsgTxtSize;

    private int mSytemMsgTextColor;
    private int mCommonMsgTextColor;

    /**
     * Chosen when the danmaku uid equals the logged-in user's uid; the normal color covers
     * everyone else.
     */
    private int mOwnNickColor;
    private int mNormalNickColor;
    //房间拥有者图标
    private Drawable mRoomOwnerDrawable;
    //超级管理员图标
    private Drawable mRoomSuperDrawable;

    public SingleDanmakuAdapter(Context context, TextView danmakuView){
        mDanmakuView = danmakuView;

        //全局配置数据
        Resources resources = context.getResources();
        mNickSize = resources.getDimensionPixelSize(R.dimen.danmaku_nick_size);
        mSytemMsgTextSize = resources.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
        mCommonMsgTextSize = resources.getDimensionPixelSize(R.dimen.danmaku_common_msg_size);
        mGiftMsgTxtSize = resources.getDimensionPixelSize(R.dimen.danmaku_gift_msg_size);

        mSytemMsgTextColor = resources.getColor(R.color.system_msg_color_for_widget);
        mCommonMsgTextColor = resources.getColor(R.color.common_msg_color);

        mOwnNickColor = resources.getColor(R.color.chat_list_item_owner_nick_color);
        mNormalNickColor = resources.getColor(R.color.chat_list_item_normal_nick_color);

        mRoomOwnerDrawable = resources.getDrawable(R.drawable.icon_room_owner);
        // A Drawable starts with empty bounds, so without setting its intrinsic size the image
        // span would draw nothing.
        mRoomOwnerDrawable.setBounds(0, 0, mRoomOwnerDrawable.getIntrinsicWidth(),
                mRoomOwnerDrawable.getIntrinsicHeight());

        mRoomSuperDrawable = resources.getDrawable(R.drawable.icon_super_manager);
        mRoomSuperDrawable.setBounds(0, 0, mRoomSuperDrawable.getIntrinsicWidth(),
                mRoomSuperDrawable.getIntrinsicHeight());
    }

    public void updateLatestDanmaku(VideoDanmaku danmakuInfo) {
        if (danmakuInfo != null) {
            // remove,防止消息堆积
            mMainHandler.removeMessages(1);
            Message msg = mMainHandler.obtainMessage(1);
            msg.obj = danmakuInfo;
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     *
     * @param interval 每次弹幕的间隔
     * @param danmakus 所有的弹幕
     */
    public void updateDanmakusSmoothly(List<VideoDanmaku> danmakus, long interval) {
        // An empty or null list schedules nothing.
        if(!Checker.isEmpty(danmakus)){
            int j = danmakus.size();
            for(int i = 0; i< j; i++){
                final VideoDanmaku item = danmakus.get(i);
                // Item i fires after i*interval ms; with 3 items and interval 500 they show at 0,
                // 500 and 1000 ms. The timers are independent, so a second call while earlier
                // timers are pending interleaves both lists.
                Observable.timer(i*interval, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updateDanmakuItem(item);
                    }
                });
            }
        }
    }

    private void updateDanmakuItem(VideoDanmaku danmakuInfo){
        if(danmakuInfo != null){
            // Types 1 and 8 use the system style with the content as is, 7 uses the gift size and
            // the per-message giftColor, and every other type gets the common style with a nick
            // prefix.
            switch (danmakuInfo.msgType) {
                case 1:
                case 8:
                    mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSytemMsgTextSize);
                    mDanmakuView.setTextColor(mSytemMsgTextColor);
                    mDanmakuView.setText(danmakuInfo.msgContent);
                    break;
                case 7:
                    mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGiftMsgTxtSize);
                    mDanmakuView.setTextColor(danmakuInfo.giftColor);
                    mDanmakuView.setText(danmakuInfo.msgContent);
                    break;
                default: //普通弹幕
                    mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonMsgTextSize);
                    mDanmakuView.setTextColor(mCommonMsgTextColor);
                    RichText msgContent = new RichText(danmakuInfo.msgContent);
                    boolean hasIcon = false;
                    //管理员前面多空三格
                    if (danmakuInfo.msgType == 5 || danmakuInfo.msgType == 3) {
                        // Types 3 and 5 get a role icon, drawn over the padding added to the nick
                        // below.
                        hasIcon = true;
                    }
                    // The three spaces reserve room for the icon, and a full-width colon follows
                    // the nick; for nick "Tom" with type 3 this gives "   Tom：".
                    String nick = (hasIcon ? "   " : "") + danmakuInfo.nick + "\uff1a";
                    //如果是主播加标识
                    SpannableString nickSpan = new SpannableString(nick);
                    // The span covers the whole prefix, including the padding and the colon.
                    nickSpan.setSpan(new AbsoluteSizeSpan(mNickSize), 0, nick.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // With no profile, the comparison is skipped and the normal nick color stays.
                    UserProfile userProfile = LiveDataManager.getInstance().mUserProfile;

                    int color = mNormalNickColor;
                    if(userProfile != null) {
                        //自己的消息
                        if(danmakuInfo.uid == userProfile.uid){
                            color = mOwnNickColor;
                        }else{
                            color = mNormalNickColor;
                        }
                    }

                    nickSpan.setSpan(new ForegroundColorSpan(color), 0, nick.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    if (hasIcon) {
                        // Type 3 gets the room-owner icon; type 5 is the only other type with
                        // hasIcon set, and it gets the super-manager icon.
                        Drawable drawable = (danmakuInfo.msgType == 3 ? mRoomOwnerDrawable : mRoomSuperDrawable);
                        // The image replaces only index 0, the first padding space, leaving the
                        // other two as a gap before the nick.
                        nickSpan.setSpan(new RichText.CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // concat keeps the spans of both parts, so the nick styling survives next to
                    // the message content.
                    mDanmakuView.setText(TextUtils.concat(nickSpan, msgContent));
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 1 carrying a VideoDanmaku is handled; returning false lets the Handler's own
        // handleMessage run too, which does nothing for a plain Handler.
        switch (msg.what) {
            case 1:
                if (msg.obj instanceof VideoDanmaku) {
                    VideoDanmaku danmakuInfo = (VideoDanmaku) msg.obj;
                    updateDanmakuItem(danmakuInfo);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only messages from updateLatestDanmaku are removed here.
     */
    public void clear(){
        mMainHandler.removeMessages(1);
        mDanmakuView.setText("");
    }
}
