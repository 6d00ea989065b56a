/*
 * Wraps a RelativeLayout holding a title, a message, and cancel and confirm buttons, and lets
 * callers set their texts and click handlers. initUI binds the child views by id. It must run
 * after those children exist (for example once inflated) and before any setter, since every setter
 * writes through a field that initUI fills.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.livesdk.R;

public class DialogWidget extends RelativeLayout {

  private TextView mTitle;
  private TextView mContent;

  private Button mCancelButton;
  private Button mConfirmButton;

  public DialogWidget(Context context) {
    super(context);
  }

  public DialogWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DialogWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The fields stay null until this runs, and a child missing from the layout leaves its field
   * null.
   */
  public void initUI() {
    mTitle = (TextView) findViewById(R.id.widget_dialog_title);
    mContent = (TextView) findViewById(R.id.widget_dialog_content);

    mCancelButton = (Button) findViewById(R.id.widget_dialog_cancel);
    mConfirmButton = (Button) findViewById(R.id.widget_dialog_confirm);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void setContent(String content) {
    mContent.setText(content);
  }

  public void setCancelText(String cancelText) {
    mCancelButton.setText(cancelText);
  }

  public void setConfirmText(String confirmText) {
    mConfirmButton.setText(confirmText);
  }

  public void setOnCancelClickListener(View.OnClickListener listener) {
    mCancelButton.setOnClickListener(listener);
  }

  public void setOnConfirmClickListener(View.OnClickListener listener) {
    mConfirmButton.setOnClickListener(listener);
  }

}
