/*
 * Binds a list of goods entries to rows of an adapter-backed horizontal list, with each row
 * showing an icon, a name, a daily-limit line and a price, and two click targets. setData swaps in
 * the list and getView builds or recycles each row from a ViewHolder, sizing views through
 * ScreenApdaterUtil. The row's bound entry decides how the icon is loaded and which price field is
 * shown. A buy click starts payment through DataAllRequest and closes the shared isCanGo gate;
 * setUserBuyText or setFreeKey must be called afterwards to reopen it. setUserBuyText also
 * rewrites the count text of the row that was clicked last.
 */
package com.tencent.pandora.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.pandora.data.DataAllRequest;
import com.tencent.pandora.model.GPMPrimeGoodsInfo;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.network.NetWorkUtil;
import com.tencent.pandora.tool.Constants;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.tool.ScreenApdaterUtil;
import com.tencent.pandora.view.ActiveDialogUtil;
import com.tencent.pandora.view.ActiveStarMainUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout params built in the constructor are shared by every row; the charge-button and diamond
 * params are rebuilt on each getView call, so these fields only hold the most recent ones.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GPMPrimeGoodsInfo> mDataList = new ArrayList<GPMPrimeGoodsInfo>();

	private RelativeLayout.LayoutParams propParams;
	private RelativeLayout.LayoutParams maxNumParams;
	private RelativeLayout.LayoutParams packageNameParams;
	private RelativeLayout.LayoutParams itemBGParams;
	private RelativeLayout.LayoutParams diamondParams;
	private RelativeLayout.LayoutParams chargeBtnParams;
	private RelativeLayout.LayoutParams rightGEJIAN;
	private RelativeLayout.LayoutParams propHiddenParams;
	private RelativeLayout.LayoutParams clickDetailTextViewParams;
	/**
	 * Entry of the last buy click; setUserBuyText reads its limit and count fields.
	 */
	private GPMPrimeGoodsInfo gpgiGoodsInfoALL;
	/**
	 * Daily-count view of the row whose buy button was clicked last; setUserBuyText writes to it.
	 */
	public TextView buyBuyView;
	// Blocks repeated buy clicks until setUserBuyText or setFreeKey releases it
	private boolean isCanGo = true;

	/**
	 * Builds the shared layout params once, with sizes scaled by ScreenApdaterUtil; if a step
	 * throws, the trace is printed and the params after it stay null.
	 */
	public HorizontalListViewAdapter(Context context) {
		try {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			propParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(82, 82);
			propParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			propParams.setMargins(0, ScreenApdaterUtil.getInstance().marginLeftTen(54), 0, 0);

			maxNumParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(177, 37);
			maxNumParams.addRule(RelativeLayout.BELOW, ResGetUtil.prop_list_shadow);
			maxNumParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			maxNumParams.setMargins(0, ScreenApdaterUtil.getInstance().marginLeftTen(17), 0, 0);

			packageNameParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(223, 93);
			packageNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			packageNameParams.addRule(RelativeLayout.BELOW, ResGetUtil.pandora_item_bg);
			packageNameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			itemBGParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(214, 379);

			rightGEJIAN = ScreenApdaterUtil.getInstance().getRelaLayoutParams(15, 15);
			rightGEJIAN.addRule(RelativeLayout.RIGHT_OF, ResGetUtil.pandora_libao_bg);

			propHiddenParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(99, 24);
			propHiddenParams.addRule(RelativeLayout.BELOW, ResGetUtil.prop_image_icon);
			propHiddenParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			clickDetailTextViewParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(180, 50);
			clickDetailTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			clickDetailTextViewParams.addRule(RelativeLayout.ABOVE, ResGetUtil.pandora_charge);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show up on the next redraw.
	 */
	public void setData(List<GPMPrimeGoodsInfo> dataList) {
		mDataList = dataList;
		this.notifyDataSetChanged();
	}

	public List<GPMPrimeGoodsInfo> getDataList() {
		return mDataList;
	}

	/**
	 * Empties the stored list in place, which also empties the list the caller passed to setData.
	 */
	public void clear() {
		if (mDataList != null) {
			mDataList.clear();
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Returns the index itself rather than the entry, so callers must read entries through
	 * getDataList.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * New rows are inflated and sized once and their holder is stored as the tag; recycled rows
	 * reuse that holder. Per-row state (visibility, text, icon, click handlers) is reapplied on
	 * every call so a recycled row never keeps another entry's data. Any exception is printed and
	 * the view is still returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null && null != mInflater) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(ResGetUtil.pandora_lucky_main_ui_item, null);
				holder.prop_image_icon = (ImageView) convertView
						.findViewById(ResGetUtil.prop_image_icon);
				holder.package_name = (ImageView) convertView.findViewById(ResGetUtil.package_name);
				holder.pandora_daily_buy_count = (TextView) convertView
						.findViewById(ResGetUtil.pandora_daily_buy_count);

				holder.pandora_click_detail = (TextView) convertView
						.findViewById(ResGetUtil.pandora_click_detail);
				holder.pandora_charge = (RelativeLayout) convertView
						.findViewById(ResGetUtil.pandora_charge);
				holder.pandora_libao_bg = (RelativeLayout) convertView
						.findViewById(ResGetUtil.pandora_libao_bg);
				holder.pandora_libao_name = (TextView) convertView
						.findViewById(ResGetUtil.pandora_libao_name);
				// Set again below, so the size that finally shows is the one for 10.
				holder.pandora_libao_name.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(
						13));
				holder.prop_list_shadow = (ImageView) convertView
						.findViewById(ResGetUtil.prop_list_shadow);

				holder.pandora_home_price = (TextView) convertView
						.findViewById(ResGetUtil.pandora_home_price);
				holder.pandora_home_diamond = (ImageView) convertView
						.findViewById(ResGetUtil.pandora_home_diamond);

				holder.pandora_libao_name.setTextColor(Color.parseColor("#483010"));
				RelativeLayout.LayoutParams packageName = (RelativeLayout.LayoutParams) holder.pandora_libao_name
						.getLayoutParams();
				// Changes the width on the inflated view's own params object in place, without
				// calling setLayoutParams.
				packageName.width = ScreenApdaterUtil.getInstance().marginHeightTen(116);

				// itemBGParams is one shared instance, so every row's background gets this same
				// rule and object.
				itemBGParams.addRule(RelativeLayout.BELOW, ResGetUtil.pandora_item_bg);
				holder.pandora_libao_bg.setLayoutParams(itemBGParams);

				holder.pandora_right_ge = convertView.findViewById(ResGetUtil.pandora_right_ge);
				
				holder.pandora_right_ge.setLayoutParams(rightGEJIAN);

				holder.itemTopJiangeView = convertView.findViewById(ResGetUtil.pandora_item_bg);
				RelativeLayout.LayoutParams listHiddenLayoutParams = (RelativeLayout.LayoutParams) holder.itemTopJiangeView
						.getLayoutParams();
				// The width is a raw 20 pixels while the height is scaled by the screen helper.
				listHiddenLayoutParams.width = 20;
				listHiddenLayoutParams.height = ScreenApdaterUtil.getInstance().marginHeightTen(20);
				holder.itemTopJiangeView.setLayoutParams(listHiddenLayoutParams);

				holder.pandora_click_detail.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(
						11));

				// ======================文本大小==========================
				holder.pandora_home_price.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(
						13));

				holder.pandora_daily_buy_count.setTextSize(ScreenApdaterUtil.getInstance()
						.getTextSize(9));
				holder.pandora_libao_name.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(
						10));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A fresh instance per call, so each row's charge button gets its own params object
			// instead of a shared one.
			chargeBtnParams = ScreenApdaterUtil.getInstance()
					.getRelaLayoutParams(173, 76);
			chargeBtnParams.setMargins(0, ScreenApdaterUtil.getInstance().marginLeftTen(10), 0, 0);
			chargeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			chargeBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			holder.pandora_click_detail.setLayoutParams(clickDetailTextViewParams);

			diamondParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(33, 29);
			diamondParams.addRule(RelativeLayout.RIGHT_OF, ResGetUtil.pandora_home_price);
			diamondParams.addRule(RelativeLayout.ALIGN_TOP, ResGetUtil.pandora_home_price);
			diamondParams.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(5), ScreenApdaterUtil
					.getInstance().marginLeftTen(5), 0, 0);

			holder.prop_image_icon.setLayoutParams(propParams);
			holder.pandora_charge.setLayoutParams(chargeBtnParams);
			holder.pandora_home_diamond.setLayoutParams(diamondParams);
			holder.pandora_daily_buy_count.setLayoutParams(maxNumParams);
			holder.package_name.setLayoutParams(packageNameParams);
			holder.prop_list_shadow.setLayoutParams(propHiddenParams);

			// PAY_TYPE true hides the diamond icon and shows nowPriceNum; false shows the icon and
			// nowPriceDiamondNum.
			if (Config.PAY_TYPE) {
				holder.pandora_home_diamond.setVisibility(View.GONE);
			} else {
				holder.pandora_home_diamond.setVisibility(View.VISIBLE);
			}

			// The last row hides its right separator, so with 5 entries only position 4 has none.
			if (position == getCount() - 1) {
				holder.pandora_right_ge.setVisibility(View.GONE);
			} else {
				holder.pandora_right_ge.setVisibility(View.VISIBLE);
			}

			// Guards against a position past the end of the list, for example after clear.
			if (null != mDataList && mDataList.size() > position) {

				final GPMPrimeGoodsInfo gpgiGoodsInfo = mDataList.get(position);

				holder.pandora_daily_buy_count.setText(gpgiGoodsInfo.actDailyBuyDesc);
				if (Config.PAY_TYPE) {
					holder.pandora_home_price.setText(gpgiGoodsInfo.nowPriceNum);
				} else {
					holder.pandora_home_price.setText(gpgiGoodsInfo.nowPriceDiamondNum);
				}
				holder.pandora_libao_name.setText(gpgiGoodsInfo.sGoodsName);

				String picmd5val = gpgiGoodsInfo.picmd5val;
				// Stays 0 unless a built-in default icon is chosen below; the detail dialog
				// receives this value.
				int icondefaultshow = 0;
				// Stops any download still pending for a recycled view so it cannot overwrite the
				// icon set for this entry.
				ImageLoader.getInstance().cancelDisplayTask(holder.prop_image_icon);
				// A picmd5val that is found in dataConfig maps to a resource id stored as a
				// string, which is parsed and used in place of a download.
				if (!TextUtils.isEmpty(picmd5val)
						&& null != com.tencent.pandora.tool.Config.dataConfig.get(picmd5val)) {
					holder.prop_image_icon.setImageResource(Integer.parseInt(com.tencent.pandora.tool.Config.dataConfig
							.get(picmd5val)));
				} else {
					// A URL is downloaded only if it is non-empty and not the bare site address;
					// otherwise a default icon is used.
					if (!TextUtils.isEmpty(gpgiGoodsInfo.sGoodsPic)
							&& !"http://daoju.qq.com".equals(gpgiGoodsInfo.sGoodsPic)) {
						ImageLoader.getInstance().displayImage(gpgiGoodsInfo.sGoodsPic,
								holder.prop_image_icon, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0, View arg1) {
									}

									@Override
									public void onLoadingFailed(String arg0, View arg1,
											FailReason arg2) {
									}

									@Override
									public void onLoadingComplete(String arg0, View arg1,
											Bitmap arg2) {
										try {
											((ImageView) arg1).setImageBitmap(arg2);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
									}
								});

					} else {
						// Default icons cycle every three positions: position 4 gives 4 % 3 = 1,
						// so pandora_default_two.
						if (position % 3 == 0) {
							icondefaultshow = ResGetUtil.pandora_default_one;
							holder.prop_image_icon.setImageResource(icondefaultshow);
						} else if (position % 3 == 1) {
							icondefaultshow = ResGetUtil.pandora_default_two;
							holder.prop_image_icon.setImageResource(icondefaultshow);
						} else if (position % 3 == 2) {
							icondefaultshow = ResGetUtil.pandora_defalut_three;
							holder.prop_image_icon.setImageResource(icondefaultshow);
						}
					}
				}

				// Listeners are set on every bind so a recycled row's buttons act on the entry it
				// shows now.
				if (null != gpgiGoodsInfo) {
					// Copied to final locals so the click handlers can capture the icon and this
					// row's holder.
					final int icon = icondefaultshow;
					final ViewHolder currentView = holder;
					holder.pandora_charge.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// One gate for all rows: a click while a purchase is pending does
								// nothing.
								if (isCanGo) {
									isCanGo = false;
									// The click report (codes "5","8") is sent only when the
									// current activity has data.
									if (ActiveStarMainUI.currentActInfo != null
											&& ActiveStarMainUI.currentActInfo.data != null
											&& ActiveStarMainUI.currentActInfo.data.size() > 0) {
										LogReportUtil.instance().sendStaticReport("5", "8",
												ActiveStarMainUI.currentActInfo.info_id,
												ActiveStarMainUI.currentActInfo.recommend_id,
												ActiveStarMainUI.currentActInfo.changjing_id,
												gpgiGoodsInfo.iGoodsId, gpgiGoodsInfo.sRealPrice);
									}
									// Remembers the entry and its count view for setUserBuyText
									// once the purchase finishes.
									gpgiGoodsInfoALL = gpgiGoodsInfo;
									buyBuyView = currentView.pandora_daily_buy_count;
									// Without a network only a failure dialog is shown and isCanGo
									// stays false until setFreeKey or setUserBuyText runs.
									if (!NetWorkUtil.getInstance().isNetworkConnected(mContext)) {
										ActiveDialogUtil.getInstance().showFailedDialog(mContext,
												"当前网络不可用", 2);
									} else {
										// Starts payment for this entry with the HOME source, then
										// shows a loading dialog.
										DataAllRequest.getInstance().GPM_PAY(
												gpgiGoodsInfo.iGoodsId, gpgiGoodsInfo.sGoodsName,
												gpgiGoodsInfo.iActionId, Constants.HOME);
										ActiveDialogUtil.getInstance().showLoading(mContext);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// Clicking the row background reports with codes "5","7" when activity data is
					// present and opens the detail dialog with the chosen default icon.
					holder.pandora_libao_bg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (ActiveStarMainUI.currentActInfo != null
										&& ActiveStarMainUI.currentActInfo.data != null
										&& ActiveStarMainUI.currentActInfo.data.size() > 0) {
									LogReportUtil.instance().sendStaticReport("5", "7",
											ActiveStarMainUI.currentActInfo.info_id,
											ActiveStarMainUI.currentActInfo.recommend_id,
											ActiveStarMainUI.currentActInfo.changjing_id,
											gpgiGoodsInfo.iGoodsId, gpgiGoodsInfo.sRealPrice);
								}
								ActiveDialogUtil.getInstance().showPackageDialog(mContext,
										gpgiGoodsInfo, icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Must follow a buy click, since it reads gpgiGoodsInfoALL and buyBuyView. The shown count is
	 * the current count plus one: max 3 and cur 1 give "(2/3)". It then reopens the buy gate.
	 */
	public void setUserBuyText() {
		String useInt = "限购" + gpgiGoodsInfoALL.max_buy_num + "次" + "("
				+ (Integer.valueOf(gpgiGoodsInfoALL.cur_buy_num) + 1) + "/"
				+ gpgiGoodsInfoALL.max_buy_num + ")";
		buyBuyView.setText(useInt);
		isCanGo = true;
	}

	/**
	 * Reopens the buy gate without changing any row text.
	 */
	public void setFreeKey() {
		isCanGo = true;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public RelativeLayout pandora_libao_bg;
		public RelativeLayout pandora_charge;

		public TextView pandora_click_detail;

		public ImageView prop_image_icon;
		public ImageView package_name;
		public TextView pandora_daily_buy_count;
		public ImageView prop_list_shadow;
		public TextView pandora_home_price;
		public ImageView pandora_home_diamond;
		public View pandora_right_ge;
		public TextView pandora_libao_name;
		private View itemTopJiangeView;

	}

}
