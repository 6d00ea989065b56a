package com.tencent.qgame.livesdk.live_media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qgame.live.util.LiveLog;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Draws the picture that the broadcast shows while it is paused (privacy mode): the game's image
 * fitted into a 720p frame of the capture's orientation, with the notice written under it.
 */
public class PrivacyModelHelper {
    private static final String TAG = "PrivacyModelHelper";
    private static final int FRAME_LONG_SIDE = 1280;
    private static final int FRAME_SHORT_SIDE = 720;

    /**
     * @param uri the game's image: a file path, or a file or content URI; without one the frame
     *            stays black
     * @return an RGB_565 bitmap, the format that the paused video frame is converted from
     */
    public static Bitmap getPrivacyBitmap(Context context, Uri uri, String notice, boolean isPortrait) {
        // Portrait gives 720x1280 and landscape 1280x720.
        int width = isPortrait ? FRAME_SHORT_SIDE : FRAME_LONG_SIDE;
        int height = isPortrait ? FRAME_LONG_SIDE : FRAME_SHORT_SIDE;
        // RGB_565 has no alpha and two bytes per pixel: 1280 * 720 * 2 = 1,843,200 bytes.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Bitmap image = decode(context, uri);
        if (image != null) {
            // The smaller scale keeps the whole image inside the frame, with bars on the other
            // side. 1920x1080 in portrait gives min(0.375, 1.185) = 0.375, so 720x405 at top
            // 437.5.
            float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
            float left = (width - image.getWidth() * scale) / 2;
            float top = (height - image.getHeight() * scale) / 2;
            // Right and bottom mirror left and top, so the image stays centred.
            canvas.drawBitmap(image, null, new RectF(left, top, width - left, height - top), paint);
            // The decoded image is only needed for the drawing, which the frame keeps.
            image.recycle();
        }
        if (!TextUtils.isEmpty(notice)) {
            paint.setColor(Color.WHITE);
            // 1/24 of the height: about 53 px in portrait and 30 px in landscape.
            paint.setTextSize(height / 24f);
            paint.setTextAlign(Paint.Align.CENTER);
            // With centre alignment x is the text's middle, and y is its baseline at 90% of the
            // height.
            canvas.drawText(notice, width / 2f, height * 0.9f, paint);
        }
        return frame;
    }

    private static Bitmap decode(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // No scheme means a plain path such as "/sdcard/a.png", read as a file; file and content
        // URIs go through the resolver. The stream is closed either way.
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            // Data that does not decode gives null, which leaves the frame black.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LiveLog.e(TAG, "privacy image unreadable: " + uri, e);
            return null;
        }
    }
}
