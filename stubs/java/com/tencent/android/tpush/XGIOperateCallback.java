/* Stand-in for the push SDK's result callback (com.tencent.android.tpush), as its implementers declare it. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
