/*
 * Holds a lottery activity list from a response: the activity id, a goods id, the lobby display
 * flag, extra key-value data, and the individual draw activities, each a
 * ResponseLuckyActInfoModel.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

/**
 *  抽奖活动列表
 */
public class ResponseLuckyListModel implements Serializable {

	private static final long serialVersionUID = -1906636721234269610L;
	public String info_id; //活动id
	public String iGoodsId;
	public String entrance_flag; //是否展示在大厅 1展示，默认不展示
	public List<KV> extend;
	public List<ResponseLuckyActInfoModel> luck_act_info;
	
	
public ResponseLuckyListModel(){
		
	}

}
