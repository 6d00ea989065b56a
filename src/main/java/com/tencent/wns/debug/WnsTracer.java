/*
 * autoTrace always prints to logcat. When file output passes its checks, it then appends the line
 * to the current hour's file under the class lock, and the first write into an hour with no file
 * yet prunes the folder first. prepareReportLogFileByTime takes the same lock, so a join never
 * copies a half-written line.
 */
package com.tencent.wns.debug;

import android.util.Log;

import com.tencent.base.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log tracer: logcat, and a file per hour under files/wns_logs for the levels that the file
 * level mask holds (1 verbose, 2 debug, 4 info, 8 warn, 16 error, 32 assert). Old hours are pruned
 * by age and by the folder's size.
 */
public class WnsTracer {
	private static final long HOUR = 60 * 60 * 1000L;
	private static volatile int fileTraceLevel = 63;
	private static volatile long maxKeepPeriod = 7 * 24 * HOUR;
	private static volatile long maxFolderSize = 50L * 1024 * 1024;
	static volatile boolean fileEnabled = true;

	public static void setFileTraceLevel(int level) { fileTraceLevel = level; }
	public static void setMaxKeepPeriod(long period) { maxKeepPeriod = period; }
	public static void setMaxFolderSize(long size) { maxFolderSize = size; }

	public static String printTimeStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
	}

	static File logDir() {
		return Global.getContext() == null ? null : new File(Global.getContext().getFilesDir(), "wns_logs");
	}

	private static File hourFile(File dir, long time) {
		return new File(dir, new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(time)) + ".log");
	}

	public static void autoTrace(int level, String tag, String msg, Throwable tr) {
		// Maps the level bit to a logcat priority: 1 gives VERBOSE, 2 DEBUG, 4 INFO, 8 WARN, 16
		// ERROR and 32 ASSERT; when several bits are set, the lowest one wins.
		int priority = Integer.numberOfTrailingZeros(level) + Log.VERBOSE;
		Log.println(priority, tag, tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
		File dir = logDir();
		if (!fileEnabled || (fileTraceLevel & level) == 0 || dir == null) {
			return;
		}
		long now = System.currentTimeMillis();
		synchronized (WnsTracer.class) {
			File file = hourFile(dir, now);
			// Runs only when this hour's file does not exist yet, so pruning happens about once
			// per hour; mkdirs also creates the folder on first use.
			if (!file.exists() && (dir.mkdirs() || dir.isDirectory())) {
				prune(dir, now);
			}
			try (Writer w = new FileWriter(file, true)) {
				// The index is clamped to 5, so any priority past ASSERT prints the letter A.
				w.write(printTimeStr(now) + " " + "VDIWEA".charAt(Math.min(priority - Log.VERBOSE, 5)) + "/" + tag + ": " + msg + "\n");
				if (tr != null) {
					w.write(Log.getStackTraceString(tr));
				}
			} catch (IOException ignored) {
			}
		}
	}

	private static void prune(File dir, long now) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// The yyyyMMddHH names sort in time order. Walking from the newest, total adds up sizes,
		// and once it passes maxFolderSize that file and every older one is deleted, as is any
		// file older than maxKeepPeriod; for example, 30 MB and 25 MB files (newest first) under a
		// 50 MB limit lose the older one.
		java.util.Arrays.sort(files);
		long total = 0;
		for (int i = files.length - 1; i >= 0; i--) {
			total += files[i].length();
			if (now - files[i].lastModified() > maxKeepPeriod || total > maxFolderSize) {
				files[i].delete();
			}
		}
	}

	/**
	 * Joins the hour files from (endTime - span) to endTime into one file for upload; null when
	 * there are none.
	 */
	public static File prepareReportLogFileByTime(long endTime, long span) {
		File dir = logDir();
		if (dir == null) {
			return null;
		}
		File report = new File(dir.getParentFile(), "wns_report.log");
		boolean any = false;
		synchronized (WnsTracer.class) {
			try (FileOutputStream out = new FileOutputStream(report)) {
				// The start is rounded down to the hour: endTime 10:30 with a span of 2 h starts
				// at 8:00, so the 8, 9 and 10 o'clock files are joined, oldest first.
				for (long t = (endTime - span) / HOUR * HOUR; t <= endTime; t += HOUR) {
					File f = hourFile(dir, t);
					if (f.exists()) {
						Files.copy(f.toPath(), out);
						any = true;
					}
				}
			} catch (IOException e) {
				return null;
			}
		}
		return any ? report : null;
	}
}
