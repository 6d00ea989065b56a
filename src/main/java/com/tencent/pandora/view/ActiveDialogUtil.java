/*
 * Keeps one loading dialog, one package dialog and one failure dialog on a shared instance, and
 * reuses each across calls. Each dialog is created on its first show, with the context passed to
 * that call. Every method catches exceptions and passes them to LogReportUtil instead of throwing.
 * onDestroy stops the loading dialog, releases each dialog and clears the static instance, so the
 * next getInstance call starts with no dialogs and builds new ones with the context it is given
 * then.
 */
package com.tencent.pandora.view;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.pandora.model.GPMPrimeGoodsInfo;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.ResGetUtil;

public class ActiveDialogUtil {
	public static final int TYPE_SUCCESS = 1; // 类型-成功的
	public static final int TYPE_FAIL = 2; // 类型-失败的
	public static final int TYPE_NOT_LUCKY = 3; // 类型-是否是幸运星用户
	public static final int TYPE_FAIL_EXIT = 4; // 类型-失败后退出的
	public static final int TYPE_PAY_SUCCESS = 5; // 类型-支付成功
	public static final int TYPE_FAIL_PAID = 6; // 类型-支付过的用户
	public LoadingDialog activeLoading;
	public ActivePackageDialog packageDialog;
	public ActiveFailedDialog failedDialog;
	private static ActiveDialogUtil instance;

	/**
	 * Lazily creates the instance and returns the same one until onDestroy sets it back to null.
	 */
	public static ActiveDialogUtil getInstance() {
		if (instance == null) {
			instance = new ActiveDialogUtil();
		}
		return instance;
	}

	/**
	 * 显示loading
	 * 
	 * @param context
	 */
	public void showLoading(Context context) {
		try {
			// Only the first call's context is used; later calls reuse the existing dialog even if
			// they pass a different context.
			if (activeLoading == null) {
				activeLoading = new LoadingDialog(context,
						ResGetUtil.draw_dialog);
			}
			if (activeLoading != null) {
				activeLoading.show();
			}
		} catch (Exception e) {
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	/**
	 * 显示错误的Dialog
	 * 
	 * @param context
	 * @param dialogContent
	 *            :展示的内容
	 * @param type
	 *            : 类型
	 */
	public void showFailedDialog(Context context, String dialogContent, int type) {
		try {
			if (failedDialog == null) {
				failedDialog = new ActiveFailedDialog(context);
			}
			// The dialog is created even when the content is null or empty, but it is only shown
			// when there is text.
			if (!TextUtils.isEmpty(dialogContent) && failedDialog != null) {
				failedDialog.showDialog(dialogContent, type);
			}
		} catch (Exception e) {
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	/**
	 * 显示支付dialog
	 * 
	 * @param context
	 * @param dialogContent
	 *            :展示的内容
	 */
	public void showPackageDialog(Context context, String dialogContent) {
		try {
			if (packageDialog == null) {
				packageDialog = new ActivePackageDialog(context);
			}
			// Always passes TYPE_NOT_LUCKY, so the package dialog wraps the text in its fixed "not
			// a lucky star" sentence.
			packageDialog.showDialog(dialogContent,
					ActiveDialogUtil.TYPE_NOT_LUCKY);
		} catch (Exception e) {
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	/**
	 * 显示支付dialog
	 * 
	 * @param context
	 * @param goods
	 *            : 商品信息
	 * @param defaultIcon
	 *            :默认图片
	 */
	public void showPackageDialog(Context context, GPMPrimeGoodsInfo goods,
			int defaultIcon) {
		try {
			if (packageDialog == null) {
				packageDialog = new ActivePackageDialog(context);
			}
			// Goods-based variant: the package dialog shows name, description, price and image,
			// and keeps the goods for a later buy click.
			packageDialog.showDialog(goods, defaultIcon);
		} catch (Exception e) {
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	/**
	 * 停止loading
	 */
	public void stopLoading() {
		try {
			LoadingDialog dialog = activeLoading;

			// Dismisses only a dialog that is showing; a missing or hidden loading dialog makes
			// this a no-op.
			if (activeLoading != null && dialog != null
					&& dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	/**
	 * 销毁dialog
	 */
	public void onDestroy() {
		try {
			// 停止显示loading
			stopLoading();
			// 销毁套餐信息dialog
			if (packageDialog != null) {
				packageDialog.onDestroy();
			}
			// 销毁提示框
			if (activeLoading != null) {
				activeLoading.onDestroy();
			}
			if (failedDialog != null) {
				failedDialog.onDestroy();
			}
			// Clearing the fields and the instance forces every later show call to build a fresh
			// dialog.
			activeLoading = null;
			packageDialog = null;
			failedDialog = null;
			instance = null;

		} catch (Exception e) {
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

}
