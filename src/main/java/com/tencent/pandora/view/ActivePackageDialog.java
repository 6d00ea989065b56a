/*
 * A purchase dialog for one goods item, showing its title, description, price, product image and a
 * buy button, laid out through ScreenApdaterUtil. showDialog with a GPMPrimeGoodsInfo stores the
 * goods in goodInfor. onClick then uses goodInfor for the statistics report and for the GPM_PAY
 * request. The network Config.PAY_TYPE flag decides both whether the diamond icon is visible and
 * which price field fills the price text. The String variant of showDialog reuses the same dialog
 * to show a plain or "not lucky" message, without changing goodInfor.
 */
package com.tencent.pandora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.data.DataAllRequest;
import com.tencent.pandora.model.GPMPrimeGoodsInfo;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.network.NetWorkUtil;
import com.tencent.pandora.tool.Constants;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.tool.ScreenApdaterUtil;

public class ActivePackageDialog extends Dialog implements View.OnClickListener {
	private EditText content; //文案
	private TextView titleContent; //标题文案
	private ImageView background,productIcon,productIconBg,dividerImg; //背景，产品图片，产品图片背景，分割线图片
	private ImageButton closeBtn;//关闭按钮
	private int type ; //弹窗类型
	/**
	 * Holds the goods from the last goods-based showDialog; closing or buying reports and pays for
	 * this item.
	 */
	private GPMPrimeGoodsInfo goodInfor;
	public RelativeLayout chargeButton; // 购买按钮
	private RelativeLayout.LayoutParams chargeBtnParams; // 购买按钮布局
	private ImageView pandora_home_diamond; // 钻石边的图片
	private TextView pandora_home_price; // 购买显示的价格
	/**
	 * Kept for the network check, the failure dialog and the loading dialog shown after the buy
	 * button is clicked.
	 */
	private Context mContext; // 上下文(为了charge之后使用)

	/*** 构造方法 */
	public ActivePackageDialog(Context context) {
		super(context, ResGetUtil.qmsdk_translucent);
		try {
			mContext = context;
			// Must run before setParams, which sets layout params on the widgets this step looks
			// up.
			initLayout();
			setParams();
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	private void initLayout() {
		try {
			setContentView(ResGetUtil.pandora_lucky_star_package_dialog);
			content = (EditText) findViewById(ResGetUtil.lucky_star_content);//文案
			background = (ImageView) findViewById(ResGetUtil.lucky_star_content_bg);//背景图片
			closeBtn = (ImageButton) findViewById(ResGetUtil.close_btn);//关闭按钮
			titleContent = (TextView) findViewById(ResGetUtil.lucky_star_titlecontent);//标题
			productIcon = (ImageView) findViewById(ResGetUtil.lucky_star_product);//产品图标
			productIconBg = (ImageView) findViewById(ResGetUtil.lucky_star_product_bg);//产品图标背景
			dividerImg = (ImageView) findViewById(ResGetUtil.lucky_star_divider);//分割线
			chargeButton = (RelativeLayout) findViewById(ResGetUtil.pandora_charge); // 购买按钮
			pandora_home_price = (TextView) findViewById(ResGetUtil.pandora_home_price); // 购买按钮的价格
			pandora_home_diamond = (ImageView) findViewById(ResGetUtil.pandora_home_diamond); // 钻石边
			//监听
			closeBtn.setOnClickListener(this);
			chargeButton.setOnClickListener(this);		
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	private void setParams() {
		try {
			// 背景的图片
			RelativeLayout.LayoutParams layoutHomeBgParams = ScreenApdaterUtil
					.getInstance().getRelaLayoutParams(381, 513);
			layoutHomeBgParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			background.setLayoutParams(layoutHomeBgParams);
			
			//标题
			RelativeLayout.LayoutParams layoutTitLeContentParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(202, 104);
			layoutTitLeContentParams.addRule(RelativeLayout.ALIGN_TOP, ResGetUtil.lucky_star_content_bg);
			// For CENTER_HORIZONTAL, RelativeLayout only checks that the value is nonzero. The id
			// therefore acts as TRUE and centres the title in the parent, not on that view.
			layoutTitLeContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, ResGetUtil.lucky_star_content_bg);
			layoutTitLeContentParams.topMargin= ScreenApdaterUtil.getInstance().marginHeightTen(-2);
			titleContent.setLayoutParams(layoutTitLeContentParams);
			//设置标题的字体
			titleContent.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(12));
			
			//关闭按钮
			RelativeLayout.LayoutParams layoutCloseBtnParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(110, 48);
			layoutCloseBtnParams.addRule(RelativeLayout.ALIGN_TOP, ResGetUtil.lucky_star_content_bg);
			layoutCloseBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, ResGetUtil.lucky_star_content_bg);
			layoutCloseBtnParams.rightMargin = ScreenApdaterUtil.getInstance().marginHeightTen(16);
			layoutCloseBtnParams.topMargin= ScreenApdaterUtil.getInstance().marginHeightTen(14);
			closeBtn.setLayoutParams(layoutCloseBtnParams);
			//产品图标背景
			RelativeLayout.LayoutParams layoutProductBgParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(204, 160);
			// Vertical stack inside the background: title, then product frame, then divider, then
			// description, then buy button, each placed BELOW the previous one.
			layoutProductBgParams.addRule(RelativeLayout.BELOW, ResGetUtil.lucky_star_titlecontent);
			layoutProductBgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, ResGetUtil.lucky_star_content_bg);
			layoutProductBgParams.topMargin= ScreenApdaterUtil.getInstance().marginHeightTen(20);
			productIconBg.setLayoutParams(layoutProductBgParams);
			//产品图标
			RelativeLayout.LayoutParams layoutProductParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(80,80);
			// The icon is bottom-aligned to its frame and lifted by a scaled margin, so it sits
			// inside the frame.
			layoutProductParams.addRule(RelativeLayout.ALIGN_BOTTOM, ResGetUtil.lucky_star_product_bg);
			layoutProductParams.addRule(RelativeLayout.CENTER_HORIZONTAL, ResGetUtil.lucky_star_content_bg);
			layoutProductParams.bottomMargin = ScreenApdaterUtil.getInstance().marginHeightTen(20);
			productIcon.setLayoutParams(layoutProductParams);
			//分割线
			RelativeLayout.LayoutParams layoutdivider = ScreenApdaterUtil.getInstance().getRelaLayoutParams(327,3);
			layoutdivider.addRule(RelativeLayout.BELOW, ResGetUtil.lucky_star_product_bg);
			layoutdivider.addRule(RelativeLayout.CENTER_HORIZONTAL, ResGetUtil.lucky_star_content_bg);
			dividerImg.setLayoutParams(layoutdivider);
			//文案
			RelativeLayout.LayoutParams layoutCntentParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(300, 140);
			layoutCntentParams.addRule(RelativeLayout.BELOW, ResGetUtil.lucky_star_divider);
			layoutCntentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			content.setLayoutParams(layoutCntentParams);
			// 文案字体
			content.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(12));
			// 中心
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			
			// 购买按钮
			chargeBtnParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(173, 76);
			// Only the top margin is set, using the left-margin scaler.
			chargeBtnParams.setMargins(0, ScreenApdaterUtil.getInstance().marginLeftTen(2), 0, 0);
			chargeBtnParams.addRule(RelativeLayout.BELOW, ResGetUtil.lucky_star_content);
			chargeBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// 购买按钮字体
			pandora_home_price.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
			chargeButton.setLayoutParams(chargeBtnParams); // 设置布局
			chargeButton.setOnClickListener(this); // 设置监听事件
			// 钻石边的图片
			RelativeLayout.LayoutParams diamondParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(33, 29);
			// The diamond is placed right of the price text and top-aligned with it, so it moves
			// as the price text grows.
			diamondParams.addRule(RelativeLayout.RIGHT_OF, ResGetUtil.pandora_home_price); // 在显示价格的右边
			diamondParams.addRule(RelativeLayout.ALIGN_TOP, ResGetUtil.pandora_home_price); // 与价格顶部对齐
			diamondParams.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(5), 0, 0, 0); // 设置边距
			pandora_home_diamond.setLayoutParams(diamondParams);
			// 根据不同的支付方式，显示(或隐藏)
			if (Config.PAY_TYPE) { // 使用支付标识(隐藏)
				pandora_home_diamond.setVisibility(View.GONE);
			} else { // 直接支付(显示)
				pandora_home_diamond.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	/**
	 * No TYPE_PAY_SUCCESS case here, unlike the failure dialog, so that type reaches default and
	 * leaves the old text.
	 */
	public void showDialog(String text,int type) {
		this.type = type;
		try {
			if (!isShowing()) {
				super.show();
			}
			switch (type) {
			case ActiveDialogUtil.TYPE_SUCCESS:
				content.setText(text);
				break;
			case ActiveDialogUtil.TYPE_FAIL:
				content.setText(text);
				break;
			case ActiveDialogUtil.TYPE_NOT_LUCKY:
				SpannableStringBuilder style = new SpannableStringBuilder();
				style.append("亲~您不是幸运星，送您");
				int start = style.length();
				style.append(text);
				int end = style.length();
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(ResGetUtil.lucky_star_diamond)),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new StyleSpan(Typeface.BOLD), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				style.append("\n下次再来试试");
				content.setText(style);
				break;
			case ActiveDialogUtil.TYPE_FAIL_EXIT:
				content.setText(text);
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	public void showDialog(GPMPrimeGoodsInfo good , final int defaultIconRes){
		try {
			// A null goods item shows nothing and keeps the previous goodInfor.
			if (good != null) {
				goodInfor = good;
				if (!isShowing()) {
					super.show();
				}
				titleContent.setText(good.sGoodsName);
				content.setText(good.detailDesc);
				// 根据不同的支付方式，显示不同的
				if (Config.PAY_TYPE) { // 支付标识(显示价格)
					pandora_home_price.setText(good.nowPriceNum);
				} else { // 直接购买(显示钻石)
					pandora_home_price.setText(good.nowPriceDiamondNum);
				}
				
				// Clears the previous product's bitmap so it is not shown while the new image
				// resolves.
				productIcon.setImageBitmap(null);
				String key = good.picmd5val;
				// The image first comes from the tool Config map, which stores a resource id as a
				// string under picmd5val. A non-numeric value makes parseInt throw, and the outer
				// catch handles it.
				if (!TextUtils.isEmpty(key) && com.tencent.pandora.tool.Config.dataConfig.get(key) != null){
					productIcon.setImageResource(Integer.parseInt(com.tencent.pandora.tool.Config.dataConfig.get(key))); 					
					return;
				}else {
					if (!TextUtils.isEmpty(good.sGoodsPic)) {
						// The load is asynchronous, so these callbacks can run after onDestroy has
						// nulled productIcon; the inner catches absorb that.
						ImageLoader.getInstance().loadImage(good.sGoodsPic, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								try {
									productIcon.setImageBitmap(loadedImage);
									// The frame background is cleared only on success; on failure
									// the default icon is drawn over the frame.
									productIconBg.setImageDrawable(null); //产品图标加载成功后，背景隐藏
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								try {
									productIcon
											.setImageResource(defaultIconRes);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						});
					}else {
						// An empty picture URL goes straight to the caller's default resource.
						productIcon.setImageResource(defaultIconRes);						
					}
				}
			}
		} catch (Exception e) {
			// Unlike the other methods here, this catch only prints the error and does not call
			// the exception reporter.
			e.printStackTrace();
		}
	}
	
	 /**
	 * dissmiss dialog
	 */
	public void dissMissDialog() {
		super.dismiss();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		try {
			if (view == closeBtn) {
				//关闭弹窗就是不购买
				if (ActiveStarMainUI.currentActInfo != null
						&& ActiveStarMainUI.currentActInfo.data != null
						&& ActiveStarMainUI.currentActInfo.data.size() > 0
						&& goodInfor != null) {
					LogReportUtil.instance().sendStaticReport(
							"5", // 日志类型
							"5", // 点击不购买
							ActiveStarMainUI.currentActInfo.info_id, // 活动id
							ActiveStarMainUI.currentActInfo.recommend_id, // 推荐id
							ActiveStarMainUI.currentActInfo.changjing_id, // 场景id
							goodInfor.iGoodsId, // 商品id
							goodInfor.sRealPrice); // 商品价格 
				}
				dissMissDialog();
				// Only a TYPE_FAIL_EXIT message escalates the close to all Pandora dialogs.
				if (type == ActiveDialogUtil.TYPE_FAIL_EXIT) {
					PandoraManager.closeAllDialog();
				}
			} else if (view == chargeButton) {
				//" 确认并支付"
				if (ActiveStarMainUI.currentActInfo != null
						&& ActiveStarMainUI.currentActInfo.data != null
						&& ActiveStarMainUI.currentActInfo.data.size() > 0) {
					// The buy click reports action "11" with the goods id and price; unlike the
					// close path, this check does not include goodInfor.
					LogReportUtil.instance().sendStaticReport(
							"5", // 日志类型
							"11", // 点击购买
							ActiveStarMainUI.currentActInfo.info_id, // 活动id
							ActiveStarMainUI.currentActInfo.recommend_id, // 推荐id
							ActiveStarMainUI.currentActInfo.changjing_id, // 场景id
							goodInfor.iGoodsId, // 商品id
							goodInfor.sRealPrice); // 商品价格
				}
				// 判断网络是否可用
				if (!NetWorkUtil.getInstance().isNetworkConnected(mContext)) { // 网络不可用
					ActiveDialogUtil.getInstance().showFailedDialog(mContext,"当前网络不可用",
							ActiveDialogUtil.TYPE_FAIL);
					return;
				} 
				// 判断是否有套餐信息
				if (goodInfor != null) {
					// 购买
					DataAllRequest.getInstance().GPM_PAY( // 购买接口
							goodInfor.iGoodsId, // 商品id
							goodInfor.sGoodsName, // 商品名称
							goodInfor.iActionId, // 行为标识
							Constants.HOME); // 来源页面
					// 提示框
					ActiveDialogUtil.getInstance().showLoading(mContext);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	/*** 销毁控件 */
	public void onDestroy() {
		// Only the views listed are nulled; chargeButton, the price text, the diamond icon,
		// goodInfor and mContext stay referenced.
		try {
			titleContent = null;
			content = null;
			background = null;
			productIcon = null;
			productIconBg = null;
			dividerImg = null;
			closeBtn = null;
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	
}
