/*
 * Uploads a log or feedback package. The command, either built from uid and time range or given by
 * the caller, gets an encrypted token if it lacks one; UploadFileFactory turns it into one upload
 * file, and a PostUploadRequest for that file is queued on the shared Volley queue. The result
 * comes back through the command's callback and, if enabled, a toast. Because the factory rejects
 * the main thread, doUpload must be called from a worker thread.
 */
package com.tencent.qgame.component.remote.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tencent.qgame.component.remote.upload.command.LogCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.remote.upload.response.UploadResponse;
import com.tencent.qgame.component.remote.util.AESUtil;
import com.tencent.qgame.component.remote.volleyrequest.PostUploadRequest;
import com.tencent.qgame.component.remote.volleyrequest.ResponseListener;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature:上传本地日志和意见反馈的详细信息，请在子线程调用
 */

public class LogFileHelper implements IUploadHelper {

    private static final  String TAG = "LogFileHelper";
    /**
     * Chosen when command.env is not 0, while UPLOAD_URL serves env 0; both are public and
     * non-final, so they can be reassigned at runtime.
     */
    public static String TEST_UPLOAD_URL = "http://10.213.121.179/cgi-bin/pgg_rs_upload_fcgi";
    public static String UPLOAD_URL = "http://logs.upload.example/cgi-bin/pgg_rs_upload_fcgi";

    private boolean mIsNeedToast = false;

    public LogFileHelper(boolean isNeedToast){
        mIsNeedToast = isNeedToast;
    }

    public LogFileHelper(){
        mIsNeedToast = false;
    }

    /**
     * 上传log、意见反馈详情
     * @param startTime log起始时间
     * @param uploadTime log上传时间
     * @param uid log上传id
     */
    public void doUpload(long startTime, long uploadTime, String uid, List<String> filePaths){
        LogCommand command = new LogCommand();
        command.uploadTime = uploadTime;
        command.startTime = startTime;
        command.uid = uid;
        // A null token makes the next doUpload generate one from uid and uploadTime.
        command.token = null;
        doUpload(command, filePaths);
    }

    public void doUpload(UploadCommand command, List<String> filePaths){

        // The generated token is written back onto the caller's command, so a later upload with
        // the same command reuses it.
        if(TextUtils.isEmpty(command.token)){
            command.token = generateToken(command.uid, command.uploadTime);
        }
        UploadFile uploadFile = UploadFileFactory.generateUploadFile(command, filePaths);
        List<UploadFile> list = new ArrayList<>();
        list.add(uploadFile);
        uploadFile(list, command);
    }

    /**
     * Failures are reported unevenly: an empty list, a null command or a missing request queue are
     * only logged, while an HTTP error reaches command.callback.onError with ERROR_HTTP_EXCEPTION.
     */
    private void uploadFile(List<UploadFile> files, final UploadCommand command){

        if(Checker.isEmpty(files) || command == null){
            GLog.e(TAG,"uploadFile error, files is empty or command is null");
            return;
        }
        String url ;
        if(command.env == 0){
            url = UPLOAD_URL;
        } else {
            url = TEST_UPLOAD_URL;
        }
        Request<String> request = new PostUploadRequest(url, files, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if(mIsNeedToast){
                    Toast.makeText(VolleyManager.getInstance().getApplication(), "上传成功！", Toast.LENGTH_SHORT).show();
                }
                GLog.d(TAG, "upload Success:" + response);
                if(command.callback != null){
                    // Success carries an empty UploadResponse; the server body is only logged.
                    command.callback.onSuccess(new UploadResponse());
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIsNeedToast){
                    Toast.makeText(VolleyManager.getInstance().getApplication(), "上传失败！", Toast.LENGTH_SHORT).show();
                }
                GLog.e(TAG,"receive Upload Error rsp:"+error.getMessage());
                if(command.callback != null){
                    command.callback.onError(new UploadThrowable(UploadThrowable.ERROR_HTTP_EXCEPTION, error.getMessage()));
                }
            }
        },"");
        // 做网络请求
        RequestQueue mRequestQueue = VolleyManager.getInstance().getRequestQueue();

        // No callback fires here, so a caller waiting on the callback gets no answer when the
        // queue was never set up.
        if(mRequestQueue == null){
            GLog.e(TAG, "upload File error, requestQueue isn't init");
        } else {
            mRequestQueue.add(request);
        }
    }

    /**
     * 生成校验token
     * 内容格式：{openid}|1|{时间戳单位为秒}
     * @param openId 上传用的openid
     * @return token
     */
    private String generateToken(String openId, long time){
        StringBuilder sb = new StringBuilder();
        sb.append(openId).append("|")
                .append("1").append("|")
                .append(time / 1000);
        String token = AESUtil.aesEncrypt(sb.toString());
        GLog.d(TAG, "generateToken finished");
        return token;
    }

    @Override
    public void doUpload(UploadCommand command) {
        // Only a LogCommand with action 1001 is handled, with no extra file paths; any other
        // command is ignored without a callback.
        if(command instanceof LogCommand && command.getAction() == 1001){
            LogCommand logCommand = (LogCommand)command;
            doUpload(logCommand, null);
        }
    }
}
