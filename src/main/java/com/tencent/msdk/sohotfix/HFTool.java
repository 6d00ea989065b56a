/*
 * Static helpers for a native-library hot-fix flow. They find the app's bundled libMSDKSystem.so
 * and copy it into a private container under the files directory. They check patch files against
 * upper-case MD5 digests, decide whether hot-fix is on, convert library metadata to and from JSON,
 * and prune old files from the container. The Application, the container path and the default
 * patch path are cached in static fields. The container path depends on getApplication succeeding,
 * so when that lookup yields null the paths stay null and are retried on the next call.
 */
package com.tencent.msdk.sohotfix;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.tools.SettingDBHelper;
import com.tencent.msdk.sohotfix.model.CurrentSoInfo;
import com.tencent.msdk.sohotfix.model.TargetSoInfo;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.MD5Util;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HFTool {

    private static String TAG = "HFTool";
    public static final String DEFAULT_PATCH_NAME = "libMSDKSystem.so";
    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isFileExist(String fileName) {
        // Null or empty names give false without touching the file system.
        boolean result = false;
        if (TextUtils.isEmpty(fileName)) {
            return result;
        }
        File file = new File(fileName);
        result = file.exists();
        return result;
    }

    public static boolean isReleaseEnv(Context mContext){
        String RELEASE = "release";
        String msdkEnv = ConfigManager.getMSDKEnv(mContext);
        // Exact, case-sensitive comparison, so "Release" is not treated as the release
        // environment.
        boolean result = msdkEnv.equals(RELEASE);
        Logger.d(TAG,"<isReleaseEnv>result:"+result);
        return result;
    }

    /**
     * 获取MD5
     *
     * @return
     */
    public static String calculateFileMD5(final String path) {
        // The digest is upper-cased so it matches server values, which transJson2TSoInfo also
        // upper-cases; an empty path yields null rather than a digest.
        if (!TextUtils.isEmpty(path)) {
            String md5 = MD5Util.encodeFile2HexStr(path);
            if (!TextUtils.isEmpty(md5)) {
                md5 = md5.toUpperCase();
            }
            return md5;
        }
        return null;
    }

    /**
     * 校验MD5
     *
     * @param serverMD5
     * @return 返回为true时，说明校验成功；
     */
    public static boolean checkMD5(final String keySoPath, final String serverMD5) {
        if (!TextUtils.isEmpty(keySoPath) && !TextUtils.isEmpty(serverMD5)) {
            final String fileMD5 = calculateFileMD5(keySoPath);
            MLog.i("<hotfix>fileMD5:" + fileMD5);
            // String equality is case-sensitive, so serverMD5 must already be upper case. A
            // missing or unreadable file gives an empty or null digest and therefore false.
            return !TextUtils.isEmpty(fileMD5) && fileMD5.equals(serverMD5) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * 	检测热修复是否开启
     * @return
     */
    public static boolean isHotfixEnable(Context mContext)
    {
        boolean isHotfixEnable;
        // A value stored from cloud config overrides the local config; only a missing or empty
        // entry falls back to ConfigManager. For example "TRUE" gives true, while "yes" or "1"
        // give false.
        String isHotfixEnableDB = SettingDBHelper.get("MSDKCloudConfig.cfg.msdk_hotfix_switch");
        Logger.d(TAG, "<isHotfixEnable>isHotfixEnable from db:"+isHotfixEnableDB);
        if (TextUtils.isEmpty(isHotfixEnableDB)) {
            isHotfixEnable = ConfigManager.isHotfixEnable(mContext);
        } else {
            if(isHotfixEnableDB.equalsIgnoreCase("true")){
                isHotfixEnable = true;
            }else{
                isHotfixEnable = false;
            }
        }
        Logger.d(TAG, "<isHotfixEnable>isHotfixEnable:"+isHotfixEnable);
        return isHotfixEnable;

    }

    /**
     * 获取系统所有的ABI  排在前面的ABI优先级更高
     * @return
     */
    public static String[] getSupportAbi() {
        String[] abis = null;
        // From Lollipop on, the full ordered ABI list is used; earlier devices expose only a
        // primary and secondary ABI, so the array has exactly two entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        return abis;
    }

    /**
     * 获取android默认的系统so的MD5
     *
     * @return
     */
    public static String getOriginalSoMD5(Context mContext) {
        String filepath = getOriginalSoPath( mContext );
        String defaultSoMD5 = calculateFileMD5(filepath);
        return defaultSoMD5;
    }

    /**
     * 获取android默认的系统so的库路径
     *
     * @return
     */
    public static String getOriginalSoPath(Context mContext) {
        String filepath = "";
        try {
            // nativeLibraryDir exists only from API 9, hence the check against 8. Any failure
            // leaves the path empty so the class-loader fallback below is used.
            if (Build.VERSION.SDK_INT > 8) {
                filepath = mContext.getApplicationContext().getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            filepath = "";
        }
        if (filepath == null || filepath.equals("")) {
            // The fallback asks the app's class loader to resolve the library by its short name;
            // the result is returned as is.
            PathClassLoader pathClassLoader = (PathClassLoader) mContext.getApplicationContext().getClassLoader();
            filepath = pathClassLoader.findLibrary("MSDKSystem");
        } else {
            // mapLibraryName turns "MSDKSystem" into the platform file name, "libMSDKSystem.so" on
            // Android.
            filepath = filepath + "/" + System.mapLibraryName("MSDKSystem");
        }

        return filepath;
    }

    /**
     * 检查热修复下载目录下的基准包是否已经存在
     *
     * @return
     */
    public static boolean isSoExistLocal(TargetSoInfo targetSoInfo ) {
        String soContainer = HFTool.getPatchSoContainer();
        // The name comes from server JSON, so the joined path is checked below to stay inside the
        // container before it is read.
        String soPath = soContainer+File.separator+targetSoInfo.getSoName();
        MLog.i("<hotfix><isSoExistLocal>soPath: " + soPath);
        // When the container is unknown the containment check is skipped, and the existence and
        // MD5 checks decide alone.
        if (soContainer != null && !isPathInside(soContainer, soPath)) {
            MLog.i("<hotfix><isSoExistLocal>soPath is outside of container");
            return false;
        }
        boolean isSoExistLocal = isFileExist(soPath);
        // Both the file's presence and a digest match against the server MD5 are required for a
        // true result.
        boolean isMD5Correct = checkMD5( soPath, targetSoInfo.getSoMD5());

        MLog.i("<hotfix><isSoExistLocal>isSoExistLocal: " + isSoExistLocal + " isMD5Correct："+isMD5Correct);
        return isSoExistLocal && isMD5Correct;
    }

    private static boolean isPathInside(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Comparing canonical paths resolves ".." and symlinks. Appending the separator stops
            // a sibling such as ".../msdklib2" from matching base ".../msdklib", and the base
            // directory itself is also rejected.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }




    /**
     * Copies in 1 KB chunks, creating or overwriting the target; both streams are closed in the
     * finally block, and I/O errors propagate to the caller.
     */
    public static void copyFile(String fromFile, String toFile) throws IOException {
        Logger.d(TAG, "<copyFile>fromFile: " + fromFile + " toFile："+toFile );
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, which ends the loop.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
        } finally {
            if (null != fosfrom) {
                fosfrom.close();
            }
            if (null != fosto) {
                fosto.close();
            }
        }
    }

    /**
     * Filled once by the reflective lookup in getApplication; stays null while that lookup fails.
     */
    private static Application mApplication = null;
    private static String patchSoContainer = null;
    public static String MSDK_PATCH_CONTAINER = "msdklib";
    /**
     * Once the container holds this many entries, clearPatchSoContainer deletes the older ones
     * beyond this count.
     */
    private static int MAX_SO_FILE_NUM = 10;   //最多允许存储10个补丁包，多余的删掉
    /**
     * Cached copy of the container path plus DEFAULT_PATCH_NAME.
     */
    private static String defaultPatchSoPath;

    public static String getDefaultPatchSoPath(){
        // Stays null while the container path cannot be resolved, so a later call can still fill
        // it.
        if(defaultPatchSoPath == null){
           String patchSoContainer = getPatchSoContainer();
            if(patchSoContainer != null){
                defaultPatchSoPath =  getPatchSoContainer()+ File.separator +DEFAULT_PATCH_NAME ;
            }
        }
        return defaultPatchSoPath ;
    }

    public static String getPatchSoContainer() {
        if (patchSoContainer == null) {
            Context mContext = HFTool.getApplication();
            if(mContext != null){
                // The directory is only named here, not created; copySoFromRegionPath creates it
                // with mkdirs.
                patchSoContainer = mContext.getFilesDir().getAbsolutePath() + File.separator + MSDK_PATCH_CONTAINER;
            }
        }
        return patchSoContainer;
    }


    /**
     * 获取 Application
     * @return
     */
    public static Application getApplication() {
        // Resolves the process Application through
        // ActivityThread.currentActivityThread().getApplication() by reflection, so no Context has
        // to be passed in. Each failure is printed and leaves the field null for a retry on the
        // next call.
        if (mApplication == null) {
            // 获取app的上下文
            try {
                final Class<?> activityThreadClass = Class
                        .forName("android.app.ActivityThread");
                final Method method = activityThreadClass
                        .getMethod("currentActivityThread");
                final Object o = method.invoke(null);

                final Method m2 = activityThreadClass
                        .getMethod("getApplication");
                mApplication = (Application) m2.invoke(o);
            } catch (final ClassNotFoundException e) {
                e.printStackTrace();
            } catch (final NoSuchMethodException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return mApplication;
    }

    /**
     * Builds the JSON payload describing the library currently in use. On a JSONException, the
     * fields put before the failure are still returned.
     */
    public static String transCSoInfo2Json(CurrentSoInfo currentSoInfo) {
        if (currentSoInfo == null) {
            return null;
        }
        JSONObject jCurrentSoInfo = new JSONObject();
        try {
            jCurrentSoInfo.put("so_md5", currentSoInfo.getDefaultSoMD5());
            jCurrentSoInfo.put("so_c_md5", currentSoInfo.getSoMD5());
            StringBuilder abis = new StringBuilder();
            if(currentSoInfo.getSoABI() !=null){
                for(String abi:currentSoInfo.getSoABI()){
                    abis.append(abi);
                    abis.append(',');
                }
                // Drops the trailing comma, so {"armeabi-v7a","arm64-v8a"} becomes
                // "armeabi-v7a,arm64-v8a".
                abis.deleteCharAt(abis.length()-1);
            }
            jCurrentSoInfo.put("so_abi", abis);
            jCurrentSoInfo.put("so_versionCode", currentSoInfo.getSoVersionCode());
            jCurrentSoInfo.put("msdk_version", currentSoInfo.getMsdkVersion());
            // These four keys are always sent with fixed values: empty strings and platform -1.
            jCurrentSoInfo.put("mid", "");
            jCurrentSoInfo.put("platform", -1);
            jCurrentSoInfo.put("openid", "");
            jCurrentSoInfo.put("token", "");
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, "<transCSoInfo2Json>get JSONObject wrong");
        }
        return jCurrentSoInfo.toString();
    }

    /**
     * Parses the server's target-patch JSON. Absent or null keys keep their defaults, null for
     * strings and -1 for numbers. An empty input returns a TargetSoInfo on which no setters are
     * called.
     */
    public static TargetSoInfo transJson2TSoInfo(String jTargetSoInfo) {
        Logger.d(TAG, "<transJson2TSoInfo>");
        TargetSoInfo targetSoInfo = new TargetSoInfo();
        if (!TextUtils.isEmpty(jTargetSoInfo)) {
            String soMD5 = null;
            String soName = null;
            String soURL = null;
            int soVersion = -1;
            int rollback = -1;

            // If parsing fails part way, fields read before the failing key are still applied
            // below.
            try {
                JSONObject targetObject = (JSONObject) new JSONTokener(
                        jTargetSoInfo).nextValue();
                if(!targetObject.isNull("rollback")){
                    rollback = targetObject.getInt("rollback");
                }
                if (!targetObject.isNull("patch_so_md5")) {
                    String md5 = targetObject.getString("patch_so_md5");
                    if(!TextUtils.isEmpty(md5)){
                        // Upper-cased so checkMD5 can compare it with calculateFileMD5 output.
                        md5 = md5.toUpperCase();
                    }
                    soMD5 = md5;
                }
                if (!targetObject.isNull("patch_so_name")) {
                    soName = targetObject.getString("patch_so_name");
                }
                if (!targetObject.isNull("patch_so_url")) {
                    soURL = targetObject.getString("patch_so_url");
                }
                if (!targetObject.isNull("patch_so_version")) {
                    soVersion = targetObject.getInt("patch_so_version");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.d(TAG,"<transJson2TSoInfo> get JSONObject wrong");
            }
            targetSoInfo.setSoMD5(soMD5);
            targetSoInfo.setSoName(soName);
            targetSoInfo.setSoURL(soURL);
            targetSoInfo.setSoVersion(soVersion);
            targetSoInfo.setRollback(rollback);
        }
        return targetSoInfo;
    }

    /**
     * Reads back only the MD5 and version code from stored current-library JSON. The MD5 is kept
     * as given, without upper-casing, and missing keys or parse errors leave null and -1.
     */
    public static CurrentSoInfo transJson2CSoInfo(String jCurrentSoInfo) {
        Logger.d(TAG, "<transJson2CSoInfo>");
        CurrentSoInfo currentSoInfo = new CurrentSoInfo();
        if (!TextUtils.isEmpty(jCurrentSoInfo)) {
            String soMD5 = null;
            int soVersion = -1;
            try {
                JSONObject currentObject = (JSONObject) new JSONTokener(
                        jCurrentSoInfo).nextValue();
                if (!currentObject.isNull("so_c_md5")) {
                    soMD5 = currentObject.getString("so_c_md5");
                }
                if (!currentObject.isNull("so_versionCode")) {
                    soVersion = currentObject.getInt("so_versionCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.d(TAG,"<transJson2TSoInfo>get JSONObject wrong");
            }
            currentSoInfo.setSoMD5(soMD5);
            currentSoInfo.setSoVersionCode(soVersion);
        }
        return currentSoInfo;
    }

    /**
     * Returns -1 when the text is empty, lacks so_versionCode, or cannot be parsed.
     */
    public static int getCSoVersion(String jCurrentSo) {
        int cSoVersion = -1;
        if (!TextUtils.isEmpty(jCurrentSo)) {
            try {
                JSONObject currentObject = (JSONObject) new JSONTokener(
                        jCurrentSo).nextValue();
                if (!currentObject.isNull("so_versionCode")) {
                    cSoVersion = currentObject.getInt("so_versionCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cSoVersion;
    }

    /**
     * Seeds the container with the bundled library under DEFAULT_PATCH_NAME, creating the
     * directory first if needed.
     */
    public static void copySoFromRegionPath(Context mContext) {
        String regionSoPath = HFTool.getOriginalSoPath( mContext );
        Logger.d(TAG,"<copySoFromRegionPath>regionSoPath:"+regionSoPath);
        String localSoContainer = HFTool.getPatchSoContainer();
        Logger.d(TAG,"<copySoFromRegionPath>localSoContainer："+localSoContainer);
        File localSoContainerFile = new File(localSoContainer);
        if(localSoContainerFile.exists() == false){
            localSoContainerFile.mkdirs();
        }
        String patchSoPath = localSoContainer+File.separator+DEFAULT_PATCH_NAME;
        //判断localSoContainer 里是否存在patch包
        try {
            // The copy runs only when no file exists there yet, so an existing patch is never
            // overwritten by the bundled library.
            if( HFTool.isFileExist(patchSoPath) == false ) {
                copyFile( regionSoPath , patchSoPath );
                Logger.d(TAG,"<copySoFromRegionPath>patch so not exit, copy success");
            }
            Logger.d(TAG,"<copySoFromRegionPath>patch so exit");
        } catch (IOException e) {
            Logger.d(TAG,"<copySoFromRegionPath>copyFile fail");
            e.printStackTrace();
        }
    }

    /**
     * 清理patchSoContainer 里面的补丁包
     */
    public static void clearPatchSoContainer() {
        String patchSoContainer = getPatchSoContainer();
        if( TextUtils.isEmpty(patchSoContainer) == false ){
            File container = new File(patchSoContainer);
            File[] files = container.listFiles();
            if(files != null && files.length >= MAX_SO_FILE_NUM){
                // The TreeSet orders files newest first. Files with identical modification times
                // compare equal, so only one of them enters the set and the others are neither
                // counted nor deleted.
                Set set = new TreeSet( new CompratorByLastModified() ) ;
                set.addAll(Arrays.asList(files));
                int x = 0;
                Iterator it = set.iterator();
                while( it.hasNext() ){
                    File file = (File)it.next();
                    MLog.i("<hotfix>file:" + file.getAbsolutePath()+"  time:" + new Date(file.lastModified()).toLocaleString());
                    // Keeps the first ten entries (indices 0 to 9) and deletes the rest. For
                    // example, with 12 files the two oldest, at indices 10 and 11, are removed;
                    // with exactly 10 nothing is removed.
                    if( x > (MAX_SO_FILE_NUM-1) ){
                        FileUtils.delFiles(file);
                    }
                    x++;
                }
            }
        }
    }

    /**
     * Sorts by modification time, newest first, with equal times comparing as equal.
     */
    static class CompratorByLastModified implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            // Only the sign of the long difference is returned, so large time gaps never need
            // narrowing to int.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0)
                return -1;
            else if (diff == 0)
                return 0;
            else
                return 1;
        }
    }

    public static String getLogHeader() {
        // Returns a newline followed by the current local time in the pattern below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:ms");
        String result = "\n" + simpleDateFormat.format(new Date());
        return result;
    }




}
