/*
 * Decodes image files and app resources into bitmaps, scaling them down at decode time and turning
 * camera photos upright, and writes bitmaps back to disk. Most decoders make two passes over the
 * source: a bounds-only pass fills BitmapFactory.Options with the size, then a sample factor is
 * computed from that size and a second stream is decoded with it. File decodes then go through
 * createBitmap, which reads the JPEG EXIF orientation and rotates the pixels. The public
 * decodeImage overloads run this work on the file thread and report back through
 * DecodeImageCallback or DecodeResourceCallback. storeImage chains the same decode with
 * storeImageToFile, which creates the target file through createNewFile.
 */
package com.tencent.qgame.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import com.tencent.qgame.component.utils.thread.ThreadManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Static helpers only; no instance state is kept between calls.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";
    private static final String FILE_PHOTO_DIR = "photo";
    public static final String FILE_PHOTO_PATH = FILE_PHOTO_DIR + "/";

    /**
     * Resolves a Uri to a filesystem path: file URIs give their path, content URIs are looked up
     * in the resolver's _data column, and any other scheme returns the URI text unchanged. A null
     * or empty Uri returns an empty string.
     */
    public static String getRealPathFromContentURI(Context context, Uri contentUri) {
        String result = "";
        if (contentUri == null || "".equals(contentUri.toString())) {
            return result;
        }

        String scheme = contentUri.getScheme();
        if ("file".equals(scheme)) {
            result = contentUri.getPath();
        } else if ("content".equals(scheme)) {

            Cursor cursor = null;
            try {
                String[] proj = { "_data" };
                // Only the _data column is requested, because that column holds the stored file
                // path.
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                // A query with no rows leaves the result empty rather than reading from an empty
                // cursor.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(column_index);
                } else {
                    result = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                GLog.e(TAG, "getRealPathFromContentURI error=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Schemes other than file and content, including a Uri with no scheme, are returned as
            // their full string form.
            result = contentUri.toString();
        }
        return result;
    }

    /**
     * Returns a new, empty file at fileName, creating missing parent folders first; any existing
     * file at that path is removed and replaced. Returns null for a null name or when creation
     * throws IOException.
     */
    public static File createNewFile(String fileName) {

        File newFile;
        if (fileName == null) {
            return null;
        }
        newFile = new File(fileName);
        try {
            if (!newFile.exists()) {
                int tmpIndex = fileName.lastIndexOf('/');
                // The parent is made only when the last slash is neither the first nor the last
                // character. For example, "/a.jpg" has the slash at index 0, so no folder is
                // created.
                if (tmpIndex > 0 && tmpIndex < fileName.length() - 1) {
                    String savePath = fileName.substring(0, tmpIndex);
                    File savePathFile = new File(savePath);
                    if (!savePathFile.exists()) {
                        savePathFile.mkdirs();
                    }
                }
            } else {
                // Deleting first means createNewFile below always produces a fresh, zero-length
                // file.
                newFile.delete();
            }

            newFile.createNewFile();
        } catch (IOException e) {
            newFile = null;
        }
        return newFile;
    }

    /**
     * Finds a power-of-two sample factor that keeps the image near reqWidth by reqHeight. For a
     * 4000x3000 image with a 1280 limit: the ratios are 3 and 2, giving 2000x1500 at factor 2. The
     * next ratios are 2 and 1, giving 1000x750 at factor 4. Both sides now fit, so 4 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A zero or -1 bound means no limit, so the image is decoded at full size.
        if ((reqWidth == 0) || (reqHeight == 0) || (reqWidth == -1) || (reqHeight == -1)) {
            return 1;
        }
        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;

        while (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            final int maxRatio = heightRatio > widthRatio ? heightRatio : widthRatio;
            // When neither side is at least about twice the target, halving again would
            // undershoot, so the loop stops even though a side may still exceed the bound
            // slightly.
            if (maxRatio < 2) {
                break;
            }

            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Finds a power-of-two factor so the width times height stays at or below reqSize pixels. For
     * example, 1000x1000 with reqSize 300000 halves once to 500x500, which is 250000 pixels, and
     * returns 2.
     */
    private static int calculateInSampleSizeWithSize(BitmapFactory.Options options, int reqSize) {
        if (reqSize == 0) {
            return 1;
        }

        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        // The product is taken as long so that large dimensions cannot wrap around in int
        // arithmetic.
        while ((long) width * height > reqSize) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Synchronous decode of a file, with each side limited to roughly 1280 pixels and EXIF
     * rotation applied. RGB_565 stores two bytes per pixel instead of four, which halves the
     * memory used.
     */
    @Deprecated
    public static Bitmap decodeImage(String path) throws OutOfMemoryError, FileNotFoundException {
        BufferedInputStream bIs = new BufferedInputStream(new FileInputStream(path));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This first pass reads only the header into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(bIs, null, options);

        if (bIs != null) {
            try {
                bIs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The bounds pass has consumed the first stream, so a new stream is opened from the start
        // of the file.
        bIs = new BufferedInputStream(new FileInputStream(path));

        options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
        options.inJustDecodeBounds = false;

        Bitmap img = BitmapFactory.decodeStream(bIs, null, options);
        // The decoded bitmap may be swapped for a rotated copy, and the original is recycled.
        img = createBitmap(img, path);
        try {
            bIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return img;
    }

    /**
     * Same two-pass decode as decodeImage, but the sample comes from the min and max edge rules in
     * calculateSampleSize, and that sizing info is returned together with the bitmap.
     */
    @Deprecated
    public static DecodeImage decodePhoto(String path, int minLength, int maxLength) throws OutOfMemoryError, FileNotFoundException {
        BufferedInputStream bIs = new BufferedInputStream(new FileInputStream(path));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(bIs, null, options);

        try {
            bIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A second stream is opened for the pixel decode. The first stream is closed above.
        bIs = new BufferedInputStream(new FileInputStream(path));

        DecodeSampleInfo info = calculateSampleSize(options, minLength, maxLength);
        options.inSampleSize = info != null ? info.sample : 1;
        options.inJustDecodeBounds = false;

        Bitmap img = BitmapFactory.decodeStream(bIs, null, options);
        img = createBitmap(img, path);
        DecodeImage result = new DecodeImage();
        result.bitmap = img;
        result.info = info;
        try {
            bIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decodes the file at full resolution (sample 1) in RGB_565, then applies EXIF rotation.
     */
    @Deprecated
    private static Bitmap decodeImageNonResize(String path) throws OutOfMemoryError, FileNotFoundException {
        BufferedInputStream bIs = new BufferedInputStream(new FileInputStream(path));

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;

        Bitmap img = BitmapFactory.decodeStream(bIs, null, options);
        try {
            bIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return createBitmap(img, path);
    }

    /**
     * Two-pass decode of a raw resource. A positive reqSize caps the total pixel count; otherwise
     * each side is limited to about 1280. No EXIF rotation is applied because there is no file
     * path.
     */
    @Deprecated
    private static Bitmap decodeResource(Resources srcResource, int resId, int reqSize) throws OutOfMemoryError, Resources.NotFoundException {
        Bitmap img = null;
        if (srcResource != null) {
            try {

                TypedValue typedValue = new TypedValue();
                InputStream is = srcResource.openRawResource(resId, typedValue);
                BufferedInputStream bIs = new BufferedInputStream(is);

                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = true;

                // decodeResourceStream is given the TypedValue filled by openRawResource, so the
                // resource's density is taken into account when decoding.
                BitmapFactory.decodeResourceStream(srcResource, typedValue, bIs, null, options);

                // The bounds pass consumed the stream, so the resource is reopened with a fresh
                // TypedValue for the pixel pass.
                typedValue = new TypedValue();
                is = srcResource.openRawResource(resId, typedValue);
                bIs = new BufferedInputStream(is);

                if (reqSize > 0) {
                    options.inSampleSize = calculateInSampleSizeWithSize(options, reqSize);
                } else {
                    options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
                }
                options.inJustDecodeBounds = false;

                img = BitmapFactory.decodeResourceStream(srcResource, typedValue, bIs, null, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                throw e;
            }
        }
        return img;
    }

    /**
     * Decodes a raw resource at sample 1 in RGB_565, without resizing or rotation.
     */
    @Deprecated
    private static Bitmap decodeResourceNonResize(Resources srcResource, int resId) throws OutOfMemoryError, Resources.NotFoundException {
        Bitmap img = null;
        if (srcResource != null) {
            TypedValue typedValue = new TypedValue();
            InputStream is = srcResource.openRawResource(resId, typedValue);
            BufferedInputStream bIs = new BufferedInputStream(is);

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;

            img = BitmapFactory.decodeResourceStream(srcResource, typedValue, bIs, null, options);
        }
        return img;
    }

    /**
     * Queues a file decode on the file thread. isResize chooses the 1280-limited path or the
     * full-size path. The result or error is delivered on that worker thread, not on the caller's
     * thread.
     */
    public static void decodeImage(final String path, final DecodeImageCallback imageCallback, final boolean isResize) {
        // A weak reference lets a queued task avoid keeping the callback, and whatever it
        // references, alive.
        final WeakReference<DecodeImageCallback> cbPtr = new WeakReference<>(imageCallback);
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                DecodeImageCallback cb = cbPtr.get();
                // If the callback was collected before the task ran, the decode is skipped and
                // nothing is reported.
                if (cb != null) {
                    try {
                        Bitmap img;
                        if (isResize) {
                            img = decodeImage(path);
                        } else {
                            img = decodeImageNonResize(path);
                        }
                        if (cb != null) {
                            cb.onSuccess(img);
                        }
                    } catch (Throwable e) {
                        if (cb != null) {
                            cb.onError(e);
                        }
                        GLog.d(TAG, "decodeImage error:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Queues a resource decode. The resize path passes reqSize 0, so it uses the 1280 per-side
     * limit. Resources is also held weakly.
     */
    public static void decodeImage(final Resources srcResource, final int resId, final DecodeImageCallback imageCallback, final boolean isResize) {
        final WeakReference<DecodeImageCallback> cbPtr = new WeakReference<>(imageCallback);
        final WeakReference<Resources> rsPtr = new WeakReference<>(srcResource);
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                DecodeImageCallback cb = cbPtr.get();
                Resources rs = rsPtr.get();
                if (cb != null) {
                    if (rs != null) {
                        try {
                            Bitmap img;
                            if (isResize) {
                                img = decodeResource(rs, resId, 0);
                            } else {
                                img = decodeResourceNonResize(rs, resId);
                            }
                            if (cb != null) {
                                cb.onSuccess(img);
                            }
                        } catch (Throwable e) {
                            if (cb != null) {
                                cb.onError(e);
                            }
                            GLog.d(TAG, "decodeImageResource error:" + e.getMessage());
                        }
                    } else if (cb != null) {
                        cb.onError(new Throwable("decodeImage Resources is null"));
                    }
                }
            }
        });
    }

    /**
     * Like the overload above, but reports the resId back with each result. A positive reqSize
     * switches the resize path to a pixel-count cap.
     */
    public static void decodeImage(final Resources srcResource, final int resId, final DecodeResourceCallback imageCallback, final boolean isResize, final int reqSize) {
        final WeakReference<DecodeResourceCallback> cbPtr = new WeakReference<>(imageCallback);
        final WeakReference<Resources> rsPtr = new WeakReference<>(srcResource);
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                DecodeResourceCallback cb = cbPtr.get();
                Resources rs = rsPtr.get();
                if (cb != null) {
                    if (rs != null) {
                        try {
                            Bitmap img;
                            if (isResize) {
                                img = decodeResource(rs, resId, reqSize);
                            } else {
                                img = decodeResourceNonResize(rs, resId);
                            }
                            if (cb != null) {
                                cb.onSuccess(img, resId);
                            }
                        } catch (Throwable e) {
                            if (cb != null) {
                                cb.onError(e, resId);
                            }
                            GLog.d(TAG, "decodeImageResource error:" + e.getMessage());
                        }
                    } else if (cb != null) {
                        cb.onError(new Throwable("decodeImage Resources is null"), resId);
                    }
                }
            }
        });
    }

    /**
     * Passes reqSize 0, so resizing falls back to the 1280 per-side limit.
     */
    public static void decodeImage(final Resources srcResource, final int resId, final DecodeResourceCallback imageCallback, final boolean isResize) {
        decodeImage(srcResource, resId, imageCallback, isResize, 0);
    }

    /**
     * Rotates img to match the EXIF orientation of the file at path, and returns img unchanged
     * when no rotation is needed.
     */
    private static Bitmap createBitmap(Bitmap img, String path) {
        int orientation = getExifRotation(path);
        if (orientation != 0) { // rotate the bitmap if the orientation is not 0
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation, img.getWidth() / 2f, img.getHeight() / 2f);
            Bitmap newImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
            // A null result, or the same instance coming back, is treated as an allocation failure
            // and raised as OutOfMemoryError so callers handle it like other decode OOMs.
            if (newImg == null || newImg == img) {
                throw new OutOfMemoryError("OOM");
            } // Otherwise it is a new bitmap, so recycle the original one
            // The rotated copy now owns the pixels, so the source is recycled to free its memory
            // right away.
            img.recycle();
            return newImg;
        }
        return img;
    }

    /**
     * Maps EXIF orientation to clockwise degrees. Only the three pure rotations are handled;
     * mirrored, normal and unknown values all give 0.
     */
    private static int getExifRotation(String imgPath) {
        int orientation = JpegExifReader.readOrientation(imgPath);
        // We only recognize a subset of orientation tag values
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Sizing result of calculateSampleSize: source and target sizes as width and height pairs,
     * plus the power-of-two sample.
     */
    static public class DecodeSampleInfo {
        public Pair<Integer, Integer> src; // 压缩前的尺寸 <宽,高>
        public Pair<Integer, Integer> dest; // 压缩后的尺寸 <宽,高>
        public int sample; // 压缩比例
        public long size; // 压缩后的大小
    }

    /**
     * Pairs a decoded bitmap with the sizing info that produced it.
     */
    static public class DecodeImage {
        public Bitmap bitmap; // 压缩之后bitmap
        public DecodeSampleInfo info; // 压缩信息
    }

    /**
     * 存储图片到文件
     *
     * @param path         指定的图片路径
     * @param targetPath   指定的目标文件绝对路径
     * @param imageType    图片类型 Bitmap.CompressFormat.JPEG or Bitmap.CompressFormat.PNG
     * @param compressRate 指定的压缩质量[0-100]
     * @param minLength    最小边的长度
     * @param maxLength    最大边的长度
     * @return 成功则返回存储路径, 失败返回null
     */
    public static String storeImage(String path, String targetPath, int compressRate, int minLength, int maxLength, Bitmap.CompressFormat imageType) {
        // 检测参数合法性
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(targetPath) || compressRate < 0 || minLength <= 0 || maxLength <= 0) {
            GLog.w(TAG, "storeImageToFile wrong params");
            return null;
        }
        // Decoding and writing block on disk, so calls from the main looper's thread are rejected
        // here.
        Preconditions.checkArgument(!Looper.getMainLooper().equals(Looper.myLooper()));
        Bitmap bitmap = null;
        BufferedInputStream bIs = null;
        try {
            bIs = new BufferedInputStream(new FileInputStream(path));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            // This is a bounds-only pass; the stream is closed and reopened before the real
            // decode.
            BitmapFactory.decodeStream(bIs, null, options);
            bIs.close();
            // The stream is reopened for the pixel pass. The finally block closes this second
            // stream.
            bIs = new BufferedInputStream(new FileInputStream(path));
            // The sample follows the same min and max edge rules used by decodePhoto.
            DecodeSampleInfo info = calculateSampleSize(options, minLength, maxLength);
            options.inSampleSize = info != null ? info.sample : 1;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(bIs, null, options);
            bitmap = createBitmap(bitmap, path);
        } catch (OutOfMemoryError e) {
            GLog.e(TAG, "storeImage error" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            GLog.e(TAG, "storeImage error" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (bIs != null) {
                try {
                    bIs.close();
                } catch (Exception e) {
                    GLog.e(TAG, "storeImage error" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        String result = null;
        // Nothing is written if decoding produced no bitmap.
        if (bitmap != null) {
            result = storeImageToFile(bitmap, targetPath, compressRate, imageType);
            // The bitmap is local to this call, so it is recycled after writing whether or not the
            // write succeeded.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * 存储图片到文件
     *
     * @param bitmap       原图
     * @param targetPath   指定的目标文件绝对路径
     * @param imageType    图片类型 Bitmap.CompressFormat.JPEG or Bitmap.CompressFormat.PNG
     * @param compressRate 指定的压缩质量[0-100]
     * @return 成功则返回存储路径, 失败返回null
     */
    public static String storeImageToFile(Bitmap bitmap, String targetPath, int compressRate, Bitmap.CompressFormat imageType) {
        // 检测参数合法性
        if (bitmap == null || TextUtils.isEmpty(targetPath) || compressRate < 0) {
            GLog.w(TAG, "storeImageToFile wrong params");
            return null;
        }
        Preconditions.checkArgument(!Looper.getMainLooper().equals(Looper.myLooper()));
        BufferedOutputStream bufferOut = null;
        File outFile = null;
        try {
            outFile = new File(targetPath);
            // createNewFile also makes any missing parent folders before the stream is opened.
            if (!outFile.exists()) {
                ImageUtil.createNewFile(targetPath);
            }
            FileOutputStream out = new FileOutputStream(outFile);
            bufferOut = new BufferedOutputStream(out);
            // Quality compressRate is applied for lossy formats such as JPEG; PNG is lossless, so
            // the quality value does not change its output.
            bitmap.compress(imageType, compressRate, bufferOut);
        } catch (IOException e) {
            GLog.e(TAG, "storeImageToFile, ioexception");
            e.printStackTrace();
            // Clearing the path makes the method return null when opening or writing the file
            // fails.
            targetPath = null;
        } finally {
            if (bufferOut != null) {
                try {
                    bufferOut.close();
                } catch (IOException e) {
                    GLog.e(TAG, "storeImageToFile, ioexception");
                    e.printStackTrace();
                }
            }
        }
        return targetPath;
    }

    /**
     * 计算压缩比例
     *
     * @param w         原图宽
     * @param h         原图高
     * @param minLength 最小边的长度
     * @param maxLength 最大边的长度
     */
    public static DecodeSampleInfo calculateSampleSize(int w, int h, int minLength, int maxLength) {
        // By default the target equals the source with sample 1, which is also what invalid input
        // returns.
        DecodeSampleInfo info = new DecodeSampleInfo();
        info.src = new Pair<>(w, h);
        info.dest = new Pair<>(w, h);
        info.sample = 1;
        if (w <= 0 || h <= 0 || minLength <= 0 || maxLength <= 0) {
            GLog.w(TAG, "calculateSampleSize wrong params");
            return info;
        }
        int inSampleSize = 1;
        int x = w;
        int y = h;
        boolean isChange = false;
        // The sides are normalized so x is the short side and y the long side, which makes
        // minLength and maxLength apply no matter the orientation.
        if (x > y) {
            int tmp = x;
            x = y;
            y = tmp;
            isChange = true;
        }
        // The pixel budget is twice a square of minLength. For minLength 720 that is 1036800
        // pixels.
        long maxSize = minLength * minLength * 2;
        // Halving continues while the image is over budget and either side exceeds its limit.
        // Example: 4000x3000 with limits 720 and 1280 becomes x=3000, y=4000. That halves to
        // 1500x2000 and then to 750x1000, which is 750000 pixels and within budget, so the sample
        // is 4.
        while ((long) x * (long) y > maxSize && (x > minLength || y > maxLength)) {
            inSampleSize *= 2;
            x /= 2;
            y /= 2;
        }
        GLog.d(TAG, "calculateSampleSize minSide=" + x + " maxSide=" + y + " sampleSize=" + inSampleSize);
        // The swap is undone, so dest is given as width and height in the source's orientation,
        // here (1000, 750).
        if (isChange) {
            info.dest = new Pair<>(y, x);
        } else {
            info.dest = new Pair<>(x, y);
        }
        info.sample = inSampleSize;
        return info;
    }

    /**
     * 计算压缩比例
     *
     * @param options   原图属性
     * @param minLength 最小边的长度
     * @param maxLength 最大边的长度
     */
    private static DecodeSampleInfo calculateSampleSize(BitmapFactory.Options options, int minLength, int maxLength) {
        // With no options, a zero-sized result with sample 1 is returned, so callers can still
        // read info.sample.
        if (options == null) {
            GLog.w(TAG, "calculateSampleSize wrong, options is null");
            DecodeSampleInfo info = new DecodeSampleInfo();
            info.src = new Pair<>(0, 0);
            info.dest = new Pair<>(0, 0);
            info.sample = 1;
            return info;
        } else {
            int w = options.outWidth;
            int h = options.outHeight;
            return calculateSampleSize(w, h, minLength, maxLength);
        }
    }

    /**
     * Receives the outcome of a file or resource decode; exactly one of the two methods is called
     * for each request whose callback is still reachable.
     */
    public interface DecodeImageCallback {
        void onSuccess(Bitmap img);

        void onError(Throwable t);
    }

    /**
     * Same as DecodeImageCallback, but each call carries the resId so one callback can tell
     * several concurrent resource decodes apart.
     */
    public interface DecodeResourceCallback {
        void onSuccess(Bitmap img, int resId);

        void onError(Throwable t, int resId);
    }
}
