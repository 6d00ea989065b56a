/*
 * Builds and runs a popup offering a bundle of goods from a pushed activity for one scene id,
 * drawn inside this RelativeLayout. showDialog(String) resets the shared state, gets the activity
 * models for the id from ActiveDataController, and checks each model's push message. A SHOW flag
 * sends the model to addLayout, which fills the banner, prices and a scrolling row of item tiles
 * and then asks the agent to show the popup. An ICON_FLASH flag instead sends an icon-state
 * message to the native layer. The chosen model and goods index are kept in infoModel and
 * position, which the scroll listener, the buy task and the click handler read later, while
 * dismiss and onDestroy clear that state.
 */
package com.tencent.pandora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.pandora.ActiveManagerInner;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.business.BussinessHandler;
import com.tencent.pandora.business.TaskInfo;
import com.tencent.pandora.data.ActiveDataController;
import com.tencent.pandora.data.DataAllRequest;
import com.tencent.pandora.jni.PandoraJNINetWork;
import com.tencent.pandora.model.ExchangeListItem;
import com.tencent.pandora.model.GPMGoodsDetail;
import com.tencent.pandora.model.GPMPrimeGoodsInfo;
import com.tencent.pandora.model.PushMessage;
import com.tencent.pandora.model.ResponseLuckyActInfoModel;
import com.tencent.pandora.network.Config;
import com.tencent.pandora.network.NetWorkUtil;
import com.tencent.pandora.tool.Constants;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.tool.ScreenApdaterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会推送的道具列表提示框
 */
public class ActivePropsListShowDialog extends RelativeLayout implements
        View.OnClickListener, ActiveBaseViewLayout {

    /**
     * Close and buy buttons; onClick tells them apart by comparing references, so these fields
     * must keep pointing at the inflated views.
     */
    public ImageButton backBtn;
    public ImageButton buyBtn;

    private ImageView showDialogStar;
    private ImageView showDialogImage;
    private ImageView showDialogLeft;
    private ImageView showDialogRight;
    private ImageView pandora_prop_right;
    private ImageView pandora_prop_left;
    private TextView propsContain;
    private TextView showDialogDown;
    private TextView nowPrice;
    private TextView oldPrice;
    private TextView oldPriceNum;
    private TextView discount;
    private ImageView showDialogDiamond;
    private ImageView showDialogOldPriceDiamond;

    private RelativeLayout propBg;
    private RelativeLayout downBg;
    private RelativeLayout homeBg;

    /**
     * Horizontal scroller around propsList; its listener in initLayout sends the first-scroll
     * report and switches the left and right arrow hints.
     */
    private HorizontalScrollViews scrollview;

    /**
     * Row of item tiles, emptied and filled again by addLayout each time a goods entry is shown.
     */
    public LinearLayout propsList;
    /**
     * Cache of inflated item tiles that is reused across displays: tile j is taken from here when
     * the list already holds more than j entries, and otherwise it is inflated and appended, so
     * the list only grows until onDestroy clears it.
     */
    private List<RelativeLayout> mItemList = new ArrayList<RelativeLayout>();

    /**
     * Scene id given to showDialog(String); it is sent with every static report from this view.
     */
    private String changjing_id;
    private Context mContext;
    /**
     * Push flag of the most recently matched message; it goes back to
     * DataAllRequest.pushLuckyCallBack together with the model's info_id.
     */
    private String flag;
    /**
     * Index into infoModel.data of the goods entry on screen; addLayout sets it, and the scroll
     * listener, ONE_CLICK_LINGQU and onClick use it to find the goods id and price.
     */
    private int position;

    /**
     * Model currently on screen. resetData sets it to null, and addLayout sets it again after a
     * goods entry matches the pushed goods id.
     */
    public ResponseLuckyActInfoModel infoModel = new ResponseLuckyActInfoModel();
    public List<ResponseLuckyActInfoModel> returnInfoModels = new ArrayList<ResponseLuckyActInfoModel>();

    /**
     * Becomes true once addLayout has asked the agent to show the popup; showDialog(String) checks
     * it so later SHOW models in the same pass are skipped.
     */
    private boolean isShowing = false;
    /**
     * Stays 0 until the first scroll report for the current display has been sent; resetData and
     * dismiss set it back to 0.
     */
    private int count = 0;
    /**
     * Makes sure at most one flashing-icon message goes out per call to showDialog(String).
     */
    private boolean isFlash = false;
    /**
     * Number of detail items in the goods entry on screen; above 3 the row is wider than the
     * scroller, so the arrow hints are used.
     */
    private int number = 0;

    /**
     * 道具列表提示框构造方法
     * 
     * @param context
     */
    public ActivePropsListShowDialog(Context context) {
        // initLayout must run before initParams because initParams sets layout params on the views
        // that initLayout looks up; any exception is printed and reported instead of being thrown
        // to the code that creates the view.
        super(context);
        try {
            mContext = context;
            initLayout();
            initParams();
        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);
        }
    }

    /**
     * 初始化view
     */
    @Override
    public void initLayout() {
        try {
            // Inflating with this as the root attaches the layout's views directly under this
            // RelativeLayout, so findViewById on the result finds them.
            View view = LayoutInflater.from(mContext).inflate(
                    ResGetUtil.pandora_show_dialog_view, this);
            homeBg = (RelativeLayout) view
                    .findViewById(ResGetUtil.show_dialog_bg);
            backBtn = (ImageButton) view
                    .findViewById(ResGetUtil.show_dialog_close_btn);
            buyBtn = (ImageButton) view.findViewById(ResGetUtil.show_dialog_buy);
            propsContain = (TextView) view
                    .findViewById(ResGetUtil.show_dialog_props_contain);
            nowPrice = (TextView) view.findViewById(ResGetUtil.show_dialog_now_price);
            oldPrice = (TextView) view.findViewById(ResGetUtil.show_dialog_old_price);

            oldPriceNum = (TextView) view
                    .findViewById(ResGetUtil.show_dialog_old_price_num);
            discount = (TextView) view
                    .findViewById(ResGetUtil.show_dialog_price);

            propBg = (RelativeLayout) view
                    .findViewById(ResGetUtil.show_dialog_prop_bg);
            downBg = (RelativeLayout) view
                    .findViewById(ResGetUtil.show_dialog_down_bg);

            scrollview = (HorizontalScrollViews) view
                    .findViewById(ResGetUtil.show_dialog_props_list_scrollview);
            propsList = (LinearLayout) view
                    .findViewById(ResGetUtil.show_dialog_props_list);

            showDialogStar = (ImageView) view
                    .findViewById(ResGetUtil.show_dialog_star);
            showDialogImage = (ImageView) view
                    .findViewById(ResGetUtil.show_dialog_default);
            showDialogDown = (TextView) view
                    .findViewById(ResGetUtil.show_dialog_down);
            showDialogLeft = (ImageView) view
                    .findViewById(ResGetUtil.show_dialog_left);
            showDialogRight = (ImageView) view
                    .findViewById(ResGetUtil.show_dialog_right);
            showDialogDiamond = (ImageView) view
                    .findViewById(ResGetUtil.show_dialog_diamond);
            showDialogOldPriceDiamond = (ImageView) view
                    .findViewById(ResGetUtil.show_dialog_old_price_diamond);
            pandora_prop_left = (ImageView) view
                    .findViewById(ResGetUtil.pandora_prop_left);
            pandora_prop_right = (ImageView) view
                    .findViewById(ResGetUtil.pandora_prop_right);

            backBtn.setOnClickListener(this);
            buyBtn.setOnClickListener(this);

            // The buy button's background is swapped for an animation resource and started. The
            // cast expects an AnimationDrawable; any other drawable throws, the outer catch takes
            // it, and the rest of this method is skipped, including the scroll listener.
            buyBtn.setBackgroundResource(ResGetUtil.getDrawable(mContext,
                    "ams_get_luckey_star"));
            AnimationDrawable aDrawable = (AnimationDrawable) buyBtn
                    .getBackground();
            aDrawable.start();

            // new Handler() is bound to the Looper of the thread that builds this view.
            scrollview.setHandler(new Handler());

            // 滚动监听
            scrollview
                    .setOnScrollStateChangedListener(new HorizontalScrollViews.ScrollViewListener() {

                        @Override
                        public void onScrollChanged(
                                HorizontalScrollViews.ScrollType scrollType) {
                            try {
                                // Only the first scroll event after a display sends the scroll
                                // report, and only when position is a valid index into
                                // infoModel.data; count then becomes 1 and stays there until
                                // resetData or dismiss.
                                if (count == 0) {
                                    if (infoModel != null) {
                                        if (infoModel.data != null
                                                && infoModel.data.size() > position) {
                                            LogReportUtil
                                                    .instance()
                                                    .sendStaticReport(
                                                            "6",
                                                            "7",
                                                            infoModel.info_id,
                                                            infoModel.recommend_id,
                                                            changjing_id,
                                                            infoModel.data
                                                                    .get(position).iGoodsId,
                                                            infoModel.data
                                                                    .get(position).sRealPrice);
                                            count++;
                                        }
                                    }
                                }
                                // With more than 3 tiles, the arrows show which way more tiles
                                // lie. At the far left (x == 0) only the right arrow shows; past
                                // marginLeftTen(162) * (number - 3) only the left arrow shows; in
                                // between both show. For example, with number = 5 and a scaled
                                // step of 162 px, the limit is 324, so x = 100 shows both arrows
                                // and x = 330 shows only the left one.
                                if (number > 3) {
                                    int x = scrollview.getScrollX();
                                    if (x == 0) {
                                        pandora_prop_right.setVisibility(View.VISIBLE);
                                        pandora_prop_left
                                                .setVisibility(View.GONE);
                                    } else if (x > ScreenApdaterUtil.getInstance()
                                            .marginLeftTen(162) * (number - 3)) {
                                        pandora_prop_left.setVisibility(View.VISIBLE);
                                        pandora_prop_right.setVisibility(View.GONE);
                                    } else {
                                        pandora_prop_left.setVisibility(View.VISIBLE);
                                        pandora_prop_right.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogReportUtil.instance().exceptionReprot(e);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);
        }
    }

    /**
     * 设置view参数
     */
    @Override
    public void initParams() {
        // Gives each child a size and margins in design units through ScreenApdaterUtil, so the
        // popup scales with the screen; homeBg is 867 by 548 units and is centred in this view.
        try {
            RelativeLayout.LayoutParams buildprameters2 = ScreenApdaterUtil
                    .getInstance().getRelaLayoutParams(867, 548);
            // -1 is RelativeLayout.TRUE, the value that switches on a rule that does not need an
            // anchor view.
            buildprameters2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            homeBg.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(215, 88);
            buildprameters2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            buildprameters2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            buildprameters2.leftMargin = ScreenApdaterUtil.getInstance()
                    .marginLeftTen(18);
            buildprameters2.topMargin = ScreenApdaterUtil.getInstance()
                    .marginHeightTen(12);
            showDialogStar.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(110, 48);
            buildprameters2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            buildprameters2.topMargin = ScreenApdaterUtil.getInstance()
                    .marginHeightTen(10);
            buildprameters2.rightMargin = ScreenApdaterUtil.getInstance()
                    .marginLeftTen(18);
            backBtn.setLayoutParams(buildprameters2);

            // The banner image is 830 by 498 units and is inset 19 and 13 units, so it sits inside
            // the 867 by 548 background.
            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(830, 498);
            buildprameters2.setMargins(ScreenApdaterUtil.getInstance()
                    .marginLeftTen(19), ScreenApdaterUtil.getInstance()
                    .marginHeightTen(13), 0, 0);
            showDialogImage.setLayoutParams(buildprameters2);

            RelativeLayout.LayoutParams buildprameters = ScreenApdaterUtil
                    .getInstance().getRelaLayoutParams(317, 45);
            buildprameters.setMargins(ScreenApdaterUtil.getInstance()
                    .marginLeftTen(45), ScreenApdaterUtil.getInstance()
                    .marginHeightTen(215), 0, 0);
            propsContain.setLayoutParams(buildprameters);

            buildprameters = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(507, 237);
            buildprameters.setMargins(
                    ScreenApdaterUtil.getInstance().marginLeftTen(45), 0, 0, 0);
            buildprameters.addRule(RelativeLayout.BELOW,
                    ResGetUtil.show_dialog_props_contain);
            propBg.setLayoutParams(buildprameters);

            buildprameters = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(238, 135);
            buildprameters.setMargins(ScreenApdaterUtil.getInstance()
                    .marginHeightTen(33), ScreenApdaterUtil.getInstance()
                    .marginHeightTen(320), 0, 0);
            buildprameters.addRule(RelativeLayout.RIGHT_OF,
                    ResGetUtil.show_dialog_prop_bg);
            buyBtn.setLayoutParams(buildprameters);

            // The scroller and the row both start at 535 by 178 units with the row centred;
            // addLayout replaces the row's params with a non-centred version when there are more
            // than three tiles.
            buildprameters = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(535,
                            178);
            scrollview.setLayoutParams(buildprameters);
            FrameLayout.LayoutParams buildParams = ScreenApdaterUtil
                    .getInstance().getFrameLayoutParams(535, 178);
            buildParams.gravity = Gravity.CENTER;
            propsList.setLayoutParams(buildParams);

            // Only a width is given here; the height comes from ScreenApdaterUtil's one-argument
            // overload, and the rule puts the panel under the dotted line.
            buildprameters = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(535);
            buildprameters.addRule(RelativeLayout.BELOW,
                    ResGetUtil.show_dialog_dotted_line);
            downBg.setLayoutParams(buildprameters);

            // These are only starting margins for the discount text; showDialog(String) moves it
            // beside nowPrice once that view has been laid out.
            buildprameters2 = ScreenApdaterUtil.getInstance()
            .getRelaLayoutParams(114, 103);
            buildprameters2.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(400),
                    ScreenApdaterUtil.getInstance().marginLeftTen(400), 0, 0);
            discount.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance().getRelaLayoutParams(701,
                    72);
            // The negative bottom margin pushes showDialogDown a few units past the parent's
            // bottom edge.
            buildprameters2.setMargins(0, 0, 0,
                    ScreenApdaterUtil.getInstance().marginLeftTen(-9));
            buildprameters2.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            buildprameters2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            showDialogDown.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(77, 46);
            buildprameters2.setMargins(ScreenApdaterUtil.getInstance()
                    .marginLeftTen(20), 0, 0,
                    ScreenApdaterUtil.getInstance().marginLeftTen(40));
            buildprameters2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            showDialogLeft.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(46, 77);
            buildprameters2.setMargins(0, 0, ScreenApdaterUtil.getInstance()
                    .marginLeftTen(20), ScreenApdaterUtil.getInstance()
                    .marginLeftTen(43));
            buildprameters2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            buildprameters2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            showDialogRight.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(42,
                            57);
            buildprameters2.setMargins(ScreenApdaterUtil.getInstance()
                    .marginLeftTen(24), ScreenApdaterUtil.getInstance()
                    .marginLeftTen(86), 0, 0);
            buildprameters2.addRule(RelativeLayout.BELOW,
                    ResGetUtil.show_dialog_props_contain);
            pandora_prop_left.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(42,
                            57);
            buildprameters2.setMargins(ScreenApdaterUtil.getInstance()
                    .marginLeftTen(531), ScreenApdaterUtil.getInstance()
                    .marginLeftTen(86), 0, 0);
            buildprameters2.addRule(RelativeLayout.BELOW,
                    ResGetUtil.show_dialog_props_contain);
            pandora_prop_right.setLayoutParams(buildprameters2);

            // oldPrice and nowPrice keep the params from the inflated layout and only their
            // margins change, so the rules set in the layout file still apply.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oldPrice
                    .getLayoutParams();
            params.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(42), 0,
                    0, ScreenApdaterUtil.getInstance().marginLeftTen(10));
            oldPrice.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) nowPrice
                    .getLayoutParams();
            params.setMargins(ScreenApdaterUtil.getInstance().marginLeftTen(28), 0,
                    0, 0);
            nowPrice.setLayoutParams(params);

            buildprameters2 = ScreenApdaterUtil.getInstance().getRelaLayoutParams(33,
                    29);
            buildprameters2.addRule(RelativeLayout.RIGHT_OF,
                    ResGetUtil.show_dialog_now_price);
            buildprameters2.addRule(RelativeLayout.ALIGN_TOP,
                    ResGetUtil.show_dialog_now_price);
            buildprameters2.setMargins(ScreenApdaterUtil.getInstance()
                    .marginLeftTen(124), ScreenApdaterUtil.getInstance()
                    .marginLeftTen(5), 0, 0);
            showDialogDiamond.setLayoutParams(buildprameters2);

            buildprameters2 = ScreenApdaterUtil.getInstance()
                    .getRelaLayoutParams(33, 29);
            buildprameters2.addRule(RelativeLayout.RIGHT_OF,
                    ResGetUtil.show_dialog_old_price_num);
            buildprameters2.addRule(RelativeLayout.ALIGN_TOP,
                    ResGetUtil.show_dialog_now_price);
            buildprameters2.setMargins(ScreenApdaterUtil.getInstance()
                    .marginLeftTen(5), ScreenApdaterUtil.getInstance()
                    .marginLeftTen(5), 0, 0);
            showDialogOldPriceDiamond.setLayoutParams(buildprameters2);

            nowPrice.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
            oldPrice.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
            oldPriceNum.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(13));
            discount.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(14));
            // With Config.PAY_TYPE set, the diamond icons are hidden; addLayout checks the same
            // flag to choose between the plain price fields and the diamond price fields, so both
            // places must agree.
            if(Config.PAY_TYPE){
                showDialogDiamond.setVisibility(View.GONE);
                showDialogOldPriceDiamond.setVisibility(View.GONE);
            }else{
                showDialogDiamond.setVisibility(View.VISIBLE);
                showDialogOldPriceDiamond.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);
        }
    }

    /**
     * Entry point that shows the popup for a scene id. The discount position is queued first, then
     * state is reset, and then each model for the id is matched against its push message;
     * resetData must run before the loop so that isShowing and isFlash start false.
     */
    public void showDialog(String changjing_id) {
        try {
            this.changjing_id = changjing_id;
            
            // The Runnable runs after the view is laid out, so nowPrice has real screen
            // coordinates. It turns nowPrice's right edge into an offset inside the centred
            // 867-unit background. For example, with screenWidth 1920 and heightRate 1.0, the side
            // gap is (1920 - 867) / 2 = 526.5; a right edge of 900 gives left = (int) 373.5 = 373,
            // and the discount margin is 373 + marginLeftTen(10).
            nowPrice.post(new Runnable(){

                @Override
                public void run() {
                    try {
                        Rect outRect = new Rect();
                        Log.e("ActivePropListShowDialog::showDialog", "nowPrice");
                        if (outRect != null && nowPrice != null) {
                            nowPrice.getGlobalVisibleRect(outRect);
                            RelativeLayout.LayoutParams buildParams = ScreenApdaterUtil.getInstance()
                            .getRelaLayoutParams(114, 103);
                            int left = (int) (outRect.right - (ScreenApdaterUtil.getInstance().screenWidth - 867
                                    * ScreenApdaterUtil.getInstance().heightRate) / 2);
                            buildParams.setMargins(left + ScreenApdaterUtil.getInstance().marginLeftTen(
                                    10), ScreenApdaterUtil.getInstance().marginLeftTen(400), 0, 0);
                            discount.setLayoutParams(buildParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
            // 重置数据
            resetData();

            // Replaces the list resetData just emptied with the controller's models for this scene
            // id; null or empty means nothing is shown.
            returnInfoModels = ActiveDataController.getInstance()
                    .changjingId2ActInfoModel(changjing_id);

            // Each model with a non-empty info_id is looked up in showDialogFlag by that id. flag
            // is overwritten by every message found, so addLayout and the callbacks see the flag
            // of the message being handled.
            if (returnInfoModels != null && returnInfoModels.size() > 0) {
                for (int i = 0; i < returnInfoModels.size(); i++) {
                    ResponseLuckyActInfoModel infoModelTemp = returnInfoModels
                            .get(i);
                    if (infoModelTemp != null) {
                        String infoId = infoModelTemp.info_id;
                        if (!TextUtils.isEmpty(infoId)) {
                            PushMessage message = ActiveDataController
                                    .getInstance().showDialogFlag
                                    .get(infoId);
                            if (message != null) {
                                flag = message.flag;
                                // SHOW needs the controller's readyToTip and no popup already
                                // raised; since addLayout sets isShowing when it raises the popup,
                                // any later SHOW model in this loop is passed over.
                                if (Constants.SHOW.equals(flag)
                                        && ActiveDataController
                                                .getInstance().readyToTip
                                        && !isShowing) {
                                    addLayout(message.iGoodsId,
                                            infoModelTemp);
                                } else if (Constants.ICON_FLASH
                                        .equals(flag) && !isFlash) {
                                    // Setting isFlash first stops a second ICON_FLASH model in
                                    // this pass from sending the message again.
                                    isFlash = true;
                                    ResponseLuckyActInfoModel actInfoModel = returnInfoModels
                                            .get(i);
                                    // JSON message of type iconstate passed to the native layer;
                                    // pushLuckyCallBack then reports the model's info_id with the
                                    // ICON_FLASH flag.
                                    String data = "{\"type\":\"iconstate\",\"content\":\"shining\"}";
                                    PandoraJNINetWork
                                            .setPandoraCallBack(data);
                                    if (actInfoModel != null) {
                                        DataAllRequest.getInstance()
                                                .pushLuckyCallBack(
                                                        actInfoModel.info_id,
                                                        flag);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);
        }
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Clears what the last display left behind. dismiss calls this too, so after a close
        // infoModel is null and position is 0 until addLayout sets them again.
        flag = "";
        returnInfoModels.clear();
        infoModel = null;
        position = 0;
        number = 0;
        isFlash = false;
        isShowing = false;
        count = 0;
        // Scrolls the row back to its first tile so a new list does not open part-way along.
        scrollview.scrollTo(0, 0);
    }

    /**
     * 增加道具列表
     *
     * @param iGoodsId
     * @param infoModel
     */
    private void addLayout(String iGoodsId,
            ResponseLuckyActInfoModel infoModel) {
        // Fills the banner, prices and tiles from the model's goods entry whose iGoodsId equals
        // the pushed id, then raises the popup through the agent if every tile image decoded.
        // isDelete stays true when no entry matches, and then the callback is still pushed after
        // the loop.
        try {
            boolean isDelete = true;

            String picmd5val = infoModel.picmd5val;

            // Stops any image load still pending for the banner, so an older download cannot
            // replace the image chosen below.
            ImageLoader.getInstance().cancelDisplayTask(showDialogImage);
            // A picmd5val listed in tool Config.dataConfig maps to a local drawable id kept as a
            // string and read with Integer.parseInt. Otherwise pic_url is loaded through
            // ImageLoader, cached in memory and on disk, stretched, in RGB_565 with corners
            // rounded to radius 10, and the default drawable is shown on failure or when there is
            // no URL.
            if (!TextUtils.isEmpty(picmd5val)
                    && com.tencent.pandora.tool.Config.dataConfig.get(picmd5val) != null) {
                showDialogImage
                        .setImageResource(Integer.parseInt(com.tencent.pandora.tool.Config.dataConfig
                                .get(picmd5val)));
            } else {
                if (!TextUtils.isEmpty(infoModel.pic_url)) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisc(true)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .showImageOnFail(
                                    ResGetUtil.pandora_show_dialog_default)
                            .displayer(new RoundedBitmapDisplayer(10)).build();
                    ImageLoader.getInstance().displayImage(infoModel.pic_url,
                            showDialogImage, options);
                } else {
                    showDialogImage
                            .setImageResource(ResGetUtil.pandora_show_dialog_default);
                }

            }

            // Goods entries are searched in order, and the first one that matches and is still
            // under its purchase limit ends the loop with the break at the bottom.
            if (infoModel != null && infoModel.data != null) {
                List<GPMPrimeGoodsInfo> goodsInfo = infoModel.data;
                for (int i = 0; i < goodsInfo.size(); i++) {
                    if (iGoodsId != null
                            && iGoodsId.equals(goodsInfo.get(i).iGoodsId)) {
                        isDelete = false;
                        String cur_buy_num = goodsInfo.get(i).cur_buy_num;
                        String max_buy_num = goodsInfo.get(i).max_buy_num;
                        // Both counts are parsed as ints; cur 2 with max 3 goes on to display,
                        // while cur 3 with max 3 does not. A non-numeric value throws
                        // NumberFormatException, which the outer catch takes.
                        if (!TextUtils.isEmpty(cur_buy_num)
                                && !TextUtils.isEmpty(max_buy_num) && Integer
                                .parseInt(cur_buy_num) < Integer
                                .parseInt(max_buy_num)) {
                            boolean isShowBitmap = true;
                            position = i;
                            List<GPMGoodsDetail> goodsDetail = goodsInfo.get(i).detail;
                            // number is kept in the field so the scroll listener can use the tile
                            // count to place the arrow hints.
                            number = goodsDetail.size();
                            if (goodsDetail != null && number > 0) {
                                // Tiles are taken from mItemList and may still sit in this row
                                // from the last display; removing them first is needed because
                                // Android throws when a view that already has a parent is added
                                // again.
                                propsList.removeAllViews();

                                // Config.PAY_TYPE picks the plain price strings or the diamond
                                // price strings, matching the diamond icons that initParams shows
                                // or hides.
                                if(Config.PAY_TYPE){
                                    discount.setText(goodsInfo.get(i).nowPriceNum);
                                    oldPriceNum.setText(goodsInfo.get(i).oldPriceNum);
                                }else{
                                    discount.setText(goodsInfo.get(i).nowPriceDiamondNum);
                                    oldPriceNum.setText(goodsInfo.get(i).oldPriceDiamondNum);
                                }
                                // setFlags replaces all of the paint's flags with the
                                // strike-through flag alone.
                                oldPriceNum.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG);
                                // More than three tiles overflow the 535-unit scroller, so the row
                                // uses non-centred params and starts with only the right arrow
                                // showing; three or fewer are centred with no arrows.
                                if (number > 3) {
                                    FrameLayout.LayoutParams buildParams = ScreenApdaterUtil
                                            .getInstance()
                                            .getFrameLayoutParams(535,
                                                    178);
                                    propsList.setLayoutParams(buildParams);
                                    pandora_prop_right
                                            .setVisibility(View.VISIBLE);
                                    pandora_prop_left.setVisibility(View.GONE);
                                } else {
                                    FrameLayout.LayoutParams buildParams = ScreenApdaterUtil
                                            .getInstance()
                                            .getFrameLayoutParams(535,
                                                    178);
                                    buildParams.gravity = Gravity.CENTER;
                                    propsList.setLayoutParams(buildParams);
                                    pandora_prop_right.setVisibility(View.GONE);
                                    pandora_prop_left.setVisibility(View.GONE);
                                }

                                // Tile j is reused from mItemList when the cache already has it
                                // and is inflated and cached otherwise, then added to the row
                                // again.
                                for (int j = 0; j < number; j++) {
                                    RelativeLayout mItem;
                                    if (mItemList != null
                                            && mItemList.size() > j) {
                                        mItem = mItemList.get(j);
                                    } else {
                                        mItem = (RelativeLayout) LayoutInflater
                                                .from(mContext)
                                                .inflate(
                                                        ResGetUtil.pandora_show_dialog_props_item,
                                                        null);
                                        mItemList.add(mItem);
                                    }
                                    propsList.addView(mItem);

                                    ImageView propsImage = (ImageView) mItem
                                            .findViewById(ResGetUtil.show_dialog_props_image);
                                    TextView props_name = (TextView) mItem
                                            .findViewById(ResGetUtil.props_name);

                                    // Each tile is 178 units high with 4-unit side margins; the
                                    // icon is 107 units square, centred, and sits 61 units from
                                    // the top, with the 160-unit name line below it.
                                    LinearLayout.LayoutParams mBuildParams = ScreenApdaterUtil
                                            .getInstance()
                                            .getHeightLinearLayoutParams(
                                                    178);
                                    mBuildParams.setMargins(
                                            ScreenApdaterUtil.getInstance()
                                                    .marginLeftTen(4), 0,
                                            ScreenApdaterUtil.getInstance()
                                                    .marginLeftTen(4), 0);
                                    mItem.setLayoutParams(mBuildParams);

                                    RelativeLayout.LayoutParams mRelaParams = ScreenApdaterUtil
                                            .getInstance()
                                            .getRelaLayoutParams(107, 107);
                                    mRelaParams.addRule(
                                            RelativeLayout.CENTER_HORIZONTAL,
                                            -1);
                                    mRelaParams
                                            .setMargins(
                                                    0,
                                                    ScreenApdaterUtil
                                                            .getInstance()
                                                            .marginLeftTen(61),
                                                    0, 0);
                                    propsImage.setLayoutParams(mRelaParams);

                                    mRelaParams = ScreenApdaterUtil
                                            .getInstance()
                                            .getRelaLayoutParams(160, 33);
                                    mRelaParams
                                            .setMargins(
                                                    0,
                                                    ScreenApdaterUtil
                                                            .getInstance()
                                                            .marginLeftTen(19),
                                                    0, 0);
                                    props_name.setLayoutParams(mRelaParams);
                                    props_name.setTextSize(ScreenApdaterUtil
                                            .getInstance().getTextSize(8));

                                    // A null detail entry clears isShowBitmap, so the popup is not
                                    // raised for this goods entry.
                                    if (goodsDetail.get(j) != null) {

                                        // The item's name and icon come from
                                        // ActiveDataController.listLLL, keyed by the detail's
                                        // sItemId; the label is the name, "x" and the packet
                                        // count, so a name "Gem" with iPacketNum 5 reads "Gemx5".
                                        ExchangeListItem ssExchangeListItem = ActiveDataController.listLLL
                                                .get(goodsDetail.get(j).sItemId);
                                        if (ssExchangeListItem != null) {
                                            props_name.setText(ssExchangeListItem.propName
                                                    + "x"
                                                    + goodsDetail.get(j).iPacketNum);
                                            Logger.e("ExchangeListItem",
                                                    "if (ssExchangeListItem != null) {");
                                            // The icon is decoded from the first len bytes of
                                            // item_icon; decodeByteArray returns null for bytes it
                                            // cannot decode.
                                            Bitmap image = BitmapFactory
                                                    .decodeByteArray(
                                                            ssExchangeListItem.item_icon,
                                                            0,
                                                            ssExchangeListItem.len);
                                            if (image != null) {
                                                propsImage
                                                        .setImageBitmap(image);
                                            } else {
                                                // A failed decode sets the model's showFlag to "1"
                                                // and clears isShowBitmap, so the popup is not
                                                // raised for this goods entry.
                                                infoModel.showFlag = "1";
                                                isShowBitmap = false;
                                                Logger.e("=====image",
                                                        "image null");
                                            }
                                        }
                                    } else {
                                        isShowBitmap = false;
                                        Logger.e("=====image", "image null");
                                    }

                                }
                            }

                            // isShowBitmap is false when any detail entry was null or any icon
                            // failed to decode. Otherwise the open messages go to the native
                            // layer, the two display reports and the SDK report are sent, the
                            // agent shows the popup, and isShowing is set.
                            if (isShowBitmap) {
                                AmsAgent agent = (AmsAgent) ActiveManagerInner
                                        .getAgent();
                                if (agent != null) {
                                	// The open message of type open goes out only when there is an
                                	// agent, while the iconstate open message below is always
                                	// sent.
                                	String dataLL = "{\"type\":\"open\",\"content\":\"2\"}";
                                    PandoraJNINetWork.setPandoraCallBack(dataLL);

                                }
                                String dataLL = "{\"content\":\"open\",\"type\":\"iconstate\"}";
                                PandoraJNINetWork.setPandoraCallBack(dataLL);

                                // Two static reports carry the same ids and real price, with event
                                // codes 4 and 1; the price is read from data at position, which
                                // was set in this pass.
                                LogReportUtil
                                        .instance()
                                        .sendStaticReport(
                                                "6",
                                                "4",
                                                infoModel.info_id,
                                                infoModel.recommend_id,
                                                changjing_id,
                                                iGoodsId,
                                                infoModel.data.get(position).sRealPrice);

                                LogReportUtil
                                        .instance()
                                        .sendStaticReport(
                                                "6",
                                                "1",
                                                infoModel.info_id,
                                                infoModel.recommend_id,
                                                changjing_id,
                                                iGoodsId,
                                                infoModel.data.get(position).sRealPrice);
                                LogReportUtil.instance().sendSdkReport("ActivePropsListShowDialog::open", "3", "0");
                                agent.showPropsListShowDialog();
                                isShowing = true;

                            }

                            // The model is stored and the callback is pushed even when the popup
                            // was not raised, so later clicks and the buy task use this model and
                            // position.
                            this.infoModel = infoModel;
                            if (infoModel != null) {
                                DataAllRequest.getInstance().pushLuckyCallBack(
                                        infoModel.info_id, flag);
                            }
                            break;
                        }
                    }
                }
                // When no goods entry matched the pushed id, the push is still answered with the
                // current flag so the message is settled.
                if (isDelete) {
                    DataAllRequest.getInstance().pushLuckyCallBack(
                            infoModel.info_id, flag);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键领取
     */
    private TaskInfo ONE_CLICK_LINGQU = new TaskInfo(2) {
        // Runs when buyBtn posts this task to BussinessHandler. It reads infoModel and position at
        // run time rather than at click time, and sends GPM_PAY with Constants.DIALOG as the
        // source.
        @Override
        public void run() {
            try {
                // When there is no model with data, GPM_PAY is still called, with empty ids and
                // name.
                String iGoodsId = "", iActionId = "", sGoodsName = "";

                if (infoModel != null && infoModel.data != null
                        && infoModel.data.size() > 0) {
                    iGoodsId = infoModel.data.get(position).iGoodsId;
                    iActionId = infoModel.data.get(position).iActionId;
                    sGoodsName = infoModel.data.get(position).sGoodsName;
                }

                DataAllRequest.getInstance().GPM_PAY(iGoodsId, sGoodsName,
                        iActionId, Constants.DIALOG);

            } catch (Exception e) {
                e.printStackTrace();
                LogReportUtil.instance().exceptionReprot(e);
            }
        }
    };

    /**
     * 响应监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {
            // Close sends the event 5 report for the goods at position and then dismisses, which
            // also resets the shared state.
            if (v == backBtn) {

                LogReportUtil
                        .instance()
                        .sendStaticReport(
                                "6",
                                "5",
                                infoModel.info_id,
                                infoModel.recommend_id,
                                changjing_id,
                                infoModel.data.get(position).iGoodsId,
                                infoModel.data.get(position).sRealPrice);
                LogReportUtil.instance().sendSdkReport("ActivePropsListShowDialog::backBtn", "3", "0");
                dismiss();
            } else if (v == buyBtn) {
                // Buy sends the event 8 report, then checks the network: without one it shows a
                // failure message, and otherwise it shows a loading indicator before posting
                // ONE_CLICK_LINGQU.
                LogReportUtil
                        .instance()
                        .sendStaticReport(
                                "6",
                                "8",
                                infoModel.info_id,
                                infoModel.recommend_id,
                                changjing_id,
                                infoModel.data.get(position).iGoodsId,
                                infoModel.data.get(position).sRealPrice);
                LogReportUtil.instance().sendSdkReport("ActivePropsListShowDialog::buyBtn", "3", "0");
                if (!NetWorkUtil.getInstance().isNetworkConnected(getContext())) {
                    ActiveDialogUtil.getInstance().showFailedDialog(mContext,
                            "对不起，当前网络不可用", 2);
                } else {
                    ActiveDialogUtil.getInstance().showLoading(mContext);
                    BussinessHandler.getInstance().post(ONE_CLICK_LINGQU);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);
        }
    }

    /**
     * Required by ActiveBaseViewLayout but empty; the data is loaded in showDialog(String).
     */
    @Override
    public void setData() {
    }

    /**
     * Required by ActiveBaseViewLayout but does nothing; the popup is opened through
     * showDialog(String).
     */
    @Override
    public void showDialog() {

    }

    /**
     * 置空回收数据
     */
    @Override
    public void onDestroy() {
        // Drops the references to the views and models, so this instance is not expected to be
        // used again. mItemList and returnInfoModels are cleared before being set to null.
        try {
            backBtn = null;
            buyBtn = null;

            showDialogStar = null;
            showDialogImage = null;
            showDialogLeft = null;
            showDialogRight = null;
            propsContain = null;
            showDialogDown = null;
            nowPrice = null;
            oldPrice = null;
            oldPriceNum = null;
            discount = null;

            propBg = null;
            downBg = null;
            homeBg = null;

            scrollview = null;
            propsList = null;
            if (mItemList != null) {
                mItemList.clear();
                mItemList = null;
            }

            infoModel = null;
            if (returnInfoModels != null) {
                returnInfoModels.clear();
                returnInfoModels = null;
            }

            // Also calls onDestroy on the instances that ScreenApdaterUtil, ActiveDialogUtil and
            // ActiveDataController return from getInstance, so their state is torn down together
            // with this view.
            ScreenApdaterUtil.getInstance().onDestroy();

            ActiveDialogUtil.getInstance().onDestroy();
            if (ActiveDataController.getInstance() != null) {
                Logger.e("ActiveDataController", "onDestroy");
                ActiveDataController.getInstance().onDestroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);
        }
    }

    /**
     * True from the moment addLayout raises the popup until resetData runs, whether through
     * showDialog(String) or dismiss.
     */
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void dismiss() {
        // Closing resets the shared state, sends a close message to the native layer, and then
        // removes the agent's propsListShowDialog from its parent; removing it from the view tree
        // is what hides the popup.
        try {
            resetData();
            isShowing = false;
            count = 0;
            // JSON message of type close, passed to the native layer through PandoraJNINetWork.
            String dataCallBack = "{\"type\":\"close\",\"content\":\"2\"}";

            PandoraJNINetWork.setPandoraCallBack(dataCallBack);

            AmsAgent agent = (AmsAgent) ActiveManagerInner.getAgent();

            // The view removed is the one held by the agent, found through
            // ActiveManagerInner.getAgent(), rather than this reference.
            ActivePropsListShowDialog propsListShowDialog = agent.propsListShowDialog;

            if ((ViewGroup) propsListShowDialog.getParent() != null) {
                ((ViewGroup) propsListShowDialog.getParent())
                        .removeView(propsListShowDialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtil.instance().exceptionReprot(e);
        }

    }

}
