/*
 * Helpers for system emoticons. They fetch an emoticon's drawable through a shared, size-tracked
 * image cache, map an index to its text code, test whether text holds a known emoticon code, and
 * delete one character before the cursor in an input box.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.LiveApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户管理表情工具的类，所有和表情相关的操作，都在这里处理
 */
public class EmocationUtils {

  /**
   * Only non-Android requests are resolved; true returns null, and index must lie within the
   * resource table. The cache key is the android.resource scheme plus the resource id. A hit
   * builds a fresh drawable from the cached constant state, so callers get separate instances.
   */
  public static final Drawable getSysEmocationDrawable(int index, boolean isAndroid) {
    Context context = LiveSdkManager.getInstance().getApplication();
    if (!isAndroid) {
      int id = EmocationConstants.STATIC_SYS_EMOTCATION_RESOURCE[index];
      String key = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + id;
      if (LiveApplication.sImageCache != null) {
        Pair<Drawable.ConstantState, Integer> result = LiveApplication.sImageCache.get(key);
        if (result != null) {
          return result.first.newDrawable(context.getResources());
        }
      }
      Drawable drawable = context.getResources().getDrawable(id);
      int bitmapSize = -1;
      if (drawable instanceof BitmapDrawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Bytes held by the bitmap are row bytes times height; 400 bytes per row and 100 rows
        // gives 40000. Non-bitmap drawables keep -1 and are not cached.
        bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
      }
      if (bitmapSize > 0 && LiveApplication.sImageCache != null) {
        LiveApplication.sImageCache.put(key, new Pair<Drawable.ConstantState, Integer>(
            drawable.getConstantState(), bitmapSize));
      }
      return drawable;
    }
    return null;
  }

  public static final String getSysEmotcationString(int index) {
    // Out-of-range indexes, such as -1, give an empty string.
    return index >= 0 && index < EmocationConstants.VALID_SYS_EMOTCATION_COUNT ? EmocationConstants.emotionIndexCache.get(index) : "";
  }

  public static boolean hasEmocation(String content) {
    boolean hasEmoction = false;
    // Matches a bracket and the shortest run of non-[ characters up to ], so in [[smile] only
    // [smile] matches. Each match, brackets included, is looked up by its hashCode, and the scan
    // stops at the first known one.
    String pattern = "\\[[^\\[]*?\\]";
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(content);
    while (m.find()) {
      String tmp = m.group();
      int key = tmp.hashCode();
      if (EmocationConstants.emotionStringCache.get(key) != null) {
        hasEmoction = true;
        break;
      }
    }
    return hasEmoction;
  }

  public static final void backspace(EditText input) {
    try {
      Editable content = input.getText();
      // The cursor position (selection start) is the end of the deletion.
      int selEnd = input.getSelectionStart();
      int selStart = 0;
      if (selEnd > 1) {
        // Steps back one character as TextUtils sees it, treating a surrogate pair or a
        // replacement span such as an emoticon image as one unit. At cursor 1 the start stays 0
        // and the single character is deleted; at cursor 0 nothing is deleted.
        selStart = TextUtils.getOffsetBefore(input.getText(), selEnd);
      }

      if (selEnd != selStart) {
        content.delete(Math.min(selEnd, selStart), Math.max(selEnd, selStart));
      }
    } catch (Exception e) {
      // Any failure is printed and swallowed.
      e.printStackTrace();
    }
  }
}
