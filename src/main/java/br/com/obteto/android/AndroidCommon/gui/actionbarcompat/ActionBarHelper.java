package br.com.obteto.android.AndroidCommon.gui.actionbarcompat;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Encapsulates the action bar functionality that varies among Android versions
 * so client code can avoid branching logic. The implementation of this class
 * used at runtime varies depending on the version of Android on which the app
 * is running.
 */
public abstract class ActionBarHelper {
   protected Activity mActivity;

   /**
    * Factory method for creating {@link ActionBarHelper} objects for the
    * current platform.
    * 
    * @param activity
    *           The activity whose action bar is being adjusted.
    */
   public static ActionBarHelper createInstance(Activity activity) {
	  ActionBarHelper helper;
	  try {
		 // Checked newest first so each device gets the most capable helper its version allows.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			helper = new ActionBarHelperICS(activity);
		 else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			helper = new ActionBarHelperHoneycomb(activity);
		 else
			helper = new ActionBarHelperBase(activity);
	  } catch (Throwable tr) {
		 Log.e("AndroidCommon", "Erro no actionbarhelper", tr);
		 helper = new ActionBarHelperBase(activity);
	  }
	  return helper;
   }

   protected ActionBarHelper(Activity activity) {
	  mActivity = activity;
   }

   public void onCreate(Bundle savedInstanceState) {
   }

   public void onPostCreate(Bundle savedInstanceState) {
   }

   public boolean onCreateOptionsMenu(Menu menu) {
	  return true;
   }

   /**
    * Each platform implementation decides how the refresh indicator is shown.
    */
   public abstract void setRefreshActionItemState(boolean refreshing);

   protected void onTitleChanged(CharSequence title, int color) {
   }

   /**
    * The default passes the platform inflater through unchanged; subclasses may wrap it.
    */
   public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
	  return superMenuInflater;
   }
}
