/*
 * Builds the upload file for a command by its action code. Action 1001 makes a LogFile and 1002 a
 * FeedbackFile, both named after the current time; 1003 makes a PhotoFile for the command's path
 * with fixed part and file names and a JPEG MIME type. Any other action yields null, and a call on
 * the main thread fails the state check.
 */
package com.tencent.qgame.component.remote.upload;

import android.os.Looper;

import com.tencent.qgame.component.remote.upload.command.FeedbackCommand;
import com.tencent.qgame.component.remote.upload.command.LogCommand;
import com.tencent.qgame.component.remote.upload.command.PhotoCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.remote.volleyrequest.file.FeedbackFile;
import com.tencent.qgame.component.remote.volleyrequest.file.LogFile;
import com.tencent.qgame.component.remote.volleyrequest.file.PhotoFile;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;
import com.tencent.qgame.component.utils.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class UploadFileFactory {

    static UploadFile generateUploadFile(UploadCommand command, List<String> files){

        //避免ANR，主线程不允许使用的
        Preconditions.checkState(Looper.myLooper() != Looper.getMainLooper(), "Error generate LogFile in main thread");
        UploadFile uploadFile = null;
        // Each case casts by action code, so a command whose class does not match its action
        // throws ClassCastException.
        switch (command.getAction()){
            case 1001:
            {
                LogCommand logCommand = (LogCommand)command;
                LogFile logFile = new LogFile(logCommand.startTime, logCommand.uploadTime, logCommand.token, logCommand.uid, files);
                logFile.setFileName(getFileName());
                uploadFile = logFile;
            }
            break;
            case 1002:
            {
                FeedbackCommand feedbackCommand = (FeedbackCommand)command;
                FeedbackFile feedbackFile = new FeedbackFile(feedbackCommand, files);
                feedbackFile.setFileName(getFileName());
                uploadFile = feedbackFile;
            }
            break;
            case 1003:
            {
                PhotoCommand logCommand = (PhotoCommand)command;
                // The name, file name and MIME type are the same for every photo, whatever the
                // source file's name or format.
                uploadFile = new PhotoFile(logCommand.path).setName("feeds_pic").setFileName("feeds_pic.jpg").setMimeType("image/jpeg");
            }
            break;

        }
        return uploadFile;
    }

    private static String getFileName(){
        // Produces "log_" plus the local date and time to the second plus "_android", so two files
        // made within the same second get the same name.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String date = sf.format(new Date());
        return "log_" + date + "_android";
    }
}
