/*
 * Serializable display record for one exchange-list item: propCurrentNum starts at zero, and
 * item_icon holds raw bytes next to a separate len field.
 */
package com.tencent.pandora.model;

import java.io.Serializable;

/**
 * 物品列表显示信息
 */
public class ExchangeListItem implements Serializable {

	private static final long serialVersionUID = -3864270031769630617L;
	
	public String propId;
	public String propName;
	public int propCurrentNum = 0;
	public String propDesc;
	public byte[] item_icon;
	public int len;
	
	public ExchangeListItem(){
		
	}
}
