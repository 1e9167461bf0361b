/*
 * An empty Activity that also implements Runnable; its run method does nothing.
 */
package br.com.obteto.android.Loteria;

import android.app.Activity;

public class Megasena1 extends Activity implements Runnable {

	@Override
	public void run() {
	}
}
