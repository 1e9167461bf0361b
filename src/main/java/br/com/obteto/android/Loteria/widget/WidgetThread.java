/*
 * Refreshes every app widget on a background thread. start sets the volatile running flag before
 * the thread begins, and the finally block in updateAllWidget clears it, so isRunning tells
 * callers whether a refresh is in progress. updateAllWidget loads widget ids and title texts from
 * WidgetPreference into parallel lists and passes each pair to LotWidget.updateAppWidget. If
 * updateAllWidget is called directly, it runs on the caller's thread and still clears the flag.
 */
package br.com.obteto.android.Loteria.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

import br.com.obteto.android.Loteria.LotWidget;
import br.com.obteto.android.Loteria.WidgetPreference;

import java.util.ArrayList;

public class WidgetThread extends Thread{
	
	/**
	 * Volatile, so isRunning called from another thread sees the value this thread writes.
	 */
	private volatile boolean running = false;
	private Context context;
	
	public WidgetThread(Context context){
		this.context = context;
	}
	
	
   @Override
	public synchronized void start() {
		// Set before the thread starts, so a caller checking isRunning right after start sees it busy.
		running = true;
		super.start();
	}
	
   @Override
	public void run() {
		// Set again for the case where run is called directly rather than through start.
		running = true;
		// No Runnable is passed to this thread, so Thread.run does nothing here.
		super.run();
		updateAllWidget();
	}
	
	public void updateAllWidget(){
		try{
			 Log.d("LoteriaBrasil","Updating widgets!");
		     AppWidgetManager gm = AppWidgetManager.getInstance(context);
		     
		      ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();
		      ArrayList<String> texts = new ArrayList<String>();
		      
		      // Fills both lists in step, so entry i of texts is the title prefix for widget i.
		      WidgetPreference.loadAllTitlePrefs(context,appWidgetIds, texts);
		      
		      final int N = appWidgetIds.size();
		      
			  for (int i=0; i<N; i++) {
			      int appWidgetId = appWidgetIds.get(i);
			      String titlePrefix = texts.get(i);
			      LotWidget.updateAppWidget(context, gm, appWidgetId, titlePrefix);
			  }
			  
			  running=false;

		}catch(Throwable t){
			Log.e("LoteriaBrasil","Erro ao atualizar widgets!",t);
		}finally{
			// Cleared in finally so that a failed update still lets isRunning report idle.
			running=false;
			Log.d("LoteriaBrasil","Ending update widgets!");
		}
		  
		
	}
	
	public boolean isRunning(){
		return running;
	}

}
