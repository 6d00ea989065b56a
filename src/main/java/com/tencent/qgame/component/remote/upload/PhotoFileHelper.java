/*
 * Uploads one photo for a PhotoCommand and reports one outcome through the command callback.
 * doUpload asks UploadFileFactory for a PhotoFile and ends with an error callback if the file
 * cannot be built or carries an error code. Otherwise it passes the file and its decode sample
 * info to uploadFile, which picks the URL by env and queues a PostUploadRequest with the command
 * cookies, a 30 s timeout and two retries. The response listener parses the JSON reply and sets
 * mIsCompleted, which makes later uploads on this helper fail and turns stop() into a no-op. Calls
 * must come from a worker thread.
 */
package com.tencent.qgame.component.remote.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tencent.qgame.component.remote.upload.command.PhotoCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.remote.upload.response.PhotoResponse;
import com.tencent.qgame.component.remote.volleyrequest.PostUploadRequest;
import com.tencent.qgame.component.remote.volleyrequest.ResponseListener;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.qgame.component.remote.volleyrequest.file.PhotoFile;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Feature:上传照片文件，所有方法请在子线程调用，尽量不要在主线程调用
 */

public class PhotoFileHelper implements IUploadHelper {

    private static final  String TAG = "LogFileHelper";
    /**
     * Passed with DEFAULT_TIME_OUT to PostUploadRequest, which decides how the pair becomes a
     * retry policy.
     */
    public static final int DEFAULT_RETRY_COUNT = 2;
    public static String TEST_UPLOAD_URL = "http://staging.feeds.upload.example/cgi-bin/pgg_upload_feeds_pic_fcgi";
    public static String UPLOAD_URL = "http://feeds.upload.example/cgi-bin/pgg_upload_feeds_pic_fcgi";
    private static final int DEFAULT_TIME_OUT = 30000;
    /**
     * Kept so stop() can cancel it; it is replaced each time uploadFile gets past its checks.
     */
    private Request mRequest;
    private boolean mIsNeedToast = false;
    /**
     * Set when a response or HTTP error arrives, or when doUpload cannot build the file; it is
     * never reset to false.
     */
    private boolean mIsCompleted = false;

    public PhotoFileHelper(boolean isNeedToast){
        mIsNeedToast = isNeedToast;
    }

    /**
     * sampleInfo is attached to every UploadThrowable and PhotoResponse created below, so callers
     * see how the image was decoded whatever the outcome; a null command returns without any
     * callback because there is nothing to call.
     */
    private void uploadFile(List<UploadFile> files, final PhotoCommand command, final ImageUtil.DecodeSampleInfo sampleInfo){

        if(command == null){
            GLog.e(TAG,"uploadFile error, command is null");
            return;
        }

        if(Checker.isEmpty(files)){
            GLog.e(TAG,"uploadFile error, files is empty");
            if (command.callback != null) {
                UploadThrowable ut = new UploadThrowable(UploadThrowable.ERROR_LOGIC_EXCEPTION, "no file need upload");
                ut.sampleInfo = sampleInfo;
                command.callback.onError(ut);
            }
            return;
        }

        // Guards only after an outcome: the flag stays false while a request is pending, so a
        // second call during that time is not caught here.
        if(mIsCompleted){
            GLog.e(TAG,"request has upload completed");
            if (command.callback != null) {
                UploadThrowable ut = new UploadThrowable(UploadThrowable.ERROR_LOGIC_EXCEPTION, "upload the same file more than once");
                ut.sampleInfo = sampleInfo;
                command.callback.onError(ut);
            }
            return;
        }

        String url ;
        if(command.env == 0){
            url = UPLOAD_URL;
        } else {
            url = TEST_UPLOAD_URL;
        }
        mRequest = new PostUploadRequest(url, files, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                GLog.d(TAG, "receive upload response:" + response);
                // ret stays 0 and url stays empty if parsing fails before they are read.
                int ret = 0;
                String url="";
                String errMsg = "";
                try{
                    JSONObject object = new JSONObject(response);
                    ret = object.optInt("ret");
                    object.optInt("ecode");
                    JSONObject dataObj = object.optJSONObject("data");
                    // A reply without a data object makes dataObj null, so this line throws and
                    // the catch turns it into a parse error.
                    errMsg = dataObj.optString("message");
                    url = dataObj.optString("url");
                }catch (Exception e){
                    GLog.e(TAG,"parse response error:"+e.getMessage());
                    e.printStackTrace();
                    // url is the last value set in the try, so it is always empty here. Every
                    // parse failure therefore reports ERROR_LOGIC_EXCEPTION and sets mIsCompleted,
                    // which skips the block below and limits the callback to one call.
                    if(TextUtils.isEmpty(url)){
                        mIsCompleted = true;
                        errMsg="parse response error";
                        if (command.callback != null) {
                            UploadThrowable ut = new UploadThrowable(UploadThrowable.ERROR_LOGIC_EXCEPTION, errMsg);
                            ut.sampleInfo = sampleInfo;
                            command.callback.onError(ut);
                        }
                        if(mIsNeedToast){
                            Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Also reached after a successful parse; success needs both ret 0 and a non-empty
                // url.
                if(!mIsCompleted){
                    mIsCompleted = true;
                    if(ret == 0 && !TextUtils.isEmpty(url)){
                        GLog.d(TAG,"upload success, url="+url+" path="+command.path);
                        if (command.callback != null) {
                            PhotoResponse photoResponse = new PhotoResponse();
                            photoResponse.path = command.path;
                            photoResponse.url = url;
                            photoResponse.sampleInfo = sampleInfo;
                            command.callback.onSuccess(photoResponse);
                        }
                        if(mIsNeedToast){
                            Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片成功！", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        GLog.d(TAG,"upload failed, errCode="+ret+" errMsg="+errMsg);
                        if (command.callback != null) {
                            UploadThrowable ut = null;
                            // Example: {"ret":0,"data":{"url":""}} gives "server url is null,
                            // ret:0 msg:", while ret 5 gives "server error, errCode:5 msg:...";
                            // both use ERROR_HTTP_SERVER_EXCEPTION and copy ret into ut.ret.
                            if( ret != 0){
                                errMsg = "server error, errCode:"+ret+" msg:"+errMsg;
                                ut = new UploadThrowable(UploadThrowable.ERROR_HTTP_SERVER_EXCEPTION, errMsg);
                            }else{
                                errMsg = "server url is null, ret:"+ret+" msg:"+errMsg;
                                ut = new UploadThrowable(UploadThrowable.ERROR_HTTP_SERVER_EXCEPTION, errMsg);
                            }
                            ut.sampleInfo = sampleInfo;
                            ut.ret = ret;
                            command.callback.onError(ut);
                        }
                        if(mIsNeedToast){
                            Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors skip parsing and report ERROR_HTTP_EXCEPTION with Volley's
                // error message.
                if(mIsNeedToast){
                    Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片失败！", Toast.LENGTH_SHORT).show();
                }
                mIsCompleted = true;
                GLog.e(TAG,"receive Upload Error rsp:"+error.getMessage());
                if (command.callback != null) {
                    UploadThrowable ut = new UploadThrowable(UploadThrowable.ERROR_HTTP_EXCEPTION, error.getMessage());
                    ut.sampleInfo = sampleInfo;
                    command.callback.onError(ut);
                }
            }
        }, command.cookies, DEFAULT_TIME_OUT, DEFAULT_RETRY_COUNT);
        // 做网络请求
        RequestQueue mRequestQueue = VolleyManager.getInstance().getRequestQueue();

        // Unlike the log helper, a missing queue is reported as ERROR_LOGIC_EXCEPTION;
        // mIsCompleted stays false, so this helper can try again once the queue is set up.
        if(mRequestQueue == null){
            GLog.e(TAG, "upload File error, requestQueue isn't init");
            if (command.callback != null) {
                UploadThrowable ut = new UploadThrowable(UploadThrowable.ERROR_LOGIC_EXCEPTION, "requestQueue isn't init");
                ut.sampleInfo = sampleInfo;
                command.callback.onError(ut);
            }
        } else {
            mRequestQueue.add(mRequest);
        }
    }

    /**
     * 取消当前未完成的上传请求
     */
    public void stop(){
        // Does nothing before uploadFile has built a request or after an outcome; a cancelled
        // Volley request delivers no response, so no callback fires for it.
        if(mRequest != null && !mIsCompleted){
            mRequest.cancel();
        }
    }

    @Override
    public void doUpload(UploadCommand command) {
        // Any command that is not a PhotoCommand with action 1003 is ignored without a callback.
        if (command instanceof PhotoCommand && command.getAction() == 1003) {
            PhotoCommand photoCommand = (PhotoCommand) command;
            UploadFile uploadFile = UploadFileFactory.generateUploadFile(command, null);
            if(uploadFile != null){
                // The file's own err_code becomes the callback's error code; mIsCompleted stays
                // false here, unlike the null-file case below.
                if(uploadFile.err_code != 0){
                    GLog.w(TAG, "doUpload failed, path=" + photoCommand.path + " msg=" + uploadFile.err_string);
                    if (photoCommand.callback != null) {
                        photoCommand.callback.onError(new UploadThrowable(uploadFile.err_code, uploadFile.err_string));
                    }
                } else {
                    GLog.i(TAG, "doUpload success, path=" + photoCommand.path);
                    List<UploadFile> files = new ArrayList<>();
                    files.add(uploadFile);

                    ImageUtil.DecodeSampleInfo sampleInfo = null;
                    // Only a PhotoFile carries sample info; otherwise null is passed on.
                    if(uploadFile instanceof PhotoFile){
                        sampleInfo = ((PhotoFile)uploadFile).getSampleInfo();
                    }
                    uploadFile(files, photoCommand, sampleInfo);
                }
            }else{
                GLog.w(TAG, "doUpload failed, path=" + photoCommand.path+" ,generate upload file error");
                // Marks the helper completed, so a retry with this instance is refused.
                mIsCompleted = true;
                if (photoCommand.callback != null) {
                    photoCommand.callback.onError(new UploadThrowable(UploadThrowable.ERROR_IO_EXCEPTION, "generate upload file error"));
                }
            }

        }
    }
}
