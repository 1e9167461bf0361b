/*
 * Listener for Google Mobile Ads events that writes each lifecycle callback to the debug log
 * through LoteriaCore.logDebug and does nothing else.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;

import br.com.obteto.android.Loteria.core.LoteriaCore;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
	private Context mContext;

	public ToastAdListener(Context context) {
		mContext = context;
	}

	@Override
	public void onAdLoaded() {
		LoteriaCore.logDebug("AdListener.onAdLoaded");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// A code outside 0 to 3 leaves the message empty, so the log line ends after the colon.
		String message = "";
		switch(errorCode) {
		  // Codes 0 to 3 match the Mobile Ads AdRequest error constants for internal error,
		  // invalid request, network error and no fill.
		  case 0: message = "Internal error"; break;
		  case 1: message = "Invalid request"; break;
		  case 2: message = "Network Error"; break;
		  case 3: message = "No fill"; break;
		}
		LoteriaCore.logDebug("AdListener.onAdFailedToLoad: " + message);
	}

	@Override
	public void onAdOpened() {
		LoteriaCore.logDebug("AdListener.onAdOpened");
	}

	@Override
	public void onAdClosed() {
		LoteriaCore.logDebug("AdListener.onAdClosed");
	}

	@Override
	public void onAdLeftApplication() {
		LoteriaCore.logDebug("AdListener.onAdLeftApplication");
	}	
}
