/*
 * Abstract contract for an activity agent, where a caller sets the session, shows the activity
 * list by flag, closes it and finally releases resources.
 */
package com.tencent.pandora.agent;

public abstract  class ActiveBaseAgent
{
	//第一步 设置参数
	public abstract void setParams(String app_id,String open_id,String access_token,String acctype,String area_id,String spartition,String iNewsType,long trigger_type,String gameversion);
	
	//第二步显示活动图标
	public abstract void showActiveListDialog(int flag);
	
	//第三步关闭活动图标
	public abstract void closeActviteListDialog();
	
	//第四步 销毁资源
	public abstract void destroy();
}
