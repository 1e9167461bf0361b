/*
 * Feeds a list of lottery numbers taken from the game's play set, drawing each number as a circle
 * filled with the game color when checked and transparent when not. Tapping a number flips its
 * checked flag, writes the new checked count to a footer TextView found in the hosting Activity,
 * and colors that text through LoteriaUtil from the game's getCheckedNumbers value and the count.
 * When the play set is in edit mode, the constructor loads the stored draw result for its contest
 * once, and each rendered row then shows a hit circle for numbers found in that draw. uncheckAll
 * and countChecked work over the same list the rows change.
 */
package br.com.obteto.android.Loteria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.bean.Numbers;
import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.android.Loteria.common.GameType;
import br.com.obteto.android.Loteria.common.LoteriaUtil;
import br.com.obteto.android.Loteria.common.enums.ResultSource;

import java.util.List;

public class NumbersAdapter extends BaseAdapter{
	private Context mContext;
	private List<Numbers> elements;
	private GameType tipoJogo;
	/**
	 * Row being bound by the current getView call; showCircle reads this field, so it must be
	 * assigned before showCircle runs.
	 */
	private RelativeLayout rowLayout;
	private TextView txRodape;
	private Activity at;
	/**
	 * Draw result for the play set's contest, loaded only in edit mode; it is only read behind the
	 * same edit check.
	 */
	private Resultado tmpResult;
	private int[] validSelectionNumber;  // Indica as quantidades de numero validas para se fazer apostas
	
	public NumbersAdapter(Context vContext, GameType vTipoJogo) {
		this.mContext = vContext;
		this.tipoJogo = vTipoJogo;
		this.elements = vTipoJogo.getPlaySet().getListNumbers();
		// The context must be an Activity, or this cast throws ClassCastException; the footer view
		// is looked up in that Activity's current layout.
		at = (Activity)vContext;
		txRodape = (TextView) at.findViewById(R.id.inLlRodape);
        Log.d("LoteriaBrasil", "Iniciando adapter...");
        if(vTipoJogo.getPlaySet().isEdit())
        {
        	LoteriaUtil lot = new LoteriaUtil(vContext, vTipoJogo.getId(), vTipoJogo.isFromSched());
        	// The contest number is passed as text and read from the DB result source.
        	tmpResult = lot.getResult(String.valueOf(vTipoJogo.getPlaySet().getConcurso()), ResultSource.DB);
        }
	}
	
	/**
	 * Swaps in another game's number list and redraws; the draw result loaded in the constructor
	 * is kept unchanged.
	 */
	public void updateList(GameType vTipoJogo) {
		this.tipoJogo = vTipoJogo;
		this.elements = vTipoJogo.getPlaySet().getListNumbers();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.elements.size();
	}

	@Override
	public Numbers getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the slot, not the number, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Numbers itens = this.elements.get(position);
		// Final copy of the position so the click listener writes back to the slot this row was
		// bound to.
		final int index = position;
		
		// A recycled view keeps its old fill and circles, so every visual state below is set on
		// both branches.
		if(convertView == null){
			rowLayout = (RelativeLayout)LayoutInflater.from(this.mContext).inflate(R.layout.number, parent, false);
		}else{
			rowLayout = (RelativeLayout)convertView;
		}
		

		TextView txvNumber = (TextView)rowLayout.findViewById(R.id.nuTxvNumber);
		txvNumber.setText(itens.getNumberString());
		if(itens.isChecked()){
			// mutate() gives this view its own drawable, so recoloring one circle does not recolor
			// other rows sharing the same background.
			GradientDrawable sd = (GradientDrawable)txvNumber.getBackground().mutate();
			sd.setColor(tipoJogo.getColor());
			sd.invalidateSelf();
		}else{
			GradientDrawable sd = (GradientDrawable)txvNumber.getBackground().mutate();
			sd.setColor(Color.TRANSPARENT);
			sd.invalidateSelf();
		}

		RelativeLayout rlNumber = (RelativeLayout) rowLayout.findViewById(R.id.nuRlNumber);
		rlNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is flipped on the object the list already holds; the set call puts the
				// same reference back in the slot.
				itens.setChecked(!itens.isChecked());
				elements.set(index, itens);
				int cnt = countChecked(); // Conto depois da mudanca pois countChecked chama elements
				txRodape.setText(String.valueOf(cnt));
				txRodape.setTextColor(LoteriaUtil.getColorQtdeNumbers(tipoJogo.getCheckedNumbers(), cnt));

				// Redraws all rows so the tapped circle takes its new fill.
				notifyDataSetChanged();
			}
		});
        
        // Called after rowLayout is assigned above, since showCircle reads that field.
        showCircle(itens);
		return rowLayout;
	}
	
	/**
	 * Shows a hit circle for a number found in the draw. Draw indexes 6 and above of Duplasena use
	 * the second circle, others the first. Both circles are hidden first, so a recycled row shows
	 * none left from an earlier number; any error, such as a missing result, leaves them hidden.
	 */
	private void showCircle(Numbers itens) 
	{
        try
        {
            rowLayout.findViewById(R.id.numLlCircle).setVisibility(View.GONE);
            rowLayout.findViewById(R.id.numLlCircle2).setVisibility(View.GONE);
    		// Mostra o circulo verde para marcar numeros ACERTOS
            if (tipoJogo.getPlaySet().isEdit())
            {
            	String[] resultado=tmpResult.getNumSorteados();
            	String number=itens.getNumberString();
				for(int i=0; i<resultado.length; i++)
				{
					if(number.equals(resultado[i]))
					{
						// Primeira parte da duplasena tem 6 numeros considera a partir do 7 numero para segunda parte da duplasena 
						if (i>=6 && tipoJogo==GameType.Duplasena)
						{ 
		            		LinearLayout llCircle = (LinearLayout) rowLayout.findViewById(R.id.numLlCircle2);
		            		llCircle.setVisibility(isVisible(itens.getNumberString()));
						}
						else
						{
		            		LinearLayout llCircle = (LinearLayout) rowLayout.findViewById(R.id.numLlCircle);
		            		llCircle.setVisibility(isVisible(itens.getNumberString()));
						}
					}
				}        	
            }        	
        }
        catch (Throwable t) {}
	}

	/**
	 * Returns VISIBLE when the number equals any drawn number, and GONE otherwise or on any error;
	 * showCircle calls it only after a match, so there it yields VISIBLE.
	 */
	private int isVisible(String number)
	{
        try
        {
    		// Mostra o circulo verde para marcar numeros ACERTOS
            if (tipoJogo.getPlaySet().isEdit())
            {
            	String[] resultado=tmpResult.getNumSorteados();
				for(int i=0; i<resultado.length; i++)
				{
					if(number.equals(resultado[i]))
					{
	            		return View.VISIBLE;
					}
				}        	
            }        	
        }
        catch (Throwable t) {}
        return View.GONE;
	}
	
	/**
	 * Clears every checked flag, redraws, and returns how many were cleared, e.g. three checked
	 * numbers give 3; -1 means an exception was logged.
	 */
	public int uncheckAll()
	{
		try
		{
			int cnt = 0;
			for (Numbers num : elements)
				if (num.isChecked()) {num.setChecked(false); cnt++;}
			notifyDataSetChanged();
			return cnt;
		}
		catch (Exception e) {Log.e("LoteriaBrasil", "Error unchecking all", e);}
		return -1;
	}
	
	/**
	 * Returns the number of checked entries, or -1 if the loop throws; the click listener writes
	 * that value to the footer as is.
	 */
	public int countChecked()
	{
		try
		{
			int cnt = 0;
			for (Numbers num : elements)
				if (num.isChecked()) cnt++;
			return cnt;
		}
		catch (Exception e) {Log.e("LoteriaBrasil", "Error count checked numbers", e);}
		return -1;
	}

	public int[] getValidSelectionNumber() {
		return validSelectionNumber;
	}

	/**
	 * Only stored and returned here; the caller supplies the array.
	 */
	public void setValidSelectionNumber(int[] validSelectionNumber) {
		this.validSelectionNumber = validSelectionNumber;
	}
	
	private boolean isValidSelection(int qtde)
	{
		boolean valido = false;
		
		for(int i=0; i<validSelectionNumber.length;i++)
		{
			if(qtde<validSelectionNumber[i])
				valido=true;
			else
				valido=false;
		}
		
		
		
		return valido;
	}
}
