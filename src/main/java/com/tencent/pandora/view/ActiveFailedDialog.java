/*
 * A translucent message dialog with a text line, a confirm button, a close button and a title
 * image, each sized and positioned through ScreenApdaterUtil. The constructor inflates the layout
 * first and then applies the size rules, because those rules use the widgets found in the first
 * step. showDialog records the type and sets the text, and onClick later reads that recorded type
 * to decide what else to close. onDestroy only drops the widget references.
 */
package com.tencent.pandora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.pandora.ActiveManagerInner;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.agent.ActiveBaseAgent;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.tool.LogReportUtil;
import com.tencent.pandora.tool.ResGetUtil;
import com.tencent.pandora.tool.ScreenApdaterUtil;

public class ActiveFailedDialog extends Dialog implements View.OnClickListener {
	private TextView content;
	private ImageButton confirm;
	private ImageView background;
	private ImageButton closeBtn;
	private ImageView titleImg;
	/**
	 * Set by showDialog and read by onClick; before the first show it is 0, which matches none of
	 * the ActiveDialogUtil types.
	 */
	private int type ; //弹窗类型
	/*** 构造方法 */
	public ActiveFailedDialog(Context context) {
		super(context, ResGetUtil.qmsdk_translucent);
		try {
			// Must run before setParams, which sets layout params on the widgets this step looks
			// up.
			initLayout();
			setParams();
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	private void initLayout() {
		try {
			setContentView(ResGetUtil.pandora_lucky_star_failed_dialog);
			content = (TextView) findViewById(ResGetUtil.failed_dialog_content);//文案
			confirm = (ImageButton) findViewById(ResGetUtil.failed_dialog_confirm);//确定按钮
			background = (ImageView) findViewById(ResGetUtil.failed_dialog_content_bg);//背景图片
			closeBtn = (ImageButton) findViewById(ResGetUtil.close_btn);//关闭按钮
			titleImg = (ImageView) findViewById(ResGetUtil.failed_dialog_title);//标题图片
			
			//监听
			confirm.setOnClickListener(this);
			closeBtn.setOnClickListener(this);
		
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	private void setParams() {
		try {
			//背景的图片
			RelativeLayout.LayoutParams layoutHomeBgParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(600, 480);
			layoutHomeBgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE); 
			background.setLayoutParams(layoutHomeBgParams);
			
			//标题图片 醒目的提示
			RelativeLayout.LayoutParams layoutTitLeImgParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(400, 120);
			// The title is pinned to the background's top-left corner and then shifted by scaled
			// margins.
			layoutTitLeImgParams.addRule(RelativeLayout.ALIGN_TOP, ResGetUtil.failed_dialog_content_bg);
			layoutTitLeImgParams.addRule(RelativeLayout.ALIGN_LEFT, ResGetUtil.failed_dialog_content_bg);
			layoutTitLeImgParams.leftMargin = ScreenApdaterUtil.getInstance().marginHeightTen(18);
			layoutTitLeImgParams.topMargin= ScreenApdaterUtil.getInstance().marginHeightTen(-16);
			titleImg.setLayoutParams(layoutTitLeImgParams);
			
			//关闭按钮
			RelativeLayout.LayoutParams layoutCloseBtnParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(130, 60);
			// The close button is pinned to the background's top-right corner, inset by scaled
			// right and top margins.
			layoutCloseBtnParams.addRule(RelativeLayout.ALIGN_TOP, ResGetUtil.failed_dialog_content_bg);
			layoutCloseBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, ResGetUtil.failed_dialog_content_bg);
			layoutCloseBtnParams.rightMargin = ScreenApdaterUtil.getInstance().marginHeightTen(20);
			layoutCloseBtnParams.topMargin= ScreenApdaterUtil.getInstance().marginHeightTen(14);
			closeBtn.setLayoutParams(layoutCloseBtnParams);
			//文案
			RelativeLayout.LayoutParams contentParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(500, 150);
			contentParams.addRule(RelativeLayout.ALIGN_TOP, ResGetUtil.failed_dialog_content_bg);
			contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			contentParams.topMargin= ScreenApdaterUtil.getInstance().marginHeightTen(83);
			content.setLayoutParams(contentParams);
			//文案字体
			content.setTextSize(ScreenApdaterUtil.getInstance().getTextSize(16));
			//确定按钮
			RelativeLayout.LayoutParams confirmBtnParams = ScreenApdaterUtil.getInstance().getRelaLayoutParams(200, 80);
			confirmBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// The confirm button sits below the text box, so changing the text box height moves
			// the button too.
			confirmBtnParams.addRule(RelativeLayout.BELOW, ResGetUtil.failed_dialog_content);
			confirmBtnParams.topMargin = ScreenApdaterUtil.getInstance().marginHeightTen(40);
			confirmBtnParams.leftMargin = ScreenApdaterUtil.getInstance().marginHeightTen(20);
			confirm.setLayoutParams(confirmBtnParams);
			
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Gravity is written onto the window's attributes object to centre the dialog.
			lp.gravity = Gravity.CENTER;
			
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	/**
	 * The type is stored before the try block, so onClick sees it even if showing or setting text
	 * fails.
	 */
	public void showDialog(String text,int type) {
		this.type = type;
		try {
			// Show only if hidden; a second call while visible just replaces the text and type.
			if (!isShowing()) {
				super.show();
			}
			switch (type) {
			case ActiveDialogUtil.TYPE_SUCCESS:
				content.setText(text);
				break;
			case ActiveDialogUtil.TYPE_FAIL:
				content.setText(text);
				break;
			case ActiveDialogUtil.TYPE_NOT_LUCKY:
				// Example: the prefix has 11 characters, so text "x10" gets start 11 and end 14.
				// Colour and bold cover exactly those three characters.
				SpannableStringBuilder style = new SpannableStringBuilder();
				style.append("亲~您不是幸运星，送您");
				int start = style.length();
				style.append(text);
				int end = style.length();
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(ResGetUtil.lucky_star_diamond)),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new StyleSpan(Typeface.BOLD), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The spans are EXCLUSIVE_EXCLUSIVE, so this appended second line does not inherit
				// the colour or bold style.
				style.append("\n下次再来试试");
				content.setText(style);
				break;
			case ActiveDialogUtil.TYPE_FAIL_EXIT:
				content.setText(text);
				break;
			case ActiveDialogUtil.TYPE_PAY_SUCCESS:
				content.setText(text);
				break;
			// TYPE_FAIL_PAID and any other value reach here: the dialog is shown, but the text
			// from the previous call stays.
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	 /**
	 * dissmiss dialog
	 */
	public void dissMissDialog() {
		super.dismiss();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		try {
			if (view == confirm) {
				dissMissDialog();
				// Only the confirm button escalates a TYPE_FAIL_EXIT dialog to closing all Pandora
				// dialogs; the close button just dismisses this one.
				if (type == ActiveDialogUtil.TYPE_FAIL_EXIT) {
					PandoraManager.closeAllDialog();
				}else if(type == ActiveDialogUtil.TYPE_PAY_SUCCESS){
					//支付成功后，关闭dialog
					ActiveBaseAgent baseAgent = ActiveManagerInner.getAgent();
					// Also closes the agent's props-list dialog after a successful payment. This
					// requires the agent to be an AmsAgent, because of the cast.
					if (baseAgent != null
							&& ((AmsAgent) baseAgent).propsListShowDialog != null
							&& ((AmsAgent) baseAgent).propsListShowDialog.isShowing()) {
						((AmsAgent) baseAgent).propsListShowDialog.dismiss();
					}
				}
			} else if (view == closeBtn) {
				dissMissDialog();
				// Same payment-success cleanup as the confirm path, so either button also closes
				// the props-list dialog.
				if(type == ActiveDialogUtil.TYPE_PAY_SUCCESS){
					//支付成功后，关闭dialog
					ActiveBaseAgent baseAgent = ActiveManagerInner.getAgent();
					if (baseAgent != null
							&& ((AmsAgent) baseAgent).propsListShowDialog != null
							&& ((AmsAgent) baseAgent).propsListShowDialog.isShowing()) {
						((AmsAgent) baseAgent).propsListShowDialog.dismiss();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	/*** 销毁控件 */
	public void onDestroy() {
		// Widgets are nulled but the dialog is not dismissed. A later showDialog would fail on the
		// null text view, and the catch would report it.
		try {
			content = null;
			confirm = null;
			background = null;
			closeBtn = null;
			titleImg = null;
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}
	
	
}
