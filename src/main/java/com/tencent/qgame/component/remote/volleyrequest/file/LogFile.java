/*
 * Builds the file part of a log upload. The constructor asks WnsTracer for a report covering a
 * time range, copies it without the lines from the block-count marker onward, and zips that copy
 * with any existing extra files. getFileContent reads the resulting file into memory, and
 * getExtrasFormHeader writes uid, token and the current error code and message as form fields.
 * Failures do not throw but are recorded in the error fields, so the header shows whatever error
 * is set when it is built.
 */
package com.tencent.qgame.component.remote.volleyrequest.file;

import com.tencent.base.util.FileUtils;
import com.tencent.qgame.component.remote.volleyrequest.ErrorCode;
import com.tencent.qgame.component.remote.volleyrequest.FormStringBuilder;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.wns.debug.WnsTracer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传压缩文件
 */
public class LogFile extends UploadFile {

    private static final String TAG = "LogFile";

    private long mStartTime = 0;

    private long mEndTime = 0;

    /**
     * Names whatever will be uploaded. The constructor replaces it step by step: the prepared
     * report, then its filtered .tmp copy, then the zip. It stays null if the range is invalid or
     * the report call returned null.
     */
    private File mLogFile;

    private String mToken = "";

    private String mName = "files";

    private String mFileName = "";

    private String mMime = "application/octet-stream";

    private String mUid = "";

    /**
     * Zero matches ErrorCode.Req.SUCCESS; both error fields are sent in the form header.
     */
    private int mErrorCode = 0;

    private String mErrorString = "";

    /**
     * An end before the start is recorded as PARAM_INVALID, and then nothing is prepared or
     * zipped, so extra files are not sent either. Otherwise, start 1000 and end 4000 ask for a
     * report spanning 3000 back from 4000. Filtering must run before zipping, because zipFiles
     * packs whatever mLogFile names at that point.
     */
    public LogFile(long startTime, long endTime, String token, String uid, List<String> extra) {
        mStartTime = startTime;
        mEndTime = endTime;
        mToken = token;
        mUid = uid;
        if (mEndTime - mStartTime < 0) {
            mErrorCode = ErrorCode.Req.PARAM_INVALID;
            mErrorString = "param invalid, uploadTime:" + mEndTime + " is bigger than startTime:" + mStartTime;
        } else {
            mLogFile = WnsTracer.prepareReportLogFileByTime(mEndTime, mEndTime - mStartTime);
            deleteServiceLog();
            zipFiles(extra);
        }
        if (mToken == null) {
            mToken = "";
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    @Override
    public String getMime() {
        return mMime;
    }

    @Override
    public byte[] getFileContent() {
        // On a read failure toByteArray has already recorded the error, so only an empty array is
        // returned here.
        if (mLogFile != null) {
            try {
                byte[] bytes = toByteArray(mLogFile);
                return bytes == null ? new byte[0] : bytes;
            } catch (IOException e) {
                e.printStackTrace();
                return new byte[0];
            }
        }
        // Reached when there is no file to send, and it overwrites any earlier error, such as
        // PARAM_INVALID from the constructor.
        mErrorCode = ErrorCode.Req.IO_EXCEPTION;
        mErrorString = "LogFile generate error";
        return new byte[0];
    }


    public LogFile setFileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    @Override
    public String getExtrasFormHeader() {
        // err_code and err_msg carry the state at the moment of this call, so calling
        // getFileContent first can change what is sent.
        FormStringBuilder sb = new FormStringBuilder("", "--------------520-13-14");
        sb.appendForm("uid", mUid);
        sb.appendForm("token", mToken);
        sb.appendForm("err_code", mErrorCode);
        sb.appendForm("err_msg", mErrorString);
        return sb.toString();
    }

    private byte[] toByteArray(File file) throws IOException {

        if (null == file) {
            mErrorCode = ErrorCode.Req.IO_EXCEPTION;
            mErrorString = "LogFile generate error";
            throw new FileNotFoundException("LogFile generate error");
        }
        // The buffer is presized to the file length and filled in 1024-byte chunks until read
        // returns -1.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;


        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            mErrorCode = ErrorCode.Req.IO_EXCEPTION;
            mErrorString = "logFile toByteArray error:" + e.getMessage();
            GLog.e(TAG, "logFile toByteArray error:" + e.getMessage());
            throw e;
        } finally {
            // A failure to close the input is only logged and changes neither the result nor the
            // error fields.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    GLog.e(TAG, "logFile close Stream error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
            bos.close();
        }
    }

    /**
     * Paths in extra that do not exist are skipped without notice. With a filtered log at
     * r.log.tmp and one existing extra file, both go into r.log.tmp_tmp.zip, which becomes
     * mLogFile. Any exception is logged and leaves mLogFile naming the unzipped file.
     */
    private void zipFiles(List<String> extra) {
        List<File> files = new ArrayList<>();
        // Even when no log was prepared, the existing extra files are still zipped, into a temp
        // file.
        if (mLogFile != null) {
            files.add(mLogFile);
        }

        try {
            if (!Checker.isEmpty(extra)) {
                for (int i = 0; i < extra.size(); i++) {
                    File file = new File(extra.get(i));
                    if (file.exists()) {
                        files.add(file);
                    }
                }
            }

            if (!Checker.isEmpty(files)) {
                File tmpZipFile = mLogFile != null ? new File(mLogFile.getPath() + "_tmp.zip") : File.createTempFile("tmp", ".zip");
                tmpZipFile.deleteOnExit();
                FileUtils.zip(files.toArray(new File[files.size()]), tmpZipFile);
                mLogFile = tmpZipFile;
            }
        } catch (Exception e) {
            GLog.e(TAG, "zipFiles error:" + e.getMessage());
        }
    }

    /***
     * zip包删除掉service log
     */
    private void deleteServiceLog() {
        if (mLogFile != null) {
            BufferedReader reader = null;
            BufferedWriter writer = null;
            try {
                reader = new BufferedReader(new FileReader(mLogFile));
                // The reader is opened before mLogFile is switched to the .tmp path, so if the
                // source cannot be opened, mLogFile still names the original report.
                mLogFile = new File(mLogFile.getPath() + ".tmp");
                boolean isOK = true;
                if (!mLogFile.exists()) {
                    isOK = mLogFile.createNewFile();
                }

                if (isOK) {
                    writer = new BufferedWriter(new FileWriter(mLogFile));
                    String tempString;
                    while ((tempString = reader.readLine()) != null) {
                        // Copying stops at the first line containing the marker, so that line and
                        // all later ones are left out. Kept lines are rewritten with the platform
                        // line separator.
                        if (tempString.contains("------wns log. block count:")) {
                            break;
                        }
                        writer.write(tempString);
                        writer.newLine();
                    }
                    writer.flush();
                } else {
                    //文件创建失败
                    mErrorCode = ErrorCode.Req.IO_EXCEPTION;
                    mErrorString = "LogFile delete service log error";
                }
            } catch (IOException e) {
                e.printStackTrace();
                GLog.e(TAG, "deleteServiceLog error:" + e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        GLog.e(TAG, "deleteServiceLog error:" + e.getMessage());
                    }
                }
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
