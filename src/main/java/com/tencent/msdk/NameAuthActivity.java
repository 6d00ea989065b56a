/*
 * Runs the form's whole round trip. onCreate looks up every view by resource name through mRes,
 * ties the commit button to the agreement box and wires the buttons. commit checks the two
 * required fields and builds the request. recvEvent parses the answer and posts showResult to the
 * UI thread. mRes is the state every step reads through res(), so it must exist before any lookup.
 */
package com.tencent.msdk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.framework.msdkview.MSDKViewPanel;
import com.tencent.msdk.framework.msdkview.ViewManager;
import com.tencent.msdk.realnameauth.tool.ResHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real-name form (layout msdk_name_auth_main) that native code opens through ViewManager as
 * "view_name_real_name_auth". Submitting, once the agreement is ticked, sends native code
 * {"req_type":"name_auth_commit","name","identity_type","identity_num","province","city"}; an
 * empty name or ID number is refused with a tip. Back and close send {"req_type":"name_auth_close"}
 * and finish. Native code answers {"flag":0 or an error,"msg"} (recvEvent), shown in
 * msdk_name_auth_dialog: success closes the form, a failure leaves it to correct.
 */
public class NameAuthActivity extends MSDKViewPanel {
    private EditText mName;
    private EditText mIdentityNum;
    private EditText mCity;
    private Spinner mIdentityType;
    private Spinner mProvince;
    private ResHelper mRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before setContentView because that call, like every view lookup below, goes through
        // res().
        mRes = new ResHelper(this);
        setContentView(res("msdk_name_auth_main", "layout"));
        mName = (EditText) findViewById(res("msdk_name_auth_id_name", "id"));
        mIdentityType = (Spinner) findViewById(res("msdk_name_auth_id_identity_type", "id"));
        mIdentityNum = (EditText) findViewById(res("msdk_name_auth_id_identity_num", "id"));
        mProvince = (Spinner) findViewById(res("msdk_name_auth_id_province", "id"));
        mCity = (EditText) findViewById(res("msdk_name_auth_id_city", "id"));

        final Button commit = (Button) findViewById(res("msdk_name_auth_id_commit", "id"));
        CheckBox agree = (CheckBox) findViewById(res("msdk_name_auth_id_check_box", "id"));
        // The listener fires only on later changes, so the box's starting state is copied here. An
        // unticked box leaves the button disabled until it is ticked.
        commit.setEnabled(agree.isChecked());
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                commit.setEnabled(checked);
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // Back and close share one listener, so both send the same close request before the
        // activity ends.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReq("name_auth_close");
                finish();
            }
        };
        findViewById(res("msdk_name_auth_id_back", "id")).setOnClickListener(close);
        findViewById(res("msdk_name_auth_id_close", "id")).setOnClickListener(close);
    }

    private void commit() {
        // Trimming makes a name of only spaces count as empty, so it is refused.
        String name = mName.getText().toString().trim();
        String identityNum = mIdentityNum.getText().toString().trim();
        // The name is checked first. With both fields empty only the name tip shows, and nothing
        // is sent until both pass.
        if (name.length() == 0) {
            Toast.makeText(this, res("msdk_name_auth_check_name", "string"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (identityNum.length() == 0) {
            Toast.makeText(this, res("msdk_name_auth_check_identity", "string"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Province codes are taken from this array by the spinner's position, so the array's order
        // must follow the spinner's entries: the third province, position 2, sends provinceIds[2].
        int[] provinceIds = getResources().getIntArray(res("name_auth_provinceid", "array"));
        try {
            JSONObject data = new JSONObject();
            data.put("req_type", "name_auth_commit");
            data.put("name", name);
            // the ID types are numbered from 1 in the order that name_auth_identity_type lists them
            data.put("identity_type", mIdentityType.getSelectedItemPosition() + 1);
            data.put("identity_num", identityNum);
            data.put("province", provinceIds[mProvince.getSelectedItemPosition()]);
            // The city is not required; it is sent trimmed, possibly as an empty string.
            data.put("city", mCity.getText().toString().trim());
            sendEvent(data.toString());
        } catch (JSONException e) {
            // A JSON failure is only logged: nothing is sent and the user sees no tip.
            MLog.e(e);
        }
    }

    private void sendReq(String reqType) {
        try {
            sendEvent(new JSONObject().put("req_type", reqType).toString());
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    /**
     * Every resource here is resolved from a name and a type string through mRes.
     */
    private int res(String name, String type) {
        return mRes.getResByType(name, type);
    }

    /** Native code's answer to a commit; it may arrive off the UI thread. */
    @Override
    public void recvEvent(String event) {
        try {
            JSONObject rsp = new JSONObject(event);
            // Only a flag of exactly 0 counts as success, and a missing flag defaults to -1 and
            // fails. For {"flag":1001,"msg":"bad id"} the dialog shows the failure text with bad
            // id.
            final boolean success = rsp.optInt("flag", -1) == 0;
            final String msg = rsp.optString("msg");
            // Parsing runs on the calling thread; only the dialog work is posted, carrying the two
            // final values.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResult(success, msg);
                }
            });
        } catch (JSONException e) {
            // An answer that is not JSON is logged and shows no dialog, so the form stays as it
            // was.
            MLog.e(e);
        }
    }

    private void showResult(final boolean success, String msg) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(res("msdk_name_auth_dialog", "layout"));
        ((ImageView) dialog.findViewById(res("msdk_name_auth_id_img_tips", "id")))
                .setImageResource(res(success ? "msdk_name_auth_success" : "msdk_name_auth_warning", "drawable"));
        ((TextView) dialog.findViewById(res("msdk_name_auth_id_tips", "id")))
                .setText(res(success ? "msdk_name_auth_success" : "msdk_name_auth_fail", "string"));
        TextView des = (TextView) dialog.findViewById(res("msdk_name_auth_id_tips_des", "id"));
        // On success the fixed success text is shown and msg is ignored. On failure msg is shown
        // and the confirm button is relabelled to try again.
        if (success) {
            des.setText(res("msdk_name_auth_success_des", "string"));
        } else {
            des.setText(msg);
            ((Button) dialog.findViewById(res("msdk_name_auth_id_confirm", "id")))
                    .setText(res("msdk_name_auth_tryagain", "string"));
        }
        // Both dialog buttons dismiss it. Only a success also finishes the form, so after a
        // failure the entered values remain.
        View.OnClickListener done = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (success) {
                    finish();
                }
            }
        };
        dialog.findViewById(res("msdk_name_auth_id_confirm", "id")).setOnClickListener(done);
        dialog.findViewById(res("msdk_name_auth_id_close", "id")).setOnClickListener(done);
        dialog.show();
    }

    @Override
    public String getViewName() {
        return "view_name_real_name_auth";
    }

    @Override
    public void finishView() {
        ViewManager.getInstance().removeView(this);
        finish();
    }
}
