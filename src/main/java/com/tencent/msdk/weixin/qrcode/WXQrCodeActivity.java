/*
 * Shows a login QR code and its progress in a window whose layout, views, strings and
 * scanned-state image are all looked up by name in the host package at runtime. Intents carry the
 * state: the intent that starts the activity and any later one delivered to the running instance
 * both go through handleIntent, which either updates the image and texts or closes the window.
 * Leaving through the button, back or destruction forwards a cancel to an optional native-side
 * login object found by reflection.
 */
package com.tencent.msdk.weixin.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msdk.api.refactor.Router;

import java.lang.reflect.Method;

public class WXQrCodeActivity extends Activity {
    public static final String ACTION_ON_QRCODE_READY = "com.tencent.msdk.weixin.qrcode.QRCODE_READY";
    public static final String ACTION_ON_QRCODE_SCANNED = "com.tencent.msdk.weixin.qrcode.QRCODE_SCANNED";
    public static final String ACTION_ON_QRCODE_AUTH = "com.tencent.msdk.weixin.qrcode.HIDE_AUTH";
    
    /**
     * Last bitmap decoded from a file path, kept so onDestroy can recycle it.
     */
    private Bitmap mBitmap;
    private ImageView mQrCode;
    private TextView mQrCodeStatus;
    
    private TextView mQrCodePrompt;
    
    private Button mQrCodeButton;
    
    private String mQrCodeStatusReady;
    private String mQrCodeStatusScanned;
    private String mQrCodeStatusScannedPrompt;
    
    /**
     * Drawable id for the scanned state; getIdentifier yields 0 when the name is absent, and
     * updateView then keeps the current image.
     */
    private int mQrCodeStatusScannedImage;
    private void initView() {
        String pkg = this.getPackageName();
        Resources res = this.getResources();
         
        // Names are resolved against getPackageName, so these resources must exist in the app that
        // hosts this activity.
        int layout_msdk_qrcode_window = res.getIdentifier("com_tencent_msdk_qrcode_window", "layout", pkg);
        int id_iv = res.getIdentifier("qrcode_iv", "id", pkg);
        int id_tv = res.getIdentifier("qrcode_status_tv", "id", pkg);
        int id_tv_prompt = res.getIdentifier("qrcode_status_tv_prompt", "id", pkg);
        int id_btn = res.getIdentifier("qrcode_bt", "id", pkg);

        
        int string_ready = res.getIdentifier("wx_qrcode_status_ready", "string", pkg);
        int string_scanned = res.getIdentifier("wx_qrcode_status_scanned", "string", pkg);
        int string_scanned_prompt = res.getIdentifier("wx_qrcode_status_scanned_prompt", "string", pkg);

        mQrCodeStatusReady = getString(string_ready);
        mQrCodeStatusScanned = getString(string_scanned);
        mQrCodeStatusScannedPrompt = getString(string_scanned_prompt);
        mQrCodeStatusScannedImage = res.getIdentifier("com_tencent_msdk_wxqrcode_scanned", "drawable", pkg);

        setContentView(layout_msdk_qrcode_window);
        mQrCode = (ImageView) findViewById(id_iv);
        mQrCodeStatus = (TextView) findViewById(id_tv);
        mQrCodePrompt = (TextView) findViewById(id_tv_prompt);
        
        mQrCodeButton = (Button) findViewById(id_btn);

        // Closing with the button cancels with pop set to true; finish then reaches onDestroy,
        // which cancels a second time with false.
        mQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(true);
                finish();
            }
        });
    }
    
    /**
     * A null argument keeps the current value, except a null image path, which falls back to the
     * scanned drawable when one exists. For example, a scanned intent without qrcode_img swaps the
     * code for the scanned image and sets both the status and prompt texts.
     */
    private void updateView(String imgPath, String status, String prompt) {
        if (imgPath != null) {
            mBitmap = BitmapFactory.decodeFile(imgPath);
            mQrCode.setImageBitmap(mBitmap);
        } else {
            if (mQrCodeStatusScannedImage != 0) {
                mQrCode.setImageResource(mQrCodeStatusScannedImage);
            }
        }
        
        if (status != null) {
            mQrCodeStatus.setText(status);
        }

        if (prompt != null) {
            mQrCodePrompt.setText(prompt);
        }
    }
    
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_ON_QRCODE_READY.equals(action)) {
            // qrcode_img holds a file path; when the extra is missing, path is null and updateView
            // shows the scanned drawable even in the ready state.
            String path = intent.getStringExtra("qrcode_img");
            updateView(path, mQrCodeStatusReady, null);
        } else if (ACTION_ON_QRCODE_SCANNED.equals(action)) {
            String path = intent.getStringExtra("qrcode_img");
            updateView(path, mQrCodeStatusScanned, mQrCodeStatusScannedPrompt);
        } else if (ACTION_ON_QRCODE_AUTH.equals(action)) {
            this.finish();
        }
    } 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        Intent intent = getIntent();
        handleIntent(intent);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    
    @Override
    public void onBackPressed() {
        cancel(true);

        super.onBackPressed();
    }
    
    @Override
    public void onDestroy() {
        // Frees the bitmap's memory once the window goes away; the isRecycled check avoids
        // recycling twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        cancel(false);
        super.onDestroy();
    }

    /**
     * Runs only when Router reports native code in use; the target class is looked up by name, and
     * the result of its static getInstance receives cancel(pop). Any reflection or call failure is
     * printed and otherwise ignored, so closing the window never throws from here.
     */
    private void cancel(boolean pop) {
        if (Router.getInstance().runCppCode()) {
            try {
                Class<?> clazz = Class.forName("com.tencent.msdk.sdkwrapper.wx.WXQrCodeLoginRefactor");
                Method mhdGetInstance = clazz.getMethod("getInstance");
                Object obj = mhdGetInstance.invoke(null);
                
                Method mhdCancel = clazz.getMethod("cancel", boolean.class);
                mhdCancel.invoke(obj, pop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
