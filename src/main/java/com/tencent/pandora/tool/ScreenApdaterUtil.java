/*
 * Holds a shared screen-scaling helper. init() records the screen size with the longer side as
 * width and derives one scale factor from a 1136x640 design size. The getters multiply design
 * sizes by that factor to build layout params for RelativeLayout, LinearLayout and FrameLayout.
 * init() must run before the scaling getters; until then the rates are 0 and scaled sizes come out
 * as 0. onDestroy() drops the shared instance, so the next getInstance() returns a fresh,
 * uninitialised one.
 */
package com.tencent.pandora.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.pandora.PandoraManager;

public class ScreenApdaterUtil {
	/**
	 * Created lazily by getInstance() and cleared by onDestroy(). There is no locking, so creation
	 * assumes a single calling thread.
	 */
	public static ScreenApdaterUtil instance;

	public int screenWidth;
	public int screenHeight;
	/**
	 * Set by init() from scaledDensity, and used as a divisor by getTextSize and getTopMagin.
	 */
	private float screenDPI;
	public float widthRate;
	public float heightRate;

	/**
	 * Design size of the dialog, scaled by getDialogParams.
	 */
	private final int DIALOG_WIDTH = 610;
	private final int DIALOG_HEIGHT = 956;
	/**
	 * Reference design resolution that init() divides the real screen size by.
	 */
	private final int SHEJITU_WIDTH = 1136;
	private final int SHEJITU_HEIGHT = 640;
	/**
	 * Reference height that getTextSize and getTopMagin divide screenHeight by.
	 */
	public final int CLOSE_IMAGE_RATE = 720;

	/**
	 * Read by getActiveLeftListItemParams as the full row width.
	 */
	private int wid;

	public ScreenApdaterUtil() {
	}

	public static ScreenApdaterUtil getInstance() {
		if (instance == null)
			instance = new ScreenApdaterUtil();
		return instance;
	}

	public void init(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// Stores the longer side as width whatever the current orientation, so a 1080x1920
		// portrait screen gives screenWidth 1920 and screenHeight 1080.
		if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		} else {
			screenWidth = displayMetrics.heightPixels;
			screenHeight = displayMetrics.widthPixels;
		}
		screenDPI=displayMetrics.scaledDensity;
		Logger.e("AndroidPhone", "screenDpi is "+screenDPI+" and screenWidth is "+screenWidth);
		// For 1920x1080: heightRate = 1080/640 = 1.6875 and widthRate = 1920/1136 ≈ 1.690.
		heightRate = screenHeight / (float) SHEJITU_HEIGHT;
		widthRate = screenWidth / (float) SHEJITU_WIDTH;
		// Both rates are set to the smaller value, so the design scales uniformly and fits on both
		// axes; in the example above both become 1.6875.
		if (heightRate > widthRate) {
			heightRate = widthRate;
		} else {
			widthRate = heightRate;
		}
	}
	
	
	/**
	 * Converts dp to pixels with the context's display density and truncates the result. A null
	 * context yields 0.
	 */
	public int getPixels(int value,Context context){
        if(context==null)
            return 0;
        Resources r=context.getResources();
        int px=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
        return px;
	}
	
	/**
	 * Uses the top edge of the window's visible display frame as the status bar height.
	 */
	public int getStatusBarHeight(Activity context){//获取状态栏高度

	    Rect frame = new Rect();
	    context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    return frame.top;

	}
	
	

	/**
	 * After init() this equals widthRate too, because init() makes the two rates equal.
	 */
	public float getRate() {
		return heightRate;
	}

	public int getRateDip(int dip) {
		return (int) (widthRate * dip);

	}

	/**
	 * Scales both sides by heightRate and returns them in a Square rather than as layout params.
	 */
	public Square getLayoutWidth(int width, int height) {
		int newHeight = (int) (height * heightRate);
		int newWidth = (int) (width * heightRate);
		Square square = new Square();
		square.height = newHeight;
		square.width = newWidth;
		return square;
	}

	/**
	 * For example, 139x49 at rate 1.6875 becomes 234x82 after truncation.
	 */
	public RelativeLayout.LayoutParams getRelaLayoutParams(int width, int height) {

		int newHeight = (int) (height * heightRate);
		int newWidth = (int) (width * widthRate);
		return new RelativeLayout.LayoutParams(newWidth, newHeight);
	}

	public LinearLayout.LayoutParams getLinearLayoutParams(int width, int height) {

		int newHeight = (int) (height * heightRate);
		int newWidth = (int) (width * widthRate);
		return new LinearLayout.LayoutParams(newWidth, newHeight);
	}
	
	/**
	 * Uses the sizes as given, without scaling.
	 */
	public RelativeLayout.LayoutParams getOriginRelaLayoutParams(int width, int height) {


		return new RelativeLayout.LayoutParams(width, height);
	}

	public LinearLayout.LayoutParams getOriginLinearLayoutParams(int width, int height) {

		return new LinearLayout.LayoutParams(width, height);
	}
	
	
	
	/**
	 * Computes size × (screenHeight/720) × 2 / scaledDensity. For example, size 12 with height
	 * 1080 and density 3 gives 12 × 1.5 × 2 / 3 = 12.
	 */
	public int getTextSize(int size){
		return (int)(size*(screenHeight/(float)CLOSE_IMAGE_RATE)*0.8*2.5/screenDPI);
	}
	
	/**
	 * Uses the same formula as getTextSize but with factor 1 instead of 2. For example, distance
	 * 10 with height 1080 and density 3 gives 5.
	 */
	public int getTopMagin(int distance){
		return (int)(distance*(screenHeight/(float)CLOSE_IMAGE_RATE)*0.4*2.5/screenDPI);
	}

	/**
	 * At rate 1.6875 this gives 1029 wide and 1613 high.
	 */
	public RelativeLayout.LayoutParams getDialogParams() {
		int newHeight = (int) (DIALOG_HEIGHT * heightRate);
		int newWidth = (int) (DIALOG_WIDTH * widthRate);
		return getOriginRelaLayoutParams(newWidth, newHeight);
	}

	/**
	 * Plain width and height holder returned by getLayoutWidth.
	 */
	class Square {
		public int width;
		public int height;
	}

	/**
	 * These constants are plain sizes with no behaviour of their own; among them the code here
	 * reads only XUANDOU_DIALOG_WIDTH, in getDialogBgParams and getDialogCenterBgParams.
	 */
	public static final int TIME_SIZE = 12;

	public static final int CLOSE_BTN_WIDTH = 110;
	public static final int CLOSE_BTN__HEIGHT = 48;
	public static final int PRICE_NUM = 13;

	public static final int PROPS_LOGO_WIDTH = 93;
	public static final int PROPS_LOGO_HEIGHT = 93;

	public static final int BUY_WIDTH = 139;
	public static final int BUY_HEIGHT = 49;

	// 弹出界面
	public static final int SHOW_DIALOG_WIDTH = 867;
	public static final int SHOW_DIALOG_HEIGHT = 548;
	public static final int SHOW_DIALOG_BUY_WIDTH = 238;
	public static final int SHOW_DIALOG_BUY_HEIGHT = 135;
	public static final int SHOW_DIALOG_PROPS_LIST_HEIGHT = 178;
	public static final int SHOW_DIALOG_PROPS_LIST_WIDTH = 535;
	public static final int SHOW_DIALOG_PROPS_HEIGHT = 237;
	public static final int SHOW_DIALOG_PROPS_WIDTH = 507;
	public static final int SHOW_DIALOG_PROPS_BG_WIDTH = 107;
	public static final int SHOW_DIALOG_PROPS_BG_HEIGHT = 107;
	public static final int SHOW_DIALOG_PROPS_CONTAIN_WIDTH = 317;
	public static final int SHOW_DIALOG_PROPS_CONTAIN_HEIGHT = 45;
	public static final int SHOW_DIALOG_PROPS_NUMBER_WIDTH = 367;
	public static final int SHOW_DIALOG_PROPS_NUMBER_HEIGHT = 40;
	public static final int SHOW_DIALOG_PROP_LEFT_HEIGHT = 57;
	public static final int SHOW_DIALOG_PROP_LEFT_WIDTH = 42;
	public static final int SHOW_DIALOG_PROP_NAME_HEIGHT = 33;
	public static final int SHOW_DIALOG_PROP_NAME_WIDTH = 160;
	public static final int SHOW_DIALOG_BG_LEFT = 45;
	public static final int SHOW_DIALOG_TITLE_HEIGHT = 88;
	public static final int SHOW_DIALOG_TITLE_WIDTH = 215;
	public static final int SHOW_DIALOG_DISCOUNT_WIDTH = 114;
	public static final int SHOW_DIALOG_DISCOUNT_HEIGHT = 103;
	public static final int SHOW_DIALOG_DIAMOND_WIDTH = 33;
	public static final int SHOW_DIALOG_DIAMOND_HEIGHT = 29;
	public static final int SHOW_DIALOG_DOWN_WIDTH = 701;
	public static final int SHOW_DIALOG_DOWN_HEIGHT = 72;
	public static final int SHOW_DIALOG_IMAGE_WIDTH = 830;
	public static final int SHOW_DIALOG_IMAGE_HEIGHT = 498;
	public static final int SHOW_DIALOG_LEFT_WIDTH=77;
	public static final int SHOW_DIALOG_LEFT_HEIGHT=46;
	public static final int SHOW_DIALOG_ARROW_TOP=86;
	
	// 开礼弹出对话框
	public static final int PACKAGE_IMAGE_WIDTH = 381;
	public static final int PACKAGE_IMAGE_HEIGHT = 513;
	public static final int PACKAGE_TITLE_WIDTH = 202;
	public static final int PACKAGE_TITLE_HEIGHT = 104;
	public static final int PACKAGE_TITLE_WORD_WIDTH = 223;
	public static final int PACKAGE_TITLE_WORD_HEIGHT = 39;
	public static final int PACKAGE_PRODUCT_BG_WIDTH = 204;
	public static final int PACKAGE_PRODUCT_BG_HEIGHT = 160;
	public static final int PACKAGE_PRODUCT_WIDTH = 80;
	public static final int PACKAGE_PRODUCT_HEIGHT = 80;
	public static final int PACKAGE_CONTENT_WIDTH = 300;
	public static final int PACKAGE_CONTENT_HEIGHT = 140;
	public static final int PACKAGE_OK_WIDTH = 145;
	public static final int PACKAGE_OK_HEIGHT = 60;
	public static final int PACKAGE_DIVIDER_WIDTH = 327;
	public static final int PACKAGE_DIVIDER_HEIGHT = 3;

	public static final int ACTIVE_MAIN_MAX_NUM_WIDTH = 177;
	public static final int ACTIVE_MAIN_MAX_NUM_HEIGHT = 37;
	public static final int ACTIVE_MAIN_NEXT_ICON_WIDTH = 50;
	public static final int ACTIVE_MAIN_NEXT_ICON_HEIGHT = 86;
	public static final int ACTIVE_MAIN_HORIZONTAL_WIDTH = 672;
	public static final int ACTIVE_MAIN_HORIZONTAL_HEIGHT = 379;
	public static final int ACTIVE_MAIN_PACKAGE_NAME_WIDTH = 223;
	public static final int ACTIVE_MAIN_PACKAGE_NAME_HEIGHT = 93;

	public static final int ACTIVE_MAIN_PROP_WIDTH = 82;// 弹出的左边边道具
	public static final int ACTIVE_MAIN_PROP_HEIGHT = 82;

	public static final int ACTIVE_MAIN_PROP_BG_WIDTH = 214;// 道具边框
	public static final int ACTIVE_MAIN_PROP_BG_HEIGHT = 379;

	public static final int ACTIVE_MAIN_SHADOW_WIDTH = 99;// 阴影
	public static final int ACTIVE_MAIN_SHADOW_HEIGHT = 24;
	public static final int ACTIVE_MAIN_TIPS_LEFT = 230;
	
	public static final int FAILED_DIALOG_IMAGE_WIDTH=600;
	public static final int FAILED_DIALOG_IMAGE_HEIGHT=480;
	public static final int FAILED_DIALOG_TITLE_WIDTH=400;
	public static final int FAILED_DIALOG_TITLE_HEIGHT=120;
	public static final int FAILED_DIALOG_CONTENT_WIDTH=500;
	public static final int FAILED_DIALOG_CONTENT_HEIGHT=150;
	public static final int FAILED_DIALOG_OK_WIDTH=200;
	public static final int FAILED_DIALOG_OK_HEIGHT=80;
	public static final int FAILED_DIALOG_CLOSE_BTN_WIDTH=130;
	public static final int FAILED_DIALOG_CLOSE_BTN_HEIGHT=60;

	public static final int XUANDOU_DIALOG_WIDTH = 868;
	public static final int XUANDOU_DIALOG_HEIGHT = 530;
	public static final int XUANDOU_DIALOG_BOTTOM_IMAGE_WIDTH = 701;
	public static final int XUANDOU_DIALOG_BOTTOM_IMAGE_HEIGHT = 68;
	public static final int XUANDOU_DIALOG_CHARGE_BTN_WIDTH = 180;
	public static final int XUANDOU_DIALOG_CHATGE_BTN_HEIGHT = 50;
	public static final int XUANDOU_DIALOG_CLICK_DETAIL_WIDTH = 173;
	public static final int XUANDOU_DIALOG_CLICK_DETAIL_HEIGHT = 76;
	public static final int XUANDOU_DIALOG_ITEM_BG_WIDTH = 214;
	public static final int XUANDOU_DIALOG_ITEM_BG_HEIGHT = 362;
	public static final int XUANDOU_DIALOG_ITEM_RIGHT_WIDTH = 15;
	public static final int XUANDOU_DIALOG_ITEM_RIGHT_HEIGHT = 15;
	public static final int XUANDOU_DIALOG_RADIO_TAB_WIDTH = 488;
	public static final int XUANDOU_DIALOG_RADIO_TAB_HEIGHT = 84;
	public static final int XUANDOU_DIALOG_TIME_LIMIT_WIDTH = 220;
	public static final int XUANDOU_DIALOG_TIME_LIMIT_HEIGHT = 38;
	public static final int XUANDOU_DIALOG_TITLE_BG_WIDTH = 416;
	public static final int XUANDOU_DIALOG_TITLE_BG_HEIGHT = 100;
	
	
	/**
	 * Returns 0.1015625 × screenHeight, truncated; a height of 1080 gives 109.
	 */
	public int itemWidth() {
		int width;
		int itemHeight = (int) (0.1015625F * screenHeight);
		width = itemHeight;
		return width;
	}

	/**
	 * Takes wid as the row width, gives 570/960 of it to the detail part, and subtracts 65dp from
	 * the rest. The height then keeps a 110:273 ratio to the remaining width. For example, wid 960
	 * at density 3 gives 960 − 570 − 195 = 195 wide and 78 high. If the activity context is null,
	 * getPixels returns 0 and nothing is subtracted.
	 */
	public RelativeLayout.LayoutParams getActiveLeftListItemParams() {
		int width;
		int height;
		width = wid;
		int detailWidth = (int) (width * 570 / 960.0);
		int remainWidth = width - detailWidth - getPixels(65,PandoraManager.getActivityContext());
		height = (int) (remainWidth * 110 / 273.0);
		return getOriginRelaLayoutParams(remainWidth, height);
	}
	
	/**
	 * Uses the same height as itemWidth and a width 1.7419355 times that. A screen height of 1080
	 * gives 109 high and 189 wide.
	 */
	public RelativeLayout.LayoutParams getActivieItemRightBgParams() {
		int width;
		int height = (int) (0.1015625F * screenHeight);
		width = (int) (1.7419355F * height);

		return getOriginRelaLayoutParams(width, height);
	}

	/**
	 * Only the margin is scaled; the 868 base is not. At rate 1.6875 the margin is 25, the width
	 * is 868 − 50 = 818, and the height is 818/3×2 = 544 with integer division.
	 */
	public RelativeLayout.LayoutParams getDialogBgParams() {
		int maxMargin=marginLeftTen(15);
		int width=XUANDOU_DIALOG_WIDTH-maxMargin*2;
		int height=width/3*2;
		return getOriginRelaLayoutParams(width,height);
	}
	/**
	 * At rate 1.6875 the margin is 33, the width is 802, and the height is 802/3 = 267.
	 */
	public RelativeLayout.LayoutParams getDialogCenterBgParams() {
		int maxMargin=marginLeftTen(20);
		int width=XUANDOU_DIALOG_WIDTH-maxMargin*2;
		int height=(XUANDOU_DIALOG_WIDTH-maxMargin*2)/3;
		return getOriginRelaLayoutParams(width,height);
	}
	
	/**
	 * Scales by widthRate and truncates toward zero; marginHeightTen does the same with
	 * heightRate.
	 */
	public int marginLeftTen(int number){
		return (int)(number*widthRate);
	}
	public int marginHeightTen(int number){
		return (int)(number*heightRate);
	}

	public FrameLayout.LayoutParams getFrameLayoutParams(int width, int height) {
		int newHeight = (int) (height * heightRate);
		int newWidth = (int) (width * widthRate);
		return new FrameLayout.LayoutParams(newWidth, newHeight);
	}

	/**
	 * Only the static reference is cleared; code that still holds the old object keeps its values.
	 */
	public void onDestroy() {
		instance = null;
	}

	/**
	 * The height is FILL_PARENT, so only the width is scaled.
	 */
	public RelativeLayout.LayoutParams getRelaLayoutParams(int width) {
		int newWidth = (int) (width * widthRate);
		return new RelativeLayout.LayoutParams(newWidth,
				RelativeLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * The width is FILL_PARENT, so only the height is scaled.
	 */
	public LinearLayout.LayoutParams getHeightLinearLayoutParams(int height) {
		int newHeight = (int) (height * heightRate);
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, newHeight);
	}

}
