/*
 * Hosts one shared Lua interpreter and lets Java call named global Lua functions in it. loadLua
 * must run first. It opens the standard libraries, exposes the context as the global activity, and
 * appends a module loader that reads from app assets or Constants.LUA_PATH. It then copies the
 * entry script into the app files directory, sets package.path and package.cpath, and runs that
 * script. Only a successful run sets isLuaReadly, which most call helpers check before touching
 * the state. Each helper clears the stack, puts debug.traceback under the function as error
 * handler, pushes arguments and calls pcall; a failure becomes a LuaException that is logged and,
 * in debug builds, shown in a dialog.
 */
package com.tencent.pandora.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.luajava.JavaFunction;
import com.luajava.Jlua;
import com.luajava.LuaException;
import com.luajava.LuaState;
import com.luajava.LuaStateFactory;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.db.FileUtil;
import com.tencent.pandora.model.ResponseActInfoModel;
import com.tencent.pandora.model.ResponseGoodsInfoModel;
import com.tencent.pandora.model.ResponseOnlineMsgInfoModel;
import com.tencent.pandora.report.ReportUtil;
import com.tencent.pandora.view.ActiveDialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransferLua {

    /**
     * Created by the first getInstance call, so the context given on that first call is kept for
     * the life of the object and later contexts are ignored.
     */
    public static TransferLua instance;
    /**
     * Set to true only in runLua, after the entry script has run without error; most call helpers
     * report code 8000 and return early while it is false.
     */
    public Boolean isLuaReadly = false;
    public TextView status;
    /**
     * Created once when the class loads and shared by every caller; all helpers reset its stack
     * with setTop(0) before use, so calls must not overlap.
     */
    public static final LuaState state = LuaStateFactory.newLuaState();
    String luaDir;
    String luaPath;
    /**
     * File name of the entry script, both as the asset or LUA_PATH source and as the copy inside
     * the files directory.
     */
    private static final String name = "require.lua";
    private static final String TAG = "TransferLua";
    StringBuilder output = new StringBuilder();
    StringBuilder msgbuilder = new StringBuilder();
    StringBuilder toastbuilder = new StringBuilder();
    private Toast toast;
    Boolean created = false;
    String strXmlContent = "";
    String strLuaContent = "";
    int iTimes = 0;

    /**
     * Used for assets, the files directory and package name, and pushed into Lua; getPath and
     * showToast cast it to Activity, so a non-Activity context fails there.
     */
    private Context context;

    /**
     * Lazy creation without locking; two threads racing here could each build an instance.
     */
    public static TransferLua getInstance(Context context) {
        if (instance == null) {
            instance = new TransferLua(context);
        }
        return instance;
    }

    public void init() {

    }

    private TransferLua(Context context) {
        this.context = context;
    }

    /**
     * Order matters: the loader and globals must exist before the entry script runs, and setPath
     * and runLua are skipped when getPath reports that no copy was made. Any exception, including
     * a ClassCastException from getPath, is only logged.
     */
    public void loadLua() {
        try {

            Logger.e("Transfer::loadLua", "logger iniLua ");
            initLua();
            Logger.d("Transfer::loadLua", "logger Jlua.init(state) ");
            Jlua.init(state);
            if (getPath()) { // 入口文件复制成功
                setPath();
                Logger.d("Transfer::loadLua", "set lua function as global");
                runLua(luaPath);
                Logger.d("Transfer::loadLua", "set lua function as global succ");
            }

        } catch (LuaException e) {
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private void initLua() throws LuaException {

        // Standard libraries must be open before package, package.loaders and debug can be read
        // below.
        state.openLibs();

        // ---为state注入一个对象---------------------//

        state.pushJavaObject(context);
        // Lua scripts reach the Android context through the global named activity.
        state.setGlobal("activity");
        // ---为package.loaders添加一个从assets或LUA_PATH读取脚本的加载器--------

        JavaFunction assetLoader = new JavaFunction(state) {
            @Override
            public int execute() throws LuaException {
                // Lua calls each loader with the module name as its argument, so it sits on top of
                // the stack; this local shadows the entry-file constant of the same name.
                String name = state.toString(-1);

                InputStream is = null;
                try {

                    // Constants.isAssetLua picks the source: bundled assets under pandora/lua, or
                    // files under Constants.LUA_PATH. For module "ui" that is pandora/lua/ui.lua
                    // or LUA_PATH + "ui.lua".
                    if (Constants.isAssetLua) {
                        AssetManager am = context.getAssets();
                        is = am.open("pandora/lua/" + name + ".lua");
                        Logger.d("AssetLoader", " path is " + "pandora/lua/" + name);
                    } else {
                        is = new FileInputStream(Constants.LUA_PATH + name + ".lua");
                        Logger.d("AssetLoader", " path is " + Constants.LUA_PATH + name);
                    }
                    byte[] bytes = readAll(is);
                    // Leaves the compiled chunk on the stack as this loader's single result, which
                    // require then runs.
                    state.LloadBuffer(bytes, name);

                } catch (Exception e) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                    e.printStackTrace();
                    e.printStackTrace(new PrintStream(os));
                    Logger.e(TAG, e);
                    // On failure the loader returns a message string instead of a chunk; under the
                    // Lua 5.1 loaders protocol require adds it to its not-found error and keeps
                    // trying other loaders.
                    state.pushString("Cannot load module " + name + ":\n" + os.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ReportUtil.getInstance().luaErrorReport(e.getMessage(), "8001");
                        }
                    }
                }
                // Exactly one value is returned in every branch: the chunk or the message string.
                return 1;
            }
        };
        // Stack becomes package, loaders; objLen gives the count n of existing loaders, so writing
        // index n+1 appends this loader after the built-in ones and it runs only when they fail.
        state.getGlobal("package");
        state.getField(-1, "loaders");
        int nLoaders = state.objLen(-1);
        state.pushJavaFunction(assetLoader);
        // rawSetI stores the function at loaders[n+1] and pops it; pop(1) then removes the loaders
        // table.
        state.rawSetI(-2, nLoaders + 1);
        state.pop(1);

    }

    /**
     * Reads until read returns -1 and returns the bytes; the caller still owns the stream and must
     * close it.
     */
    private static byte[] readAll(InputStream input) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream(BUFFER_SIZE);
        byte[] buffer = new byte[BUFFER_SIZE];
        for (; ; ) {
            int n = input.read(buffer);
            if (-1 == n)
                break;
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    static final int BUFFER_SIZE = 4096;

    /**
     * 把入口文件复制到应用目录，并把其路径写入luajava.luapath
     *
     * @return 入口文件是否复制成功
     */
    private boolean getPath() throws Exception {
        // Stays false on the URI branch, because nothing is copied there, so loadLua then skips
        // setPath and runLua.
        boolean isSuccess = false;

        String sdDir = context.getFilesDir().getAbsolutePath();
        luaDir = sdDir;
        File destDir = new File(luaDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // A data URI on the launching intent overrides the entry path, for example a script opened
        // from another app.
        Intent intent = ((Activity) context).getIntent();
        Uri uri = intent.getData();
        if (uri != null)
            luaPath = uri.getPath();
        else {
            luaPath = luaDir + "/" + name;

            Log.v("xxxxx", luaPath);

            File destFile = new File(luaPath);

            // Both branches copy again; an existing copy is deleted first, so each load refreshes
            // the entry script from its source.
            if (!destFile.exists()) {
                Log.d("LUA", "file not exists");
                isSuccess = assetsToSD(name, luaPath);
            } else {
                destFile.delete();
                Log.d("LUA", "fils exists");
                isSuccess = assetsToSD(name, luaPath);
            }
        }

        // 把LUAPATH的内容映射到为LUA里的 LUA的luajava中，变为LUA的全局变量
        state.getGlobal("luajava");
        state.pushString(luaPath);
        state.setField(-2, "luapath");
        state.pop(1);

        return isSuccess;
    }

    /**
     * 为lua的require设置package.path和package.cpath
     */
    private void setPath() throws Exception {

        state.getGlobal("package");

        // Search templates are tried left to right with ? replaced by the module name. With luaDir
        // /data/data/app/files, require("a") tries ./a.lua, then files/a.lua, files/lua/a.lua,
        // files/a/init.lua, and the files-directory template again.
        String customPath = context.getFilesDir() + "/?.lua";
        state.pushString("./?.lua" + ";" + luaDir + "/?.lua" + ";" + luaDir
                + "/lua/?.lua" + ";" + luaDir + "/?/init.lua" + ";" + customPath);

        state.setField(-2, "path");
        state.pop(1);


        state.getGlobal("package");
        String packagePath = "/data/data/" + context.getPackageName();
        // Native modules: require("x") looks for ./x.so, then luaDir/x.so, then the app's lib
        // directory as libx.so.
        state.pushString("./?.so" + ";" + luaDir + "/?.so" + ";"
                + packagePath + "/lib/" + "lib?.so");
        state.setField(-2, "cpath");
        state.pop(1);
    }

    private void runLua(String filePath) {
        try {
            // Clears the stack so the chunk and handler sit at fixed positions for pcall.
            state.setTop(0);
            // A non-zero status means the file could not be loaded; its error message is left on
            // top and reported by the throw below.
            int ok = state.LloadFile(filePath);
            System.out.println("调用的方法如下：" + filePath);
            if (ok == 0) {
                System.out.println("进入了方法体");
                Logger.d("Transfer::runLua", "name is " + filePath);
                // Builds stack [traceback, chunk]: debug and traceback are pushed, remove(-2)
                // drops the debug table, and insert(-2) moves traceback beneath the chunk so pcall
                // can use index -2 as its handler.
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                // With zero arguments the handler sits two slots below the top; on error the
                // traceback output is left on top of the stack.
                ok = state.pcall(0, 0, -2);
                if (ok == 0) {
                    // Readiness is set before the post-load steps, so a failure in them, caught
                    // below, still leaves the interpreter marked ready.
                    isLuaReadly = true;

                    saveToFile(filePath);
                    ActiveDataController.getInstance().readChannelidFromConfig();
                    return;
                }
            }
            // Reached on a load or run failure; the message combines the status name with the
            // error text on top of the stack.
            throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
        } catch (LuaException e) {
            Logger.e(TAG, e);
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Only when scripts come from LUA_PATH: records the part before the first "lua/", e.g.
     * /sdcard/x/lua/ gives /sdcard/x/. Any exception is dropped.
     */
    private void saveToFile(String filePath) {
        try {
            if (!Constants.isAssetLua) {
                if (!TextUtils.isEmpty(Constants.LUA_PATH)) {
                    String[] path = Constants.LUA_PATH.split("lua/");
                    if (path != null && path.length > 0) {
                        FileUtil.saveLuaPath(context, path[0]);
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Unlike most helpers this one does not check isLuaReadly. It returns true on success and null
     * when the function is missing or the call fails, so callers must handle three outcomes.
     */
    public Boolean runFunc(String name, HashMap<String, ArrayList<ResponseActInfoModel>> act_infoMap, List<Integer> sdk_act_id, List<Integer> sdk_ads_id) {
        try {
            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {

                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(act_infoMap);
                state.pushJavaObject(sdk_act_id);
                state.pushJavaObject(sdk_ads_id);
                // The handler index is minus the argument count minus two: [traceback, fn, a1, a2,
                // a3] puts traceback at -5.
                int ok = state.pcall(3, 0, -5);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
                return true;
            } else {
                ReportUtil.getInstance().luaErrorReport("runFunc - can not find function-" + name, "8004");
                return null;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    /**
     * Calls name(context, Constants.RES_PATH); returns false when not ready, when the global is
     * not a function, or on any error.
     */
    public boolean runFunc1(String name) {
        try {
            // Reports code 8000 and returns false before touching the state if the entry script
            // has not run.
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFunc1 - lua is not ready", "8000");
                return false;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                System.out.println("真的进入了方法，并且调用成功了");
                Logger.d("Transfer::runFunc1", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(context);
                state.pushString(Constants.RES_PATH);
                // Two arguments, so the handler at the bottom sits at -4.
                int ok = state.pcall(2, 0, -4);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
                return true;
            } else {
                ReportUtil.getInstance().luaErrorReport("runFunc1 - can not find function-" + name, "8004");
                return false;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return false;
    }

    /**
     * Same as runFunc1, but the first argument is the data string pushed as a Java object rather
     * than the context.
     */
    public boolean runFunc2(String name, String data) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFunc2 - lua is not ready", "8000");
                return false;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {

                Logger.d("Transfer::runFunc1", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(data);
                state.pushString(Constants.RES_PATH);
                int ok = state.pcall(2, 0, -4);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
                return true;
            } else {
                ReportUtil.getInstance().luaErrorReport("runFunc2 - can not find function-" + name, "8004");
                return false;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return false;
    }

    // show dialog
    public boolean shwoDialog(String name) {
        // Calls name(context). Every path returns true, and unlike the other helpers errors are
        // only logged, never shown in a dialog.
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("shwoDialog - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.d("Transfer::shwoDialog", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(context);
                // One argument: stack [traceback, fn, context], handler at -3.
                int ok = state.pcall(1, 0, -3);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("shwoDialog - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }

    // 调用lua函数创建布局，并返回lua函数返回的view
    public View initLayout(String name) {
        // Stays null unless the Lua function returns an object, so callers must handle a null
        // layout.
        View view = null;
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("initLayout - lua is not ready", "8000");
                return null;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(context);
                state.pushString(Constants.RES_PATH);
                // Asks pcall for one result, which is read from the top and cast to View before
                // the status is checked.
                int ok = state.pcall(2, 1, -4);
                view = (View) state.toJavaObject(-1);

                // Builds the message with GeneralUtils.errorReason instead of this class's own
                // mapping.
                if (ok != 0)
                    throw new LuaException(
                            GeneralUtils.errorReason(ok) + ": "
                                    + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("initLayout - can not find function-" + name, "8004");
                return null;

            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            // A return in finally sets the result in every case, including exceptions not caught
            // above, which it suppresses.
            return view;
        }
    }

    /**
     * Calls name() with no arguments; returns true in every case, so the result shows nothing
     * about success.
     */
    public boolean runFunc(String name) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFunc - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {

                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                // No arguments, so the handler lies directly under the function at -2.
                int ok = state.pcall(0, 0, -2);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("runFunc - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }

    /**
     * Calls name(flag) with the string as a Lua string; always returns true.
     */
    public boolean runFuncOneParam(String name, String flag) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFuncOneParam - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.d("Transfer::shwoDialog", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushString(flag);
                int ok = state.pcall(1, 0, -3);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("runFuncOneParam - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }

    /**
     * Passes the same two arguments as runFunc1, context and Constants.RES_PATH, but returns true
     * in every case.
     */
    public boolean runFuncNoParam(String name) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFuncTwoParam - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.d("Transfer::shwoDialog", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(context);
                state.pushString(Constants.RES_PATH);
                int ok = state.pcall(2, 0, -4);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("runFuncTwoParam - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }

    /**
     * Argument order is flag, context, Constants.RES_PATH; always returns true.
     */
    public boolean runFuncThreeParam(String name, String flag) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFuncThreeParam - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.d("Transfer::shwoDialog", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushString(flag);
                state.pushJavaObject(context);
                state.pushString(Constants.RES_PATH);
                int ok = state.pcall(3, 0, -5);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("runFuncThreeParam - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }

    /**
     * Overload taking enumType as a Lua integer, json as a Lua string and flag through
     * pushJavaObject, which boxes the int.
     */
    public boolean runFuncThreeParam(String name, int enumType, String json, int flag) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFuncThreeParam - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.d("Transfer::shwoDialog", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);

                state.pushInteger(enumType);
                state.pushString(json);
                state.pushJavaObject(flag);

                // Three arguments: [traceback, fn, a1, a2, a3], handler at -5.
                int ok = state.pcall(3, 0, -5);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("runFuncThreeParam - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }

    /**
     * Calls name(context, RES_PATH, getGoods, exchangeGoods) with the two lists passed as Java
     * objects; always returns true.
     */
    public boolean SetAndShowGiftDetail(String name, ArrayList<ResponseGoodsInfoModel> getGoods, ArrayList<ResponseGoodsInfoModel> exchangeGoods) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("SetAndShowGiftDetail - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.d("TransferLua", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(context);
                state.pushString(Constants.RES_PATH);
                state.pushJavaObject(getGoods);
                state.pushJavaObject(exchangeGoods);

                // Four arguments put the handler at -6.
                int ok = state.pcall(4, 0, -6);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("SetAndShowGiftDetail - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }


    /**
     * Skips the isLuaReadly check. Only LuaException is caught and reported through LogReportUtil;
     * other exceptions reach the caller.
     */
    public boolean runFuncFourParamSelfPush(String name, HashMap<String, ArrayList<ResponseActInfoModel>> act_infoMap, List<Integer> sdk_wondeful_activity_id, List<Integer> sdk_game_notice_id, List<Integer> sdk_punch_face_id) {
        try {
            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.i("Transfer::shwoDialog", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);

                state.pushJavaObject(act_infoMap);
                state.pushJavaObject(sdk_wondeful_activity_id);
                state.pushJavaObject(sdk_game_notice_id);
                state.pushJavaObject(sdk_punch_face_id);

                int ok = state.pcall(4, 0, -6);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("runFuncThreeParam - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            LogReportUtil.instance().exceptionReprot(e);
        }
        return true;
    }

    /**
     * Calls name(onlineMsgInfoModel) with the model as a Java object; always returns true.
     */
    public boolean runFuncDealWithData(String name, ResponseOnlineMsgInfoModel onlineMsgInfoModel) {
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("runFuncOneParam - lua is not ready", "8000");
                return true;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                Logger.d("Transfer::shwoDialog", "-1 name is " + name);
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(onlineMsgInfoModel);
                int ok = state.pcall(1, 0, -3);
                if (ok != 0)
                    throw new LuaException(errorReason(ok) + ": " + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("runFuncOneParam - can not find function-" + name, "8004");
                return true;
            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return true;
    }

    /**
     * Calls name(context, data) and returns the single Lua result as a Boolean; false when not
     * ready or the function is missing.
     */
    public Boolean runFuncBoolean(String name, String data) {
        Boolean bResult = false;
        try {
            if (!isLuaReadly) {
                ReportUtil.getInstance().luaErrorReport("initLayout - lua is not ready", "8000");
                return false;
            }

            state.setTop(0);
            state.getGlobal(name);
            if (state.isFunction(-1)) {
                state.getGlobal("debug");
                state.getField(-1, "traceback");
                state.remove(-2);
                state.insert(-2);
                state.pushJavaObject(context);
                state.pushString(data);
                int ok = state.pcall(2, 1, -4);
                // The result is cast before the status check; if the cast fails, the generic catch
                // logs it and bResult stays false.
                bResult = (Boolean) state.toJavaObject(-1);

                if (ok != 0)
                    throw new LuaException(
                            GeneralUtils.errorReason(ok) + ": "
                                    + state.toString(-1));
            } else {
                ReportUtil.getInstance().luaErrorReport("initLayout - can not find function-" + name, "8004");
                return false;

            }
        } catch (LuaException e) {
            if (Constants.isDebug) {
                ActiveDialogUtil.getInstance().showFailedDialog(PandoraManager.getActivityContext(), e.getMessage(), 1);
            }
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            // As in initLayout, returning from finally makes the method yield bResult whatever was
            // thrown above.
            return bResult;
        }
    }

    /**
     * Maps Lua 5.1 status codes: 1 LUA_YIELD, 2 LUA_ERRRUN, 3 LUA_ERRSYNTAX, 4 LUA_ERRMEM. Others,
     * such as 5 for an error inside the handler, become "Unknown error 5".
     */
    private String errorReason(int error) {
        String msg = null;
        switch (error) {
            case 1:
                msg = "Yield error";
                break;
            case 2:
                msg = "Runtime error";
                break;
            case 3:
                msg = "Syntax error";
                break;
            case 4:
                msg = "Out of memory";
                break;
            default:
                msg = "Unknown error " + error;
                break;
        }
        return msg;
    }

    /**
     * Copies one script from assets or LUA_PATH to OutFileName; returns true only when the whole
     * copy finished. Errors are reported with codes 8003 or 8001 rather than thrown.
     */
    private boolean assetsToSD(String InFileName, String OutFileName)
            throws IOException {

        boolean isSuccess = false;

        int length = 0;

        InputStream myInput = null;
        OutputStream myOutput = null;

        try {
            // The destination is opened before the source, so it is created or truncated even when
            // the source is missing or LUA_PATH is empty.
            myOutput = new FileOutputStream(OutFileName);
            if (Constants.isAssetLua) {
                myInput = context.getAssets().open("pandora/lua/" + InFileName);
                Logger.d("AssetLoader", " path is " + "pandora/lua/" + InFileName);
            } else {
                // With no LUA_PATH there is no source; returns false, and finally still closes the
                // opened output.
                if (TextUtils.isEmpty(Constants.LUA_PATH)) {
                    return isSuccess;
                }
                myInput = new FileInputStream(Constants.LUA_PATH + InFileName);
                Logger.d("AssetLoader", " path is " + Constants.LUA_PATH + InFileName);
            }

            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read signals the end with -1.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            isSuccess = true;

        } catch (FileNotFoundException e) {
            ReportUtil.getInstance().luaErrorReport("luac file not exist", "8003");
        } catch (OutOfMemoryError e) {
            ReportUtil.getInstance().luaErrorReport(e.getMessage(), "8001");
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.getInstance().luaExceptionReport(e, "8001");
        } finally {
            if (myOutput != null) {
                try {
                    // Flushes before closing so buffered bytes reach the file; each close has its
                    // own try so one failure does not skip the other.
                    myOutput.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Shows msg as a toast and logs every message shown so far, one per line, since msgbuilder is
     * never cleared.
     */
    private void showMsg(String msg) {

        showToast(msg);

        msgbuilder.append(msg);
        msgbuilder.append("\n");
        Logger.d("LUA", msgbuilder.toString());
    }

    /**
     * Posts to the UI thread of the context cast to Activity, because Toast must be used there.
     */
    public void showToast(final String string) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The first call creates the toast. Later calls reuse it and append text, so "a"
                // then "b" shows "a\nb"; the text keeps growing because toast is never reset to
                // null.
                if (toast == null) {
                    toastbuilder.setLength(0);
                    toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                    toastbuilder.append(string);
                } else {
                    toastbuilder.append("\n");
                    toastbuilder.append(string);
                    toast.setText(toastbuilder.toString());
                    toast.setDuration(Toast.LENGTH_SHORT);
                }

                toast.show();
            }
        });
    }

    /**
     * Closes the shared static state; the field is final, so this class never creates a new one
     * after close.
     */
    public void close() {
        if (state != null) {
            state.close();
        }
    }

}
