/*
 * Shows an agreement screen before the game can start. Three links open web pages in whatever app
 * the system picks for viewing them. Cancel closes the screen without starting anything. OK first
 * records consent in two separate preference stores, then launches VXDGame and closes this screen.
 */
package com.tencent.game.VXDGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.game.helper.Utils;

public class FirstAgreeAct extends Activity {
	/**
	 * The activity finishes either way, but only on agreement does it start the game activity
	 * first, so cancelling leaves nothing running from this screen.
	 */
	private void OnAskFinish(boolean isAgree){
		if (isAgree){
			Intent i = new Intent(this, VXDGame.class);
			startActivity(i);
		}
		finish();
	}
	
	private void OpenURL(String url){
		// An implicit VIEW intent with the parsed URI as data lets the system choose which
		// installed app opens the page.
		Intent i = new Intent();  
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
		startActivity(i);
	}

	private void SetServiceAgrement(){
		try{
			Log.i("First", "SetServiceAgrement");
			// Two separate preference files are written. The first gets 1 under its key and the
			// second gets 0 under its own key. commit() writes each one synchronously before the
			// method returns.
			SharedPreferences playerprefs = getSharedPreferences("playerprefs-first", Context.MODE_PRIVATE);
			if (playerprefs != null) {
				playerprefs.edit().putInt("TencentServiceAgrement-native4", 1).commit();
			}
			SharedPreferences gwgoPlayerPrefs = getSharedPreferences("com.tencent.gwgo.v2.playerprefs", Context.MODE_PRIVATE);
			if (gwgoPlayerPrefs != null) {
				gwgoPlayerPrefs.edit().putInt("TencentServiceAgrement", 0).commit();
			}
		}catch(Exception e){
			// Any failure is only logged, so on OK the game activity is still started by
			// OnAskFinish.
			Log.e("First", e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getResId("layout", "activity_first"));
		
		findViewById(Utils.getResId("id", "first_click_1"))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OpenURL("http://portal.example/contract.shtml");
			}
		});
		
		findViewById(Utils.getResId("id", "first_click_2"))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OpenURL("https://rules.example/rule/preview/752d8be4-5080-4130-b147-45b3d8e082ed");
			}
		});
		
		findViewById(Utils.getResId("id", "first_click_3"))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OpenURL("https://portal.example/privacy_guide_children.shtml");
			}
		});
		
		findViewById(Utils.getResId("id", "first_click_cancel"))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnAskFinish(false);
			}
		});

		findViewById(Utils.getResId("id", "first_click_ok"))
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The preferences are committed before OnAskFinish starts the game activity and
				// finishes this one.
				SetServiceAgrement();
				OnAskFinish(true);
			}
		});
	}
	
}
