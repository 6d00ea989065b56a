/*
 * Shows and hides a scrolling text banner over an activity's content view. The banner is inflated
 * once in the constructor, and each show re-attaches that same view to the content FrameLayout,
 * which is found lazily and cached.
 */
package com.tencent.msdk.notice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.msdk.tools.Logger;

public class RollFloat {

	private Activity activity;
	private FrameLayout mRootview;
	private LinearLayout mFloatLayout;
	private FrameLayout.LayoutParams mParams;
	
	public RollFloat(Activity activit){
		activity = activit;
		NoticeResID.loadScrollLayout(activity);
		try {
			LayoutInflater inflater = LayoutInflater.from(activity);
			// If inflation fails, the exception is only printed and mFloatLayout can stay null,
			// which the show and hide guards check.
			mFloatLayout = (LinearLayout) inflater.inflate(NoticeResID.layout_scroll_notice, null);
			ImageView rollImage = (ImageView) mFloatLayout.findViewById(NoticeResID.rollImage);
			rollImage.setImageResource(NoticeResID.notice_roll_drawable);
			// -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
			mParams = new FrameLayout.LayoutParams(-1, -2);			
    	} catch (Exception e) {
    		e.printStackTrace();
   		}
	}
	
	public void showRollNotice(String content) {
		getRootView();
		if(mRootview == null || mFloatLayout == null) {
			Logger.d("showRollNotice mRootview or mFloatLayout is null");
			return;
		}

		// Detaching first lets repeated calls re-add the view without it already having a parent.
		mRootview.removeView(mFloatLayout);
		RollTextView autoScrollTextView = (RollTextView) mFloatLayout.findViewById(NoticeResID.marquee);
		autoScrollTextView.setText(content);
		autoScrollTextView.startScroll();
		autoScrollTextView.init(activity.getWindowManager());
		
		// Index -1 appends the banner last, so it draws above the content.
		mRootview.addView(mFloatLayout, -1, mParams);
	}

	public void hideRollNotice() {
		getRootView();
		if(mRootview == null || mFloatLayout == null) {
			Logger.d("hideRollNotice mRootview or mFloatLayout is null");
			return;
		}
		
		mRootview.removeView(mFloatLayout);
	}
	
	private void getRootView() {		
		try {
			// The lookup repeats on later calls until a FrameLayout is found.
			if ((mRootview == null) && (activity != null)) {
				// 16908290 is android.R.id.content
				View rootview = activity.getWindow().getDecorView().findViewById(16908290);
				if (rootview != null && (rootview instanceof FrameLayout)){
					mRootview = (FrameLayout) rootview;
				}else {
					Logger.d("getRootView is null or is not FrameLayout");
				}
			}
		} catch (Exception e) {
			Logger.d("getRootView failed");
		}
	}
	
}
