package com.tencent.msdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A cover in the configured colour with a spinner, laid over the browser's page until the page
 * first answers. The latest one made is the one that the static calls act on.
 */
public class LoadingView {
	/**
	 * Only the latest instance is reachable. Making a new one replaces it, and the static calls
	 * can no longer show, hide or remove an older cover.
	 */
	private static LoadingView sCurrent;

	private final FrameLayout mView;

	/** hexColor is "RRGGBB" or "AARRGGBB", with or without a leading '#'. */
	public LoadingView(Context context, String hexColor) {
		mView = new FrameLayout(context);
		// parseColor throws IllegalArgumentException for any other form; hexColor must not be
		// null.
		mView.setBackgroundColor(Color.parseColor(hexColor.startsWith("#") ? hexColor : "#" + hexColor));
		// Hidden until start is called.
		mView.setVisibility(View.GONE);
		mView.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		sCurrent = this;
	}

	public void addViewToGroup(ViewGroup group) {
		group.addView(mView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void start() {
		if (sCurrent != null) {
			sCurrent.mView.setVisibility(View.VISIBLE);
		}
	}

	public static void cancel() {
		if (sCurrent != null) {
			sCurrent.mView.setVisibility(View.GONE);
		}
	}

	public static void destroy() {
		if (sCurrent != null) {
			ViewGroup parent = (ViewGroup) sCurrent.mView.getParent();
			if (parent != null) {
				parent.removeView(sCurrent.mView);
			}
			// After destroy the static calls do nothing until a new LoadingView is made.
			sCurrent = null;
		}
	}
}
