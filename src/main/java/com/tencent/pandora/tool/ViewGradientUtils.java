/*
 * Builds state-dependent text colors and backgrounds from a pressed or checked value and a normal
 * value, and provides small string helpers for shortening text, measuring length and splitting a
 * "|"-separated picture string. Every method catches its own exceptions and returns null, "" or 0
 * instead of throwing.
 */
package com.tencent.pandora.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;

public class ViewGradientUtils {
	/**
	 * 获得文字的色值列表
	 * 
	 * @param click
	 * @param unclick
	 * @return
	 */
	public ColorStateList setColorStateList(int click, int unclick) {
		ColorStateList colorStateList = null;
		try {
			// The colors line up index by index with states: the pressed and focused rows take
			// click, and the other rows take unclick.
			int[] colors = new int[] { click, unclick, click, unclick };
			int[][] states = new int[4][];
			states[0] = new int[] { android.R.attr.state_pressed };
			states[1] = new int[] { -android.R.attr.state_focused,
					-android.R.attr.state_pressed };
			states[2] = new int[] { android.R.attr.state_focused };
			// ColorStateList uses the first row that matches, so a pressed view gets click even
			// when it is not focused.
			states[3] = new int[] { -android.R.attr.state_focused };
			colorStateList = new ColorStateList(states, colors);
		} catch (Exception e) {
		}
		return colorStateList;
	}

	/**
	 * @fun:获取控件按下非按下状态的5种状态背景
	 * @param context
	 * @param click
	 * @param unclick
	 * @return
	 */
	public StateListDrawable setNewSelector(Context context, int click,
			int unclick) {
		StateListDrawable drawable = null;
		try {
			drawable = new StateListDrawable();
			Drawable pressedDrawable = null;
			Drawable normalDrawable = null;
			// -1 means no resource; the state is then added with a null drawable.
			if (click != -1) {
				pressedDrawable = context.getResources().getDrawable(click);
			}
			if (unclick != -1) {
				normalDrawable = context.getResources().getDrawable(unclick);
			}
			drawable.addState(new int[] { android.R.attr.state_pressed },
							pressedDrawable);
			drawable.addState(new int[] { -android.R.attr.state_focused,
							-android.R.attr.state_pressed }, normalDrawable);
			drawable.addState(new int[] { android.R.attr.state_focused },
							pressedDrawable);
			drawable.addState(new int[] { -android.R.attr.state_focused },
							normalDrawable);
			// An empty state set matches any state, so this last entry is the fallback when no
			// earlier one matches.
			drawable.addState(new int[] {}, normalDrawable);
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}
	/**
	 * @fun:获取控件选中非选中状态的3种状态背景,用于checkbox
	 * @param context
	 * @param click
	 * @param unclick
	 * @return
	 */
	public StateListDrawable setClickSelectorDraw(Context context, int click,
			int unclick) {
		StateListDrawable drawable = null;
		try {
			drawable = new StateListDrawable();
			Drawable pressedDrawable = null;
			Drawable normalDrawable = null;
			if (click != -1) {
				pressedDrawable = context.getResources().getDrawable(click);
			}
			if (unclick != -1) {
				normalDrawable = context.getResources().getDrawable(unclick);
			}
			// Checked shows click, unchecked shows unclick, and the empty set at the end is the
			// fallback.
			drawable.addState(new int[] { android.R.attr.state_checked },
							pressedDrawable);
			drawable.addState(new int[] { -android.R.attr.state_checked },
							normalDrawable);
			drawable.addState(new int[] {}, normalDrawable);
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}

	public ColorStateList setNewSelectorColor(Context context, int click,
			int unclick) {
		ColorStateList colorStateList = null;
		try {
			int[] colors = new int[] { click, unclick, click, unclick };
			// There are two state rows: checked maps to colors[0] (click) and unchecked maps to
			// colors[1] (unclick).
			int[][] states = new int[2][];
			states[0] = new int[] { android.R.attr.state_checked };
			states[1] = new int[] { -android.R.attr.state_checked };
			colorStateList = new ColorStateList(states, colors);
		} catch (Exception e) {
		}
		return colorStateList;
	}
	@SuppressLint("NewApi")
	public String setOmittedText(String str,int number){
		 String text="";
		try {
			if(str.isEmpty()){
				return text;
			}else{
				// A longer string keeps its first two and last three characters around "...",
				// whatever number is: "abcdefgh" with number 5 becomes "ab...fgh". A null str
				// throws in isEmpty, which is caught, so the result is "".
				if(str.length()>number){
					text=str.substring(0, 2)+"..."+str.substring(str.length()-3, str.length());
				}else{
					text=str;
				}
			}
		} catch (Exception e) {
		}
		 return text;
	}
	@SuppressLint("NewApi")
	public int getStringLenght(String leng){
		try {
			// Null and "" both return 0.
			if(leng!=null&&!leng.isEmpty()){
				return leng.length();
			}else{
				return 0;
			}
		} catch (Exception e) {
		}
		return 0;
	}
	@SuppressLint("NewApi")
	public HashMap<String, String> getPicString(String pic_url){
		HashMap<String, String> picString=null;
		try {
			picString=new HashMap<String, String>();
			String[] shuju;
			String normal="",clickstring="";
			if(pic_url!=null&&!pic_url.isEmpty()){
				// Spaces are stripped before splitting, so "a.png | b.png" gives pic_url "a.png"
				// and fudai_img "b.png". A missing part maps to "", and any parts after the second
				// are ignored.
				pic_url=pic_url.replaceAll(" ", "");
				shuju= pic_url.split("\\|");
				if(shuju.length>1){
					clickstring=shuju[1];
				}
				if(shuju.length>0){
					normal=shuju[0];
				}
			}
			picString.put("pic_url", normal);
			picString.put("fudai_img", clickstring);
		} catch (Exception e) {
			picString=null;
		}
		 return picString;
	}
	@SuppressLint("NewApi")
	public String[] getPicString1(String pic_url){
		String[] shuju = null;
		try {
			if(pic_url==null||pic_url.isEmpty()){
				return null;
			}else{
				// Unlike getPicString, spaces are kept and every part is returned. Null or empty
				// input gives null, and split drops trailing empty strings.
				shuju= pic_url.split("\\|");
			}
		} catch (Exception e) {
		}
		 return shuju;
	}
	
}
