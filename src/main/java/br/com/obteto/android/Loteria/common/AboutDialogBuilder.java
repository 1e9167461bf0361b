/*
 * Builds the app's About dialog by reading the installed version name from the package manager and
 * combining it with the app name from resources and fixed Portuguese description text. It returns
 * a cancelable dialog with a single OK button, and does not show it.
 */
package br.com.obteto.android.Loteria.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;

import br.com.obteto.android.Loteria.R;

public class AboutDialogBuilder {

	/**
	 * Throws when the package manager cannot find this app's own package. The caller must show the
	 * returned dialog itself.
	 */
	public static AlertDialog createDiag(Context context) throws Throwable {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		String versionInfo = pInfo.versionName;
        
		String aboutTitle = String.format("Sobre %s", context.getString(R.string.app_name));
		String versionString = String.format("Versão: %s", versionInfo);
		
        String aboutText = "Aplicativo desenvolvido para auxiliar na consulta dos resultados da Loteria da Caixa Econômica Federal."; 
        aboutText += "\n\nObs.: Software independente, sem vínculo com a Caixa.";
        aboutText += "\n\nAs imagens utilizadas pertencem à Caixa (http://www.caixa.gov.br).";
        aboutText += "\n\nSugestões, críticas e bugs:\ncontato@devstudio.example";
        aboutText += "\n\nExemplo Sistemas\nhttp://www.devstudio.example";

        SpannableString spannableString = new SpannableString(aboutText);

		CustomAlertDialogBuilder diag = new CustomAlertDialogBuilder(context);
		diag.setTitle(aboutTitle);
		diag.setCancelable(true);
		diag.setIcon(R.drawable.icon);
		// A null listener means OK only dismisses the dialog.
		diag.setPositiveButton(context.getString(android.R.string.ok), null);
		diag.setMessage(versionString + "\n\n" + spannableString);
		
		return (diag.create());
	}

}
