package com.tencent.msdk.webviewx.core;

import com.tencent.msdk.emweb.core.EmWebNetWorkUtil;

/** The network type that the H5 dialog's page asks for: the embedded web view's codes. */
public class NetWorkUtil extends EmWebNetWorkUtil {
}
