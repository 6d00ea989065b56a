/*
 * Inflates a layout holding a ProgressBar into this LinearLayout and keeps the inner bar. Both
 * constructors do the same inflation and lookup, and every accessor forwards to that bar, so the
 * layout must contain the pandora_progress id or later calls fail.
 */
package com.tencent.pandora.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.pandora.tool.ResGetUtil;

public class PandoraProgressBar extends LinearLayout {
	public ProgressBar mProgressBar;

	public PandoraProgressBar(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ResGetUtil.pandora_progressbar, this);
		mProgressBar = (ProgressBar) findViewById(ResGetUtil.pandora_progress);
	}

	public PandoraProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ResGetUtil.pandora_progressbar, this);
		mProgressBar = (ProgressBar) findViewById(ResGetUtil.pandora_progress);
	}

	public void setProgressDrawable(Drawable mDrawable) {
		mProgressBar.setProgressDrawable(mDrawable);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public int getProgress() {
		return mProgressBar.getProgress();
	}

	public void setMax(int max) {
		mProgressBar.setMax(max);
	}

	public int getMax() {
		return mProgressBar.getMax();
	}

	/**
	 * Max is set before progress because ProgressBar clamps progress to the current max. Going
	 * from max 100 to max 200 with progress 150, the reverse order would clamp progress to 100
	 * first.
	 */
	public void setProgressAndMax(int max, int progress) {
		mProgressBar.setMax(max);
		mProgressBar.setProgress(progress);
	}
}
