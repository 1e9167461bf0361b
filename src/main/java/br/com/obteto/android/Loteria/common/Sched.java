/*
 * Thread that refreshes the home widget and reschedules its own alarm while the "autosync"
 * preference (default true) is on. run first sets a fallback alarm at the retry interval and
 * optionally shows a progress notification. It then picks the next time: a date from
 * GameType.getNextDate when online, otherwise the retry interval again. After running WidgetThread
 * it re-arms the alarm at that time and clears alive in finally. getNextTime and isRunning expose
 * that time and flag.
 */
package br.com.obteto.android.Loteria.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import br.com.obteto.android.AndroidCommon.gui.CommonScreen;
import br.com.obteto.android.Loteria.AlarmReceiver;
import br.com.obteto.android.Loteria.LotWidget;
import br.com.obteto.android.Loteria.Loteria;
import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.core.LoteriaCore;
import br.com.obteto.android.Loteria.runnables.NotificationLot;
import br.com.obteto.android.Loteria.widget.WidgetThread;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Sched extends Thread {
	private Context context = null;
	private boolean alive = false;
	private  Timestamp ts = null;
	private GameType tipoJogo;
	
	public Sched(Context context) {
		this.context = context;		
	}
	
	@Override
	public void run() {
		super.run();
		alive = true;
		NotificationLot notifTh = null;
		Log.i("LoteriaBrasil", "Running scheduled commands...");
		int notificationId=10;
		Boolean progressNotif = false;
		try {
			SharedPreferences autoSync = PreferenceManager
					.getDefaultSharedPreferences(context);
			Boolean useAutoSync = autoSync
					.getBoolean("autosync", true);
			progressNotif = autoSync
					.getBoolean("progressnotif", false);
			if (!useAutoSync) {
				Log.i("LoteriaBrasil", "Autosync desativado.");							
			} else {
				// A retry alarm is set before any network work, so a failure later in run still
				// leaves the next attempt scheduled.
				ts = getPrefInterval();
				setAlarm(ts);
				if (progressNotif) {
					Intent intent = new Intent(context, Loteria.class);
	            	intent.putExtra("GameType",  tipoJogo);
	            	String title = "Loteria Brasil";
	            	String message = "Buscando resultados de jogos na Internet";
	            	int mIcon = R.drawable.ic_home;
	            	notifTh = new NotificationLot(context,title, message, mIcon, intent, true,notificationId);	
	            	notifTh.onForeground(true);
	            	notifTh.create();
				}
				// When online, the next time comes from GameType.getNextDate and the widget is
				// pushed the lotwidget layout; when offline, the retry interval is used again.
				CommonScreen cs = new CommonScreen();
		        if(cs.isOnline(context)) {
		        	ts = GameType.getNextDate(context, true);
		        	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.lotwidget);
		            ComponentName thisWidget = new ComponentName(context, LotWidget.class);
		            AppWidgetManager manager = AppWidgetManager.getInstance(context);
			        manager.updateAppWidget(thisWidget, remoteViews);
		        } else {
		        	ts = getPrefInterval();
		        }
		        WidgetThread lotWT = new WidgetThread(context);
		        // Calling run() executes WidgetThread on this thread, so it finishes before the
		        // alarm is re-armed.
		        lotWT.run();
				// Same request code and intent with FLAG_UPDATE_CURRENT, so AlarmManager replaces
				// the earlier fallback alarm instead of adding a second one.
				setAlarm(ts);
				Date d = new Date(ts.getTime());
				Log.i("LoteriaBrasil", "Next try: "+new Timestamp(d.getTime()).toString());
				if (progressNotif) notifTh.cancelNotification(notificationId);
			}
		} catch (Throwable t) {
			Log.e("LoteriaBrasil", "Erro de agendamento!", t);
		} finally {
			try {
				// Cancelling here too covers runs that threw before the earlier cancel.
				if (progressNotif) notifTh.cancelNotification(notificationId);
			} catch (Throwable e) {}
			alive = false;
		}		
	}
	
	/**
	 * Null until run has computed a time.
	 */
	public Timestamp getNextTime() {
		return ts;
	}
	
	/**
	 * Reads the retry minutes as a string, default "10", so "10" becomes 600000 ms added to the
	 * current time. A non-numeric value throws, which run catches and logs.
	 */
	private Timestamp getPrefInterval() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String retry = pref.getString("pref_syncerror_interval", "10");
        
        int intervalRetry = Integer.valueOf(retry);
       	Log.i("LoteriaBrasil", "No internet connection... retrying in " + intervalRetry + " minutes.");
       	intervalRetry = 1000 * 60 * intervalRetry;
       	long currentTime = System.currentTimeMillis();
       	long nextAlarm = currentTime + intervalRetry;
       	return new Timestamp(nextAlarm);
	}
	
	public boolean isRunning(){
		return alive;
	}
	
	public boolean chkAnalytics() {
		return PreferenceManager
				.getDefaultSharedPreferences(context)
				.getBoolean("analytics", true);
	}
	
	/**
	 * RTC_WAKEUP uses wall-clock time and wakes the device; any error is only logged.
	 */
	public void setAlarm( Timestamp ts) {
		try {			
				Calendar cal = Calendar.getInstance();
		        cal.setTimeInMillis(ts.getTime());
		        Intent intent = new Intent(context, AlarmReceiver.class);
		        intent.putExtra("alarm_message", "Ativando o alarme");
		        PendingIntent sender = PendingIntent.getBroadcast(context, LoteriaCore.ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		        // Get the AlarmManager service
		        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		        am.set(AlarmManager.RTC_WAKEUP , cal.getTimeInMillis(), sender);
		        
		        Log.i("LoteriaBrasil", "Next read will be on: " + sdf.format(cal.getTime()));
			} catch (Throwable t) {
				Log.e("LoteriaBrasil","Erro ao setar alarme!",t);
			}
	}
}
