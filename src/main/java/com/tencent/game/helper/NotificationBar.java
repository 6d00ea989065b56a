/*
 * Posts a status-bar notification with the app icon, a title and a text that opens the VXDGame
 * activity when tapped and clears itself after that tap. It is built the legacy way and, on
 * Android O and later, rebuilt with a notification channel. Calling it again with the same id
 * replaces the earlier notification.
 */
package com.tencent.game.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.game.VXDGame.VXDGame;

public class NotificationBar {
	private static final String CHANNEL_ID = "notify";
	
	public static void showNotification(Context ctx, String title, String content, int nId){
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Any notification already posted with this id is cancelled before the new one is posted.
		hideNotification(ctx,nId);
		Notification m_Notification=new Notification();
		int nIconId=Utils.getResId("drawable","icon");
		m_Notification.icon = nIconId;
		m_Notification.tickerText = content;
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动消失
		Intent intent = new Intent(ctx, VXDGame.class);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx,0,intent,0);
		m_Notification.contentIntent = contentIntent;
		m_Notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		m_Notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			// A notification without a channel is not shown on O and later, so it is rebuilt
			// through a builder that sets the channel id.
			m_Notification = Notification.Builder.recoverBuilder(ctx, m_Notification).setChannelId(CHANNEL_ID).build();
		}
		mNotificationManager.notify(nId,m_Notification);
	}
	
	/**
	 * Does nothing when the context or notification manager is null.
	 */
	public static void hideNotification(Context ctx, int nId){
		if(ctx != null){
			NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			if(mNotificationManager != null){
				mNotificationManager.cancel(nId);
			}
		}
	}
}
