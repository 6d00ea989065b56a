/*
 * Shows a translucent dialog with a layout taken from ResGetUtil and dismisses it when its close
 * button is tapped. If setting the content or finding the button throws, the error is logged and
 * the dialog is left without a close handler.
 */
package com.tencent.pandora.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.tencent.pandora.tool.Logger;
import com.tencent.pandora.tool.ResGetUtil;

public class ActiveDefaultDialog extends Dialog implements View.OnClickListener {
	public ActiveDefaultDialog(Context context)  {
		super(context,ResGetUtil.qmsdk_translucent);
		try {
			setContentView(ResGetUtil.pandora_lianxu_pailian_layout);
			ImageButton defaultreturn=(ImageButton)findViewById(ResGetUtil.default_close_btn);
			defaultreturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ActiveDefaultDialog.this.dismiss();
				}
			});
		} catch (Exception e) {
			try {
				Logger.e("ActiveDefaultDialog",e);
			} catch (Exception e1) {
				Logger.e("ActiveDefaultDialog",e1);
			}
		}
		
	}
	/**
	 * Left empty: taps are handled by the anonymous listener on the close button, not by this
	 * method.
	 */
	@Override
	public void onClick(View arg0) {
		
	}

}
