/*
 * Builds and posts one status-bar notification with a title, message, icon and tap intent. create
 * shows it only while the app is not in the foreground, unless onForeground(true) was called
 * first. An ongoing notification stays until removed and plays no sound. Other notifications close
 * when tapped and take sound, vibration and light from shared preferences. notifID is used as both
 * the notification id and the PendingIntent request code, so a new post with the same id replaces
 * the old notification. cancelNotification works only after create has posted on this instance,
 * because it uses the manager that create stores.
 */
package br.com.obteto.android.Loteria.runnables;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.obteto.android.Loteria.R;

import java.util.List;

public class NotificationLot {
	/**
	 * Defaults to 1, so instances built with the five-argument constructor share one id and
	 * replace each other's notification.
	 */
	private int notifID = 1;
	private NotificationManager mNotifyMgr; 
	private Context mContext; 
	private String title;
	private String message;
	private int newIcon;
	private Intent mIntent;
	private boolean onGoing = false;
	private boolean onForeground = false;

	public NotificationLot(Context mContext, String title, String message, int mIcon, Intent mIntent) {
		this.mContext = mContext;
		this.title = title;
		this.message = message;
		this.newIcon = mIcon;
		this.mIntent = mIntent;
	}

	public NotificationLot(Context mContext, String title, String message, int mIcon, Intent mIntent, boolean onGoing, int notifID) {
		this(mContext, title, message, mIcon, mIntent);
		this.onGoing = onGoing;
		this.notifID = notifID;
	}

	public void onForeground(boolean run) {
		this.onForeground = run;
	}
	
	public void setNotifID(int id) {
		notifID = id;
	}

	/**
	 * True only when a running process has the app's package name as its process name and
	 * foreground importance; a null process list gives false.
	 */
	private boolean isAppOnForeground(Context context) {
		boolean ret = false;
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			final String packageName = context.getPackageName();
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}	
	
	public void create() {
		Log.d("LoteriaBrasil", "======gerando notificação=======");
		
		boolean appInForeground = isAppOnForeground(mContext);
		
		// Shown when forced by onForeground, or when the app is in the background; otherwise
		// nothing is posted.
		if (onForeground || !appInForeground) {
			Log.d("LoteriaBrasil", "======vai mostrar notif=======");
			
			NotificationCompat.Builder noti = new NotificationCompat.Builder(mContext)
		        .setContentTitle(title)
		        .setContentText(message)
		        .setSmallIcon(newIcon);
			// Re-posting under the same id updates the notification without alerting again.
			noti.setOnlyAlertOnce(true);		
			
			// The notification id is the request code and FLAG_UPDATE_CURRENT puts this intent's
			// extras on the PendingIntent, so a tap opens the screen for this notification.
			PendingIntent pIntent = PendingIntent.getActivity(mContext, notifID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			noti.setContentIntent(pIntent);
		
			// Ongoing notifications cannot be swiped away and get no sound settings.
			if (onGoing) {
				noti.setOngoing(true);
			} else {
				noti.setAutoCancel(true);
				setNotifSound(noti);
			}
			mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);            
			mNotifyMgr.notify(notifID, noti.build());
		}
	}
	
	private void setNotifSound(NotificationCompat.Builder noti){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Defaults to true, so sound settings apply unless the user turned this off.
		boolean useSound = sp.getBoolean("notifallbetting", true);
		if(useSound){
			// When set, the app's bundled raw sound is used instead of the user's chosen ringtone.
			boolean madruga = sp.getBoolean("notifications_seumadruga", false);
			boolean vibrate = sp.getBoolean("notifications_soundvibrate", true);
			boolean led = sp.getBoolean("notifications_soundled", true);
			if(!madruga){
				// The stored value is parsed as a URI; when none is stored, the system's default
				// notification sound is used.
				String strRingtonePreference = sp.getString("notifications_loteriasound", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				noti.setSound(Uri.parse(strRingtonePreference));
			}
			else
				noti.setSound(Uri.parse("android.resource://br.com.obteto.android.Loteria/"+R.raw.loteria));

			// With both vibration and light off, setDefaults is not called, so neither is
			// requested.
			if(vibrate && led)
				noti.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			else if(vibrate && !led)
				noti.setDefaults(Notification.DEFAULT_VIBRATE);
			else if(!vibrate && led)
				noti.setDefaults(Notification.DEFAULT_LIGHTS);
		}
	}

	/**
	 * The argument, not the field, picks which notification is removed.
	 */
	public void cancelNotification(int notifID) {
		if (mNotifyMgr != null) {
			mNotifyMgr.cancel(notifID);
		}
	}
	
}
