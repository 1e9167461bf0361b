/*
 * Lets the user choose how many numbers to generate and which numbers to exclude, then asks the
 * game type's generator engine for a sequence and hands it back to the calling activity. onCreate
 * reads the GameType extra, derives a per-game preference key and builds the screen. The exclusion
 * list is restored from a private preference file and saved back on each generation, so it
 * persists between uses. The create button runs gerarJogo, which validates the quantity, parses
 * the exclusion list, gathers the play set's checked numbers and finishes with the result. The
 * cancel button finishes with RESULT_CANCELED.
 */
package br.com.obteto.android.Loteria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.obteto.android.Loteria.common.CustomAlertDialogBuilder;
import br.com.obteto.android.Loteria.common.ErrorReport;
import br.com.obteto.android.Loteria.common.GameType;
import br.com.obteto.java.LoteriaEngine.gerador.Sorteio;
import br.com.obteto.javaCommon.Util;

import java.util.Set;
import java.util.TreeSet;

public class SurpresinhaFilter extends Activity{
	
	private Sorteio sort;
	private GameType tipoJogo;
	private EditText edtQtde;
	private EditText edtIgnore;
	private Intent inIntent;
	
	private SharedPreferences settings;
	private String preferenceFile = "LOTERIABRASIL_SURPR";
	
	/**
	 * Key under which the exclusion list is stored, set in onCreate from the game type, so each
	 * game keeps its own list.
	 */
	private String prefIgnoreList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.surpresinhafilter);
			inIntent = getIntent();
			tipoJogo = (GameType)inIntent.getSerializableExtra("GameType");
			prefIgnoreList = "IGNORELIST_" +tipoJogo.toString();
			sort = tipoJogo.getSurpresinhaEngine();
			montaTela();
		}catch (Throwable t) {
			Log.e("LoteriaBrasil","SurpresinhaFilter",t);
			try{
				ErrorReport err = new ErrorReport(this);
				err.sendMail(t);
			}catch (Throwable th) {
				th.printStackTrace();
				Log.e("LoteriaBrasil","Error reporting",th);
			}
		}
	}
	private void montaTela()
	{
		edtQtde = (EditText) findViewById(R.id.edtQtde);
		// The quantity field starts at the engine's minimum quantity.
		edtQtde.setText(String.valueOf(tipoJogo.getSurpresinhaEngine().getQuantidadeMin()));
		edtIgnore = (EditText) findViewById(R.id.edtIgnore);

		// Only digits and commas may be typed into the ignore list
		final InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter() {
	        @Override
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	             // Rejects the whole inserted chunk if any character is not a digit or comma, so
	             // pasting "3,a" inserts nothing. Returning null keeps the input as typed.
	             if (end > start) {
	                 char[] acceptedChars = new char[] {'0','1','2','3','4','5','6','7','8','9',','};
	             	 for (int index = start; index < end; index++) {
	                     if (!new String(acceptedChars).contains(String.valueOf(source.charAt(index)))) {
	                         return "";
	                     }
	                 }
	             }
	             return null;
	        }
	    };
		edtIgnore.setFilters(filters);

		// Mode 0 is MODE_PRIVATE.
		settings = getSharedPreferences(preferenceFile, 0);
		String ignore = settings.getString(prefIgnoreList, "");
		edtIgnore.setText(ignore);
		
		Button btnCreate = (Button) findViewById(R.id.btnCreateSurp);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gerarJogo();
			}
		});
		Button btnSair = (Button) findViewById(R.id.btnCancelSurp);
		btnSair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// iserror false tells the caller this cancel came from the user rather than from a
				// generation failure.
				Intent is = new Intent();
				is.putExtra("iserror", false);
				setResult(Activity.RESULT_CANCELED, is);
				finish();
			}
		});
	}
	private void showAlertDialog(String msg)
	{
		CustomAlertDialogBuilder dialog = new CustomAlertDialogBuilder(this);
		dialog.setTitle("Atenção");
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setIcon(R.drawable.icon);
		dialog.setPositiveButton(getString(android.R.string.ok), null);
		dialog.show();
	}
	private void gerarJogo()
	{
		edtQtde = (EditText) findViewById(R.id.edtQtde);
		edtIgnore = (EditText) findViewById(R.id.edtIgnore);
		int qtde;
		try
		{
			if (Util.isNull(edtQtde.getText().toString()))
			{
				showAlertDialog("Por favor informar a quantidade de números a ser gerada");
				return;
			}
			// A blank or non-numeric quantity shows the same prompt and leaves the screen open.
			qtde = Integer.parseInt(edtQtde.getText().toString());
				
		}catch (Throwable t) {
			Log.e("LoteriaBrasil", "Value with null",t);
			showAlertDialog("Por favor informar a quantidade de números a ser gerada");
			return;
		}
		// A quantity above the engine's maximum only shows a warning, so the user can correct it
		// without the activity closing.
		if (Integer.parseInt(edtQtde.getText().toString()) > sort.getNumeroMaximo())
		{
			showAlertDialog("Número máximo de numeros permitidos é " +sort.getNumeroMaximo()); 
		}else{
			Set<Integer> ignoreList = new TreeSet<Integer>();
			try{
				SharedPreferences.Editor editor = settings.edit();
				if (!Util.isNull(edtIgnore.getText().toString()))
				{
					String strIgnore = edtIgnore.getText().toString();
					// A lone comma is saved as an empty list.
					if (",".equals(strIgnore))
						strIgnore="";
					// For example, "5,12,,40" gives the entries "5", "12", "" and "40". Entries
					// for which Util.isNull is true are skipped.
					String[] list = strIgnore.split(",");
					for (String str : list)
					{
						if (!Util.isNull(str))
						{
							// A value too large for an int can never be drawn, so it is skipped and
							// the rest of the list is still read and saved.
							try {
								int value = Integer.parseInt(str);
								ignoreList.add(value);
							} catch (NumberFormatException e) { }
						}
					}
					// The raw text is saved, not the parsed set, so it reappears exactly as typed
					// next time.
					editor.putString(prefIgnoreList, strIgnore);
				}else{
					editor.putString(prefIgnoreList, "");
				}
				editor.commit();

			}catch (Throwable t) {
				Log.e("LoteriaBrasil", "Ignore list with null",t);
			}
			// The numbers already checked in the game's play set are passed to the engine as the
			// second set.
			Set<Integer> seqList = new TreeSet<Integer>();
			try{
				int[] checkedList = tipoJogo.getPlaySet().getCheckedNumberList();
				if (checkedList != null)
				{
					for (int num : checkedList)
					{
						seqList.add(num);
					}
				}
			}catch (Throwable t) {
				Log.e("LoteriaBrasil", "Ignore list with null",t);
			}
			Intent is = new Intent();
			try {
				int[] lis = sort.sortearSequencia(qtde, ignoreList,seqList);
				
				is.putExtra("listnumber", lis);
				setResult(Activity.RESULT_OK, is);
			}catch (Exception e) {
				Log.e("LoteriaBrasil", "Error creating numbers",e);
				is.putExtra("iserror", true);
				setResult(Activity.RESULT_CANCELED, is);
			}finally{
				// Once generation is attempted, the activity closes whether it succeeded or not.
				finish();		
			}
		
			
		}
	}
}
