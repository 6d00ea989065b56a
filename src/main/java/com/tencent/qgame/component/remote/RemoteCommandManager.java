/*
 * Entry point for remote upload commands, held as a lazily created singleton. Each log upload
 * builds a LogFileHelper and posts the work to the file thread handler, so the caller returns at
 * once and the result arrives through the command callback. Photo upload instead runs on the
 * calling thread and returns its helper.
 */
package com.tencent.qgame.component.remote;

import android.os.Looper;

import com.tencent.qgame.component.remote.upload.LogFileHelper;
import com.tencent.qgame.component.remote.upload.PhotoFileHelper;
import com.tencent.qgame.component.remote.upload.command.PhotoCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.utils.thread.ThreadManager;

import java.util.List;

public class RemoteCommandManager {

    private static final String TAG = "RemoteCommandManager";

    private RemoteCommandManager(){
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once even with concurrent callers.
     */
    private static class SingletonHolder{
        private static final RemoteCommandManager INSTANCE = new RemoteCommandManager();
    }

    public static RemoteCommandManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    @Deprecated
    public void uploadLog(final String uid, final long startTime, final long uploadTime) {
        // Runs on the file thread because LogFileHelper builds the upload file there, and
        // UploadFileFactory refuses to run on the main looper; this overload passes no file paths
        // and shows no toast.
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                LogFileHelper helper = new LogFileHelper();
                helper.doUpload(startTime, uploadTime, uid, null);
            }
        });
    }

    @Deprecated
    public void uploadLog(final String uid, final long startTime, final long uploadTime, final List<String> filePath, final boolean isNeedToast) {
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                LogFileHelper helper = new LogFileHelper(isNeedToast);
                helper.doUpload(startTime, uploadTime, uid, filePath);
            }
        });
    }

    public void uploadLog(final UploadCommand command, final List<String> filePath, final boolean isNeedToast) {
        // A null command is only logged: nothing is posted and there is no callback to notify.
        if (command == null) {
            GLog.w(TAG, "uploadFeedback wrong, command is null");
        } else {
            ThreadManager.getFileThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogFileHelper helper = new LogFileHelper(isNeedToast);
                    helper.doUpload(command, filePath);
                }
            });
        }
    }

    public void uploadLog(final UploadCommand command) {
        uploadLog(command, null, false);
    }

    /**
     * 同步上传照片协议，可能会阻塞当前线程，请谨慎调用!
     * @param command 上传文件命令
     * @param isNeedToast true 需要显示上传toast提示, false不显示toast提示
     */
    public PhotoFileHelper syncUploadPhoto(final PhotoCommand command, boolean isNeedToast) {
        // Passes on any thread other than the main one, including threads without a Looper, where
        // myLooper() is null; the returned helper lets the caller stop() a pending request.
        Preconditions.checkArgument(Looper.getMainLooper() != Looper.myLooper());
        PhotoFileHelper helper = new PhotoFileHelper(isNeedToast);
        helper.doUpload(command);
        return helper;
    }

}
