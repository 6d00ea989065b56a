/*
 * Plain carrier for cover image data and status, with all fields public and no logic.
 */
package com.tencent.qgame.live.data.model;

public class ShowCoverInfo {
    /**封面图地址**/
    public String url;
    /**待填充封面模板地址**/
    public String pending_url;
    /**后台封面图处理状态**/
    public int status;
    /**信息提示**/
    public  String message;
    public int can_live_start;

}
