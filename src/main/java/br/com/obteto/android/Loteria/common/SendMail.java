/*
 * Builds a feedback email and hands it to an Android chooser so the user picks a mail app. The
 * body holds the app version, a prompt with blank lines where the user types, the device's build
 * details and an optional caller text. The subject is prefixed with the short app name in
 * brackets. The network check runs first and stores its result in isConnected, and a failure there
 * never stops the email.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.obteto.android.Loteria.core.LoteriaCore;

public class SendMail {
	private Context context;
	private boolean isConnected = false;
	
	public SendMail(Context context){
		this.context = context;
	}
	
	/**
	 * Passes an empty body, so nothing follows the device details.
	 */
	public boolean send(String subject){
		return send(subject, "");
	}
	
	public boolean send(String subject, String msgBody){
		boolean ret = true;
		// getActiveNetworkInfo returns null when no network is active; the empty catch absorbs the
		// resulting exception and isConnected keeps its last value.
		try {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo nInfo = conMan.getActiveNetworkInfo();
	        isConnected = nInfo.isConnected(); 
		} catch (Throwable t){ }
		
		try {
			StringBuilder msg = new StringBuilder();
			msg.append(LoteriaCore.VERSION_COMPLETE);
			msg.append("\nSugestão/Crítica: ");
			// These blank lines leave room for the user's own text between the prompt and the
			// device details.
			msg.append("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
			msg.append("\nBrand: " + android.os.Build.BRAND);
			msg.append("\nProduct: " + android.os.Build.PRODUCT);
			msg.append("\nDevice: " + android.os.Build.DEVICE);
			msg.append("\nModel: " + android.os.Build.MODEL);
			msg.append("\nSoftware: " + android.os.Build.DISPLAY);
			msg.append("\nAndroid Version: " + android.os.Build.VERSION.RELEASE);
			msg.append("\n\n");
			// A null or empty body adds nothing after the device details.
			if (msgBody != null && !"".equals(msgBody)){
				msg.append(msgBody);
			}
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[" + LoteriaCore.SHORT_SOFTWARE_NAME + "] " + subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg.toString()); //bodymail  
			// Success only means the chooser was started, not that a mail was sent; a failure
			// here, such as no matching activity, is logged and returns false.
			context.startActivity(Intent.createChooser(emailIntent, "Send email (" + subject + ")")); 
		} catch (Throwable t){
			Log.e(LoteriaCore.SHORT_SOFTWARE_NAME, "Erro mandando email", t);
			ret = false;
		}
		return ret;
	}
}
