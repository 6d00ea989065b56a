package com.tencent.msdk.testplugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

/** The test plugin's Context: the game activity's, with the resources and assets of the plugin's APK. */
public class PluginContext extends ContextWrapper {
    private final String apkPath;
    private Resources resources = null;

    /** className names the plugin's main class, which Tester loads itself. */
    public PluginContext(Context base, String className, String apkPath) {
        super(base);
        this.apkPath = apkPath;
    }

    @Override
    public Resources getResources() {
        // Built on first use, then reused.
        if (resources == null) {
            PackageManager pm = getBaseContext().getPackageManager();
            // For an unreadable APK this is null. The next line then throws, and the catch falls
            // back to the game's resources.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            try {
                // The archive's info carries no source paths, so both are pointed at the APK
                // before its resources are loaded.
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
                resources = pm.getResourcesForApplication(info.applicationInfo);
            } catch (Exception e) {
                // an unreadable APK leaves the game's own resources
                resources = super.getResources();
            }
        }
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the same resources: the plugin's, or the game's after a fallback.
        return getResources().getAssets();
    }
}
