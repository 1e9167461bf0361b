/*
 * Shares a string through an Android chooser, typed as HTML or plain text. The short methods add a
 * default Portuguese chooser title and route to send, which does the work and reports success as a
 * boolean that those short methods discard.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;

import br.com.obteto.android.Loteria.core.LoteriaCore;

public class Share {
	Context mContext;
	
	
	public Share(Context context) {
		mContext = context;
	}
	
	public enum Screen {
		RESULT,
		BETTING,
		BETTINGWITHRESULT;
	}
	
	public enum Type {
		HTML,
		TEXT;
	}

	public void sendHtmlText(String html) {
		sendHtmlText(html, "Compartilhar usando");
	}

	public void sendHtmlText(String html, String title) {
		send(html, Type.HTML, title);
	}

	public void sendText(String txt) {
		sendText(txt, "Compartilhar usando");
	}

	public void sendText(String txt, String title) {
		send(txt, Type.TEXT, title);
	}

	/**
	 * Any Throwable is logged and yields false; true only means the chooser activity was started.
	 */
	public boolean send(String text, Type type, String title) {
		try {
			String txtType;
			if (type == Type.HTML) {
				txtType = "text/html";
			} else {
				txtType = "text/plain";
			}
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);

			sharingIntent.setType(txtType);
			// Both types go through Html.fromHtml, so TEXT content is also parsed for tags and
			// entities before it is shared.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
			
			mContext.startActivity(Intent.createChooser(sharingIntent, title));
			return true;
		} catch (Throwable t) {
			Log.e(LoteriaCore.SHORT_SOFTWARE_NAME, "Error sharing content", t);
			return false;
		}
	}
}
