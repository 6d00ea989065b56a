/*
 * Upload result for a photo, holding a path, a URL and ImageUtil decode sample info.
 */
package com.tencent.qgame.component.remote.upload.response;

import com.tencent.qgame.component.utils.ImageUtil;

public class PhotoResponse extends UploadResponse {

    public String path = "";

    public String url = "";

    public ImageUtil.DecodeSampleInfo sampleInfo;
}
