/*
 * A launcher screen with two groups of toggle buttons. One group picks a voice type (1, 2 or 4)
 * and the other a live hall type (1 or 2), highlighting the chosen button after resetting its
 * group to black. The start button passes both choices as VOICE_TYPE and LIVEHALL_TYPE extras to
 * LoginUnityPlayerActivity, which reads them back with a default of 1.
 */
package com.tencent.qgame.livesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.qgame.livesdk.R;

public class MainActivity extends Activity {

    private Button mMicrophone, mApollo, mGVoice, mProcess, mGame, mStart;

    /**
     * Both start at 0 until a button is pressed; a 0 is still sent as an extra, so the receiver's
     * default of 1 does not apply.
     */
    private int mVoiceType;
    private int mLiveHallType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mMicrophone = (Button)findViewById(R.id.microphone_button);
        mApollo = (Button)findViewById(R.id.apollo_button);
        mGVoice = (Button)findViewById(R.id.gvoice_button);
        mProcess = (Button)findViewById(R.id.process_button);
        mGame = (Button)findViewById(R.id.game_button);
        mStart = (Button)findViewById(R.id.start_button);

        mMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType = 1;
                // Resets all three voice buttons before highlighting this one, so only the current
                // choice is colored.
                clearVoiceTextColor();
                mMicrophone.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });

        mApollo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType = 2;
                clearVoiceTextColor();
                mApollo.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });

        mGVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceType = 4;
                clearVoiceTextColor();
                mGVoice.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });

        mProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveHallType = 1;
                clearProcessColor();
                mProcess.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });

        mGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveHallType = 2;
                clearProcessColor();
                mGame.setTextColor(getResources().getColor(R.color.gift_msg_color));
            }
        });

        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fields as they stand, since nothing requires a choice before starting.
                Intent intent = new Intent(MainActivity.this, LoginUnityPlayerActivity.class);
                intent.putExtra("VOICE_TYPE", mVoiceType);
                intent.putExtra("LIVEHALL_TYPE", mLiveHallType);
                startActivity(intent);
            }
        });

    }

    /**
     * Black marks the unselected state of the voice group; the live hall group is reset separately
     * by clearProcessColor.
     */
    private void clearVoiceTextColor() {
        mMicrophone.setTextColor(Color.BLACK);
        mApollo.setTextColor(Color.BLACK);
        mGVoice.setTextColor(Color.BLACK);
    }

    private void clearProcessColor() {
        mProcess.setTextColor(Color.BLACK);
        mGame.setTextColor(Color.BLACK);
    }
}
