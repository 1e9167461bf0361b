/*
 * Configures and renders the Timemania lottery screen. The constructor sets its id, colors, title
 * image and an 80-number grid of 10 columns. getResultadoConcurso fetches a pipe-delimited result
 * string from Loterias and passes it to parseString, which fills a Resultado. populateScreen reads
 * that Resultado back through getResult() to build the views, and isAccumulate reads the first
 * winners tier. populateScreen depends on the field positions parseString reads and on the winners
 * order it builds (five hit tiers, then the team tier), so the two must change together.
 */
package br.com.obteto.android.Loteria.screen;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import br.com.obteto.android.Loteria.Loterias;
import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersCount;

import java.util.ArrayList;

public class Timemania extends AbstractScreen{

	
	/**
	 * Passes fixed values to the AbstractScreen setters; 80 numbers over 10 grid columns make 8
	 * rows.
	 */
	public Timemania(){
		setId(6);
		setColor(R.color.megasena_color);
		setTitle("Timemania");
		setTitleImage(R.drawable.timemaniadesc);
		setQtyNumbers(80);
		setGridColumns(10);
		setCheckedNumbers(new int[]{10});
		setBetsScreen(true);
	}
	
	
	@Override
	public Resultado getResultadoConcurso(String concurso) throws Throwable {
		// Errors from the fetch propagate as Throwable, while parseString catches its own parse
		// errors and returns a result marked invalid.
		String result = Loterias.obterResultadoTimemania(concurso);
		return parseString(result);
	}
	@Override
	public String getUltimoConcurso() throws Throwable {
		return Loterias.obterNumeroUltimoConcursoTimemania();
	}
	

 	

	@Override
	public Resultado parseString(String conteudo) {
		
		Resultado result = new Resultado(getId());
		
		result.setOriginalText(conteudo);
		try {
			try {
				// Field 0 must be an integer draw number; a non-numeric value throws before any
				// other field is set, and the result is marked invalid.
				result.setConcurso(Integer.parseInt(conteudo.split("\\|", -1)[0]));
				result.setDataConcurso(conteudo.split("\\|", -1)[1]);
				// Fields are read out of order: 23 goes to estimativa, 22 to dataProximo and 21 to
				// acumulado, with 25 and 24 following below.
				result.setEstimativa(conteudo.split("\\|", -1)[23]);
				result.setDataProximo(conteudo.split("\\|", -1)[22]);
				result.setAcumulado(conteudo.split("\\|", -1)[21]);
				
				result.setAcumuladoConcursoFinalDiff(conteudo.split("\\|", -1)[25]);
				// Field 8 is stored in extra1, reused below as the label of the sixth winners
				// tier, and shown under the team heading by populateScreen.
				result.setExtra1(conteudo.split("\\|", -1)[8]);
				result.setNumProximoConcursoFinalDiff(conteudo.split("\\|", -1)[24]);
				
				// Field 7 is HTML: tags are removed, each </li> and tab becomes '|', and the split
				// without -1 drops trailing empties, so '<ul><li>03</li><li>17</li></ul>' becomes
				// '03|17|' and then {"03","17"}.
				result.setNumSorteados(conteudo.split("\\|", -1)[7].
						replaceAll("<ul>", "").
						replaceAll("</ul>", "").
						replaceAll("<li>", "").
						replaceAll("<span class=\"num_sorteio\">", "").
						replaceAll("</span>", "").
						replaceAll("<span style=\"display:none;\" id=\"sorteio1\" style=\"display:none;\">", "").
						replaceAll("</li>", "|").
						replaceAll("\t", "|").
						split("\\|"));
				
				// Tiers are added in a fixed order, 7 down to 3 hits, at list indexes 0 to 4; tier
				// k takes its count and value from fields 9+2k and 10+2k, so k=0 uses 9 and 10 and
				// k=4 uses 17 and 18.
				WinnersCount wc;
				
				wc = new WinnersCount();
				wc.setType("07 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[9]);
				wc.setValue(conteudo.split("\\|", -1)[10]);
				result.getWinners().add(wc);
				
				wc = new WinnersCount();
				wc.setType("06 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[11]);
				wc.setValue(conteudo.split("\\|", -1)[12]);
				result.getWinners().add(wc);
				
				wc = new WinnersCount();
				wc.setType("05 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[13]);
				wc.setValue(conteudo.split("\\|", -1)[14]);
				result.getWinners().add(wc);
				
				wc = new WinnersCount();
				wc.setType("04 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[15]);
				wc.setValue(conteudo.split("\\|", -1)[16]);
				result.getWinners().add(wc);
				
				wc = new WinnersCount();
				wc.setType("03 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[17]);
				wc.setValue(conteudo.split("\\|", -1)[18]);
				result.getWinners().add(wc);
				
				wc = new WinnersCount();
				// The sixth entry, at index 5, is the team tier built from fields 19 and 20;
				// populateScreen shows indexes 5 and above in a separate table.
				wc.setType(result.getExtra1());
				wc.setNumber(conteudo.split("\\|", -1)[19]);
				wc.setValue(conteudo.split("\\|", -1)[20]);
				result.getWinners().add(wc);
									
				
			}catch(Throwable t){
				Log.e("LoteriaBrasil", "Timemania parseString Error",t);
				// If parsing stops partway, the fields and winners already set stay in the result;
				// only the valid flag records the failure.
				result.isValid(false);
				
			}
			
		} catch (Throwable e) {
		} 
		
		
		return result;
		
	}
	
	@Override
	public void populateScreen(TableLayout tl, Context appContext) {
		String[] result = getResult().getNumSorteados();
		TableRow tr = cs.createRow(appContext);
		LinearLayout ll = cs.createLinearLayout(appContext);
		
		tl.addView(tr);
		tr = cs.createRow(appContext);
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("  ", appContext, R.style.timemaniaResults,R.color.timemania_bg_color));
		// Each drawn number is followed by a two-space spacer, and one more spacer precedes the
		// first.
		for(int i=0;i<result.length; i++){
			ll.addView(cs.createTextViewStyle(result[i]
										 , appContext, R.style.timemaniaResults, R.color.timemania_bg_color));
			ll.addView(cs.createTextViewStyle("  ", appContext, R.style.timemaniaResults, R.color.timemania_bg_color));
		}
		tr.addView(ll);
		tl.addView(tr);
		
		
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
		
		tl.addView(cs.createRow(appContext,cs.createTextView("Time do Coração:", appContext)));
		
		ll = cs.createLinearLayout(appContext);
		ImageView imgTimecoracao = new ImageView(appContext);
		imgTimecoracao.setImageResource(R.drawable.blt_time_coracao);
		ll.addView(imgTimecoracao);
		ll.addView(cs.createTextView(" ", appContext));
		ll.addView(cs.createTextViewStyle(getResult().getExtra1(), appContext, R.style.currence));
		tl.addView(cs.createRow(appContext,ll));
		
		// Uses the 7-hit count at index 0, or "0" when the list is empty; here it must parse as an
		// integer, while isAccumulate treats a parse failure as not accumulated.
		ArrayList<WinnersCount> aw = getResult().getWinners();
		String winners = "0";
		if(aw.size()>0){
			winners = aw.get(0).getNumber();
		}
		cs.verifyAccumulate(Integer.parseInt(winners),tl,appContext);
		
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
		tl.addView(cs.createRow(appContext,cs.createTextView("Estimativa do Prêmio (07 acertos)", appContext)));
		
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getEstimativa(), appContext, R.style.timemaniaValues));
		tl.addView(cs.createRow(appContext,ll));
		tl.addView(cs.createRow(appContext,
						cs.createTextView("*para o próximo concurso" +
								", a ser realizado "+getResult().getDataProximo() , appContext)));
		
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
		tl.addView(cs.createRow(appContext,cs.createTextView("Valor acumulado:", appContext)));
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getAcumulado(), appContext, R.style.timemaniaValues));
		tl.addView(cs.createRow(appContext,ll));
		
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
		
		
		// Field 24 from parseString is inserted into the label text.
		String proximoC = getResult().getNumProximoConcursoFinalDiff();
		tl.addView(cs.createRow(appContext,cs.createTextView("Valor acumulado para o próximo concurso de final "+proximoC+":", appContext)));
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getAcumuladoConcursoFinalDiff()  
				, appContext, R.style.timemaniaValues));
		tl.addView(cs.createRow(appContext,ll));
		
	

		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
		
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("Premiação"
									, appContext, R.style.timemaniaWinTitle, R.color.default_text_color));
		tl.addView(cs.createRow(appContext,ll,R.color.default_text_color));
		
		
		ll = cs.createLinearLayout(appContext);
		// Columns 1 and 3 hold '|' separators; only the text columns 0, 2 and 4 are allowed to
		// shrink to fit the width.
		TableLayout tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);

		tr = cs.createRow(appContext);

		tr.addView(cs.createTextViewStyle("Faixa de Premiação", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));

		tl2.addView(tr);

		// Fixed at five to cover the hit tiers at indexes 0 to 4, in the order parseString adds
		// them.
		for(int i=0;i<5;i++){
			WinnersCount w = getResult().getWinners().get(i);
			tr = cs.createRow(appContext);
			tr.addView(cs.createTextViewStyle(w.getType(), appContext, R.style.WinBody));
			
			tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
			
			tr.addView(cs.createTextViewStyle(w.getNumber(), appContext, R.style.WinBody));
			
			tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
			
			tr.addView(cs.createTextViewStyle(w.getValue(), appContext, R.style.WinBodyMoney));
			tl2.addView(tr);
		}
		
		ll.addView(tl2);
		
		tl.addView(cs.createRow(appContext,ll));
		
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));


		ll = cs.createLinearLayout(appContext);
		tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);

		tr = cs.createRow(appContext);

		tr.addView(cs.createTextViewStyle("Time do coração", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));

		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));

		tl2.addView(tr);

		// Entries from index 5 onward, which parseString fills with the team tier, go in this
		// second table; with none, only the header row is shown.
		for(int i=5;i<getResult().getWinners().size();i++){
			WinnersCount w = getResult().getWinners().get(i);
			tr = cs.createRow(appContext);
			tr.addView(cs.createTextViewStyle(w.getType(), appContext, R.style.WinBody));
			
			tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
			
			tr.addView(cs.createTextViewStyle(w.getNumber(), appContext, R.style.WinBody));
			
			tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
			
			tr.addView(cs.createTextViewStyle(w.getValue(), appContext, R.style.WinBodyMoney));
			tl2.addView(tr);
		}
		
		ll.addView(tl2);
		
		tl.addView(cs.createRow(appContext,ll));

		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));

	}
	
	@Override
	public boolean isAccumulate(){
		
		boolean accumulate = false;
		try{
			// Only the 7-hit count at index 0 is checked; an empty list or a non-numeric count is
			// caught and logged, and the method returns false.
			accumulate = cs.isAccumulate(Integer.parseInt(getResult().getWinners().get(0).getNumber()));
			
		}catch(Throwable t){
			Log.e("LoteriaBrasil", "Error verifying accumulate",t);
			//cannot read as integer, just ignore, not accumulate 
		}
		
		return accumulate;	
		
	}

	
}
