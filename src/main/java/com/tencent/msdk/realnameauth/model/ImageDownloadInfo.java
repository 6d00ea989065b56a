package com.tencent.msdk.realnameauth.model;

/** An image for ImageDownloadThread to fetch and keep as filePath + fileName. */
public class ImageDownloadInfo {
    public String imageUrl;
    public String fileName;
    public String filePath;

    /**
     * The two are joined as plain strings: "/img/" with "a.png" gives "/img/a.png".
     */
    public ImageDownloadInfo(String imageUrl, String fileName, String filePath) {
        this.imageUrl = imageUrl;
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
