/*
 * Saves one PerformanceFields object to a fixed file in the app's private files directory using
 * Java serialization, reads it back, and deletes it. All three methods build the same path from
 * getFilesDir() and FILE_NAME, so a save replaces the earlier copy and a later read returns the
 * last one saved. Failures are logged and swallowed: a failed save leaves no signal to the caller,
 * and a failed read returns null.
 */
package com.tencent.qgame.live.util;

import android.content.Context;

import com.tencent.qgame.live.report.PerformanceFields;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PerformanceFieldUtil {

    private static final String TAG = "PerformanceFieldUtil";

    /**
     * Shared by save, read and delete; changing this string leaves files written under the old
     * name unreachable by all three.
     */
    private static final String FILE_NAME = "performance_fileds";

    /**
     * Returns at once when context or fields is null; otherwise FileOutputStream without append
     * truncates any existing file before the new object is written.
     */
    public static void savePerformanceFields(Context context, PerformanceFields fields) {
        if (context == null || fields == null) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
            objectOutputStream.writeObject(fields);
            // Pushes the bytes still held by the buffered layer down to the file before the
            // streams are closed.
            objectOutputStream.flush();
        } catch (Exception e) {
            LiveLog.e(TAG, e, "savePerformanceFields failed");
        } finally {
            // Streams are closed outermost first; an IOException from any close skips the closes
            // after it and is only logged.
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                LiveLog.e(TAG, e, "savePerformanceFields close stream failed");
            }

        }
    }

    /**
     * Returns null when context is null, when no file has been saved, or when reading or casting
     * fails; callers must check for null.
     */
    public static PerformanceFields getPerformanceFileds(Context context) {
        if (context == null) {
            return null;
        }

        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file == null || !file.exists()) {
            return null;
        }

        PerformanceFields fields = null;
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            objectInputStream = new ObjectInputStream(bufferedInputStream);
            // A stored object that is not a PerformanceFields throws ClassCastException, which the
            // catch below takes, so fields stays null.
            fields = (PerformanceFields)objectInputStream.readObject();
        } catch (Exception e) {
            LiveLog.e(TAG, e, "getPerformanceFileds failed");
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                LiveLog.e(TAG, e, "getPerformanceFileds close stream failed");
            }

        }

        return fields;
    }

    /**
     * The result of delete is ignored; once the file is gone, getPerformanceFileds returns null
     * until the next save.
     */
    public static void deletePerformanceFileds(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

}
