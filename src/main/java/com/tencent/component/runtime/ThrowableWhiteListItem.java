/*
 * Pairs a source file name with the throwable classes whitelisted for it, and collapses that list
 * to just Throwable when Throwable itself is among them.
 */
package com.tencent.component.runtime;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public class ThrowableWhiteListItem {
  private boolean mIsAllThrowableFilter = false;

  private final String mFileName;

  private final Class[] mThrowableClassList;

  public ThrowableWhiteListItem(@NotNull String fileName, @NotNull Class[] throwableClass) {
    if (throwableClass == null) {
      throw new NullPointerException("ThrowableWhiteListItem init, throwableClass is null");
    }

    mFileName = fileName;
    mIsAllThrowableFilter = false;
    if (throwableClass.length >= 0) {
      for (Class throwableCls : throwableClass) {
        // Any entry naming Throwable exactly marks the item as filtering all throwables, so
        // {IOException, Throwable} becomes {Throwable}.
        if (TextUtils.equals(
                throwableCls.getName(),
                Throwable.class.getName())) {
          mIsAllThrowableFilter = true;
        }
      }
    } else {
      mIsAllThrowableFilter = true;
    }

    if (mIsAllThrowableFilter) {
      mThrowableClassList = new Class[1];
      mThrowableClassList[0] = Throwable.class;
    } else {
      mThrowableClassList = new Class[throwableClass.length];
      // The array is copied so the caller's array cannot alter the item later.
      System.arraycopy(throwableClass, 0, mThrowableClassList, 0, throwableClass.length);
    }
  }

  @NotNull
  public String getFileName() {
    return mFileName;
  }

  @NotNull
  public Class[] getThrowableClassList() {
    // Returns the internal array itself, so callers share it with the item.
    return mThrowableClassList;
  }

  public boolean isAllThrowableFilter() {
    return mIsAllThrowableFilter;
  }
}
