// Stand-in for the base library's Global (outside code, not in the tree): holds the application
// context that WNS and QGame reach Android through, and the app's listener for dialogs.
package com.tencent.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Looper;

public final class Global {
    /** What the library asks the app to show. */
    public interface GlobalListener {
        void showDialog(String title, String content);
    }

    private static Context context;
    private static GlobalListener listener;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void init(Context ctx, GlobalListener globalListener) {
        init(ctx);
        listener = globalListener;
    }

    public static GlobalListener getGlobalListener() { return listener; }

    public static Context getContext() { return context; }
    public static Context getApplicationContext() { return context; }
    public static String getPackageName() { return context.getPackageName(); }
    public static Object getSystemService(String name) { return context.getSystemService(name); }
    public static Looper getMainLooper() { return context.getMainLooper(); }
    public static ComponentName startService(Intent i) { return context.startService(i); }
    public static boolean stopService(Intent i) { return context.stopService(i); }
    public static boolean bindService(Intent i, ServiceConnection c, int flags) { return context.bindService(i, c, flags); }
    public static void unbindService(ServiceConnection c) { context.unbindService(c); }
    public static void sendBroadcast(Intent i) { context.sendBroadcast(i); }
    public static Intent registerReceiver(BroadcastReceiver r, IntentFilter f) { return context.registerReceiver(r, f, Context.RECEIVER_EXPORTED); }
    public static Intent registerReceiver(BroadcastReceiver r, IntentFilter f, String permission) { return context.registerReceiver(r, f, permission, null, Context.RECEIVER_EXPORTED); }
    public static void unregisterReceiver(BroadcastReceiver r) { context.unregisterReceiver(r); }
}
