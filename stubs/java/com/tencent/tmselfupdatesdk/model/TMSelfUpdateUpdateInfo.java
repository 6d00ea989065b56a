/* Stand-in for the self-update SDK's update info (com.tencent.tmselfupdatesdk): the values the MSDK reads. */
package com.tencent.tmselfupdatesdk.model;

public class TMSelfUpdateUpdateInfo {
    private final long newApkSize;
    private final String newFeature;
    private final long patchSize;
    private final int status;
    private final String updateDownloadUrl;
    private final int updateMethod;

    public TMSelfUpdateUpdateInfo(long newApkSize, String newFeature, long patchSize, int status,
            String updateDownloadUrl, int updateMethod) {
        this.newApkSize = newApkSize;
        this.newFeature = newFeature;
        this.patchSize = patchSize;
        this.status = status;
        this.updateDownloadUrl = updateDownloadUrl;
        this.updateMethod = updateMethod;
    }

    public long getNewApkSize() {
        return newApkSize;
    }

    public String getNewFeature() {
        return newFeature;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateDownloadUrl() {
        return updateDownloadUrl;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }
}
