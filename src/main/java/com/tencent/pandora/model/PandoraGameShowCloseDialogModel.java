/*
 * Serializable message carrying one menu-item flag string, empty by default.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

public class PandoraGameShowCloseDialogModel implements Serializable {

    /**
	 * 设置结束游戏弹窗flag消息
	 */
	private static final long serialVersionUID = 6681786121991819635L;
	
	public String flag = ""; //menu Item flag
}
