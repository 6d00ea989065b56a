/*
 * Serializable description of one goods entry for sale. It holds ids, the sale window, names,
 * pictures, the limit type, prices, buy counts, the discount and the level or capability bounds,
 * all as Strings. Any bundled items go in detail, and back-end extension pairs go in extend.
 * toString prints the core sale fields and expands detail through each GPMGoodsDetail's own
 * toString.
 */
package com.tencent.pandora.model;

import java.io.Serializable;
import java.util.List;

public class GPMPrimeGoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String iGoodsId;//	商品id
	public String iActionId;//	活动ID
	public String sActionNo;//	当期活动代号
	public String dtBeginTime;//	商品上架时间
	public String dtEndTime;//	商品下架时间
	public String sGoodsName;//	商品名称
	public String sGoodsPic;//	商品图标URL
	public String limittype;//	限购类型1:永久限购2:每天限购 3:时间范围内
	public String sPrice;//	原价
	public String sRealPrice;//	实际售价
	public String cur_buy_num;//	用户当前购买数量
	public String max_buy_num;//	最大可购买数量
	/**
	 * actDailyBuyDesc, actPrice and detailDesc start as empty strings, so unlike the other fields
	 * they read and print as blank instead of null.
	 */
	public String actDailyBuyDesc = ""; //活动商品限购描述
	public String actPrice = "";

	public String GamePicId;//	道具id
	public String currency_type;//	货币类型
	public String detailDesc = "";//折扣标语
	public String productid;//	商品id描述
	public String discountNum;//折扣
	public String picmd5val;//图片校验值

	public String GoodsDetailDesc;//	商品描述
	/**
	 * 礼包详情
	 */
	public List<GPMGoodsDetail> detail;
	public String sGoodsDesc;//	道具描述;
	public String oldPriceNum;//	礼包折扣花费
	public String nowPriceNum;//	礼包折扣花费
	public String oldPriceDiamondNum;//	礼包折扣花费
	public String nowPriceDiamondNum;//	礼包折扣花费
	public String sGoodsDesc2;
	
	/**
	 * 生效开始等级
	 */
	public String iMinLevel;
	/**
	 * 生效截止等级
	 */
	public String iMaxLevel;
	/**
	 * 生效开始战力
	 */
	public String iMinCapability;
	/**
	 * 生效截止战力
	 */
	public String iMaxCapability;
	
	/**
	 * 根据后台配置的扩展字段。
	 */
    public List<KV> extend;
	/**
	 * Leaves out limittype, GamePicId, currency_type, productid, GoodsDetailDesc, sGoodsDesc2, the
	 * level and capability bounds and extend, so these never show in its output.
	 */
	@Override
	public String toString() {
		return "GPMPrimeGoodsInfo [iGoodsId=" + iGoodsId + ", iActionId="
				+ iActionId + ", sActionNo=" + sActionNo + ", dtBeginTime="
				+ dtBeginTime + ", dtEndTime=" + dtEndTime + ", sGoodsName="
				+ sGoodsName + ", sGoodsPic=" + sGoodsPic + ", sPrice="
				+ sPrice + ", sRealPrice=" + sRealPrice + ", detail=" + detail
				+ ", sGoodsDesc=" + sGoodsDesc + ", oldPriceNum=" + oldPriceNum
				+ ", nowPriceNum=" + nowPriceNum + ", oldPriceDiamondNum="
				+ oldPriceDiamondNum + ", nowPriceDiamondNum="
				+ nowPriceDiamondNum + ", discountNum=" + discountNum
				+ ", picmd5val=" + picmd5val + ", cur_buy_num=" + cur_buy_num + ", max_buy_num=" + max_buy_num + ", actDailyBuyDesc=" + actDailyBuyDesc + ", actPrice=" + actPrice  
				+ ", detailDesc=" + detailDesc + "]";
	}
}
