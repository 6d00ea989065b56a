/*
 * Entry points for the hotfix download. requestPatchSoInfo passes the current library description
 * to WGCheckHotfix, but only when the string is not empty and Router reports that the native code
 * path is active. downloadSo builds a path for the library inside the patch container, creates
 * that folder if needed, and rejects names that resolve outside it. Accepted downloads go to a
 * single-thread executor, so they run one at a time in the order they were submitted.
 */
package com.tencent.msdk.sohotfix;

import android.text.TextUtils;

import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.sohotfix.observer.PatchSoDownloadObserver;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HFDownload {
	private static final String TAG = "HFDownload";
	/**
	 * This single shared thread also runs every retry, because DownloadSoThread retries
	 * recursively inside run.
	 */
	static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
	public static void requestPatchSoInfo(String jCurrentSoInfo){
		MLog.i("<hotfix>" + "jCurrentSoInfo:" + jCurrentSoInfo);
		if(!TextUtils.isEmpty(jCurrentSoInfo)){
			if (Router.getInstance().runCppCode()) {
				Router.getInstance().getUnifyMSDK().WGCheckHotfix(jCurrentSoInfo);
			}
		}
	}

	public static void downloadSo(final TargetSoInfo targetSoInfo, final PatchSoDownloadObserver patchSoDownloadObserver){
		MLog.i("<hotfix>downloadSo begin");
		// A null target does nothing and does not notify the observer.
		if (targetSoInfo != null) {
			String soName = targetSoInfo.getSoName();
			String localSoContainer = HFTool.getPatchSoContainer();

			String localFilePath =  localSoContainer + File.separator + soName;

			File localSoContainerFile = new File(localSoContainer);
			if(!localSoContainerFile.exists()){
				localSoContainerFile.mkdirs();
			}

			if (!isInsideFolder(localSoContainerFile, new File(localFilePath))) {
				MLog.i("<hotfix>" + "so name not inside patch container:" + soName);
				if (patchSoDownloadObserver != null) {
					patchSoDownloadObserver.downloadFailure();
				}
				return;
			}



			DownloadSoThread downloadSoThread = new DownloadSoThread(targetSoInfo, localFilePath, patchSoDownloadObserver);
			singleThreadPool.execute(downloadSoThread);
		}
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			// The trailing separator stops a sibling folder from matching. For base /a/patch,
			// /a/patchX/lib.so fails the prefix test, while /a/patch/lib.so passes. A name like
			// ../lib.so is rejected because its canonical path is resolved into the parent folder.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
