/*
 * Resolves the notice screens' resource ids by name into static fields, with one loader for each
 * notice style. A style's loader must run before its views are inflated, and fields that are not
 * loaded stay 0. The text, image and web loaders also refresh the shared popup ids through
 * loadAlertIds; the scroll loader sets only its own banner ids.
 */
package com.tencent.msdk.notice;

import android.app.Activity;

/**
 * Ids of the notice screens' layouts, views and images, looked up by name in the app's package
 * at run time (0 where a name is missing).
 */
public class NoticeResID {
	public static int layout_text_notice;
	public static int layout_text_notice_url;
	public static int layout_image_notice;
	public static int layout_image_notice_url;
	public static int layout_web_notice;
	public static int layout_web_notice_url;
	public static int layout_scroll_notice;

	public static int alertNoticeImage;
	public static int noticeTitle;
	public static int noticeContent;
	public static int noticeContentLine;
	public static int tempLoadLayer;
	public static int tempLoadFailed;
	public static int confirmbtn;
	public static int morebtn;
	public static int rollImage;
	public static int marquee;

	public static int notice_alert_drawable;
	public static int notice_roll_drawable;

	/**
	 * Only the text loader resolves noticeTitle; the image and web loaders leave it at whatever an
	 * earlier call set.
	 */
	public static void loadTextLayout(Activity activity) {
		layout_text_notice = getResId(activity, "com_tencent_msdk_notice_text", "layout");
		layout_text_notice_url = getResId(activity, "com_tencent_msdk_notice_text_url", "layout");
		noticeTitle = getResId(activity, "noticeTitle", "id");
		loadAlertIds(activity);
	}

	public static void loadImageLayout(Activity activity) {
		layout_image_notice = getResId(activity, "com_tencent_msdk_notice_image", "layout");
		layout_image_notice_url = getResId(activity, "com_tencent_msdk_notice_image_url", "layout");
		loadAlertIds(activity);
	}

	public static void loadWebLayout(Activity activity) {
		layout_web_notice = getResId(activity, "com_tencent_msdk_notice_web", "layout");
		layout_web_notice_url = getResId(activity, "com_tencent_msdk_notice_web_url", "layout");
		noticeContentLine = getResId(activity, "noticeContentLine", "id");
		tempLoadLayer = getResId(activity, "tempLoadLayer", "id");
		tempLoadFailed = getResId(activity, "tempLoadFailed", "id");
		loadAlertIds(activity);
	}

	/**
	 * This loader does not call loadAlertIds, so if only the banner is loaded, the popup ids and
	 * notice_alert_drawable stay 0.
	 */
	public static void loadScrollLayout(Activity activity) {
		layout_scroll_notice = getResId(activity, "com_tencent_msdk_notice_roll", "layout");
		rollImage = getResId(activity, "rollImage", "id");
		marquee = getResId(activity, "marquee", "id");
		notice_roll_drawable = getResId(activity, "com_tencent_msdk_notice_roll", "drawable");
	}

	/** The views and the image that the text, image and web popups share. */
	private static void loadAlertIds(Activity activity) {
		alertNoticeImage = getResId(activity, "popupImage", "id");
		noticeContent = getResId(activity, "noticeContent", "id");
		confirmbtn = getResId(activity, "confirmbtn", "id");
		morebtn = getResId(activity, "morebtn", "id");
		notice_alert_drawable = getResId(activity, "com_tencent_msdk_notice_popup", "drawable");
	}

	/**
	 * Looks names up against the activity's own package name, so the resources must be merged into
	 * the app; an unknown name gives 0.
	 */
	private static int getResId(Activity activity, String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
