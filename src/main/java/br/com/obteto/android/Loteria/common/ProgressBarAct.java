/*
 * Shows a horizontal progress dialog and reports its end to a caller's Handler. The resource-id
 * overload stores that handler and resets the count before building the dialog. updateBarHandler
 * then receives what=1 messages carrying "count" and "origim". stopUpdate sends what 2 for a
 * DELETE action, or 6 otherwise, to the stored handler.
 */
package br.com.obteto.android.Loteria.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.common.enums.ActionType;

public class ProgressBarAct extends NewActionBarAct {
	
	protected ProgressDialog barProgressDialog;
	private Handler localHandler;
	private int qtde = 0;
	
	public void launchBarDialog(ActionType type, int titleId, int msgId, int totBar, Handler handler) {
		String title = getResources().getString(titleId);
	    String message = getResources().getString(msgId);
	    this.localHandler = handler;
	    qtde = 0;
	    launchBarDialog(type,title,message,totBar);
	}
	
	public void launchBarDialog(ActionType type, String title,  String message ,  int totBar ) {
		barProgressDialog = new ProgressDialog(this, R.style.progress_theme);
	    barProgressDialog.setTitle(title);
	    barProgressDialog.setMessage(message);
	    barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    barProgressDialog.setProgress(0);
	    barProgressDialog.setMax(totBar);
	    barProgressDialog.show();
	    // Closes at once when the count already equals the total, for example a total of 0 right
	    // after the reset.
	    if (qtde==totBar ) {
			barProgressDialog.dismiss();
			barProgressDialog.cancel();
			stopUpdate(type);
			
			
		}			
	}
	
	
	protected final Handler updateBarHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bu;
				String origim;
				switch (msg.what) {
				case 1:
					bu = msg.getData();
					qtde = bu.getInt("count");
					origim = bu.getString("origim");
					if (barProgressDialog!=null) {
						// Progress grows by each message's count, but the dialog closes only on a
						// message whose count equals the max.
						barProgressDialog.incrementProgressBy(qtde);
						if (qtde == barProgressDialog.getMax()) {
							barProgressDialog.dismiss();
							stopUpdate(ActionType.getType(origim));
						}
					}
					break;
				}
				System.gc();
			}

		};
	
		protected void stopUpdate(ActionType type) {
			Message msg= new Message();
			if (ActionType.DELETE==type) {
				Log.d("LoteriaBrasil","ProgressBarAct. Msg=2");
				msg.what=2;
			} else {
				Log.d("LoteriaBrasil","ProgressBarAct. Msg=4");
				msg.what=6;
			}				
			// Needs localHandler from the resource-id overload; the string overload alone does not
			// set it.
			localHandler.sendMessage(msg);
			
		}
	
}
