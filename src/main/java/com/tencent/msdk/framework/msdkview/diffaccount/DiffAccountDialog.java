/*
 * Shows a two-button dialog asking which account to use when the launched account differs from the
 * local one. The choice goes to native code as a method_send_event for view_name_diffaccount,
 * whose event info is a JSON object with req_type set to switch_local or switch_launch.
 */
package com.tencent.msdk.framework.msdkview.diffaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.ViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 负责展示异账号弹窗
 */
public class DiffAccountDialog {

    public void showDefaultDiffAccountAlert() {

        // Uses the activity from WeGame rather than MSDKEnv.currentActivity. A null or finishing
        // activity cannot host a dialog, so nothing is shown and nothing is reported.
        Activity thisActivity = WeGame.getInstance().getActivity();
        if (thisActivity == null || thisActivity.isFinishing()) {
            MLog.w("Activity is null or is finishing");
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);

        alert.setTitle("异账号提醒");
        alert.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");

        // 本地
        alert.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                JSONObject obj = new JSONObject();
                try {
                    // The literal key matches ViewManager.VIEW_REQ_TYPE. If the put fails, no
                    // event is sent, but the dialog is still dismissed.
                    obj.put("req_type", "switch_local");
                    ViewManager.getInstance().sendEvent("view_name_diffaccount", ViewManager.VIEW_METHOD_SEND_EVENT, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
                MLog.d("local account");
            }
        });

        // 拉起
        alert.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("req_type", "switch_launch");
                    ViewManager.getInstance().sendEvent("view_name_diffaccount", ViewManager.VIEW_METHOD_SEND_EVENT, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
                MLog.d("launch account");
            }
        });

        // Cancelling, for example with the back key, only logs, so native code receives no choice
        // in that case.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                MLog.d("AlertDialog Cancel");
            }

        });

        MLog.d("AlertDialog Create");

        alert.show();
    }
}
