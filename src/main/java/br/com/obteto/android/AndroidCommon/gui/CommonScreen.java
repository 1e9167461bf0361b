/*
 * Builds Android views with preset gravity, colors and layout params, and checks a saved
 * preference and network state. Shorter overloads forward to the fullest one with defaults: CENTER
 * or CENTER_HORIZONTAL gravity, the library's default text color, and -1 for no background. lpFW
 * is one shared instance set on every row and list view built here, so changing its fields changes
 * all of them.
 */
package br.com.obteto.android.AndroidCommon.gui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.obteto.android.AndroidCommon.R;

public class CommonScreen {

	public final ViewGroup.LayoutParams lpFW = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public final ViewGroup.LayoutParams lpWW = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public final ViewGroup.LayoutParams lpFF = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * A missing "analytics" key reads as true, so analytics counts as on until the preference is
	 * stored as false.
	 */
	public boolean chkAnalytics(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("analytics", true);
	}

	public LinearLayout createLinearLayout(Context context) {
		return createLinearLayout(context, Gravity.CENTER);
	}

	public LinearLayout createLinearLayout(Context context, int gravity) {
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(gravity);
		return ll;
	}

	public TableRow createRow(Context context) {
		return createRow(context, Gravity.CENTER_HORIZONTAL);
	}

	public TableRow createRow(Context context, int gravity) {
		TableRow tr = new TableRow(context);
		tr.setLayoutParams(lpFW);
		tr.setGravity(gravity);
		return tr;
	}

	public TableRow createRow(Context context, View addview) {
		TableRow tr = createRow(context, Gravity.CENTER_HORIZONTAL);
		tr.addView(addview);
		return tr;
	}

	public TableRow createRow(Context context, View addview, int bgColor) {
		TableRow tr = createRow(context, Gravity.CENTER_HORIZONTAL);
		// -1 means no background; any other value is looked up as a color resource id, not used as
		// a raw ARGB color.
		if (bgColor != -1)
			tr.setBackgroundColor(context.getResources().getColor(bgColor));
		tr.addView(addview);
		return tr;
	}

	public TextView createTextView(String text, Context context) {
		return createTextView(text, context, R.color.default_text_color, -1,
				Gravity.CENTER);
	}

	public TextView createTextView(String text, Context context, int textColor,
			int bgColor) {
		return createTextView(text, context, textColor, bgColor, Gravity.CENTER);
	}

	public TextView createTextView(String text, Context context, int textColor,
			int bgColor, int gravity) {
		TextView tv = new TextView(context);
		if (bgColor != -1)
			tv.setBackgroundColor(context.getResources().getColor(bgColor));
		// textColor is always resolved as a resource id, so a raw color value instead of an
		// R.color id fails the lookup.
		tv.setTextColor(context.getResources().getColor(textColor));
		tv.setSingleLine(false);
		tv.setGravity(gravity);
		tv.setText(text);
		return tv;
	}

	public TextView createTextViewStyle(String text, Context context, int style) {
		return createTextViewStyle(text, context, style, -1);
	}

	public TextView createTextViewStyle(String text, Context context,
			int style, int bgColor) {
		TextView tv = new TextView(context);
		// The style resource supplies the text appearance; unlike createTextView, no gravity is
		// set here.
		tv.setTextAppearance(context, style);
		tv.setSingleLine(false);
		if (bgColor != -1)
			tv.setBackgroundColor(context.getResources().getColor(bgColor));
		tv.setText(text);
		return tv;
	}

	/**
	 * True only for exactly 0: 0 gives true, while 1 or -1 gives false.
	 */
	public boolean isAccumulate(int winners) {
		return (winners == 0);
	}

	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nt = cm.getActiveNetworkInfo();
		// No active network gives null and counts as offline; otherwise the active network must
		// also report connected.
		return (nt == null) ? false : nt.isConnected();
	}

	public ListView createListView(Context context) {
		return createListView(context, Gravity.CENTER_HORIZONTAL);
	}

	public ListView createListView(Context context, int gravity) {
		ListView lv = new ListView(context);
		lv.setLayoutParams(lpFW);
		return lv;
	}

}
