/*
 * Tests helpers of the game on their own, under Robolectric: resource lookup by name, ZipHelper's
 * unzip and its result codes, FileUtil.copyFile, and NPSystemInfo reading an activity's device.
 * Each file test writes its inputs and outputs in the app's cache directory, so nothing reaches
 * real storage. The assertions pin the numeric result codes that callers of these helpers compare
 * against.
 */
package com.tencent.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.example.wegame.tools.ZipHelper;
import com.tencent.game.VXDGame.R;
import com.tencent.game.VXDGame.VXDApp;
import com.tencent.game.helper.FileUtil;
import com.tencent.game.helper.Utils;
import com.zendatix.NPSystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameLeafTest {

	@Test
	public void resourcesKeepTheNumbersOfTheGivenR() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof VXDApp);
		// getResId finds a resource by type and name at run time, so it must give the same numbers
		// as the generated R fields; an unknown name gives 0, not an exception.
		assertEquals(R.layout.main, Utils.getResId("layout", "main"));
		assertEquals(R.id.first_click_ok, Utils.getResId("id", "first_click_ok"));
		assertEquals(R.string.qqAppId, Utils.getResId("string", "qqAppId"));
		assertEquals(0, Utils.getResId("layout", "no_such_layout"));
	}

	/**
	 * Takes names and texts in pairs: even indices are entry names and odd ones their UTF-8
	 * contents, so an odd count runs past the array's end.
	 */
	private static File zip(File dir, String... namesAndTexts) throws Exception {
		File file = new File(dir, "test.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return file;
	}

	@Test
	public void zipHelperUnzipsAndRefusesEntriesOutsideTheFolder() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File out = new File(dir, "out");
		// 0 means the archive was unpacked, with the entry's folder a/ created under out.
		assertEquals(0, ZipHelper.unZipFile(zip(dir, "a/b.txt", "hello").getPath(), out.getPath()));
		assertEquals("hello", new String(Files.readAllBytes(new File(out, "a/b.txt").toPath()), StandardCharsets.UTF_8));

		// An entry that climbs out of the target with ../ is refused with -1, and the checks next
		// to out show that nothing was written outside it.
		assertEquals(-1, ZipHelper.unZipFile(zip(dir, "../outside.txt", "x").getPath(), out.getPath()));
		assertFalse(new File(dir, "outside.txt").exists());
		// A missing archive gives -2, apart from the -1 of a refused entry.
		assertEquals(-2, ZipHelper.unZipFile(new File(dir, "missing.zip").getPath(), out.getPath()));
	}

	@Test
	public void fileUtilCopiesAndReportsAMissingSource() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File src = new File(dir, "src.bin");
		Files.write(src.toPath(), "data".getBytes(StandardCharsets.UTF_8));
		// copyFile returns 0 after a copy and 1 when the source does not exist.
		assertEquals(0, FileUtil.copyFile(src.getPath(), new File(dir, "dst.bin").getPath()));
		assertEquals("data", new String(Files.readAllBytes(new File(dir, "dst.bin").toPath()), StandardCharsets.UTF_8));
		assertEquals(1, FileUtil.copyFile(new File(dir, "none").getPath(), new File(dir, "dst2.bin").getPath()));
	}

	@Test
	public void systemInfoReadsTheDevice() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The data partition gets 1000 blocks, 256 free and 256 available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 256, 256);
		NPSystemInfo.Init(activity);
		NPSystemInfo info = NPSystemInfo.getInstance();
		assertEquals(android.os.Build.VERSION.RELEASE, info.getTermSoftVer());
		assertEquals("1.0", info.getAppVersion());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getScreenWidth());
		// 256 available blocks of 4096 bytes are 1 MB, so the expected free ROM is 256 * 4096 /
		// 1024 / 1024 = 1, in MB.
		assertEquals(256L * 4096 / 1024 / 1024, info.getRomFreeSize());
	}
}
