/*
 * Turns a share description into a SendMessageToWX request and sends it through the IWXAPI held by
 * the WeiXinManager singleton. share first checks that the chat app is installed and supports the
 * API; text is sent at once, while the other kinds either go straight to onThumbFinish when the
 * struct already holds an image, or hand this object to the struct's onShare as its
 * OnThumbFinishCallback with a progress dialog shown meanwhile. onThumbFinish picks the builder by
 * the struct's runtime type, and each builder that reaches sendReq first cancels a showing dialog
 * and marks mHasSendMsg, then closes the struct after sending. Failures before sending are built
 * as responses and passed to WeiXinHandler.onResp, so they reach the same send callback as answers
 * from the chat app.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.qgame.live.util.LiveLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 微信分享
 */
public class ShareWX implements OnThumbFinishCallback {

    /**
     * Used as the errStr of the response checkWXInstall builds when the chat app is missing or
     * cannot take API calls, so a send callback can match onError's message against it.
     */
    public static final String ERROR_STRING_NOT_INSTAIL = "WX not Install" ;

    private static final String TAG = "ShareWX" ;

    /**
     * Used for dialogs and thumbnails; the constructor gives WeiXinManager its application
     * context, while checkWXInstall and the builders pass the activity itself to getInstance.
     */
    private Activity mActivity ;
    private IWXAPI weixinApi ;
    /**
     * Set true by the first send on this instance and never reset here; share reads it right after
     * onShare to decide whether a progress dialog is still needed.
     */
    private AtomicBoolean mHasSendMsg = new AtomicBoolean(false) ;

    public ShareWX(Activity ctx){
        this.mActivity = ctx ;
        // The singleton is built by whichever getInstance call comes first, so the context given
        // here matters only if no earlier caller created it.
        this.weixinApi = WeiXinManager.getInstance(mActivity.getApplicationContext()).getWeiXinApi() ;
    }

    /**
     * When checkWXInstall fails, nothing is sent beyond its failure response; a struct that is
     * neither TextShareStructWX nor ShareStructWX is ignored.
     */
    public void share(final Share.ShareStruct structWX) {
        LiveLog.d(TAG, "start share");
        if(checkWXInstall()){
           // Text is tested first because TextShareStructWX is also a ShareStructWX and would
           // otherwise fall into the thumbnail branch, where onThumbFinish has no case for it.
           if(structWX instanceof TextShareStructWX){
               LiveLog.d(TAG, "share text");
               shareText((TextShareStructWX)structWX);
           } else if(structWX instanceof ShareStructWX){
               LiveLog.d(TAG, "share other");
               ShareStructWX structWX1 = (ShareStructWX)structWX ; 
               if(structWX1.getImage() == null){
                   LiveLog.d(TAG, "share and loading thumb");
                   // Hands this object over as the OnThumbFinishCallback; onThumbFinish is the
                   // method here that builds and sends the request.
                   structWX1.onShare(this);
                   // If onShare already led to a send before returning, the flag is true and no
                   // dialog opens; since the flag is never cleared, any earlier send through this
                   // instance also skips the dialog.
                   if (!mHasSendMsg.get()) {
                       //缩略图未获取时,才加载提示dialog
                       structWX1.initProgressDialog(mActivity);
                       structWX1.dialog.show();
                       LiveLog.d(TAG, "showProgressDialog " + structWX1.dialog);
                   }
               }else{// 已经有数据了，哪儿还用得着下载呢
                   LiveLog.d(TAG, "not need to load thumb");
                   // With the image already present the request is built and sent synchronously,
                   // with no dialog shown.
                   onThumbFinish(structWX1);
               }
           }
       }
    }

    /**
     * Returns true only when the chat app is both installed and supports the API; otherwise it
     * answers with a failure response instead of throwing.
     */
    public boolean checkWXInstall(){
        if(weixinApi.isWXAppInstalled() && weixinApi.isWXAppSupportAPI()){
        }else {
            // Shaped as a SendMessageToWX.Resp so WeiXinHandler.onResp routes it to the registered
            // WXSendMessageCallback, if any, which is then cleared.
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = -3 ;
            resp.errStr = ERROR_STRING_NOT_INSTAIL ;
            WeiXinManager.getInstance(mActivity).getWeiXinHandler().onResp(resp);
            return false ;
        }
        return true ;
    }

    /**
     * Sends at once with no thumbnail; a null struct is silently ignored.
     */
    public void shareText(TextShareStructWX structWX){
        if(null != structWX){
            WXTextObject textObject = new WXTextObject();
            textObject.text = structWX.text ;

            WXMediaMessage msg =  new WXMediaMessage();
            msg.mediaObject = textObject ;
            msg.description = structWX.description;
            msg.title = structWX.title ;

            SendMessageToWX.Req req = new SendMessageToWX.Req() ;
            // Read through the TextShareStructWX type, so the transaction sent is that class's
            // "text" constant; the other builders work the same way with their own subclass.
            req.transaction = structWX.transaction ;
            req.message = msg ;
            req.scene = structWX.scene ;

            // Cancelled only when present and showing, so a struct that never opened a dialog
            // passes straight through.
            if (structWX.dialog != null && structWX.dialog.isShowing()) {
                structWX.dialog.cancel();
            }
            // compareAndSet only flips false to true, so later sends leave the flag true.
            mHasSendMsg.compareAndSet(false, true) ;
            weixinApi.sendReq(req);
            structWX.close();
        }
    }

    public void shareImage(ImageShareStructWX structWX){
        if(null != structWX){

            // A dialog is created when share made none, for example when onThumbFinish was called
            // directly because the image was already set; it is not shown here.
            if (structWX.dialog==null) {
                structWX.initProgressDialog(mActivity);
            }

            // A null bitmap aborts the image share. The dialog is dismissed and an error response
            // is sent so a registered send callback is notified.
            Bitmap bmp = structWX.getThumbImage(mActivity);
            if (bmp == null) {
               if (structWX.dialog != null && structWX.dialog.isShowing()) {
                   structWX.dialog.cancel();
               }
               SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
               resp.errCode = BaseResp.ErrCode.ERR_COMM ;
               WeiXinManager.getInstance(mActivity).getWeiXinHandler().onResp(resp);
               return ;
            }

            WXImageObject imageObject = new WXImageObject(bmp);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject ;
            msg.setThumbImage(structWX.getThumbImage(mActivity));
            structWX.close();

            SendMessageToWX.Req req = new SendMessageToWX.Req() ;
            req.transaction = structWX.transaction ;
            req.message = msg ;
            req.scene = structWX.scene ;

            if (structWX.dialog != null && structWX.dialog.isShowing()) {
                structWX.dialog.cancel();
            }

            mHasSendMsg.compareAndSet(false, true) ;
            weixinApi.sendReq(req);
            structWX.close();
        }
    }

    /**
     * Unlike shareImage, the thumbnail comes from getImage(), the same value share checks to
     * decide whether a thumbnail load is needed.
     */
    public void shareMusic(MusicShareStructWX structWX) {
        if (null != structWX) {
            if (structWX.dialog==null) {
                structWX.initProgressDialog(mActivity);
            }

            WXMusicObject audioObject = new WXMusicObject() ;
            audioObject.musicUrl = structWX.musicUrl ;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = audioObject ;
            msg.description = structWX.description;
            msg.title = structWX.title ;
            msg.setThumbImage(structWX.getImage());
            structWX.close();

            SendMessageToWX.Req req = new SendMessageToWX.Req() ;
            req.transaction = structWX.transaction ;
            req.message = msg ;
            req.scene = structWX.scene ;

            if (structWX.dialog != null && structWX.dialog.isShowing()) {
                structWX.dialog.cancel();
            }

            mHasSendMsg.compareAndSet(false, true) ;
            weixinApi.sendReq(req);
            structWX.close();
        }
    }

    public void shareVideo(VideoShareStructWX structWX){
        if(null != structWX){
            // Same creation rule as in the other builders: the dialog is only made here, never
            // shown.
            if (structWX.dialog==null) {
                structWX.initProgressDialog(mActivity);
            }

            WXVideoObject videoObject = new WXVideoObject() ;
            videoObject.videoUrl = structWX.videoUrl ;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = videoObject ;
            msg.description = structWX.description ;
            msg.title = structWX.title;
            // On the direct path from share, getImage() is known to be non-null.
            msg.setThumbImage(structWX.getImage());

            SendMessageToWX.Req req = new SendMessageToWX.Req() ;
            req.transaction = structWX.transaction ;
            req.message = msg ;
            req.scene = structWX.scene ;

            if (structWX.dialog != null && structWX.dialog.isShowing()) {
                structWX.dialog.cancel();
            }

            mHasSendMsg.compareAndSet(false, true) ;
            weixinApi.sendReq(req);
            structWX.close();
        }
    }

    public void shareWebPage(WebShareStructWX structWX) {
        LiveLog.d(TAG, "shareWebPage") ;
        // Unlike the other builders, a null struct is logged as a warning before returning.
        if(null == structWX){
            LiveLog.w(TAG, "shareWebPage error, shareStructWX is null") ;
            return ;
        }
        if (structWX.dialog==null) {
            structWX.initProgressDialog(mActivity);
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = structWX.webPageUrl ;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpageObject ;
        msg.description = structWX.description ;
        msg.title = structWX.title;
        msg.setThumbImage(structWX.getImage());

        SendMessageToWX.Req req = new SendMessageToWX.Req() ;
        req.transaction = structWX.transaction ;
        req.message = msg ;
        req.scene = structWX.scene ;
            
        if (structWX.dialog != null && structWX.dialog.isShowing()) {
            LiveLog.d(TAG, "shareWebPage , dialog cancel") ;
            structWX.dialog.cancel();
        } else {
            // Expected on the direct path from share, where the dialog was just created above but
            // never shown.
            LiveLog.w(TAG, "shareWebPage, dialog is null?" + structWX.dialog) ;
        }

        mHasSendMsg.compareAndSet(false, true) ;
        LiveLog.d(TAG, "shareWebPage , sendRequest") ;
        weixinApi.sendReq(req);
        structWX.close();
    }

    /**
     * Dispatches on runtime type; a TextShareStructWX or any other subtype matches no branch and
     * nothing is sent. The four classes are siblings, so the order of the tests does not change
     * the outcome.
     */
    @Override
    public void onThumbFinish(ShareStructWX structWX) {
        LiveLog.d(TAG, "onThumbFinish");
        if(structWX instanceof MusicShareStructWX){
            shareMusic((MusicShareStructWX)structWX);
        }else if(structWX instanceof ImageShareStructWX) {
            shareImage((ImageShareStructWX)structWX);
        }else if (structWX instanceof VideoShareStructWX) {
            shareVideo((VideoShareStructWX)structWX);
        } else if (structWX instanceof WebShareStructWX) {
            shareWebPage((WebShareStructWX)structWX);
        }
    }

    /**
     * Each struct declares its own final transaction, which the builders read through the
     * subclass-typed parameter and pass as req.transaction.
     */
    public static class MusicShareStructWX extends ShareStructWX {
        public String musicUrl;

        public final String transaction = "music";
    }

    public static class WebShareStructWX extends ShareStructWX {
        public String webPageUrl;

        public final String transaction = "webpage";
    }

    public static class TextShareStructWX extends ShareStructWX {
        public final String transaction = "text";
        public String text;
    }

    public static class ImageShareStructWX extends ShareStructWX {
        public final String transaction = "img";
        public String imageUrl;
    }

    public static class VideoShareStructWX extends ShareStructWX {
        public final String transaction = "video";
        public String videoUrl;
    }

}
