/*
 * Describes one lucky-draw activity inside a lottery list. It holds the activity's picture and
 * description with their checksums, the ids linking it to goods, recommendation and scene, its
 * style and title, the time left, and whether it shows in the lobby.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

public class ResponseLuckyActInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String info_id;
	public String pic_url;
	public String act_desc;
	public String daojucheng_id; //特色玩法返回道具信息的ID
	public List<GPMPrimeGoodsInfo> data;
	public String picmd5val;
	public String act_descmd5val;

	public List<KV> extend;
	
	public String recommend_id;
	public String changjing_id;
	public String act_style;//返回1说明是标准版本 
	public String act_title;
	public String left_second;//秒杀产品还剩多少时间结束的
	public String showFlag; //是否在大厅展示，"1" 是， 默认不展示
	
	
	
	/**
	 * Prints every field except extend in a bracketed name=value form. data is printed through the
	 * list's own toString, so a null list shows as "null".
	 */
	@Override
	public String toString() {
		return "ResponseLuckyActInfoModel [info_id=" + info_id + ", pic_url=" + pic_url + ", act_desc=" + act_desc + ", daojucheng_id=" + daojucheng_id + ", data=" + data + ", picmd5val="
				+ picmd5val + ", act_descmd5val=" + act_descmd5val + ", recommend_id=" + recommend_id + ", changjing_id=" + changjing_id + ", act_style=" + act_style + ", act_title=" + act_title + ", left_second=" + left_second + ", showFlag=" + showFlag + "]";
	}
}
