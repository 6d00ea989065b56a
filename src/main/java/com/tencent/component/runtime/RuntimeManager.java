/*
 * Holds one process-wide runtime state: the Application and a whitelist mapping source file names
 * to throwable classes that may be swallowed. Callers must call initRuntime first, because the
 * whitelist setters and getApplication throw IllegalStateException until then. Either setter
 * clears and rebuilds the whole map. checkThrowableFilter then reads that map to decide, for a
 * source file and exception class, whether a caught throwable counts as whitelisted.
 */
package com.tencent.component.runtime;

import android.app.Application;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 此类主要用于单例管理，注册runtime中涉及的全局变量
 */
public class RuntimeManager {
  private static final String TAG = "RuntimeManager";

  /**
   * The instance is created once, when SingletonHolder is first loaded by this call.
   */
  public static RuntimeManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private RuntimeManager() {
  }

  public RuntimeManager initRuntime(@NotNull Application application) {
    if (application == null) {
      throw new NullPointerException("RuntimeManager init, application is null");
    }
    // Calling this again only swaps the Application and keeps the whitelist already set.
    mIsInitialize = true;
    mApplication = application;

    return this;
  }

  public RuntimeManager setThrowableWhiteList(@NotNull List<ThrowableWhiteListItem> throwableWhiteList) {
    if (throwableWhiteList == null) {
      throw new NullPointerException("RuntimeManager setThrowableWhiteList error, throwableWhiteList is null");
    }

    if (!mIsInitialize) {
      throw new IllegalStateException("RuntimeManager setThrowableWhiteList error, runtime is not initialize");
    }

    // The list replaces the previous whitelist rather than merging with it. With duplicate file
    // names the later item wins. A null item or a null file name makes the loop throw, because the
    // map rejects null keys.
    mThrowableWhiteMap.clear();
    if (throwableWhiteList.size() > 0) {
      for (ThrowableWhiteListItem item : throwableWhiteList) {
        String name = item.getFileName();
        mThrowableWhiteMap.put(name, item);
      }
    }

    return this;
  }

  public RuntimeManager setThrowableWhiteList(@NotNull String[] fileName, @NotNull Class[][] throwClass) {
    if (fileName == null) {
      throw new NullPointerException("RuntimeManager setThrowableWhiteList error, fileName is null");
    }
    if (throwClass == null) {
      throw new NullPointerException("RuntimeManager setThrowableWhiteList error, throwClass is null");
    }

    if (!mIsInitialize) {
      throw new IllegalStateException("RuntimeManager setThrowableWhiteList error, runtime is not initialize");
    }

    mThrowableWhiteMap.clear();
    // Names and class rows are paired by index. For example, fileName {"A.java","B.java"} with
    // throwClass {{IOException.class}} gives A the IOException entry, while B has no row and falls
    // back to Throwable, meaning every throwable. Empty or null names are skipped.
    for (int i = 0; i < fileName.length; i++) {
      String name = fileName[i];
      if (!TextUtils.isEmpty(name)) {
        Class[] throwCls = new Class[]{Throwable.class};
        if (i < throwClass.length) {
          Class[] throwClsTmp = throwClass[i];
          if (throwClsTmp != null && throwClsTmp.length > 0) {
            throwCls = new Class[throwClsTmp.length];
            // The row is copied so later edits to the caller's array do not change the stored
            // item.
            System.arraycopy(throwClsTmp, 0, throwCls, 0, throwClsTmp.length);
          }
        }
        ThrowableWhiteListItem item = new ThrowableWhiteListItem(name, throwCls);
        mThrowableWhiteMap.put(name, item);
      }
    }

    return this;
  }

  boolean checkThrowableFilter(String fileName, Class throwable) {
    if (mIsInitialize) {
      if (TextUtils.isEmpty(fileName)) return false;

      if (mThrowableWhiteMap != null) {
        if (mThrowableWhiteMap.size() > 0) {
          ThrowableWhiteListItem item = mThrowableWhiteMap.get(fileName);
          if (item != null) {
            if (item.isAllThrowableFilter()) {
              return true;
            }

            Class[] throwableClass = item.getThrowableClassList();
            if (throwableClass.length > 0) {
              for (Class cls : throwableClass) {
                // Matching is by exact class name, not by subtype, so whitelisting IOException
                // does not cover FileNotFoundException.
                if (TextUtils.equals(throwable.getName(), cls.getName())) {
                  return true;
                }
              }
            }
          }
        }
      }
      return false;
    }
    // Before initialization every throwable is treated as filtered
    return true;
  }

  Application getApplication() {
    if (!mIsInitialize) {
      throw new IllegalStateException("RuntimeManager getApplication error, runtime is not initialize");
    }

    return mApplication;
  }

  boolean isInitialize() {
    return mIsInitialize;
  }

  private static class SingletonHolder {

    private static final RuntimeManager INSTANCE = new RuntimeManager();

  }

  private boolean mIsInitialize = false;

  private Application mApplication;

  private ConcurrentHashMap<String, ThrowableWhiteListItem> mThrowableWhiteMap = new ConcurrentHashMap<String, ThrowableWhiteListItem>();

}
