/*
 * Shows a panel of up to three tabs of goods lists, read from the shared ActiveDataController
 * data, and lays out the selected tab's goods either as two fixed slots or as a horizontally
 * scrolling list. setData reads the lucky-list model, labels and shows the tabs and checks a
 * default tab on first use; the radio-group listener then sets the static currentActInfo and calls
 * chooseLayout, which fills the fixed slots through setRelaDataList or hands the list to the
 * adapter. Arrow clicks scroll the list, count clicks to decide arrow visibility, and schedule a
 * delayed handler message that reports each visible item. showDialog and dismiss bracket one
 * showing through isInit, and refreshTimeData feeds each tab's remaining time to one of three
 * countdown views.
 */
package com.tencent.pandora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.adapter.HorizontalListViewAdapter;
import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.data.DataAllRequest;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.model.GPMPrimeGoodsInfo;
import com.tencent.pandora.model.RequestStaticReport;
import com.tencent.pandora.model.ResponseLuckyActInfoModel;
import com.tencent.pandora.model.ResponseLuckyListModel;
import com.tencent.pandora.model.ResponseOnlineMsgInfoModel;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.network.NetWorkUtil;
import com.tencent.pandora.tool.Constants;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.tool.ScreenApdaterUtil;

import java.util.List;

/**
 * The panel is built in its constructor and driven from outside through setData, refreshTimeData,
 * showDialog and dismiss. It handles clicks on its own close and arrow buttons.
 */
public class ActiveStarMainUI extends RelativeLayout implements View.OnClickListener , ActiveBaseViewLayout {

	
	private ImageButton mCloseImageButton;//关闭按钮
	private ImageView mImageLeft;//左键头
	private ImageView mImageRight;//右键头
	private ImageView bottomImageView;//底部阴影
	private RadioGroup mRadioGroupTab;//顶部导航
	private RadioButton mLuckyStarButton;
	private RadioButton mLuckyYouLikeButton;
	private RadioButton mLuckyYouNeedButton;
	private RelativeLayout mDialogLayout;
	private TimerTextView mDaojishiTextView;//第一个标签的倒计时
	private TimerTextView mDaojishiTwoTextView;//第二个标签的倒计时
	private TimerTextView mDaojishiThreeTextView;//第三个标签的倒计时
	
	private ImageView mTitleImageView;//头部图片
	private TextView pandoraTips;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance. The tab listener and setData write it. The report
	 * task, the handler and the click listeners read it to fill report fields.
	 */
	public static ResponseLuckyActInfoModel currentActInfo;
	/**
	 * Entry 0 feeds mLuckyStarButton, entry 1 mLuckyYouLikeButton and entry 2 mLuckyYouNeedButton.
	 * The list is the same object held by the controller's lucky-list model, not a copy.
	 */
	private List<ResponseLuckyActInfoModel> luckyActInfoModelList;
	private HorizontalListView mHorizonListview;
	private HorizontalListViewAdapter mAdapter;
	private LinearLayout mLibaoListLayout;//礼包列表父布局
	private RelativeLayout mLeftRelaInclude;//左侧LiBaoBG
	private RelativeLayout mRightRelaInclude;//右侧liBaoBG
	private ResponseOnlineMsgInfoModel  onlineMsgInfoDataContainer;
	private TextView pandora_libao_none_text;//礼包无的文字
	private TextView pandoraLibaoJiange;//礼包间隔
	private RelativeLayout mTimeLimitLayout;
	/**
	 * True between showDialog and dismiss. While it is false, a tab change posts no report, and
	 * setData may check a default tab.
	 */
	private boolean isInit = false;//标记是否初始化
	private boolean isShowing = false;//是否显示
	/**
	 * Copied from the lucky-list model in showDialog before PUSH_LUCKY_CALL_BACK is posted, so the
	 * task reads the value from that showing.
	 */
	private String info_id = "";
	
	/**
	 * Reset on every tab change and in dismiss. chooseLayout reads these flags together with the
	 * two counters to pick which arrows to show.
	 */
	private boolean isRightClicked = false;//是否曾经点击过右边一次或以上
	private boolean isLeftClicked = false;//是否曾经点击过左边一次或以上
	
	private int rightClickedNum = 0;
	private int leftClickedNum = 0;
	
	/**
	 * Created without a Looper argument, so messages are handled on the thread that built the
	 * view. Only message 1 does work: it is sent 1500 ms after an arrow click, so the visible
	 * positions are read after the scroll has moved.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					try {
						int firstpos = mHorizonListview.getFirstVisiblePosition();
						int lastpos = mHorizonListview.getLastVisiblePosition();
						// size() > lastpos keeps get(i) in range for i up to lastpos. firstpos <
						// lastpos means at least two items are visible; with one visible item
						// nothing is reported.
						if(currentActInfo != null && currentActInfo.data != null && currentActInfo.data.size() > lastpos && firstpos < lastpos && firstpos >= 0){
							for (int i = firstpos; i <= lastpos; i++) {
								GPMPrimeGoodsInfo gpmInfo = currentActInfo.data.get(i);
								if(gpmInfo != null){
									// One report per visible item, carrying that item's goods id
									// and real price. For example, if positions 2 to 4 are
									// visible, three reports are sent.
									LogReportUtil.instance().sendStaticReport("5", "1", currentActInfo.info_id, currentActInfo.recommend_id, currentActInfo.changjing_id, gpmInfo.iGoodsId, gpmInfo.sRealPrice);
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs on BussinessHandler. It does nothing unless the container, its msg_control and the
	 * isReport check on statics_report_level all pass, and the current act has goods. It then
	 * sends one act-level report with "0" goods fields, followed by one report for each of the
	 * first up to three goods.
	 */
	TaskInfo STATIC_REPORT = new TaskInfo(2) {
		
		@Override
		public void run() {
			try {
				if(ActiveDataController.getInstance().onlineMsgInfoDataContainer != null && ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control != null){
					if(LogReportUtil.instance().isReport(ActiveDataController.getInstance().onlineMsgInfoDataContainer.msg_control.statics_report_level)){
						if(currentActInfo != null && currentActInfo.data != null && currentActInfo.data.size() > 0){
							RequestStaticReport report = new RequestStaticReport("5", "1", currentActInfo.info_id, currentActInfo.recommend_id, currentActInfo.changjing_id, "0", "0");
							String data = JSON.toJSONString(report);
							PandoraJNINetWork.staticReport(data);
							
							// The per-goods reports are capped at three. With 5 goods, size stays
							// 3 and four reports go out in total; with 2 goods, size becomes 2 and
							// three reports go out.
							int size = 3;
							if(currentActInfo.data.size() <= 3){
								size = currentActInfo.data.size();
							}
							
							for (int i = 0; i < size; i++) {
								GPMPrimeGoodsInfo goodsInfo = currentActInfo.data.get(i);
								if(goodsInfo != null){
									RequestStaticReport report1 = new RequestStaticReport("5", "1", currentActInfo.info_id, currentActInfo.recommend_id, currentActInfo.changjing_id, goodsInfo.iGoodsId, goodsInfo.sRealPrice);
									String data1 = JSON.toJSONString(report1);
									PandoraJNINetWork.staticReport(data1);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs on BussinessHandler and sends the info_id captured in showDialog, but only if
	 * currentActInfo is set. A failure is passed to exceptionReprot instead of being printed.
	 */
	private TaskInfo PUSH_LUCKY_CALL_BACK = new TaskInfo(2) {
		
		@Override
		public void run() {
			try {
				if(currentActInfo != null){
					DataAllRequest.getInstance().pushLuckyCallBack(info_id, "2");
				}
			} catch (Exception e) {
				LogReportUtil.instance().exceptionReprot(e);
			}
		}
	};
	/**
	 * initLayout must run before initParams, because initParams sizes the views that initLayout
	 * looks up. An exception in either is only printed, which leaves the panel partly built.
	 */
	public ActiveStarMainUI(Context context) {
		super(context);
		try {
			mContext = context;
			initLayout();
			initParams();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void initLayout() {
		try {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Inflating with this as the root attaches the layout to this panel, so every
			// findViewById below searches this panel's own tree.
			View view =mInflater.inflate(ResGetUtil.pandora_lucky_main_ui, this);
			mHorizonListview = (HorizontalListView)view.findViewById(ResGetUtil.horizon_listview);
			mAdapter = new HorizontalListViewAdapter(mContext);
			mAdapter.notifyDataSetChanged();
			mHorizonListview.setAdapter(mAdapter);
			
			mDialogLayout = (RelativeLayout)view.findViewById(ResGetUtil.pandora_dialog_bg);
			mTimeLimitLayout = (RelativeLayout)view.findViewById(ResGetUtil.pandora_limit_time);
			mTitleImageView = (ImageView)view.findViewById(ResGetUtil.props_title);
			mRadioGroupTab = (RadioGroup)view.findViewById(ResGetUtil.title_radio_group);
			mCloseImageButton = (ImageButton)view.findViewById(ResGetUtil.close_btn);
			mImageLeft = (ImageView)view.findViewById(ResGetUtil.pandora_previous_icon);
			mImageRight = (ImageView)view.findViewById(ResGetUtil.pandora_next_icon);
			mLuckyStarButton = (RadioButton)view.findViewById(ResGetUtil.lucky_tab);
			mLuckyYouLikeButton = (RadioButton)view.findViewById(ResGetUtil.lucky_tab_need);
			// The two lower tabs are crossed: the mLuckyYouLikeButton field comes from
			// lucky_tab_need and mLuckyYouNeedButton from lucky_tab_like. The rest of the class
			// only uses the fields, which map to list entries 1 and 2.
			mLuckyYouNeedButton = (RadioButton)view.findViewById(ResGetUtil.lucky_tab_like);
			mLibaoListLayout = (LinearLayout)view.findViewById(ResGetUtil.pandora_libao_2);
			mLeftRelaInclude = (RelativeLayout)view.findViewById(ResGetUtil.left_libao);
			mRightRelaInclude = (RelativeLayout)view.findViewById(ResGetUtil.right_libao);
			pandoraLibaoJiange = (TextView)view.findViewById(ResGetUtil.pandora_libao_jiange);
			mDaojishiTextView = (TimerTextView)view.findViewById(ResGetUtil.pandora_daojishi);
			mDaojishiTwoTextView = (TimerTextView)view.findViewById(ResGetUtil.pandora_daojishi_two);
			mDaojishiThreeTextView = (TimerTextView)view.findViewById(ResGetUtil.pandora_daojishi_three);
			bottomImageView = (ImageView)view.findViewById(ResGetUtil.pandora_bottom_shadow);
			pandoraTips = (TextView)view.findViewById(ResGetUtil.pandora_tips);
			mCloseImageButton.setOnClickListener(this);
			mImageLeft.setOnClickListener(this);
			mImageRight.setOnClickListener(this);
			
			
			// Fires when the checked button changes, both on user taps and on setChecked calls
			// from setData.
			mRadioGroupTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					try {
						
						// Clearing the click history makes chooseLayout treat the new tab as
						// unscrolled, so when a tab has more than 3 goods only the right arrow
						// shows at first.
						isLeftClicked = false;
						isRightClicked = false;
						leftClickedNum = 0;
						rightClickedNum = 0;
						
						// Each branch follows the same rule for its list index. A missing entry or
						// null data hides the list. Empty data hides both the list and the fixed
						// slots. Otherwise the tab's own countdown alone is shown and chooseLayout
						// picks the layout.
						if(checkedId == mLuckyStarButton.getId()){
							if (null != luckyActInfoModelList && luckyActInfoModelList.size() > 0 && luckyActInfoModelList.get(0).data != null) {
								
								currentActInfo = luckyActInfoModelList.get(0);
								if(luckyActInfoModelList.get(0).data.size() == 0){
									mHorizonListview.setVisibility(View.GONE);
									mLibaoListLayout.setVisibility(View.GONE);
								}else{
									
									mDaojishiTextView.setVisibility(View.VISIBLE);
									mDaojishiTwoTextView.setVisibility(View.GONE);
									mDaojishiThreeTextView.setVisibility(View.GONE);
									mHorizonListview.Initscroll();
									chooseLayout(luckyActInfoModelList.get(0).data);
								}
								
							}else{
								mHorizonListview.setVisibility(View.GONE);
							}
							// The report is skipped before showDialog, so the default check made
							// by setData sends nothing; showDialog posts its own report.
							if(isInit){
								BussinessHandler.getInstance().post(STATIC_REPORT);
							}
						}else if(checkedId == mLuckyYouLikeButton.getId()){
							if (null != luckyActInfoModelList && luckyActInfoModelList.size() > 1 && luckyActInfoModelList.get(1).data != null) {
								
								currentActInfo = luckyActInfoModelList.get(1);
								if(luckyActInfoModelList.get(1).data.size() == 0){
									mHorizonListview.setVisibility(View.GONE);
									mLibaoListLayout.setVisibility(View.GONE);
								}else{
									
									mDaojishiTextView.setVisibility(View.GONE);
									mDaojishiTwoTextView.setVisibility(View.VISIBLE);
									mDaojishiThreeTextView.setVisibility(View.GONE);
									mHorizonListview.Initscroll();
									chooseLayout(luckyActInfoModelList.get(1).data);
								}
								
							}else{
								mHorizonListview.setVisibility(View.GONE);
							}
							if(isInit){
								BussinessHandler.getInstance().post(STATIC_REPORT);
							}
						}else if(checkedId == mLuckyYouNeedButton.getId()){
							if (null != luckyActInfoModelList && luckyActInfoModelList.size() > 2 && luckyActInfoModelList.get(2).data != null) {
								
								currentActInfo = luckyActInfoModelList.get(2);
								if(luckyActInfoModelList.get(2).data.size() == 0){
									mHorizonListview.setVisibility(View.GONE);
									mLibaoListLayout.setVisibility(View.GONE);
								}else{
									
									// Here chooseLayout runs before the countdown visibility is
									// switched; the other two branches do it the other way round,
									// and the end state is the same.
									mHorizonListview.Initscroll();
									chooseLayout(luckyActInfoModelList.get(2).data);
									mDaojishiTextView.setVisibility(View.GONE);
									mDaojishiTwoTextView.setVisibility(View.GONE);
									mDaojishiThreeTextView.setVisibility(View.VISIBLE);
								}
								
							}else{
								mHorizonListview.setVisibility(View.GONE);
							}
							if(isInit){
								BussinessHandler.getInstance().post(STATIC_REPORT);
							}
						}
						// The scroll is reset once more after every check change, including an id
						// that matches no tab.
						mHorizonListview.Initscroll();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			com.tencent.pandora.tool.LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	
	/**
	 * Both strings are parsed as longs, and the network time in netTimeString is subtracted from
	 * timeString. The difference is split into four fields by the Constants divisors, and the
	 * fields are pushed to countdown view i, where i is 0 to 2. Any other i is ignored. An empty
	 * netTimeString returns early, and a parse failure is caught.
	 */
	private void countDown(String timeString , int i){
		try {
			if(!TextUtils.isEmpty(timeString)){
				
				if(TextUtils.isEmpty(ActiveDataController.getInstance().netTimeString)){
					return ;
				}
				
				long total = Long.parseLong(timeString) - Long.parseLong(ActiveDataController.getInstance().netTimeString);
				long day = 0 ;
				long hour = 0 ;
				long min = 0 ;
				long sec = 0 ;
				// Every check is strictly greater. A total exactly equal to YEAR*HOUR therefore
				// leaves day at 0, and hour takes the value HOUR. A negative total skips all three
				// checks and ends up wholly in sec.
				if(total > Constants.YEAR * Constants.HOUR){
					day = total /(Constants.YEAR * Constants.HOUR);
					total -= Constants.YEAR * day * Constants.HOUR;
				}

				if(total > Constants.YEAR){
					hour = total / (Constants.YEAR);
					total -= Constants.YEAR * hour;
				}
				if(total > Constants.MONTH){
					min = total / Constants.MONTH;
					total -= Constants.MONTH * min;
				}

				sec = total;
				
				
				// The fields are passed in the order day, hour, min, sec.
				long[] times = {day , hour , min , sec};
				if(i==0){
					mDaojishiTextView.setTimes(times);
					// beginRun is called only when the view is not already running, so repeated
					// refreshes just replace the times.
					if(!mDaojishiTextView.isRun()){
						mDaojishiTextView.beginRun();
					}
				}else if (i==1) {
					mDaojishiTwoTextView.setTimes(times);
					if(!mDaojishiTwoTextView.isRun()){
						mDaojishiTwoTextView.beginRun();
					}
				}
				else if (i==2) {
					mDaojishiThreeTextView.setTimes(times);
					if(!mDaojishiThreeTextView.isRun()){
						mDaojishiThreeTextView.beginRun();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * The adapter is created once in initLayout. chooseLayout replaces its data whenever a tab has
	 * more than 2 goods.
	 */
	public HorizontalListViewAdapter getViewAdapter() {
		return mAdapter;
	}
	/**
	 * Each size is a design-pixel pair that ScreenApdaterUtil scales to the screen. Several rules
	 * anchor views to the pandora_dialog_bg id, so that view must exist in the inflated layout.
	 */
	@Override
	public void initParams() {
		try {
			
			LayoutParams mLibaoListLayoutParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(672, 379);
			mLibaoListLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			mLibaoListLayout.setLayoutParams(mLibaoListLayoutParams);
			
			LayoutParams params =ScreenApdaterUtil.getInstance().getRelaLayoutParams(868, 530);
			params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			mDialogLayout.setLayoutParams(params);
			
			LayoutParams timeParams =ScreenApdaterUtil.getInstance().getRelaLayoutParams(220, 38);
			timeParams.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(78), (int)(50f * ScreenApdaterUtil.getInstance().heightRate), 0, 0);
			// The width from the 220 by 38 params is overridden to fill the parent; only the
			// scaled height of 38 is kept.
			timeParams.width = LayoutParams.FILL_PARENT;
			mTimeLimitLayout.setLayoutParams(timeParams);
			mTimeLimitLayout.setVisibility(View.VISIBLE);	
			
			LayoutParams mHorizonListviewParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(672, 379);
			mHorizonListviewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			mHorizonListview.setLayoutParams(mHorizonListviewParams);
			
			LayoutParams titleParams =ScreenApdaterUtil.getInstance().getRelaLayoutParams(416, 100);
			titleParams.addRule(RelativeLayout.ALIGN_LEFT,ResGetUtil.pandora_dialog_bg);
			titleParams.addRule(ALIGN_TOP,ResGetUtil.pandora_dialog_bg);
			titleParams.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(12), -ScreenApdaterUtil.getInstance().marginLeftTen(5), 0, 0);
			mTitleImageView.setLayoutParams(titleParams);
			
			LayoutParams radioParams =ScreenApdaterUtil.getInstance().getRelaLayoutParams(488, 84);
			radioParams.addRule(ALIGN_RIGHT,ResGetUtil.pandora_dialog_bg);
			radioParams.addRule(ALIGN_TOP,ResGetUtil.pandora_dialog_bg);
			radioParams.setMargins(0, -ScreenApdaterUtil.getInstance().marginLeftTen(2), ScreenApdaterUtil.getInstance().marginLeftTen(115), 0);
			mRadioGroupTab.setLayoutParams(radioParams);
			
			LayoutParams leftParams =(LayoutParams) mImageLeft.getLayoutParams();
			leftParams.width = ScreenApdaterUtil.getInstance().marginHeightTen(50);
			leftParams.height = ScreenApdaterUtil.getInstance().marginHeightTen(86);
			leftParams.setMargins(0, 0, ScreenApdaterUtil.getInstance().marginLeftTen(10), 0);
			mImageLeft.setLayoutParams(leftParams);
			
			// The three countdown views receive this one LayoutParams object, so a later change to
			// it affects all three.
			LayoutParams daojishiLayoutParams = (LayoutParams)mDaojishiTextView.getLayoutParams();
			daojishiLayoutParams.width = LayoutParams.WRAP_CONTENT;
			mDaojishiTextView.setLayoutParams(daojishiLayoutParams);
			mDaojishiTwoTextView.setLayoutParams(daojishiLayoutParams);
			mDaojishiThreeTextView.setLayoutParams(daojishiLayoutParams);
			
			LayoutParams rightParams =(LayoutParams) mImageRight.getLayoutParams();
			rightParams.width = ScreenApdaterUtil.getInstance().marginHeightTen(50);
			rightParams.height = ScreenApdaterUtil.getInstance().marginHeightTen(86);
			rightParams.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(10), 0, 0, 0);
			mImageRight.setLayoutParams(rightParams);
			
			// The list reports its edge state here. Code 1 hides the left arrow, code 2 hides the
			// right arrow, and any other code shows both. This can replace the arrow state that
			// chooseLayout set.
			mHorizonListview.setBianJieListener(new HorizontalListView.BianJieListener() {
				
				@Override
				public void onBianJie(int code) {
					if(code ==1){//最左侧
						mImageLeft.setVisibility(View.INVISIBLE);
						mImageRight.setVisibility(View.VISIBLE);
					}else if (code ==2) {//最右侧
						mImageLeft.setVisibility(View.VISIBLE);
						mImageRight.setVisibility(View.INVISIBLE);
					}else {//中间
						mImageLeft.setVisibility(View.VISIBLE);
						mImageRight.setVisibility(View.VISIBLE);
					}
				}
			});
			
			LayoutParams bottomImageParams =ScreenApdaterUtil.getInstance().getRelaLayoutParams(701, 72);
			bottomImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			bottomImageParams.addRule(ALIGN_BOTTOM,ResGetUtil.pandora_dialog_bg);
			bottomImageParams.setMargins(0, 0, 0, ScreenApdaterUtil.getInstance().marginLeftTen(-9));
			bottomImageView.setLayoutParams(bottomImageParams);
			
			LayoutParams pandoraTipsParams = (LayoutParams)pandoraTips.getLayoutParams();
			pandoraTipsParams.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(230), 0, 0, 0);
			pandoraTips.setLayoutParams(pandoraTipsParams);
			
			mLuckyStarButton.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
			mLuckyYouNeedButton.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
			mLuckyYouLikeButton.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
			mDaojishiTextView.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(12));
			mDaojishiTwoTextView.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(12));
			mDaojishiThreeTextView.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(12));
			pandoraTips.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(9));
			
			// The same Config.PAY_TYPE flag also chooses the price field and hides the diamond
			// icon in setRelaDataList.
			if(Config.PAY_TYPE){
				pandoraTips.setVisibility(View.VISIBLE);
			}else{
				pandoraTips.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setData() {
		try {
			onlineMsgInfoDataContainer = ActiveDataController.getInstance().onlineMsgInfoDataContainer;
			if(onlineMsgInfoDataContainer != null){
				
				ResponseLuckyListModel rllmListModel = onlineMsgInfoDataContainer.lkr;
				if(rllmListModel != null){
					luckyActInfoModelList = rllmListModel.luck_act_info;
				
					int size = luckyActInfoModelList.size();
					
					if(null != luckyActInfoModelList && size > 0){
						
						
						if(size == 1){
							if (null != luckyActInfoModelList && size > 0) {
								currentActInfo = luckyActInfoModelList.get(0);
							}
							mLuckyStarButton.setVisibility(View.VISIBLE);
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 0 && null != luckyActInfoModelList.get(0) && null != luckyActInfoModelList.get(0).act_title && !TextUtils.isEmpty(luckyActInfoModelList.get(0).act_title)){
								mLuckyStarButton.setText(luckyActInfoModelList.get(0).act_title);
							}
							mLuckyYouLikeButton.setVisibility(View.INVISIBLE);
							mLuckyYouNeedButton.setVisibility(View.INVISIBLE);
							// The default is checked only before the first showing or after
							// dismiss. setChecked fires the listener only if the check actually
							// changes, and the listener then sets currentActInfo and lays out that
							// tab.
							if(!isInit){
								mLuckyStarButton.setChecked(true);
							}
						}else if(size == 2){
							if (null != luckyActInfoModelList && size > 0) {
								currentActInfo = luckyActInfoModelList.get(1);
							}
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 0 && null != luckyActInfoModelList.get(0) && null != luckyActInfoModelList.get(0).act_title && !TextUtils.isEmpty(luckyActInfoModelList.get(0).act_title)){
								mLuckyStarButton.setText(luckyActInfoModelList.get(0).act_title);
							}
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 1 && null != luckyActInfoModelList.get(1) && null != luckyActInfoModelList.get(1).act_title && !TextUtils.isEmpty(luckyActInfoModelList.get(1).act_title)){
								mLuckyYouLikeButton.setText(luckyActInfoModelList.get(1).act_title);
							}
							
							mLuckyStarButton.setVisibility(View.VISIBLE);
							mLuckyYouLikeButton.setVisibility(View.VISIBLE);
							mLuckyYouNeedButton.setVisibility(View.INVISIBLE);
							if(!isInit){
								mLuckyYouLikeButton.setChecked(true);
							}
						}else if (size == 3) {
							
							if (null != luckyActInfoModelList && size > 0) {
								currentActInfo = luckyActInfoModelList.get(2);
							}
							
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 0 && null != luckyActInfoModelList.get(0) && null != luckyActInfoModelList.get(0).act_title && !TextUtils.isEmpty(luckyActInfoModelList.get(0).act_title)){
								mLuckyStarButton.setText(luckyActInfoModelList.get(0).act_title);
							}
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 1 && null != luckyActInfoModelList.get(1) && null != luckyActInfoModelList.get(1).act_title && !TextUtils.isEmpty(luckyActInfoModelList.get(1).act_title)){
								mLuckyYouLikeButton.setText(luckyActInfoModelList.get(1).act_title);
							}
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 2 && null != luckyActInfoModelList.get(2) && null != luckyActInfoModelList.get(2).act_title && !TextUtils.isEmpty(luckyActInfoModelList.get(2).act_title)){
								mLuckyYouNeedButton.setText(luckyActInfoModelList.get(2).act_title);
							}
							
							mLuckyStarButton.setVisibility(View.VISIBLE);
							mLuckyYouNeedButton.setVisibility(View.VISIBLE);
							mLuckyYouLikeButton.setVisibility(View.VISIBLE);
							
							if(!isInit){
								mLuckyYouNeedButton.setChecked(true);
							}
						}
						
						
						// The layout is applied again for whichever tab is checked. New data then
						// appears even when no check change happened, such as a refresh during a
						// showing, where the listener does not fire.
						if(mLuckyStarButton.isChecked()){
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 0 && null != luckyActInfoModelList.get(0) && null != luckyActInfoModelList.get(0).data){
								chooseLayout(luckyActInfoModelList.get(0).data);
							}
						}else if(mLuckyYouLikeButton.isChecked()){
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 1 && null != luckyActInfoModelList.get(1) && null != luckyActInfoModelList.get(1).data){
								chooseLayout(luckyActInfoModelList.get(1).data);
							}
						}else if(mLuckyYouNeedButton.isChecked()){
							if(null != luckyActInfoModelList && luckyActInfoModelList.size() > 2 && null != luckyActInfoModelList.get(2) && null != luckyActInfoModelList.get(2).data){
								chooseLayout(luckyActInfoModelList.get(2).data);
							}
						}
					}else{
						// An empty list hides all three tabs but leaves the goods views as they
						// were.
						mLuckyStarButton.setVisibility(View.INVISIBLE);
						mLuckyYouNeedButton.setVisibility(View.INVISIBLE);
						mLuckyYouLikeButton.setVisibility(View.INVISIBLE);
					}
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rereads the list from the controller and starts or updates one countdown per entry from its
	 * left_second. Entries beyond the third reach countDown with an index it ignores.
	 */
	public void refreshTimeData() {
		try {
			
			onlineMsgInfoDataContainer = ActiveDataController.getInstance().onlineMsgInfoDataContainer;
			if(onlineMsgInfoDataContainer != null){
				
				ResponseLuckyListModel rllmListModel = onlineMsgInfoDataContainer.lkr;
				if(rllmListModel != null){
					
					
					luckyActInfoModelList = rllmListModel.luck_act_info;
				
					int size = luckyActInfoModelList.size();
					
					if(null != luckyActInfoModelList && size > 0){
						for (int i = 0; i < size; i++) {
							ResponseLuckyActInfoModel rsai = luckyActInfoModelList.get(i);
							if(null != rsai){
								countDown(rsai.left_second , i);
							}
						}
					}
				}
				
			
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With 1 or 2 goods, the fixed slots are used and both arrows are hidden. With 3 goods, the
	 * list is used and neither arrow shows. With more than 3, no clicks gives the right arrow
	 * only; right clicks alone give both when there are over 6 goods, or else the left arrow only.
	 * For example, 5 goods after one right click show just the left arrow.
	 */
	private void chooseLayout(List<GPMPrimeGoodsInfo> list){
		try {
			
			// The condition holds only for a non-null, non-empty list. The else branch hides the
			// list and both arrows but leaves the fixed-slot layout as it was.
			if(null != list && (list == null || !(list.size() == 0))){
				
				mTimeLimitLayout.setVisibility(View.VISIBLE);
	
				
				int si = list.size();
				Log.e("ActiveStarMainUI", "ActiveStarMainUI::chooseLayout:: size is "+si);
				
				mImageLeft.setVisibility(View.INVISIBLE);
				if(si <= 2){
					mHorizonListview.setVisibility(View.GONE);
					mLibaoListLayout.setVisibility(View.VISIBLE);
					setRelaDataList(list );
					// The left arrow is disabled in the fixed-slot layout and enabled again in the
					// scrolling layout.
					mImageLeft.setEnabled(false);
					mImageRight.setVisibility(View.INVISIBLE);
				}else if (si > 2){
					mHorizonListview.setVisibility(View.VISIBLE);
					mLibaoListLayout.setVisibility(View.GONE);
					mAdapter.setData(list);
					mImageLeft.setEnabled(true);
					
					if(si <= 3){
						mImageRight.setVisibility(View.INVISIBLE);
					}else if(si > 3){
						
						if(!isRightClicked && !isLeftClicked){
							mImageRight.setVisibility(View.VISIBLE);
							mImageLeft.setVisibility(View.INVISIBLE);
						}else if(isRightClicked && !isLeftClicked){
							if(si > 6){
								mImageRight.setVisibility(View.VISIBLE);
								mImageLeft.setVisibility(View.VISIBLE);
							}else{
								mImageRight.setVisibility(View.INVISIBLE);
								mImageLeft.setVisibility(View.VISIBLE);
							}
						}else if (isLeftClicked && isRightClicked) {
							if (si > 6) {
								mImageRight.setVisibility(View.VISIBLE);
								mImageLeft.setVisibility(View.VISIBLE);
							} else {
								if (rightClickedNum == leftClickedNum) {
									mImageRight.setVisibility(View.VISIBLE);
									mImageLeft.setVisibility(View.INVISIBLE);
								}else if (rightClickedNum > leftClickedNum) {
									mImageRight.setVisibility(View.INVISIBLE);
									mImageLeft.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
				
				
				
				
				
			}else{
				mHorizonListview.setVisibility(View.GONE);
				mImageLeft.setVisibility(View.INVISIBLE);
				mImageRight.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds goods into the two fixed slots. The first goods goes into mLeftRelaInclude and each
	 * later one into mRightRelaInclude. For each goods it looks up the slot's child views, applies
	 * the scaled sizes, then sets text, the icon and two click listeners. With 1 goods only the
	 * left slot shows; with 2, both slots and the divider show.
	 */
	private void setRelaDataList(List<GPMPrimeGoodsInfo> list){
		try {
			if(null!= list && list.size() > 0){
				int si = list.size();
				if(si == 1){
					mLeftRelaInclude.setVisibility(View.VISIBLE);
					pandoraLibaoJiange.setVisibility(View.GONE);
					mRightRelaInclude.setVisibility(View.GONE);
				}else if (si == 2) {
					mLeftRelaInclude.setVisibility(View.VISIBLE);
					mRightRelaInclude.setVisibility(View.VISIBLE);
					pandoraLibaoJiange.setVisibility(View.VISIBLE);
				}else if (si == 0) {
					mLeftRelaInclude.setVisibility(View.GONE);
					mRightRelaInclude.setVisibility(View.GONE);
					pandoraLibaoJiange.setVisibility(View.GONE);
				}
				
				int i =0;
				for (GPMPrimeGoodsInfo gpgi : list) {
					
					
					final ViewHolder holder = new ViewHolder();
					View convertView = null;
					if(i == 0){
						convertView = mLeftRelaInclude;
					}else{
						convertView = mRightRelaInclude;
					}
					
					// A missing slot view ends the whole binding at this point, so any later goods
					// are not bound.
					if(null==convertView){
						return ;
					}
					
					holder.prop_image_icon = (ImageView)convertView.findViewById(ResGetUtil.prop_image_icon);
					holder.pandora_daily_buy_count = (TextView)convertView.findViewById(ResGetUtil.pandora_daily_buy_count);
					holder.pandora_click_detail = (TextView)convertView.findViewById(ResGetUtil.pandora_click_detail);
					holder.pandora_charge = (RelativeLayout)convertView.findViewById(ResGetUtil.pandora_charge);
					holder.pandora_libao_bg = (RelativeLayout)convertView.findViewById(ResGetUtil.pandora_libao_bg);
					holder.pandora_libao_name = (TextView)convertView.findViewById(ResGetUtil.pandora_libao_name);
					holder.package_name = (ImageView)convertView.findViewById(ResGetUtil.package_name);
					holder.pandora_right_ge = convertView.findViewById(ResGetUtil.pandora_right_ge);
                    holder.itemTopJiangeView = convertView.findViewById(ResGetUtil.pandora_item_bg);
					holder.prop_list_shadow = (ImageView)convertView.findViewById(ResGetUtil.prop_list_shadow);
					holder.pandora_home_price = (TextView)convertView.findViewById(ResGetUtil.pandora_home_price);
					holder.pandora_home_diamond = (ImageView)convertView.findViewById(ResGetUtil.pandora_home_diamond);
					
					if(Config.PAY_TYPE){
						holder.pandora_home_diamond.setVisibility(View.GONE);
					}else{
						holder.pandora_home_diamond.setVisibility(View.VISIBLE);
					}
					
					
					// Every goods pass rebuilds these params from fixed design sizes, so binding
					// the same slot again gives the same layout.
					LayoutParams propParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(82, 82);
					propParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					propParams.setMargins(0, ScreenApdaterUtil.getInstance().marginLeftTen(54), 0, 0);
					
					LayoutParams maxNumParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(177, 37);
					maxNumParams.addRule(RelativeLayout.BELOW,ResGetUtil.prop_list_shadow);
					maxNumParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					maxNumParams.setMargins(0, ScreenApdaterUtil.getInstance().marginLeftTen(17), 0, 0);
					
					LayoutParams packageNameParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(223, 93);
					packageNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					packageNameParams.addRule(RelativeLayout.BELOW,ResGetUtil.pandora_item_bg);
					packageNameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
					
					LayoutParams itemBGParams  = ScreenApdaterUtil.getInstance().getRelaLayoutParams(214, 379);
					
					LayoutParams rightGEJIAN = ScreenApdaterUtil.getInstance().getRelaLayoutParams(15, 15);
					rightGEJIAN.addRule(RelativeLayout.RIGHT_OF,ResGetUtil.pandora_libao_bg);
					
					holder.pandora_libao_name.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
					holder.pandora_libao_name.setTextColor(Color.parseColor("#483010"));
					LayoutParams packageName = (LayoutParams)holder.pandora_libao_name.getLayoutParams();
					packageName.width = ScreenApdaterUtil.getInstance().marginHeightTen(116);
					
					itemBGParams.addRule(RelativeLayout.BELOW,ResGetUtil.pandora_item_bg);
					
					holder.pandora_libao_bg.setLayoutParams(itemBGParams);
					holder.pandora_right_ge.setLayoutParams(rightGEJIAN);
                    LayoutParams jiangeParams = (LayoutParams)holder.itemTopJiangeView.getLayoutParams();
                    jiangeParams.width = 20;
                    jiangeParams.height = ScreenApdaterUtil.getInstance().marginHeightTen(20);
                    holder.itemTopJiangeView.setLayoutParams(jiangeParams);
					
					LayoutParams clickDetailTextViewParams =  ScreenApdaterUtil.getInstance().getRelaLayoutParams(180, 50);
					clickDetailTextViewParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
					clickDetailTextViewParams.addRule(ABOVE, ResGetUtil.pandora_charge);
					LayoutParams chargeBtnParams =  ScreenApdaterUtil.getInstance().getRelaLayoutParams(173, 76);
					chargeBtnParams.setMargins(0, ScreenApdaterUtil.getInstance().marginLeftTen(10), 0, 0);
					chargeBtnParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					chargeBtnParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
					holder.pandora_click_detail.setLayoutParams(clickDetailTextViewParams);
					holder.pandora_charge.setLayoutParams(chargeBtnParams);
					
					holder.prop_image_icon.setLayoutParams(propParams);
					holder.pandora_daily_buy_count.setLayoutParams(maxNumParams);
					holder.package_name.setLayoutParams(packageNameParams);
					holder.pandora_click_detail.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(11));
					holder.pandora_home_price.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
					holder.pandora_daily_buy_count.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(9));
					holder.pandora_libao_name.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(10));
					
					LayoutParams propHiddenParams =  ScreenApdaterUtil.getInstance().getRelaLayoutParams(99, 24);
					propHiddenParams.addRule(RelativeLayout.BELOW,ResGetUtil.prop_image_icon);
					propHiddenParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					holder.prop_list_shadow.setLayoutParams(propHiddenParams);
					
					LayoutParams diamondParams =  ScreenApdaterUtil.getInstance().getRelaLayoutParams(33, 29);
					diamondParams.addRule(RelativeLayout.RIGHT_OF,ResGetUtil.pandora_home_price);
					diamondParams.addRule(RelativeLayout.ALIGN_TOP,ResGetUtil.pandora_home_price);
					diamondParams.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(5), ScreenApdaterUtil.getInstance().marginLeftTen(5), 0, 0);
					holder.pandora_home_diamond.setLayoutParams(diamondParams);
					
					// The separator after a slot is hidden for the last goods. With 2 goods, slot
					// 0 shows it and slot 1 hides it; with 1 goods it is hidden.
					if(i == si - 1){
						holder.pandora_right_ge.setVisibility(View.GONE);
					}else{
						holder.pandora_right_ge.setVisibility(View.VISIBLE);
					}
					
					
					// i advances only for non-null goods, so a null entry leaves the next goods in
					// the same slot.
					if (null != list && list.size() > i && null != gpgi) {
						final GPMPrimeGoodsInfo gpgiGoodsInfo = gpgi;
						holder.pandora_daily_buy_count.setText(gpgiGoodsInfo.actDailyBuyDesc);
						// The pay flag chooses between nowPriceNum and nowPriceDiamondNum. The
						// diamond icon, hidden earlier under the same flag, appears only with the
						// diamond price.
						if(Config.PAY_TYPE){
							holder.pandora_home_price.setText(gpgiGoodsInfo.nowPriceNum);
						}else{
							holder.pandora_home_price.setText(gpgiGoodsInfo.nowPriceDiamondNum);
						}
						holder.pandora_libao_name.setText(gpgiGoodsInfo.sGoodsName);
						final String picmd5val = gpgiGoodsInfo.picmd5val;
						
						// Cancelling any pending load for this ImageView stops a late earlier load
						// from overwriting the new icon.
						ImageLoader.getInstance().cancelDisplayTask(holder.prop_image_icon);
						// If picmd5val maps to an entry in dataConfig, that entry is parsed as a
						// drawable resource id and shown directly. Otherwise sGoodsPic is loaded
						// through ImageLoader. If both are empty, the icon keeps its previous
						// image.
						if(!TextUtils.isEmpty(picmd5val) && com.tencent.pandora.tool.Config.dataConfig.get(picmd5val) != null){
							holder.prop_image_icon.setImageResource(Integer.parseInt(com.tencent.pandora.tool.Config.dataConfig.get(picmd5val)));
						}else{
							if(!TextUtils.isEmpty(gpgiGoodsInfo.sGoodsPic)){
								ImageLoader.getInstance().displayImage(gpgiGoodsInfo.sGoodsPic, holder.prop_image_icon, new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String arg0, View arg1) {
										
									}
									
									@Override
									public void onLoadingFailed(String arg0, View arg1,
											FailReason arg2) {
										
									}
									
									// Only a completed load sets the bitmap; a started, failed or
									// cancelled load leaves the icon unchanged.
									@Override
									public void onLoadingComplete(String arg0, View arg1,
											Bitmap arg2) {
										((ImageView)arg1).setImageBitmap(arg2);
										
									}
									
									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
										
									}
								});
							}
						}
						
						if(gpgiGoodsInfo != null){
							// Tapping the goods sends a report, then opens the package dialog with
							// a default drawable looked up by name.
							holder.pandora_libao_bg.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										
										if(currentActInfo != null && currentActInfo.data != null && currentActInfo.data.size() >0 ){
											LogReportUtil.instance().sendStaticReport("5", "7",  currentActInfo.info_id,
													currentActInfo.recommend_id,
													currentActInfo.changjing_id,
													gpgiGoodsInfo.iGoodsId,
													gpgiGoodsInfo.sRealPrice);
										}
										
										ActiveDialogUtil.getInstance().showPackageDialog(mContext, gpgiGoodsInfo , ResGetUtil.getDrawable(mContext, "pandora_default_one"));
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							
							// Tapping charge sends a report. Without a network connection it shows
							// a failure dialog. Otherwise it shows the loading indicator and
							// starts the purchase with the goods id, name, action id and
							// Constants.HOME.
							holder.pandora_charge.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										
										if(currentActInfo != null && currentActInfo.data != null && currentActInfo.data.size() > 0){
											LogReportUtil.instance().sendStaticReport("5", "8", currentActInfo.info_id, 
													currentActInfo.recommend_id,
													currentActInfo.changjing_id,
													gpgiGoodsInfo.iGoodsId,
													gpgiGoodsInfo.sRealPrice);
										}
										

										if(!NetWorkUtil.getInstance().isNetworkConnected(mContext)){//无网络
											ActiveDialogUtil.getInstance().showFailedDialog(mContext, "当前网络不可用", 2);
										}else{
											ActiveDialogUtil.getInstance().showLoading(mContext);
											DataAllRequest.getInstance().GPM_PAY(gpgiGoodsInfo.iGoodsId, gpgiGoodsInfo.sGoodsName, gpgiGoodsInfo.iActionId, Constants.HOME);
										}
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
						
						
						i++;
					}
				}
				
			}else{
				// A null or empty list hides both the scrolling list and the fixed slots.
				mHorizonListview.setVisibility(View.GONE);
				mLibaoListLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A new holder is built for every bound goods and is not stored on the view, so it lives only
	 * for one pass of the binding loop.
	 */
	private static class ViewHolder{
		public ImageView prop_image_icon;//礼包图标
		public TextView pandora_daily_buy_count;//每日限购次数
		public TextView pandora_click_detail;
		public RelativeLayout pandora_charge;//充值按钮
		public RelativeLayout pandora_libao_bg;
		public TextView pandora_libao_name;//礼包名字
		public ImageView package_name;
		public View pandora_right_ge;
        private View itemTopJiangeView;
		public ImageView prop_list_shadow;
		public TextView pandora_home_price;
		public ImageView pandora_home_diamond;
	}
	
	/**
	 * luckyActInfoModelList is the controller model's own list, so clear() empties it for every
	 * holder of that model, not just for this panel.
	 */
	@Override
	public void onDestroy() {
		if(luckyActInfoModelList != null){
			luckyActInfoModelList.clear();
			luckyActInfoModelList = null;
		}
		
		if(onlineMsgInfoDataContainer != null){
			onlineMsgInfoDataContainer = null;
		}
		
		if(null != mHandler){
			// Pending visible-item report messages are dropped so none runs after teardown.
			mHandler.removeCallbacksAndMessages(null);
		}
		
		if(mDaojishiTextView != null){
			mDaojishiTextView.stopRun();
		}
		
		if(mDaojishiTwoTextView != null){
			mDaojishiTwoTextView.stopRun();
		}
		
		if(mDaojishiThreeTextView != null){
			mDaojishiThreeTextView.stopRun();
		}
	}
	
	/**
	 * Set true in showDialog and false in dismiss, but only when the panel was attached to a
	 * parent.
	 */
	public boolean isShowing(){
		return isShowing;
	}
	
	@Override
	public void showDialog() {
		try {
			isShowing = true;
			BussinessHandler.getInstance().post(STATIC_REPORT);
			if(null!=ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr && "2".equals(ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr.entrance_flag)){
				info_id = ActiveDataController.getInstance().onlineMsgInfoDataContainer.lkr.info_id;
				BussinessHandler.getInstance().post(PUSH_LUCKY_CALL_BACK);
			}
			
			String dataLL = "{\"content\":\"open\",\"type\":\"iconstate\"}";
			PandoraJNINetWork.setPandoraCallBack(dataLL);
			
			isInit = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void dismiss() {
		try {
			
			isInit = false;
			isLeftClicked = false;
			isRightClicked = false;
			leftClickedNum = 0; 
			rightClickedNum = 0;
			
			// The scroll is reset only when the scrolling list is in use.
			if(mHorizonListview.getVisibility() == View.VISIBLE){
				mHorizonListview.Initscroll();
			}
			
			if(null != (ViewGroup)getParent()){
				isShowing = false;
				LogReportUtil.instance().sendStaticReport("5", "5", "0", "0", "0", "0", "0");
				((ViewGroup)getParent()).removeView(this);
				String data = "{\"content\":\"1\",\"type\":\"close\"}";
				PandoraJNINetWork.setPandoraCallBack(data);
			}
			
			// setData runs after isInit is cleared so that it can check the default tab again.
			setData();
			if(null != mHandler){
				mHandler.removeCallbacksAndMessages(null);
			}
			if(mDaojishiTextView != null){
				mDaojishiTextView.stopRun();
			}
			
			if(mDaojishiTwoTextView != null){
				mDaojishiTwoTextView.stopRun();
			}
			
			if(mDaojishiThreeTextView != null){
				mDaojishiThreeTextView.stopRun();
			}
			ActiveDialogUtil.getInstance().onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		try {
			
			if(v == mCloseImageButton){//关闭按钮
				dismiss();
				PandoraManager.closeActiveDialog(1);
			}else if (v == mImageLeft) {//向左
				isLeftClicked = true;
				leftClickedNum ++;
				if(currentActInfo != null){
					LogReportUtil.instance().sendStaticReport("5", "9", currentActInfo.info_id, 
							currentActInfo.recommend_id,
							currentActInfo.changjing_id,
							"0", "0");
				}
				mHorizonListview.scrollLeft();
				// The visible items are reported 1500 ms later. Several quick clicks queue several
				// messages, and each one reports the items visible when it runs.
				mHandler.sendEmptyMessageDelayed(1, 1500);
			}else if (v == mImageRight) {//向右
				isRightClicked = true;
				rightClickedNum ++;
				if(currentActInfo != null){
					LogReportUtil.instance().sendStaticReport("5", "10", currentActInfo.info_id, 
							currentActInfo.recommend_id,
							currentActInfo.changjing_id,
							"0", "0");
				}
				mHorizonListview.scrollRight();
				mHandler.sendEmptyMessageDelayed(1, 1500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
