/*
 * Plays a frame animation as the view's background, with frames loaded from drawables named by a
 * common prefix followed by consecutive indices.
 */
package com.tencent.pandora.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 系统动画加载类
 */
public class PandoraAnimation extends View {
	private AnimationDrawable frameAnimation = null;
	private Drawable bitAnimation=null;
	Context mContext;
	/**
	 * 系统加载动画构造函数
	 */
	public PandoraAnimation (Context context,String drawable_common_name,int beginIndex,int endIndex,int duration,boolean isOneShoot) {
		super(context);
		mContext=context;
		frameAnimation = new AnimationDrawable();
		// Frames are added only when endIndex is greater than beginIndex, and both ends are
		// included. For example, prefix "load" with 1 to 3 loads load1, load2 and load3, each
		// shown for duration milliseconds.
		if(endIndex>beginIndex){
			for (int i = beginIndex; i <= endIndex; i++) { 
				int id = getResources().getIdentifier(drawable_common_name+i, "drawable", mContext.getPackageName());         //获取图片资源 
				bitAnimation =getResources().getDrawable(id);
				frameAnimation.addFrame(bitAnimation, duration);                             //添加图片到动画动画 
			}
			frameAnimation.setOneShot(isOneShoot);
			setBackground(frameAnimation);  
		}
	}
	
	public void start(){
		frameAnimation.start();
	}
	
}
