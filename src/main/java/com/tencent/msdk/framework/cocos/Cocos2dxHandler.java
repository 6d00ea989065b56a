package com.tencent.msdk.framework.cocos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/** Shows the native core's dialogs on the main thread: message 1 carries a DialogMessage or an EditBoxMessage. */
public class Cocos2dxHandler extends Handler {
    public static final int HANDLER_SHOW_DIALOG = 1;

    private final WeakReference<Activity> mActivity;

    public Cocos2dxHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (msg.what != HANDLER_SHOW_DIALOG || activity == null || activity.isFinishing()) {
            return;
        }
        if (msg.obj instanceof DialogMessage) {
            DialogMessage dialog = (DialogMessage) msg.obj;
            new AlertDialog.Builder(activity).setTitle(dialog.title).setMessage(dialog.message)
                    .setPositiveButton(android.R.string.ok, null).create().show();
        } else if (msg.obj instanceof EditBoxMessage) {
            EditBoxMessage box = (EditBoxMessage) msg.obj;
            final EditText input = new EditText(activity);
            input.setText(box.content);
            if (box.maxLength > 0) {
                input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(box.maxLength) });
            }
            new AlertDialog.Builder(activity).setTitle(box.title).setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            Cocos2dxHelper.setEditTextDialogResult(input.getText().toString());
                        }
                    }).setNegativeButton(android.R.string.cancel, null).create().show();
        }
    }

    public static class DialogMessage {
        public String title;
        public String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    public static class EditBoxMessage {
        public String title;
        public String content;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;

        public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType,
                int maxLength) {
            this.title = title;
            this.content = content;
            this.inputMode = inputMode;
            this.inputFlag = inputFlag;
            this.returnType = returnType;
            this.maxLength = maxLength;
        }
    }
}
