/*
 * Tests a set of utilities. Network type detection and change callbacks are driven by setting the
 * shadow ConnectivityManager's active network and broadcasting CONNECTIVITY_ACTION. The other
 * tests cover image storing with downsampling and EXIF rotation, a pooled job and its listener,
 * rejection counting on a full pool, and the hashed path of an external cache file. The events
 * list is shared by receivers and pool threads, which is why it is copy-on-write.
 */
package com.tencent.qgame.component.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.qgame.component.utils.netinfo.INetEventHandler;
import com.tencent.qgame.component.utils.netinfo.INetInfoHandler;
import com.tencent.qgame.component.utils.netinfo.NetInfoUtil;
import com.tencent.qgame.component.utils.storage.HashExternalCacheStorage;
import com.tencent.qgame.component.utils.thread.IThreadListener;
import com.tencent.qgame.component.utils.thread.ThreadExcutor;
import com.tencent.qgame.component.utils.thread.ThreadManager;
import com.tencent.qgame.component.utils.thread.ThreadPoolParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ComponentUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * A negative type means there is no active network at all, and subtype picks the mobile
     * generation. The idle after the broadcast delivers it to the registered receivers before the
     * caller's next assertion.
     */
    private void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void netInfoFollowsWifiMobileNone() {
        // The test starts with no network, so the first change the receivers see comes from none.
        setNetwork(-1, 0);
        assertFalse(NetInfoUtil.isNetSupport(context));
        NetInfoUtil.registerConnectionChangeReceiver(context, new INetInfoHandler() {
            public void onNetNone2Wifi(String apn) { events.add("none2wifi"); }
            public void onNetNone2Mobile(String apn) { events.add("none2mobile"); }
            public void onNetMobile2None() { events.add("mobile2none"); }
            public void onNetWifi2None() { events.add("wifi2none"); }
            public void onNetWifi2Mobile(String apn) { events.add("wifi2mobile"); }
            public void onNetMobile2Wifi(String apn) { events.add("mobile2wifi"); }
        });
        // Each change below is expected to give the connection event first and the availability
        // event second.
        NetInfoUtil.registerNetChangeReceiver(context, available -> events.add("available=" + available));

        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("WIFI", NetInfoUtil.getNetWorkTypeString(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // An LTE subtype is reported as "4G".
        assertEquals("4G", NetInfoUtil.getNetWorkTypeString(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        // An EDGE subtype is reported as MOBILE_2G.
        assertEquals(NetInfoUtil.MOBILE_2G, NetInfoUtil.getMobileInfo(context));
        setNetwork(-1, 0);
        // With no network the type string is empty.
        assertEquals("", NetInfoUtil.getNetWorkTypeString(context));
        // Worked through the changes: none→wifi gives none2wifi, wifi→LTE gives wifi2mobile,
        // LTE→EDGE stays on mobile and gives no event in either list, and EDGE→none gives
        // mobile2none.
        assertEquals(List.of("none2wifi", "available=true", "wifi2mobile", "available=true", "mobile2none", "available=false"), events);
    }

    @Test
    public void storeImageSamplesAndTurnsUpright() throws Exception {
        File src = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            // The stored image is 1600×1200.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(src.getPath());
        // The rotate-90 tag makes the upright picture 1200 wide and 1600 tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        String target = new File(context.getCacheDir(), "out/small.jpg").getPath();
        // storeImage refuses the main thread
        FutureTask<String> store = new FutureTask<>(() -> ImageUtil.storeImage(src.getPath(), target, 90, 300, 600, Bitmap.CompressFormat.JPEG));
        new Thread(store).start();
        // get() blocks the test thread until the background store returns, and the returned value
        // must be the target path.
        assertEquals(target, store.get());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target, bounds);
        assertEquals(300, bounds.outWidth);
        // 300×400 is the upright 1200×1600 divided by 4 on both sides, which keeps the 3:4 ratio.
        assertEquals(400, bounds.outHeight);
    }

    @Test
    public void poolsRunJobsWithTheirListener() throws Exception {
        // Two countdowns are expected: one from the listener's onPostRun and one from the
        // sub-thread job.
        CountDownLatch done = new CountDownLatch(2);
        ThreadExcutor.getInstance().post(5, () -> events.add("run"), new IThreadListener() {
            public void onAdded() { events.add("added"); }
            public void onPreRun() { events.add("pre"); }
            public void onPostRun() { events.add("post"); done.countDown(); }
        }, false);
        ThreadManager.executeOnSubThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // This is checked only after the latch, when the listener's onPostRun has already been
        // recorded. The order must be added, pre, the job itself, then post.
        assertEquals(List.of("added", "pre", "run", "post"), events);
    }

    @Test
    public void rejectionsAreCountedAndBurstsReset() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ThreadPoolParams params = new ThreadPoolParams();
        params.corePoolsize = 1;
        params.maxPoolSize = 1;
        // One core thread, a maximum of one, and a queue of one. The first job holds the thread,
        // the second fills the queue, and every job after that is rejected.
        params.queue = new LinkedBlockingQueue<>(1);
        Executor pool = ThreadExcutor.getInstance().newFreeThreadPool(params);
        CountDownLatch release = new CountDownLatch(1);
        // The job blocks until release, so the pool stays full while rejections are counted.
        pool.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        pool.execute(() -> { });
        // The counter is static and shared, so it is zeroed just before counting.
        ThreadExcutor.sRejectionCount = 0;
        for (int i = 0; i < 5; i++) {
            pool.execute(() -> { });
        }
        // Each of the five rejected jobs adds one.
        assertEquals(5, ThreadExcutor.sRejectionCount);
        // the sixth within a second: warned and reset
        pool.execute(() -> { });
        assertEquals(0, ThreadExcutor.sRejectionCount);
        // Freeing the blocked job lets the thread run the queued one.
        release.countDown();
    }

    @Test
    public void hashedCacheFileLiesUnderTwoLevelsOfItsMd5() throws Exception {
        Configuration.getInstance().init(context);
        String md5 = DigestUtils.md5Hex("avatar");
        // Worked: the file lies at the external cache dir, then the first two hex chars of
        // md5("avatar"), then the next two, then the full hash.
        assertEquals(new File(context.getExternalCacheDir(), md5.substring(0, 2) + "/" + md5.substring(2, 4) + "/" + md5),
                new HashExternalCacheStorage("avatar").getFile());
    }
}
