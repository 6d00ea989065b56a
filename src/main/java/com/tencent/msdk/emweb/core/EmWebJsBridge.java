/*
 * Connects JavaScript in an embedded web view to native actions. parseMessage reads a JSON message
 * and copies its share fields into instance fields through parseJsParams. It then uses reflection
 * to call the private method named by "MsdkMethod", passing it "ParamKey" and "Callback". Results
 * reach the page through sendToJs, which loads a javascript: URL that calls the named function.
 * Share methods get their image either from a page-supplied base64 string (imgData) or from a
 * snapshot of the web view's drawing cache. That image is written to a file under msdk_webview or
 * returned as JPEG bytes, and then handed to WGPlatform.
 */
package com.tencent.msdk.emweb.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.framework.mlog.MLog;
import android.util.Base64;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.webview.JsBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class EmWebJsBridge {
    /**
     * Owning view; methods reach the WebView and Context through it, and only parseMessage checks
     * getWebView() for null before use.
     */
    private EmbeddedWebView mWebviewX = null;

    EmWebJsBridge(EmbeddedWebView webviewX) {
        mWebviewX = webviewX;
    }

    // common
    private static final String JS_FUNCNAME = "msdkNativeCallback";
    /**
     * Keys of the incoming JSON; the value under JS_METHOD must match a method name of this class
     * exactly, including case, for reflection to find it.
     */
    private static final String JS_CALLBACK = "Callback";
    private static final String JS_METHOD = "MsdkMethod";
    private static final String JS_PARAMKEY = "ParamKey";
    private static final String JS_METHOD_CLOSE = "WebviewClosing";
    private static final String IS_FULLSCREEN="isFullScreen";

    // share
    private static final String SHARE_SCENE="scene";

    /**
     * Share keys; parseJsParams reads the same names as string literals, so a key changed here
     * must also change there.
     */
    private static final String SHARE_TITLE="title";
    private static final String SHARE_DESC="desc";
    private static final String SHARE_URL="url";
    private static final String SHARE_IMGURL="imgUrl";
    private static final String SHARE_IMGFILEPATH="imgFilePath";
    private static final String SHARE_MUSICURL="musicUrl";
    private static final String SHARE_MUSICDATARUL="musicDataUrl";

    private static final String SHARE_PREVIEWTEXT="previewText";
    private static final String SHARE_GAMETAG="gameTag";
    private static final String SHARE_MSDKEXTINFO="msdkExtInfo";
    /**
     * Longer side of the thumbnail in pixels, e.g. a 1080x1920 snapshot becomes 112x200.
     */
    private static final int THUMB_SIZE = 200;
    private static final String SHARE_DESCRIPTION ="description";
    private static final String SHARE_SUMMARY="summary";
    private static final String SHARE_TARGEURL="targetUrl";
    private static final String SHARE_MEDIATAGNAME="mediaTagName";
    private static final String SHARE_MESSAGEEXT="messageExt";
    private static final String SHARE_MESSAGEACTION="messageAction";
    private static final String SHARE_ACT="act";
    private static final String SHARE_IMGDATA="imgData";
    private static final String SHARE_THUMBIMGDATA="thumbImgData";
    private static final String SHARE_IMGURLLEN="imgUrlLen";
    private static final String SHARE_THUMBIMGDATALEN="thumbImgDataLen";
    private static final String SHARE_MEDIAID="mediaId";
    private static final String SHARE_QQ_FOPENID="fopenid";
    private static final String SHARE_WX_FOPENID="fOpenId";
    /**
     * Set to -1 when the message has no "scene" key, and passed unchanged to eQQScene.getEnum or
     * eWechatScene.getEnum.
     */
    private int scene;

    /**
     * Share fields rewritten by parseJsParams on every successful parse; a key missing from the
     * message becomes "" through optString.
     */
    private String title="";
    private String desc="";
    private String url="";
    private String musicUrl="";
    private String musicDataUrl="";
    private String mediaTagName="";
    private String messageExt="";
    private String messageAction="";
    private String imgUrl="";
    private String imgPath="";
    private String imgData="";

    /**
     * Returns true only when the text parses as JSON and "MsdkMethod" is present and non-empty;
     * getString throws on a missing key, which the catch turns into false.
     */
    public boolean canResolved(String JsonMessage){
        if(TextUtils.isEmpty(JsonMessage)){
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(JsonMessage);
            String method = json.getString(JS_METHOD);
            if(TextUtils.isEmpty(method)){
                return false;
            }else{
                return true;
            }
        }catch (Exception e){
            MLog.w(e);
            return false;
        }
    }

    /**
     * Returns "" when the WebView is missing, when the named method does not exist, or on any
     * parse or invoke error; otherwise returns the string form of the invoked method's return
     * value.
     */
    public String parseMessage(String JsonMessage){
        if (this.mWebviewX.getWebView() == null) {
            MLog.w("WebView is null");
            return "";
        }
        try {
            // Must run before the reflective call so the share fields hold this message's values
            // when a share method reads them.
            parseJsParams(JsonMessage);
            JSONObject json = new JSONObject(JsonMessage);

            String methodName = json.getString(JS_METHOD);
            String paramkey  = json.optString(JS_PARAMKEY,"");
            // Handled before reflection because this class declares no isAppInstalled method; the
            // whole message goes to JsBridge, and the boolean comes back as "true" or "false".
            if("isAppInstalled".equals(methodName)){
                return String.valueOf(JsBridge.isAppInstalled(this.mWebviewX.getContext(), JsonMessage));
            }
            String callback = json.optString(JS_CALLBACK,"");

            // getDeclaredMethod also finds private methods, and invoke from inside this class
            // passes the access check; a name with no (String, String) overload throws
            // NoSuchMethodException, which ends in "".
            Method method = EmWebJsBridge.class.getDeclaredMethod(
                    methodName,
                    new Class[]{
                            String.class,
                            String.class
                    }
            );
            Object obj = method.invoke(this,
                    new Object[]{
                            paramkey,
                            callback
                    }
            );
            // The action methods here return void, so invoke gives null and the page receives "".
            String resultState = "";
            if(obj != null){
                resultState = obj.toString();
            }
            return resultState;

        } catch (Exception e) {

            MLog.e(e);
            return "";

        }
    }

    public void sendToJs(String result) {
        this.sendToJs(JS_FUNCNAME, result);
    }

    /**
     * Builds a javascript: URL that puts result inside single quotes, e.g. funcName "cb" and
     * result "2" give javascript:cb('2'); an empty funcName only logs, so actions sent without a
     * Callback notify nothing.
     */
    public void sendToJs(String funcName, String result) {
        if (TextUtils.isEmpty(funcName)) {

            MLog.i("sendToJs funcName is empty");

        } else {
            String toJS = "javascript:"+funcName+"('"+result+"')";
            MLog.i(toJS);
            this.mWebviewX.getWebView().loadUrl(toJS);
        }
    }

    /**
     * Passes the raw JSON to the view's observer; it returns "" whether or not the observer call
     * throws.
     */
    public String onJsPrompt(String JsonParams) {
        try {
            MLog.i("JsonParams:" + JsonParams);
            this.mWebviewX.getObserver().OnJsCallback(JsonParams);
        } catch (Exception e) {
            MLog.e(e);
        }
        return "";
    }

    /**
     * Lifecycle notifications call fixed page functions with an empty argument.
     */
    public void onResume() {
        this.sendToJs("OnEnterForeground", "");
    }

    public void onStop() {
        this.sendToJs("OnEnterBackground", "");
    }

    /**
     * The callback is sent before closeWeb so the page gets it while still loaded.
     */
    private void CloseWebview(String paramKey, String callback) {
        this.sendToJs(callback, "");
        this.mWebviewX.closeWeb();
    }

    /**
     * Both parameters are ignored and no callback is sent; at the start of history it only logs.
     */
    private void GoBack(String paramKey, String callback) {
        if (this.mWebviewX.getWebView().canGoBack()) {
            MLog.i("WebView go back");
            this.mWebviewX.getWebView().goBack();
        } else {
            MLog.i("WebView can't go back");
        }
    }

    private void GoForward(String paramKey, String callback) {
        if (this.mWebviewX.getWebView().canGoForward()) {
            MLog.i("WebView go forward");
            this.mWebviewX.getWebView().goForward();
        } else {
            MLog.i("WebView can't go forward");
        }
    }

    /**
     * Sends the integer from EmWebNetWorkUtil to the page as a decimal string.
     */
    private void GetNetworkType(String paramKey, String callback) {
        int networkType = EmWebNetWorkUtil.getNetworkType(this.mWebviewX.getContext());
        this.sendToJs(callback, networkType+"");
    }

    /**
     * isBig gives the full snapshot as JPEG at quality 90; otherwise the snapshot is scaled so its
     * longer side is THUMB_SIZE with the aspect ratio kept. Returns null when the drawing cache
     * yields no bitmap.
     */
    private byte[] getWebViewImageData(boolean isBig) {
        byte[] imgaeData = null;
        this.mWebviewX.getWebView().setDrawingCacheEnabled(true);
        Bitmap sourceImage = this.mWebviewX.getWebView().getDrawingCache();
        if (sourceImage == null) {

            MLog.w("get Image Data error, sourceImage is null");

        } else {

            if (isBig) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                sourceImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                imgaeData = baos.toByteArray();
                try {
                    baos.close();
                } catch (IOException e) {
                    MLog.w(e.getMessage());
                }
            } else {
                // 计算等比例的缩放比例
                float destWidth = (float) EmWebJsBridge.THUMB_SIZE;
                float destHeight = (float) EmWebJsBridge.THUMB_SIZE;
                float sourceWidth = (float) sourceImage.getWidth();
                float sourceHeight = (float) sourceImage.getHeight();

                Bitmap thumbBmp = null;
                // Landscape keeps width 200 and shrinks height, e.g. 1920x1080 gives 200x112.5,
                // cast to 112; square or portrait takes the else branch and shrinks width instead.
                if (sourceWidth > sourceHeight) {
                    destHeight = (sourceHeight / sourceWidth) * destHeight;
                    thumbBmp = Bitmap.createScaledBitmap(sourceImage, (int) destWidth, (int) destHeight, true);
                } else {
                    destWidth = (sourceWidth / sourceHeight) * destWidth;
                    thumbBmp = Bitmap.createScaledBitmap(sourceImage, (int) destWidth, (int) destHeight, true);
                }

                if (thumbBmp == null) {
                    MLog.w("get Image Data error, thumbBmp is null");

                    // Early return when scaling fails, before the drawing cache is switched off
                    // below.
                    sourceImage.recycle();

                    return imgaeData;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumbBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                imgaeData = baos.toByteArray();
                try {
                    baos.close();
                } catch (IOException e) {
                    MLog.w(e.getMessage());
                }

                // bitmap回收
                sourceImage.recycle();
                thumbBmp.recycle();
            }

            // Drawing cache is enabled only for the capture and switched off afterwards.
            this.mWebviewX.getWebView().setDrawingCacheEnabled(false);
            MLog.i("isBigImage:" + isBig + ";imgaeDataLegth:" + imgaeData.length + "Byte");
        }
        return imgaeData;
    }

    /**
     * Writes a snapshot of the web view as a JPEG at quality 90 and returns its absolute path.
     * Returns "" if the old directory cannot be cleared or no bitmap is available. On an I/O error
     * it logs and still returns the path.
     */
    private String getWebViewImagePath() {
        File dir = new File(FileUtils.getAppExternalRootDir(this.mWebviewX.getContext()), "msdk_webview");
        if(dir.exists() && dir.isDirectory()){
            // The directory is emptied on every call, so only the newest image exists and a path
            // returned earlier no longer points to a file.
            if (!FileUtils.delFiles(dir)) {
                return "";
            }
        }
        dir.mkdirs();
        // Millisecond timestamp keeps names distinct between calls.
        String picname = "thumb" + System.currentTimeMillis() + ".png";
        File file = new File(dir,picname);
        if(file.exists()){
            file.delete();
        }

        Bitmap bitmap;

        this.mWebviewX.getWebView().setDrawingCacheEnabled(true);
        bitmap = this.mWebviewX.getWebView().getDrawingCache();
        if (bitmap == null) {
            return "";
        }

        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();

        } catch (FileNotFoundException e) {
            MLog.w(e.getMessage());
        } catch (IOException e) {
            MLog.w(e.getMessage());
        }

        this.mWebviewX.getWebView().setDrawingCacheEnabled(false);
        return file.getAbsolutePath();
    }

    /**
     * Decodes a base64 image, with or without a data-URL prefix, into a file and returns its path.
     * Returns "" for empty input, a directory that cannot be cleared, or a failed decode or write.
     * E.g. "data:image/png;base64,..." gives a .png name and decodes only the text after
     * "base64,".
     */
    private String getJsImgDataPath(String pathUrl) {
        if (TextUtils.isEmpty(pathUrl)) {

            MLog.w("data is empty");

            return "";
        }

        MLog.i("imgData length is "+pathUrl.length());

        String file_path = "";
        File dir = new File(FileUtils.getAppExternalRootDir(this.mWebviewX.getContext()), "msdk_webview");//保存在sdcard中
        MLog.w("file:"+dir.getAbsolutePath());

        if(dir.exists() && dir.isDirectory()){
            if (!FileUtils.delFiles(dir)) {

                MLog.w("create sdcard file error");

                return file_path;
            }
        }
        dir.mkdirs();

        String fileName = "thumb" + System.currentTimeMillis() + ".jpg";
        // The extension comes only from a MIME substring; input with neither type keeps the .jpg
        // default.
        if(pathUrl.indexOf("image/png") != -1){
            fileName = "thumb" + System.currentTimeMillis() + ".png";
        }else if(pathUrl.indexOf("image/jpeg") != -1){
            fileName = "thumb" + System.currentTimeMillis() + ".jpg";
        }

        File file = new File(dir,fileName);
        MLog.i("file name:"+file.getAbsolutePath());

        if(file.exists()){
            file.delete();
        }
        FileOutputStream fos = null;
        try{
            file.createNewFile();
            fos = new FileOutputStream(file);
            int ins = pathUrl.indexOf("base64,");
            if(ins != -1){
                // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
                // the catch logs while file_path stays "".
                byte[] bytes = Base64.decode(pathUrl.substring(ins+"base64,".length()), 0);
                fos.write(bytes);
            }else{
                fos.write(Base64.decode(pathUrl, 0));
            }
            // Set only after the write succeeds, so a failed decode returns "" even though an
            // empty file was created.
            file_path = file.getAbsolutePath();
        }catch (Exception e){
            MLog.e(e);
        }finally{
            if(fos != null){
                try {
                    fos.close();
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }

        return file_path;
    }

    /**
     * Order of choice: a non-empty given URL or path is kept; otherwise imgData is written to a
     * file; otherwise a web view snapshot is saved.
     */
    private String handleQQImageUrl(String imgUrl) {
        String result = imgUrl;
        if (TextUtils.isEmpty(result)) {
            if (TextUtils.isEmpty(this.imgData)) {
                // use webview image
                MLog.i("set img to webview screen");
                result = getWebViewImagePath();
            } else {
                // use js data
                MLog.i("parse img data to path");
                result = getJsImgDataPath(this.imgData);
            }
        }
        return result;
    }
    private void WGSendToQQ(String paramKey, String callback) {
        this.imgUrl = handleQQImageUrl(this.imgUrl);
        // Passes the character length of the URL or path string, not an image byte count.
        int size = this.imgUrl.length();
        WGPlatform.WGSendToQQ(eQQScene.getEnum(scene), this.title, this.desc, this.url, this.imgUrl, size, "", "");
    }
    private void WGSendToQQWithMusic(String paramKey, String callback) {
        this.imgUrl = handleQQImageUrl(this.imgUrl);
        WGPlatform.WGSendToQQWithMusic(eQQScene.getEnum(scene), this.title, this.desc, this.musicUrl, this.musicDataUrl, this.imgUrl);
    }
    private void WGSendToQQWithPhoto(String paramKey, String callback) {
        // Photo shares read imgFilePath (imgPath) rather than imgUrl, with the same fallback to
        // imgData or a snapshot.
        this.imgPath = handleQQImageUrl(this.imgPath);
        WGPlatform.WGSendToQQWithPhoto(eQQScene.getEnum(scene), this.imgPath);
    }

    /**
     * Uses the thumbnail or full snapshot when imgData is empty; otherwise decodes imgData,
     * dropping any data-URL prefix. A null from getWebViewImageData becomes an empty array, so
     * callers can always read length.
     */
    private byte[] handleWeixinImageData(boolean isBig) {
        byte[] imageData;
        if (TextUtils.isEmpty(this.imgData)) {
            // use webview image
            imageData = getWebViewImageData(isBig);
        } else {
            String base64Tag = "base64,";
            int base64Index = this.imgData.indexOf(base64Tag);
            if (base64Index != -1) {
                String data = this.imgData.substring(base64Index + base64Tag.length());
                imageData = Base64.decode(data, 0);
            } else {
                imageData = Base64.decode(this.imgData, 0);
            }
        }

        return imageData == null ? new byte[0] : imageData;
    }
    private void WGSendToWeixin(String paramKey, String callback) {
        // Always uses the thumbnail size; this call takes no scene, so the parsed scene is not
        // used here.
        byte[] imageData = handleWeixinImageData(false);
        WGPlatform.WGSendToWeixin(this.title, this.desc, this.mediaTagName, imageData, imageData.length, this.messageExt);
    }
    private void WGSendToWeixinWithMusic(String paramKey, String callback) {
        byte[] imageData = handleWeixinImageData(false);
        WGPlatform.WGSendToWeixinWithMusic(eWechatScene.getEnum(scene), this.title, this.desc, this.musicUrl, this.musicDataUrl, this.mediaTagName, imageData, imageData.length, this.messageExt, this.messageAction);
    }
    private void WGSendToWeixinWithPhoto(String paramKey, String callback) {
        // imgUrl and imgPath are not consulted here; the file always comes from imgData or a
        // snapshot, and the path may be "" if writing fails.
        String path = "";
        if (TextUtils.isEmpty(this.imgData)) {
            path = getWebViewImagePath();
        } else {
            path = getJsImgDataPath(this.imgData);
        }
        WGPlatform.WGSendToWeixinWithPhotoPath(eWechatScene.getEnum(scene), this.mediaTagName, path, this.messageExt, this.messageAction);
    }
    private void WGSendToWeiXinWithUrl(String paramKey, String callback) {
        // Unlike the file-based shares, the image travels as bytes with its length, so nothing is
        // written to msdk_webview.
        byte[] imageData = handleWeixinImageData(false);
        WGPlatform.WGSendToWeixinWithUrl(eWechatScene.getEnum(scene), this.title, this.desc, this.url, this.mediaTagName, imageData, imageData.length, this.messageExt);
    }


    /**
     * Reads keys as string literals. If the text is not valid JSON, every field keeps the previous
     * message's values, though parseMessage then fails its own parse and invokes nothing.
     */
    private void parseJsParams(String jsonParams) {
        try {
            JSONObject params = new JSONObject(jsonParams);
            this.scene = params.optInt("scene",-1);
            this.title = params.optString("title");
            this.desc = params.optString("desc");
            this.url = params.optString("url");
            this.musicUrl = params.optString("musicUrl");
            this.musicDataUrl = params.optString("musicDataUrl");
            this.mediaTagName = params.optString("mediaTagName");
            this.messageExt = params.optString("messageExt");
            this.messageAction = params.optString("messageAction");
            this.imgUrl = params.optString("imgUrl");
            this.imgPath = params.optString("imgFilePath");
            this.imgData = params.optString("imgData");

        } catch (Exception e) {
            MLog.e(e);
        }
    }

}
