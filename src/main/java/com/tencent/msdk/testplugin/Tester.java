/*
 * Loads a test plugin class from an APK at runtime and creates an instance of it on the main
 * thread, but only when the configured API domain contains "test". startTest waits five seconds on
 * the main looper and then starts a worker thread. That thread either uses an APK already in the
 * files directory or copies it from assets into a private folder, and extracts the native
 * libraries for the device ABI next to it. It then builds a PluginContext, loads the plugin class
 * through a process-wide DexClassLoader and posts a message, and TestUiHandler passes the activity
 * and that PluginContext to the class's (Context, Context) constructor. The fields pc and
 * testPluginClass are written on the worker thread and read on the main thread.
 */
package com.tencent.msdk.testplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.refactor.Router;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.framework.tools.MSDKThreadTool;
import com.tencent.msdk.tools.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Tester {
    private static final String TEST_DOMAIN = "test";
    private final String TEST_PLUGIN_DEX_FOLDER = "msdk_test_plugin";
    private final String TEST_PLUGIN_CLASS_NAME = "com.example.test.wegame.TestMainPanel";
    private static final String TEST_PLUGIN_APK = "MSDKTest.apk";
    private Class<?> testPluginClass = null;
    private PluginContext pc = null;
    private Activity gameActivity = null;
    private Handler uiTestHandler = null;

    /**
     * Shared by every Tester in the process and created once, so the folder passed on the first
     * load fixes the APK path, dex output folder and native library path for all later loads.
     */
    private static DexClassLoader testClassLoader = null;

    public static boolean loginNotifyEalier = false;

    public Tester(Activity act) {
        Logger.d("wegame_plugin", "start tester...");
        gameActivity = act;
        uiTestHandler = new TestUiHandler();
    }

    /**
     * Returns the cached loader if there is one. Otherwise it creates one for
     * testApkPath/MSDKTest.apk, using the same folder for optimized dex output and as the native
     * library search path, with the application class loader as parent. Locking on Tester.class
     * keeps two threads from creating two loaders, and a different testApkPath on a later call is
     * ignored.
     */
    private DexClassLoader getTestClassLoader(String testApkPath) {
        synchronized (Tester.class) {
            if (null != testClassLoader) {
                Logger.d("wegame_plugin", "!=null get TestClassLoader:"
                        + testClassLoader.toString());
                return testClassLoader;
            } else {
                testClassLoader = new DexClassLoader(testApkPath + "/" + TEST_PLUGIN_APK, testApkPath,
                        testApkPath, gameActivity.getApplication().getClassLoader());
                Logger.d("wegame_plugin", "get TestClassLoader:" + testClassLoader.toString());
                return testClassLoader;
            }
        }

    }

    /**
     * Returns true only when a current activity exists and its configured API domain, trimmed,
     * contains "test" anywhere; a domain such as "api-test-host" passes. With no activity the
     * config is never read and the result is false.
     */
    public static boolean checkEnv() {
        boolean retval = false;
        Logger.d("start check testplugin...");
        Activity curAct = WeGame.getInstance().getActivity();
        if (null != curAct) {
            String domain = ConfigManager.getApiDomain(curAct);
            domain = domain.trim();
            Logger.d("domain:" + domain);
            retval = domain.contains(TEST_DOMAIN);
            if (!retval) {
                Logger.d("domian not right:" + TEST_DOMAIN);
            }
        }
        return retval;
    }

    /**
     * Used in C++ mode: it expects MSDKTest.apk to be in the app's files directory already, does
     * not copy it, and only extracts the ABI's native libraries into that same directory.
     * Extraction errors are printed and the path is still returned, so loading goes ahead either
     * way.
     */
    private String unzipSo() {
        String destFolderpath = gameActivity.getFilesDir().getAbsolutePath();
        String pluginApkPath = destFolderpath + "/" + TEST_PLUGIN_APK;
        File pluginApkFile = new File(pluginApkPath);
        Logger.d("wegame_plugin", "dexOutputDir:" + destFolderpath);
        // 1.拷贝分析出来的cpu类型的so到对应目录下
        try {
            String cpuType = Build.CPU_ABI.toLowerCase();
            Logger.d("wegame_plugin", "Build.CPU_ABI:" + cpuType);
            // arm64 ABIs take the "arm64" entries, any ABI containing "armeabi" takes the 32-bit
            // ARM entries, and every other ABI falls through to "x86".
            if (cpuType.contains("arm64")) {
                unZipSelectedFile(pluginApkFile, destFolderpath, "arm64");
            } else if (cpuType.contains("armeabi")) {
                // The filter is a substring test on entry names, so "armeab" selects entries under
                // both armeabi and armeabi-v7a folders.
                unZipSelectedFile(pluginApkFile, destFolderpath, "armeab");
            } else {
                unZipSelectedFile(pluginApkFile, destFolderpath, "x86");
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return destFolderpath;
    }

    /**
     * Copies MSDKTest.apk from assets into the private directory that getDir gives for
     * TEST_PLUGIN_DEX_FOLDER, overwriting any earlier copy, then extracts the ABI's native
     * libraries beside it. Returns null if the asset is missing or the copy fails, while
     * extraction failures are only printed.
     */
    private String copyApkFromAsstes() {
        String destFolderpath = gameActivity.getDir(TEST_PLUGIN_DEX_FOLDER, Context.MODE_PRIVATE).getAbsolutePath();
        String pluginApkPath = destFolderpath + "/" + TEST_PLUGIN_APK;
        File pluginApkFile = new File(pluginApkPath);
        InputStream is = null;
        // 0.拷贝测试插件apk
        try {
            is = gameActivity.getAssets().open(TEST_PLUGIN_APK);
        } catch (IOException e) {
            Logger.e("testplugin apk not exists...");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pluginApkFile);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop, and each chunk reuses the
            // same 1 KB buffer.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            // 刷新缓存
            fos.flush();
            fos.close();
            is.close();
            Logger.d("copy testplugin apk complete... ");
        } catch (IOException e) {
            Logger.e("copy testplugin apk failed... ");
            e.printStackTrace();
            return null;
        }
        Logger.d("wegame_plugin", "dexOutputDir:" + destFolderpath);
        // 1.拷贝分析出来的cpu类型的so到对应目录下
        try {
            String cpuType = Build.CPU_ABI.toLowerCase();
            Logger.d("wegame_plugin", "Build.CPU_ABI:" + cpuType);
            if (cpuType.contains("arm64")) {
                unZipSelectedFile(pluginApkFile, destFolderpath, "arm64");
            } else if (cpuType.contains("armeabi")) {
                unZipSelectedFile(pluginApkFile, destFolderpath, "armeab");
            } else {
                unZipSelectedFile(pluginApkFile, destFolderpath, "x86");
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return destFolderpath;
    }

    public void startTest() {
        if (checkEnv()) {
            // 1.获取CPU型号,并且拷贝相应cpu架构的so
            // 1.1.拷贝cpu型号对应的so并且优化dex
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Thread apkTesterThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String strPath;
                            if (Router.getInstance().runCppCode()) {
                                strPath = unzipSo();
                            } else {
                                strPath = copyApkFromAsstes();
                            }
                            pc = new PluginContext(gameActivity, TEST_PLUGIN_CLASS_NAME, strPath + "/" + TEST_PLUGIN_APK);
                            // The message is obtained before loading but sent only after
                            // testPluginClass is assigned, so the handler sees the loaded class,
                            // or null if loading failed.
                            Message msg = uiTestHandler.obtainMessage();
                            testPluginClass = loadTestClass(strPath);
                            uiTestHandler.sendMessage(msg);
                        }
                    });
                    apkTesterThread.setName(MSDKThreadTool.getThreadName("tester"));
                    apkTesterThread.start();
                }
            }, 5000);
        }
    }

    @SuppressLint("NewApi")
    private Class<?> loadTestClass(String sourceDex) {
        Logger.d("wegame_plugin", "testclass:" + TEST_PLUGIN_CLASS_NAME);
        Logger.d("wegame_plugin", "apkPath:" + sourceDex + "/" + TEST_PLUGIN_CLASS_NAME);

        DexClassLoader testDexClassLoader = getTestClassLoader(sourceDex);
        Logger.d("wegame_plugin", "testDexClassLoader addr:" + testDexClassLoader);
        Class<?> testClz = null;
        try {
            testClz = testDexClassLoader.loadClass(TEST_PLUGIN_CLASS_NAME);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        Logger.d("wegame_plugin", "testClz:" + testClz);
        return testClz;
    }

    /**
     * @param zipFile    oriFile
     * @param desDirPath destFolderpath
     * @param cpuFormat  part of the entry name to extract
     * @return the extracted files
     * @throws ZipException
     * @throws IOException
     * @brief 解压选定文件
     */
    public static ArrayList<File> unZipSelectedFile(File zipFile, String desDirPath, String cpuFormat)
            throws ZipException, IOException {
        // Each matching entry gets its own 1 MB copy buffer.
        final int BUFF_SIZE = 1024 * 1024;
        ArrayList<File> fileList = new ArrayList<File>();

        File desDir = new File(desDirPath);
        if (!desDir.exists()) {
            desDir.mkdir();
        }

        ZipFile zf = new ZipFile(zipFile);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {

            ZipEntry zipEntry = ((ZipEntry) entries.nextElement());
            String entryName = zipEntry.getName();
            // A null name or one containing "../" stops the whole scan with break, not just that
            // entry, so matching entries after it are not extracted and the list holds only the
            // files written so far.
            if (entryName == null || entryName.contains("../")) {
                Logger.e("unZipSelectedFile error entryName : " + entryName);
                break;
            }
            // Matching is a plain substring test on the full entry path; for example cpuFormat
            // "x86" also matches entries under x86_64.
            if (!entryName.contains(cpuFormat)) {
                continue;
            }
            InputStream in = zf.getInputStream(zipEntry);
            String str = desDirPath + File.separator + zipEntry.getName();
            // Reinterprets the path bytes, taken as ISO-8859-1, as GB2312 text before the file
            // name is built.
            str = new String(str.getBytes("8859_1"), "GB2312");
            // If there are a new path separator find, set cut path
            int index = str.lastIndexOf("/");
            if (-1 != index) {
                str = desDirPath + File.separator + str.substring(index + 1);
            }
            Logger.d("Wegame_plugin", "cpu:" + str);
            File desFile = new File(str);
            if (!desFile.exists()) {
                File fileParentDir = desFile.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }
                desFile.createNewFile();
            }
            // An existing file is truncated and overwritten here, so stale libraries from earlier
            // runs are replaced.
            OutputStream out = new FileOutputStream(desFile);
            byte buffer[] = new byte[BUFF_SIZE];
            int realLength;
            while ((realLength = in.read(buffer)) > 0) {
                out.write(buffer, 0, realLength);
            }
            in.close();
            out.close();
            fileList.add(desFile);
        }
        return fileList;
    }

    /**
     * Bound to the main looper. Its callback turns the worker's message into an instance of the
     * plugin class.
     */
    class TestUiHandler extends Handler {

        TestUiHandler() {
            super(Looper.getMainLooper(), new Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Class testClz = testPluginClass;
                    if (testClz == null) {
                        Logger.e("test class not loaded");
                        return false;
                    }
                    try {
                        // The plugin class must have a public constructor taking two Contexts. It
                        // receives the game activity and the PluginContext from the worker thread,
                        // the new instance is not kept, and every failure is only logged.
                        Constructor conAct_Pc = testClz.getConstructor(new Class[]{Context.class, Context.class});
                        conAct_Pc.newInstance(gameActivity, pc);
                    } catch (NoSuchMethodException e) {
                        Logger.e("未找到测试类的构造方法");
                    } catch (InstantiationException e) {
                        Logger.e("未实例化测试类:" + e.toString());
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Logger.e("无法拷贝apk" + e.getMessage());
                    } catch (IllegalArgumentException e) {
                        Logger.e("实例化参数错误,未实例化测试类");
                    } catch (InvocationTargetException e) {
                        Logger.e("未实例化测试类:" + e.getMessage());
                    }
                    // Returning false lets Handler.handleMessage run as well, which this subclass
                    // leaves at its default.
                    return false;
                }
            });
        }
    }
}
