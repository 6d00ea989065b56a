package com.tencent.qgame.livesdk.ipc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.view.LayoutInflater;

import com.tencent.rtmp.TXLivePusher;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.loopback.LoopbackWnsServer;
import com.tencent.wns.service.WnsMain;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The live SDK's ":live" process under Robolectric, which runs every process in one JVM. The app's
 * own classes (com.tencent.qgame.*) load once more, in a class loader of the process's own, so that
 * it keeps its singletons apart from the game process's as it does on a device; the device (Android,
 * the outside SDKs' stand-ins, WNS in the app's process, the native seams) is shared. The process
 * starts as Android starts it: its LiveApplication is created under the process name
 * "&lt;package&gt;:live" (it starts the live SDK and WNS, pointed at the given loopback WNS server),
 * then its LiveProcessService, which the game process's bind reaches through a binder on which each
 * Message crosses as through Binder: written to a Parcel and read back.
 */
public final class LiveProcess {
    /** The classes with native methods: in the shared copy, Robolectric's instrumentation stands in for their libraries. */
    private static final Set<String> NATIVE_SEAMS = Set.of(
            "com.tencent.qgame.livesdk.bridge.ListenerHelper",
            "com.tencent.qgame.livesdk.gles.GLESCaptureHelper",
            "com.tencent.qgame.livesdk.util.RuntimeHelper");

    /**
     * Loads com.tencent.qgame.* classes child-first, except the native seams and their nested
     * classes. Everything else is left to the parent, so the process shares the device classes but
     * keeps its own app classes.
     */
    private final ClassLoader loader = new ClassLoader(LiveProcess.class.getClassLoader()) {
        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // The per-name lock and the findLoadedClass check below keep one name from being
            // defined twice, which defineClass would reject with a LinkageError.
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                // Splitting on '$' keeps a seam's nested and anonymous classes shared as well:
                // "…RuntimeHelper$1" is checked as "…RuntimeHelper".
                if (c == null && name.startsWith("com.tencent.qgame.") && !NATIVE_SEAMS.contains(name.split("\\$")[0])) {
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        // A name with no class file on the parent's path falls through to the
                        // parent below.
                        if (in != null) {
                            byte[] b = in.readAllBytes();
                            c = defineClass(name, b, 0, b.length);
                        }
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return c != null ? c : super.loadClass(name, resolve);
            }
        }
    };
    public LiveProcess(Application game, LoopbackWnsServer wns) throws Exception {
        // An earlier test's process, which Robolectric's kill leaves running, loses the game's binding, so the game binds this one
        IPCManager.getInstance().unBindService(game);
        WnsMain wnsMain = Robolectric.buildService(WnsMain.class).create().get();
        // WNS runs in the app's process, so a bind to WnsMain from either process reaches this one
        // service.
        shadowOf(game).setComponentNameAndServiceForBindService(new ComponentName(game, WnsMain.class), wnsMain.onBind(null));
        WnsClientFactory.getThirdPartyWnsService().setDebugIp("127.0.0.1", wns.getPort());

        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // LiveApplication reads the process name while it is created, so ":live" is set only
        // around its onCreate. The name is restored afterwards for the game process's code.
        setProcess(am, game.getPackageName() + ":live");
        Application application = (Application) loader.loadClass("com.tencent.qgame.livesdk.LiveApplication").getConstructor().newInstance();
        // attach is a hidden Application method, hence reflection. The context wraps the game's
        // base context and hands out this process's loader.
        ReflectionHelpers.callInstanceMethod(Application.class, application, "attach", ClassParameter.from(Context.class, new ContextWrapper(game.getBaseContext()) {
            // the views that the process inflates (its widgets) are of its own classes too
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }

            @Override
            public Object getSystemService(String name) {
                Object service = super.getSystemService(name);
                // The inflater is cloned onto this context so that it loads widget classes through
                // this loader. Without it, the shared copies would be inflated, and casts to the
                // process's own widget classes would throw ClassCastException.
                return service instanceof LayoutInflater ? ((LayoutInflater) service).cloneInContext(this) : service;
            }
        }));
        application.onCreate();
        setProcess(am, game.getPackageName());

        @SuppressWarnings("unchecked")
        Class<? extends Service> serviceClass = (Class<? extends Service>) loader.loadClass(LiveProcessService.class.getName());
        Service service = Robolectric.buildService(serviceClass).create().get();
        // Only the component name matters for the bind, so the shared class's name matches what
        // the game process binds.
        Intent bind = new Intent(game, LiveProcessService.class);
        shadowOf(game).setComponentNameAndServiceForBindService(bind.getComponent(), new Boundary(service.onBind(bind)));
    }

    /** The process's own instance of a singleton (its class's getInstance()). */
    public Object get(String className) {
        // The class comes from this process's loader, so the instance returned is the process's
        // own, not the test's.
        return ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(loader, className), "getInstance");
    }

    /** The push SDK's pusher of the process's broadcast, null before its push starts. */
    public TXLivePusher pusher() {
        return ReflectionHelpers.callInstanceMethod(get("com.tencent.qgame.live.startup.director.LiveManager"), "getTXLivePusher");
    }

    /** Runs the game process's main looper until done holds: at most 400 rounds of 100 ms on its clock and 25 ms of real time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 × 100 ms = 40 s on the looper's clock and about 400 × 25 ms = 10 s of real
        // time. The sleep lets the other threads, including the live process's, run.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Checked once more so that the test fails if the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    private static void setProcess(ActivityManager am, String name) {
        // Both processes share this JVM's pid. Only the name tells them apart.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
    }

    /** A Messenger's binder as another process holds it: each message is parcelled, and its reply-to crosses back the same way. */
    private static final class Boundary extends Binder {
        private final IBinder target;

        Boundary(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface("android.os.IMessenger");
            // A Message read back from the parcel is a fresh object, so the two sides never share
            // its Bundle.
            Message msg = data.readTypedObject(Message.CREATOR);
            if (msg.replyTo != null) {
                // The reply-to is wrapped too, so replies are parcelled on their way back.
                msg.replyTo = new Messenger(new Boundary(msg.replyTo.getBinder()));
            }
            new Messenger(target).send(msg);
            return true;
        }
    }
}
