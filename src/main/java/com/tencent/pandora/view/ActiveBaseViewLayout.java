/*
 * Names a dialog view's lifecycle steps: build the layout, find widgets, set data, show, dismiss
 * and release resources.
 */
package com.tencent.pandora.view;

public interface ActiveBaseViewLayout {
	/**
	 * 界面初始化
	 */
	public void initLayout();

	/**
	 * 查找控件
	 * */
	public void initParams();

	/**
	 * 基本数据初始化
	 */
	public void setData();

	/**
	 * 每个控件的显示
	 */
	public void showDialog();

	/**
	 * 关闭dialog
	 */
	public void dismiss();

	/**
	 * 资源销毁
	 */
	public void onDestroy();

}
