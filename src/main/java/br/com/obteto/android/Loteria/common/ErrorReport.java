/*
 * Asks the user, through a Yes/No dialog, whether to email a crash report. On Yes it builds a
 * plain-text report from the device's Build fields, a connectivity flag and the stack trace, then
 * opens the system chooser for an ACTION_SEND intent. sendMail stores the throwable, names and
 * connection state in fields that the Yes listener reads at click time. Calling sendMail again on
 * the same instance before the user answers therefore changes what gets reported.
 */
package br.com.obteto.android.Loteria.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import br.com.obteto.android.Loteria.core.LoteriaCore;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorReport {
	private Throwable thr;
	private String appName;
	private String fullName;
	private Context context;
	private LoteriaCore core;
	private boolean isConnected = false;

	/**
	 * With this constructor the context stays null, so callers must supply one through the
	 * two-argument sendMail.
	 */
	public ErrorReport() {}

	public ErrorReport(Context context) {
		this.context = context;
	}

	public boolean sendMail(Context context, Throwable t) {
		this.context = context;
		return sendMail(t);
	}
	/**
	 * Returns true as soon as the dialog is shown, not when a report is actually sent. Any
	 * exception while building or showing the dialog is logged and yields false.
	 */
	public boolean sendMail(Throwable t) {
		boolean sent;
		try {
			this.appName = LoteriaCore.SOFTWARE_NAME;
			fullName = LoteriaCore.VERSION_COMPLETE;
			this.thr = t;
			
			 // When there is no active network, getActiveNetworkInfo returns null and the
			 // resulting exception is swallowed here. isConnected then keeps its previous value,
			 // which is false for a new instance.
			 try {
				 ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				 NetworkInfo ni = conMan.getActiveNetworkInfo();
				 this.isConnected = ni.isConnected();
			 } catch(Throwable th){}

			 AlertDialog alert = new AlertDialog.Builder(context).create();
			 alert.setTitle("Erro na Aplicação!");
			 alert.setMessage("Permite enviar relatório do erro para o desenvolvedor?\nNo email constará apenas o modelo do seu aparelho e o erro da aplicação.\nNenhuma outra informação sua será enviada.\nApertando Sim você visualizará o texto a ser enviado.");
			 alert.setButton(AlertDialog.BUTTON_POSITIVE,"SIM", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) { 
					 StringWriter sw = new StringWriter();
					 thr.printStackTrace(new PrintWriter(sw));
					 String stacktrace = "Relatório de Erros - " + fullName;
					 stacktrace += "\n\nBrand: " + Build.BRAND;
					 stacktrace += "\nModel: " + Build.MODEL;
					 stacktrace += "\nProduct: " + Build.PRODUCT;
					 stacktrace += "\nDevice: " + Build.DEVICE;
					 stacktrace += "\nSoftware: " + Build.DISPLAY;
					 stacktrace += "\nAndroid Version: " + Build.VERSION.RELEASE;
					 stacktrace += "\nConectado: " + isConnected;
					 stacktrace += "\n \nError: \n" + sw.toString();
					 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					 emailIntent.setType("plain/text");
					 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "admin@devstudio.example"});
					 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "["+appName+"] Error Report");
					 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, stacktrace);
					 context.startActivity(Intent.createChooser(emailIntent, "Send error report..."));
				 }
			 });
			 alert.setButton(AlertDialog.BUTTON_NEGATIVE,"NÃO", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 // Declining does nothing beyond the dialog closing.
					 return;
				 }
			 });
			 alert.show();
			 sent = true;
		} catch(Throwable t2) {
			Log.e("LoteriaBrasil", "Error send Error Report", t2);
			sent = false;
		}
		return sent;
	}
}
