/*
 * Reports on a background thread whether this app has a process running at foreground importance.
 * It scans the ActivityManager's running processes for one whose name equals the package name.
 */
package br.com.obteto.android.Loteria.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class ForegroundCheckTask extends AsyncTask<Context , Void, Boolean> {

	@Override
	protected Boolean doInBackground(Context ... params) {
		// Only the first context passed to execute is read.
		final Context context = params[0].getApplicationContext();
		return isAppOnForeground(context);
	}

	private boolean isAppOnForeground(Context context) {
		boolean ret = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as not being in the foreground.
		if (appProcesses == null) {
			return ret;
		}
		final String packageName = context.getPackageName();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				ret = true; break;
			}
		}
		return ret;
	}

}
