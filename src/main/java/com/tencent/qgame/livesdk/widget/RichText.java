package com.tencent.qgame.livesdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/**
 * A comment's text as a spannable, which the danmaku adapters join to the styled nick.
 */
public class RichText extends SpannableString {

    public RichText(String text) {
        super(text);
    }

    /**
     * An image span drawn in the vertical middle of the text, not on its baseline (the badge
     * before a room owner's or manager's nick). The drawable's bounds must be set.
     */
    public static class CenterImageSpan extends ImageSpan {

        public CenterImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            // y is the baseline and ascent is negative, so y + (ascent + descent) / 2 is the
            // text's middle. With ascent -40, descent 10 and y 100 the middle is 85, and a
            // drawable 30 high goes at 70.
            int transY = y + (metrics.ascent + metrics.descent) / 2 - drawable.getBounds().height() / 2;
            // Save and restore undo the translate for the rest of the line.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
