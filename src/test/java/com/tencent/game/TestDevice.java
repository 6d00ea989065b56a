package com.tencent.game;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;

/**
 * Gives Robolectric's device the values of a plain phone where its defaults are none (OpenGL ES 0,
 * no free memory or storage, no task): OpenGL ES 3.0, 2 GB of 4 GB memory free, 16 GB free on the
 * shared storage and on the data partition, and the app's own task. Call it in a test's set-up;
 * a test that wants another value sets it afterwards.
 */
public final class TestDevice {
	/**
	 * A long, so that products such as 4096 * MB are computed in long: 4096 * MB is 4 294 967 296,
	 * past Integer.MAX_VALUE.
	 */
	public static final long MB = 1024 * 1024;

	public static void setUp() {
		ShadowActivityManager am = Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
		// 0x30000 puts 3 in the high 16 bits and 0 in the low ones: OpenGL ES 3.0.
		setGlEsVersion(0x30000);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4096 * MB;
		memory.availMem = 2048 * MB;
		memory.threshold = 256 * MB;
		am.setMemoryInfo(memory);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 1;
		// One running task with one activity stands for the app's own task.
		am.setTasks(Collections.singletonList(task));
		setFreeStorageMB(16 * 1024);
	}

	/** The OpenGL ES version that the device reports, major version in the high 16 bits. */
	public static void setGlEsVersion(int version) {
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = version;
		ShadowActivityManager am = Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
		am.setDeviceConfigurationInfo(gl);
	}

	/** Free space on the shared storage and on the data partition, of 64 GB each. */
	public static void setFreeStorageMB(int free) {
		// 4096-byte blocks give 256 blocks per MB. The block counts are ints, so free overflows
		// above 8 388 607 MB.
		int blocksPerMB = (int) (MB / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 64 * 1024 * blocksPerMB, free * blocksPerMB, free * blocksPerMB);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 64 * 1024 * blocksPerMB, free * blocksPerMB, free * blocksPerMB);
	}
}
