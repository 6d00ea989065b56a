package com.tencent.qgame.livesdk.share;

/**
 * Told when a share struct's thumbnail download has ended, with or without a picture.
 */
public interface OnThumbFinishCallback {
    /**
     * Called on a failed download too, so check the struct for a thumbnail.
     */
    void onThumbFinish(ShareStructWX structWX);
}
