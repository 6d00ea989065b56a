/*
 * Adds feedback fields to a log upload. The constructor hands the command's start time, upload
 * time, token and uid to LogFile. getExtrasFormHeader then appends service type, description,
 * version, app type, the fixed platform and the error type after the inherited fields, using the
 * same boundary literal.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

import com.tencent.qgame.component.remote.upload.command.FeedbackCommand;
import com.tencent.qgame.component.remote.volleyrequest.FormStringBuilder;

import java.util.List;

public class FeedbackFile extends LogFile {

    private FeedbackCommand mCommand;

    public FeedbackFile(FeedbackCommand command,List<String> extra){
        // The command's uploadTime serves as the end of the log time range.
        super(command.startTime,command.uploadTime,command.token,command.uid,extra);
        this.mCommand = command;
    }

    @Override
    public String getExtrasFormHeader() {
        FormStringBuilder sb = new FormStringBuilder(super.getExtrasFormHeader(), "--------------520-13-14");
        if (mCommand != null){
            sb.appendForm(FeedbackCommand.SERVICE_TYPE_KEY,mCommand.serType);
            sb.appendForm(FeedbackCommand.DESC_KEY, mCommand.desc);
            sb.appendForm(FeedbackCommand.VERSION_KEY, mCommand.version);
            sb.appendForm(FeedbackCommand.APP_TYPE_KEY,mCommand.appType);
            sb.appendForm(FeedbackCommand.PLAT_TYPE_KEY, FeedbackCommand.PLAT);
            sb.appendForm(FeedbackCommand.ERR_TYPE_KEY, mCommand.errType);
        }
        return sb.toString();
    }
}
