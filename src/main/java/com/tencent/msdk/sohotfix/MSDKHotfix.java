/*
 * Picks which native MSDKSystem library to load at startup and later asks a server for a patched
 * copy. loadSo runs once. It walks a chain of checks: the hotfix switch, a change of MSDK version,
 * the release guard, whether the original library is already loaded, the rollback flag, and saved
 * current versus target info. The chain ends in loadOriginalSo, loadDefaultSo, or a copy of a
 * downloaded patch into the default patch path. checkHotFix must run after loadSo, because it
 * reads the flags that loadSo sets. It then sends the current so info through HFDownload. The
 * reply arrives in obtainSoInfoComplete, and doObtainSo saves or downloads a new target, so the
 * new target only takes effect at the next loadSo.
 */
package com.tencent.msdk.sohotfix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.MSDKThreadTool;
import com.tencent.msdk.sohotfix.model.CurrentSoInfo;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.sohotfix.observer.PatchSoDownloadObserver;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Logger;

import java.io.File;
import java.io.IOException;

public class MSDKHotfix {
	
	/**
	 * volatile is needed for the double-checked locking in getInstance, so that another thread
	 * never sees a partly constructed instance.
	 */
	private static volatile MSDKHotfix hotfixInstance;
	
	/**
	 * Set by requestPatchSoInfo and read back by obtainSoInfoComplete, so it stays null until a
	 * patch request has been sent.
	 */
	private CurrentSoInfo cSoInfo; // 本地已有的so信息，要通过传参传给服务端
	
	private static String TAG = MSDKHotfix.class.getSimpleName();
	
	private static final String CURRENT_SO_VERSION = "current_so_version";
	
	private static final String CURRENT_SO_MD5 = "current_so_md5";
	
	/**
	 * Static guard that lets the body of loadSo run at most once per loaded class.
	 */
	private static boolean loadedSo = false;
	
	/**
	 * Set only after loadSoFile returns normally; if loadSo was never called or threw, checkHotFix
	 * refuses to request a patch.
	 */
	private static boolean isHotfixLoadSoDone = false; // loadSo()执行完后为true
	
	private int loadSoCase = -1;
	
	/**
	 * Collects every loading decision as text during loadSo; checkHotFix later writes it out
	 * through MLog and Logger.
	 */
	private StringBuilder loadSoLog = new StringBuilder();
	
	/**
	 * True when the original library was found loaded before loadSo ran. Such a process cannot use
	 * a patch, so checkHotFix stops; outside release it also shows a tip.
	 */
	private boolean isOrinigalSoLoadedFirst = false;
	
	private MSDKHotfix(){};
	
	public static MSDKHotfix getInstance(){
		if(hotfixInstance == null){
			synchronized (MSDKHotfix.class){
				if(hotfixInstance == null){
					hotfixInstance = new MSDKHotfix();
				}
			}
		}
		return hotfixInstance;
	}
	
	/**
	 * The guards run in a fixed order. A missing Context or a disabled hotfix stops everything. In
	 * release, the enable switch, multiple loaded copies, or an unfinished or preempted loadSo
	 * stop silently. Outside release, the same conditions show a dialog instead.
	 */
	public void checkHotFix(){
		MLog.i("<hotfix> loadSoLog:\n" + loadSoLog.toString());
		Logger.d(TAG, "<hotfix> loadSoLog:\n" + loadSoLog.toString());
		Context mContext = HFTool.getApplication();
		if(mContext == null){
			MLog.i("<hotfix>mContext is null");
			return;
		}
		if(!HFTool.isHotfixEnable(mContext)){
			MLog.d("<hotfix> isHotfixEnable false, do nothing!");
			return;
		}
		if(HFTool.isReleaseEnv(mContext)){
			// 检查第一个so能不能用，不能用的时候将enable关闭,等下次打开enable
			if(HFConfig.getInstance().getIsHotfixEnableInRelease() == 0){
				MLog.e("<hotfix>protect in release**getIsHotfixEnableInRelease：0, do nothing!");
				return;
			}
			// Finding several loaded copies turns the release switch off; that setting is only
			// read by the next loadSo, so the current process just returns.
			if(SoLoadCheckTool.isSoLoadFromPath(mContext, SoLoadCheckTool.HotfixPath.MULTI_PATH)){
				// 加载了多份so,设置enable为0，下次生效
				HFConfig.getInstance().setIsHotfixEnableInRelease(0);
				MLog.e("<hotfix>protect in release**multi so exits in release!! setIsHotfixEnableInRelease false, take effect next time!");
				return;
			}
			if(!isHotfixLoadSoDone || isOrinigalSoLoadedFirst){
				MLog.e("<hotfix>protect in release**isHotfixLoadSoDone :" + isHotfixLoadSoDone +" isOrinigalSoLoadedFirst:" + isOrinigalSoLoadedFirst + "!!");
				return;
			}
		}
		if(!HFTool.isReleaseEnv(mContext)){
			// 如果MSDKHotfix.loadSo()调用前,原包已经加载,进行特殊处理，在checkHotFix提示用户
			// 在开发阶段multi so存在时，给出提示
			boolean isSoLoadMuitiPath = SoLoadCheckTool.isSoLoadFromPath(mContext, SoLoadCheckTool.HotfixPath.MULTI_PATH);
			// Tip 1 covers a wrong call order or duplicate copies, while tip 0 below covers loadSo
			// never having finished.
			if(isSoLoadMuitiPath || isOrinigalSoLoadedFirst){
				MLog.e("<hotfix>protect in no release**multi so exits:" + isSoLoadMuitiPath + " isOrinigalSoLoadedFirst:" + isOrinigalSoLoadedFirst);
				showHotfixTips(1);
				return;
			}
			
			if(!isHotfixLoadSoDone){
				MLog.e("<hotfix>protect in no release**isHotfixLoadSoDone :" + isHotfixLoadSoDone);
				showHotfixTips(0);
				return;
			}
		}
		
		// 请求补丁so
		CurrentSoInfo currentSoInfo = getCurrentMsdkSo(mContext);
		// getCurrentMsdkSo always returns a new object, so toString here and the null check in
		// requestPatchSoInfo never see null.
		MLog.i("<hotfix>currentSoInfo from java :\n" +  currentSoInfo.toString());
		requestPatchSoInfo(currentSoInfo);
	}
	
	/**
	 * 用来加载so库，只执行一次
	 */
	public void loadSo(){
		Logger.d(TAG, "loadedSo called already:" + loadedSo);
		// The flag is set before loading starts, so a repeated call returns at once even if the
		// first load threw.
		if(loadedSo){ return; }
		loadedSo = true;
		loadSoFile();
		isHotfixLoadSoDone = true;
	}
	
	private void loadSoFile(){
		Context mContext = HFTool.getApplication();
		if(mContext == null){
			// 拿不到Context时直接加载原包
			loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>System.loadLibrary--mContext is null, loadLibrary");
			Logger.d(TAG, "<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>System.loadLibrary--mContext is null, loadLibrary");
			// Loads the library directly instead of through loadOriginalSo, so no preferences are
			// touched when there is no Context.
			System.loadLibrary("MSDKSystem");
			return;
		}
		if(!HFTool.isHotfixEnable(mContext)){
			loadOriginalSo();
			loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>isHotfixEnable false, System.loadLibrary!");
			Logger.d(TAG, "<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>isHotfixEnable false, System.loadLibrary!");
			return;
		}
		
		// 版本有更新，以最新版本的so为准
		String msdkVersion = HFConfig.getInstance().getSPConfigString("msdk_version", null);
		boolean isMSDKVersionChanged = false;
		// An empty stored msdk_version counts as unchanged; only a stored value that differs from
		// the running MSDK version triggers the reset below.
		if(!TextUtils.isEmpty(msdkVersion) && !msdkVersion.equals(MSDKEnv.getInstance().getMSDKVersion())){
			isMSDKVersionChanged = true;
		}
		loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>isMSDKVersionChanged：" + isMSDKVersionChanged);
		Logger.d(TAG, "<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>isMSDKVersionChanged：" + isMSDKVersionChanged);
		// After a version change, any old patch is discarded. The original library is loaded, the
		// target info is cleared, the release switch is turned back on, and the default patch file
		// is deleted in the background.
		if(isMSDKVersionChanged){
			loadOriginalSo();
			HFConfig.getInstance().updateSPTargetInfo(new TargetSoInfo());
			HFConfig.getInstance().setIsHotfixEnableInRelease(1);
			deletePatchDefaultSo();
			loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>MSDKVersion Changed，load original so, update sp c_so info and t_so info to null, deletePatchDefaultSo");
			Logger.d(TAG, "<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>MSDKVersion Changed，load original so, update sp c_so info and t_so info to null, deletePatchDefaultSo");
			return;
		}
		
		if(HFTool.isReleaseEnv(mContext)){
			if(HFConfig.getInstance().getIsHotfixEnableInRelease() == 0){
				// IsHotfixEnableInRelease开关关着的，为了守护原包，默认原包可用
				loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>getIsHotfixEnableInRelease: 0, loadOriginalSo!");
				Logger.d(TAG, "<loadSo>" + HFTool.getLogHeader() + "<loadSoFile>getIsHotfixEnableInRelease false, loadOriginalSo!");
				loadOriginalSo();
				return;
			}
			// IsHotfixEnableInRelease开关开着的，若原包已先加载则沿用原包
			if(SoLoadCheckTool.isSoLoadFromPath(mContext, SoLoadCheckTool.HotfixPath.ORIGINAL_PATH)){
				Logger.d(TAG, "isSoLoadFromPath ORIGINAL_PATH true");
				loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>before MSDKHotfix.loadSo() is called, original so is already loaded!!");
				loadOriginalSo();
				isOrinigalSoLoadedFirst = true;
				return;
			}
		}else{
			// 如果MSDKHotfix.loadSo()前面原包就已经加载
			// 如果是原包加载成功情况，不能打补丁,在checkHotFix时提示用户
			if(SoLoadCheckTool.isSoLoadFromPath(mContext, SoLoadCheckTool.HotfixPath.ORIGINAL_PATH)){
				Logger.d(TAG, "isSoLoadFromPath ORIGINAL_PATH true");
				loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>before MSDKHotfix.loadSo() is called, original so is already loaded!!");
				loadOriginalSo();
				isOrinigalSoLoadedFirst = true;
				return;
			}
		}
		TargetSoInfo targetSoInfo = HFConfig.getInstance().getTargetInfoFromSP();
		// A rollback flag in the saved target wins over any patch information.
		if(targetSoInfo.getRollback() == 1){
			loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>roll back to original so");
			loadOriginalSo();
			return;
		}
		CurrentSoInfo preSavedCurrSoInfo = new CurrentSoInfo();
		boolean isCSoInfoComplete = isCSoInfoCompleteAndUpdateCInfo(preSavedCurrSoInfo);
		// A target is complete only with a version above 0, a non-empty name and a non-empty MD5.
		boolean isTSoInfoComplete = (targetSoInfo.getSoVersion()>0 && !TextUtils.isEmpty(targetSoInfo.getSoName())&& !TextUtils.isEmpty(targetSoInfo.getSoMD5()));
		loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>current so from sp: " +  preSavedCurrSoInfo.toString());
		loadSoLog.append("\ntarget so from sp: " +  targetSoInfo.toString());
		loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>isCSoInfoComplete:" + isCSoInfoComplete + "\nisTSoInfoComplete:" + isTSoInfoComplete);
		
		boolean isTCompleteAndCNot = isTSoInfoComplete && !isCSoInfoComplete;
		// Example: the saved current version is 3 with MD5 A and the target is version 4 with MD5
		// A, so the infos differ and a copy is needed. A complete target with a current version of
		// -1 also needs a copy. getSoMD5 is non-empty here because isCSoInfoComplete is true.
		boolean isCSoInfoDiffTSoInfo = isTSoInfoComplete && isCSoInfoComplete && (preSavedCurrSoInfo.getSoVersionCode() != targetSoInfo.getSoVersion() || !(preSavedCurrSoInfo.getSoMD5()).equals(targetSoInfo.getSoMD5()));
		boolean needPatchSoCopy = isTCompleteAndCNot || isCSoInfoDiffTSoInfo;
		loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>isTCompleteAndCNot:" + isTCompleteAndCNot + " isCSoInfoDiffTSoInfo:" + isCSoInfoDiffTSoInfo + " needPatchSoCopy：" + needPatchSoCopy);
		// Stays true when no copy is needed, so loadDefaultSo then decides from whatever already
		// sits in the default patch path.
		boolean needLoadDefaultSo = true;
		// 目标so信息完整且与当前so信息不一致时，尝试把补丁so拷贝到默认补丁路径
		if(needPatchSoCopy){
			needLoadDefaultSo = tryLoadTargetSo(targetSoInfo);
		}
		loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>needLoadDefaultSo:" + needLoadDefaultSo);
		
		if(needLoadDefaultSo){
			loadDefaultSo();
		}
	}
	
	/**
	 * Deletion runs on its own thread and loadSoFile does not wait for it; a failure is appended
	 * to loadSoLog from that thread.
	 */
	private void deletePatchDefaultSo(){
		loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>deletePatchDefaultSo");
		Thread deleteThread = new Thread(new Runnable(){
			@Override
			public void run() {
				if(!FileUtils.delFiles(new File(HFTool.getDefaultPatchSoPath()))){
					loadSoLog.append(HFTool.getLogHeader() + "<loadSoFile>deletePatchDefaultSo fail");
				}
			}
		});
		deleteThread.setName(MSDKThreadTool.getThreadName("hotfix"));
		deleteThread.start();
		
	}
	
	/**
	 * caseNum 0 or 1 selects the tip text and any other value shows nothing. The dialog is built
	 * on MSDKEnv's currentActivity.
	 */
	private void showHotfixTips(int caseNum){
		if(caseNum >= 0 && caseNum <= 1){
			String invaidTip0 = "请检查WGPlatform.loadLibrary()是否调用！";
			String invaidTip1 = "请检查WGPlatform.loadLibrary()调用时机是否正确！";
			String[] invaidTips = {invaidTip0, invaidTip1};
			AlertDialog.Builder builder = new AlertDialog.Builder(MSDKEnv.getInstance().currentActivity);
			builder.setTitle("");
			builder.setMessage(invaidTips[caseNum]);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			Logger.d(TAG, "<checkHotFix>show Hotfix invalid tips");
		}
	}
	
	/**
	 * Copies the patch from the container to the default patch path and records it in preferences
	 * as the current so, which lets loadDefaultSo accept it. Returns false only when the copy
	 * throws, after the original has already been loaded. A missing file, or a name outside the
	 * container, returns true with no copy.
	 */
	private boolean tryLoadTargetSo(TargetSoInfo targetSoInfo){
		Logger.d(TAG, "<tryLoadTargetSo>");
		String targetSoPath = HFTool.getPatchSoContainer() + File.separator + targetSoInfo.getSoName();
		if(isInPatchSoContainer(targetSoInfo.getSoName()) && HFTool.isFileExist(targetSoPath)){
			Logger.d(TAG, "<tryLoadTargetSo>target so file exist: " + targetSoPath);
			try {
				HFTool.copyFile(targetSoPath, HFTool.getDefaultPatchSoPath());
				HFConfig.getInstance().updateSPCurrentInfo(targetSoInfo.getSoVersion(), targetSoInfo.getSoMD5(), MSDKEnv.getInstance().getMSDKVersion());
				Logger.d(TAG, "<loadSo>copy file success, update sp current so ");
			} catch (IOException e) {
				Logger.d(TAG, "<loadSo>copy file fail,loadOriginalSo, delete defaultPatchSo");
				e.printStackTrace();
				loadOriginalSo();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Resolves both paths canonically and requires the target to lie strictly below the container.
	 * For example, "../x.so" resolves to the parent directory and fails. A name that resolves to
	 * the container itself also fails because of the appended separator. An IOException gives
	 * false.
	 */
	private static boolean isInPatchSoContainer(String soName){
		if(TextUtils.isEmpty(soName)){
			return false;
		}
		try {
			String base = new File(HFTool.getPatchSoContainer() + File.separator).getCanonicalPath();
			String target = new File(HFTool.getPatchSoContainer() + File.separator + soName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Reads the current version and MD5 from preferences and copies them into cr when cr is
	 * non-null. loadOriginalSo stores -1 and null, so after any original load this reports the
	 * info as incomplete.
	 */
	private boolean isCSoInfoCompleteAndUpdateCInfo(CurrentSoInfo cr){
		int cSoVersion = HFConfig.getInstance().getSPConfigInt(CURRENT_SO_VERSION, -1);
		String cSoMD5 = HFConfig.getInstance().getSPConfigString(CURRENT_SO_MD5, null);
		if(cr != null){
			cr.setSoVersionCode(cSoVersion);
			cr.setSoMD5(cSoMD5);
		}
		return (cSoVersion!=-1 && !TextUtils.isEmpty(cSoMD5));
	}
	
	private void loadDefaultSo(){
		Logger.d(TAG, "<loadSo>loadDefaultSo");
		boolean isCInfoCompleteAndFileNot = isCSoInfoCompleteAndUpdateCInfo(null);
		boolean isDefaultSoExist = HFTool.isFileExist(HFTool.getDefaultPatchSoPath());
		loadSoLog.append(HFTool.getLogHeader() + "<loadDefaultSo>isCSoInfoComplete:" + isCInfoCompleteAndFileNot + "\nisDefaultSoExist:" + isDefaultSoExist);
		Logger.d(TAG, "<loadSo>" + HFTool.getLogHeader() + "<loadDefaultSo>isCSoInfoComplete:" + isCInfoCompleteAndFileNot + "\nisDefaultSoExist:" + isDefaultSoExist);
		// The patch is loaded only when preferences record a current patch and the file exists;
		// otherwise the original library is loaded.
		if(isCInfoCompleteAndFileNot && isDefaultSoExist){
			loadSoLog.append(HFTool.getLogHeader() + "<loadDefaultSo>load defaultSo:" + HFTool.getDefaultPatchSoPath());
			Logger.d(TAG, "<loadSo>" + HFTool.getLogHeader() + "<loadDefaultSo>load defaultSo:" + HFTool.getDefaultPatchSoPath());
			// The crash flag is set to 1 before System.load and cleared after it. If the process
			// dies during the load, the flag stays 1 and the next start loads the original
			// instead. doObtainSo and downloadSo reset it to 0 when they accept a new target.
			if(HFConfig.getInstance().getIsSoCrashAfterLoad() == 0){
				// 加载前先置崩溃标记，加载成功后清除；若加载时崩溃，下次启动会改走原包
				HFConfig.getInstance().setIsSoCrashAfterLoad(1);
				Logger.d(TAG, "<loadSo>System.load(HFTool.getDefaultPatchSoPath()");
				System.load(HFTool.getDefaultPatchSoPath());
				HFConfig.getInstance().setIsSoCrashAfterLoad(0);
			}else{
				// 上次加载补丁so时发生crash
				loadOriginalSo();
			}
		}else{
			loadOriginalSo();
		}
	}
	
	private void loadOriginalSo(){
		Logger.d(TAG, "loadOriginalSo");
		System.loadLibrary("MSDKSystem");
		// Clearing the current info marks that no patch is active, so the next loadSo sees current
		// info as incomplete and copies a complete target again.
		HFConfig.getInstance().updateSPCurrentInfo(-1, null, MSDKEnv.getInstance().getMSDKVersion());
		loadSoLog.append(HFTool.getLogHeader() + "<loadOriginalSo> loadOriginalSo and updateSPCurrentInfo to null");
	}
	
	private void requestPatchSoInfo(CurrentSoInfo currentSoInfo){
		MLog.i("<hotfix>requestPatchSoInfo");
		if(currentSoInfo == null){
			return;
		}
		
		String cSoInfo = HFTool.transCSoInfo2Json(currentSoInfo);
		// Stored before the request is sent so that obtainSoInfoComplete can find it when the
		// reply arrives.
		setCurrentSoInfo(currentSoInfo);
		HFDownload.requestPatchSoInfo(cSoInfo);
	}
	
	private void setCurrentSoInfo(CurrentSoInfo cSoInfo){
		this.cSoInfo = cSoInfo;
	}
	
	private CurrentSoInfo getCurrentSoInfo(){
		return this.cSoInfo;
	}
	
	public void obtainSoInfoComplete(int ret, String jTargetSoInfo, String jCurrentSoInfo){
		MLog.i("<hotfix>obtainSoInfoComplete begin");
		// Only ret 0 is handled and other results are dropped. The version code from the reply
		// replaces the -1 that getCurrentMsdkSo set.
		if(ret == 0){
			TargetSoInfo targetSoInfo = HFTool.transJson2TSoInfo(jTargetSoInfo);
			CurrentSoInfo currentSoInfo = getCurrentSoInfo();
			int cSoVersionCode = HFTool.getCSoVersion(jCurrentSoInfo);
			currentSoInfo.setSoVersionCode(cSoVersionCode);
			MLog.i("<hotfix>targetSoInfo:\n " + targetSoInfo + "\ncurrentSoInfo:\n" + currentSoInfo);
			doObtainSo(targetSoInfo, currentSoInfo);
		}
	}
	
	/**
	 * 对服务端返回的so信息进行判定，确定是否下载新的so
	 * @param targetSoInfo
	 * @param currentSoInfo
	 */
	private void doObtainSo(TargetSoInfo targetSoInfo, CurrentSoInfo currentSoInfo){
		// A rollback target is only saved here; the original library is loaded at the next loadSo.
		if(targetSoInfo != null && targetSoInfo.getRollback() == 1){
			MLog.i("<hotfix>target is orinigal so");
			HFConfig.getInstance().updateSPTargetInfo(targetSoInfo);
			HFConfig.getInstance().setIsSoCrashAfterLoad(0);
		} else if(targetSoInfo != null && !TextUtils.isEmpty(targetSoInfo.getSoName()) && isInPatchSoContainer(targetSoInfo.getSoName()) && !TextUtils.isEmpty(targetSoInfo.getSoMD5()) && !TextUtils.isEmpty(targetSoInfo.getSoURL()) && targetSoInfo.getSoVersion() > 0){
			// 在targetSoInfo合法的情况下，targetSoInfo和currentSoInfo版本和MD5均一样，则不会更新
			if(isSoSame(targetSoInfo, currentSoInfo)){
				MLog.i("<hotfix>current so is the same with target so");
			} else if(HFTool.isSoExistLocal(targetSoInfo)){
				MLog.i("<hotfix><checkHotFix>local exist");
				HFConfig.getInstance().updateSPTargetInfo(targetSoInfo);
				HFConfig.getInstance().setIsSoCrashAfterLoad(0);
				MLog.i("<hotfix>local exist, updateSPTargetInfo:\n" + targetSoInfo.toString());
			}
			else {
				downloadSo(targetSoInfo);
			}
		}else {
			MLog.i("<hotfix>no target or target not correct");
		}
	}
	
	private boolean isSoSame(TargetSoInfo targetSoInfo,CurrentSoInfo currentSoInfo){
		boolean isSame = targetSoInfo.getSoMD5().equals(currentSoInfo.getSoMD5());
		isSame = isSame && targetSoInfo.getSoVersion() == currentSoInfo.getSoVersionCode();
		return isSame;
	}
	
	/**
	 * 下载新的so,判断md5
	 * @param targetSoInfo
	 */
	private void downloadSo(final TargetSoInfo targetSoInfo){
		PatchSoDownloadObserver downloadObserver = new PatchSoDownloadObserver(){

			@Override
			public void downloadSuccess(String filePath) {
				// The target is saved only when the downloaded file's MD5 matches. The container
				// is cleared after both outcomes.
				boolean isMD5Right = HFTool.checkMD5(filePath, targetSoInfo.getSoMD5());
				MLog.i("<hotfix>isMD5Right: " + isMD5Right);
				if(isMD5Right){
					HFConfig.getInstance().updateSPTargetInfo(targetSoInfo);
					HFConfig.getInstance().setIsSoCrashAfterLoad(0);
					MLog.i("<hotfix>download success, isMD5Right, updateSPTargetInfo: " + targetSoInfo.toString());
				}
				HFTool.clearPatchSoContainer();
			}

			@Override
			public void downloadFailure() {
				MLog.i("<hotfix>downloadFailure");
			}
			
		};
		HFDownload.downloadSo(targetSoInfo, downloadObserver);
	}
	
	/**
	 * Builds the info sent to the server. defaultSoMD5 is the original library's hash, and the
	 * current MD5 falls back to it when none is stored.
	 */
	private CurrentSoInfo getCurrentMsdkSo(Context context){
		CurrentSoInfo cSoInfo = new CurrentSoInfo();
		
		// get default so MD5
		final String defaultSoMD5 = HFTool.getOriginalSoMD5(context);
		cSoInfo.setDefaultSoMD5(defaultSoMD5);
		// get current so MD5
		String cSoMD5 = HFConfig.getInstance().getSPConfigString(CURRENT_SO_MD5, null);
		
		if(TextUtils.isEmpty(cSoMD5)){
			cSoMD5 = defaultSoMD5;
		}
		else{
			String calculateMD5 = HFTool.calculateFileMD5(HFTool.getDefaultPatchSoPath());
			MLog.i("<hotfix>defaultPatchSoMD5:" + calculateMD5 + " cSoMD5:" + cSoMD5);
			// When the stored MD5 and the non-empty hash of the default patch file differ, the
			// file changed on disk. The "rollback" preference is set to 1 and the computed hash is
			// reported.
			boolean isSoChanged = !TextUtils.isEmpty(calculateMD5) && !calculateMD5.equals(cSoMD5);
			MLog.i("<hotfix><getCurrentMsdkSo>isSoChanged:" + isSoChanged);
			if(isSoChanged){
				// so is changed in local
				HFConfig.getInstance().setSPConfigInt("rollback", 1);
				cSoMD5 = calculateMD5;
				MLog.i("<hotfix><getCurrentMsdkSo>so is changed in local, set sp rollback, set cSoMD5 calculated PatchSoMD5");
			}
		}

		// The version is always sent as -1 here; obtainSoInfoComplete later fills it from the
		// server's reply.
		cSoInfo.setSoVersionCode(-1);
		cSoInfo.setSoMD5(cSoMD5);
		cSoInfo.setSoABI(HFTool.getSupportAbi());
		cSoInfo.setMsdkVersion(MSDKEnv.getInstance().getMSDKVersion());
		
		return cSoInfo;
	} 

}
