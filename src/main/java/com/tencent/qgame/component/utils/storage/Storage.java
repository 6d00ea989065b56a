/*
 * Each implementation resolves its entry's File, which may be null.
 */
package com.tencent.qgame.component.utils.storage;

import java.io.File;

/**
 * cache 文件管理接口
 *
 */

public interface Storage {

    File getFile();
}
