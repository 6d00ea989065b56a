/*
 * Resolves every resource that the in-app browser screen uses, by name, into static int fields in
 * a single init call. init must run with a context of the app package before any id here is used.
 * Until then, and for any name that the package lacks, a field holds 0. A second init looks
 * everything up again and overwrites the fields.
 */
package com.tencent.msdk.webview;

import android.content.Context;

/**
 * Ids of the browser screen's resources, looked up by name in the app's package at run time
 * (0 where a name is missing).
 */
public class WebViewResID {
	/**
	 * Layout ids for the browser window, the share sheet dialog and one cell of its grid.
	 */
	public static int layout_thrdcall_window;
	public static int layout_sheet_dlg;
	public static int layout_dlg_gridview_item;

	/**
	 * View ids inside those layouts. Some field names differ from the resource names they load,
	 * such as titleBar from "titlebar" and openByQQBrowser from "open_by_qq_browser", so search by
	 * the string when renaming a resource.
	 */
	public static int playout;
	public static int webview_framelayout;
	public static int webview;
	public static int titleBar;
	public static int webTitle;
	public static int return_app;
	public static int toolbar;
	public static int back;
	public static int backUnclickable;
	public static int forward;
	public static int forwardUnclickable;
	public static int refresh;
	public static int stop;
	public static int openByQQBrowser;
	public static int more;
	public static int land_openByQQBrowser;
	public static int land_more;
	public static int dlg_gridview;
	public static int dlg_btn_cancel;
	public static int itemImage;
	public static int itemText;

	/**
	 * String ids. They hold resource references rather than text, so each must go through
	 * getString or a similar call before display.
	 */
	public static int str_upload_file_title;
	public static int str_shareToWx;
	public static int str_shareToWxFriend;
	public static int str_shareToQQ;
	public static int str_shareToQzone;
	public static int str_thrdcall_openbrowser;
	public static int str_thrdcall_recom_mtt_title;
	public static int str_thrdcall_recom_mtt_content;
	public static int str_thrdcall_confirm;
	public static int str_thrdcall_cancel;

	public static int drawable_share_to_wx;
	public static int drawable_share_to_wx_friend;
	public static int drawable_share_to_qq;
	public static int drawable_share_to_qzone;
	public static int drawable_open_by_otherbrowser;

	/**
	 * Style, colour, dimension and animation ids. A colour or dimension id still has to be
	 * resolved through Resources, for example with getColor or getDimensionPixelSize, to get its
	 * value.
	 */
	public static int style_SheetDialogTheme;
	public static int style_SheetDialogAnimation;
	public static int color_transparent;
	public static int color_toolbar_visible;
	public static int color_toolbar_invisible;
	public static int dimen_titlebar_height;
	public static int dimen_fling_limit_x;
	public static int dimen_fling_limit_y;
	public static int anim_titlebar_hide;
	public static int anim_titlebar_show;
	public static int anim_toolbar_hide;
	public static int anim_toolbar_show;

	/**
	 * Accepts any Context, but the ids come from context.getPackageName(), so a context of another
	 * package yields zeros.
	 */
	public static void init(Context context) {
		// Each name must match the resource file exactly, case included; the prefixes vary between
		// groups, such as msdk_ here and com_tencent_msdk_webview_ for the animations.
		layout_thrdcall_window = get(context, "msdk_thrdcall_window", "layout");
		layout_sheet_dlg = get(context, "msdk_thrdcall_dlg_sheet", "layout");
		layout_dlg_gridview_item = get(context, "msdk_thrdcall_dlg_griditem", "layout");

		// None of these lookups is checked; a missing id stays 0, and the problem shows only where
		// a caller uses it.
		playout = get(context, "playout", "id");
		webview_framelayout = get(context, "webview_framelayout", "id");
		webview = get(context, "webview", "id");
		titleBar = get(context, "titlebar", "id");
		webTitle = get(context, "webTitle", "id");
		return_app = get(context, "return_app", "id");
		toolbar = get(context, "toolbar", "id");
		back = get(context, "back", "id");
		backUnclickable = get(context, "backUnclickable", "id");
		forward = get(context, "forward", "id");
		forwardUnclickable = get(context, "forwardUnclickable", "id");
		refresh = get(context, "refresh", "id");
		stop = get(context, "stop", "id");
		openByQQBrowser = get(context, "open_by_qq_browser", "id");
		more = get(context, "more", "id");
		land_openByQQBrowser = get(context, "land_open_by_qq_browser", "id");
		land_more = get(context, "land_more", "id");
		dlg_gridview = get(context, "dlg_gridview", "id");
		dlg_btn_cancel = get(context, "dlg_btn_cancel", "id");
		itemImage = get(context, "itemImage", "id");
		itemText = get(context, "itemText", "id");

		str_upload_file_title = get(context, "msdk_upload_file_title", "string");
		str_shareToWx = get(context, "msdk_more_shareToWx", "string");
		str_shareToWxFriend = get(context, "msdk_more_shareToWxFriend", "string");
		str_shareToQQ = get(context, "msdk_more_shareToQQ", "string");
		str_shareToQzone = get(context, "msdk_more_shareToQzone", "string");
		str_thrdcall_openbrowser = get(context, "thrdcall_openbrowser", "string");
		str_thrdcall_recom_mtt_title = get(context, "thrdcall_recom_mtt_title", "string");
		str_thrdcall_recom_mtt_content = get(context, "thrdcall_recom_mtt_content", "string");
		str_thrdcall_confirm = get(context, "thrdcall_confirm", "string");
		str_thrdcall_cancel = get(context, "thrdcall_cancel", "string");

		drawable_share_to_wx = get(context, "msdk_thrdcall_share_weixin", "drawable");
		drawable_share_to_wx_friend = get(context, "msdk_thrdcall_share_friend", "drawable");
		drawable_share_to_qq = get(context, "msdk_thrdcall_share_qq", "drawable");
		drawable_share_to_qzone = get(context, "msdk_thrdcall_share_qzone", "drawable");
		drawable_open_by_otherbrowser = get(context, "msdk_thrdcall_open_by_other_browser", "drawable");

		// Style names are in camel case, unlike the snake case of the other types, and the lookup
		// is case-sensitive.
		style_SheetDialogTheme = get(context, "SheetDialogTheme", "style");
		style_SheetDialogAnimation = get(context, "SheetDialogAnimation", "style");
		color_transparent = get(context, "thrdcall_transparent", "color");
		color_toolbar_visible = get(context, "thrdcall_toolbar_visible", "color");
		color_toolbar_invisible = get(context, "thrdcall_toolbar_invisible", "color");
		dimen_titlebar_height = get(context, "thrdcall_titlebar_height", "dimen");
		dimen_fling_limit_x = get(context, "thrdcall_fling_limit_x", "dimen");
		dimen_fling_limit_y = get(context, "thrdcall_fling_limit_y", "dimen");
		// The four animation ids form show and hide pairs, one pair for the title bar and one for
		// the toolbar.
		anim_titlebar_hide = get(context, "com_tencent_msdk_webview_titlebar_hide", "anim");
		anim_titlebar_show = get(context, "com_tencent_msdk_webview_titlebar_show", "anim");
		anim_toolbar_hide = get(context, "com_tencent_msdk_webview_toolbar_hide", "anim");
		anim_toolbar_show = get(context, "com_tencent_msdk_webview_toolbar_show", "anim");
	}

	/**
	 * The same lookup as NoticeResID.getResId, but against any Context rather than an Activity;
	 * getIdentifier resolves the name at run time on every call and gives 0 when it is not found.
	 */
	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
