package com.tencent.pandora.callback;

/**
 * 红点回调
 */
public interface RedPointCallback {

    /**
     * 回调
     * @param actNum 活动数目
     */
    void onActNumCallback(String actNum);

}
