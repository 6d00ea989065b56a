/*
 * Shows a centered dialog whose image view plays a frame animation while something loads. The
 * constructors pass a theme to Dialog and then call init, which sets the layout, looks up the
 * image view, loads its background by name and starts the animation. Any exception in init or show
 * is printed and reported, so a failed setup leaves the dialog shown without the animation.
 */
package com.tencent.pandora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.ResGetUtil;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private ImageView loadingView;

	public LoadingDialog(Context context) {
		super(context, ResGetUtil.loadingDialog);
		init();
	}

	public LoadingDialog(Context context, int style) {
		super(context, style);
		init();
	}

	private void init() {
		try {
			// Taken from PandoraManager rather than the constructor argument; it is used only to
			// resolve the drawable by name.
			mContext = PandoraManager.getActivityContext();

			// 讓　ad　顯示在中央
			this.setContentView(ResGetUtil.pandora_lucky_loading_dialog);

			this.getWindow().getAttributes().gravity = Gravity.CENTER;

			loadingView = ((ImageView) this.findViewById(ResGetUtil.loadingImageView));
			loadingView.setBackgroundResource(ResGetUtil.getDrawable(mContext,
					"ams_loading_ui"));
			// The cast expects the background to be an AnimationDrawable; any other drawable throws
			// here and lands in the catch.
			AnimationDrawable adAnimationDrawable = (AnimationDrawable) loadingView
					.getBackground();

			adAnimationDrawable.start();

		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}

	}

	@Override
	public void show() {
		super.show();
		try {
			// This rebuilds the layout and finds the view again only when onDestroy has cleared
			// the reference; it does not set a background or start an animation.
			if (loadingView==null)
			{
			// 讓　ad　顯示在中央
			this.setContentView(ResGetUtil.pandora_lucky_loading_dialog);

			this.getWindow().getAttributes().gravity = Gravity.CENTER;

			loadingView = ((ImageView) this.findViewById(ResGetUtil.loadingImageView));
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}

	}

	/**
	 * This only drops the image reference; it neither dismisses the dialog nor stops the
	 * animation.
	 */
	public void onDestroy() {
		loadingView = null;
	}
}
