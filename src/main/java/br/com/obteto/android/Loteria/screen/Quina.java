/*
 * Describes the Quina lottery screen: the constructor fixes id 2, colour, title and a number count
 * of 80, getResultadoConcurso fetches a draw's pipe-separated text and hands it to parseString,
 * and populateScreen renders the parsed result from getResult() into a TableLayout. parseString
 * keeps five of the listed numbers and builds three winner tiers, Quina, Quadra and Terno, whose
 * first entry drives the accumulation check in both populateScreen and isAccumulate. Parse errors
 * are logged and returned as an invalid Resultado rather than thrown.
 */
package br.com.obteto.android.Loteria.screen;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import br.com.obteto.android.Loteria.Loterias;
import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersCount;
import br.com.obteto.java.LoteriaEngine.gerador.SurprQuina;

import java.util.ArrayList;

public class Quina extends AbstractScreen {

	/**
	 * Id 2 is copied into each Resultado through getId() in parseString.
	 */
	public Quina() {
		setId(2);
		setColor(R.color.quina_color);
		setTitle("Quina");
		setTitleImage(R.drawable.quinadesc);
		setQtyNumbers(80);
		setCheckedNumbers(new int[] { 5, 6, 7 });
		setBetsScreen(true);
		setSurpresinhaEngine(new SurprQuina());
	}
	
	/**
	 * Errors from the fetch propagate; parse failures come back as an invalid Resultado instead.
	 */
	@Override
	public Resultado getResultadoConcurso(String concurso) throws Throwable {
		String result = Loterias.obterResultadoQuina(concurso);
		return parseString(result);
	}
	
	@Override
	public String getUltimoConcurso() throws Throwable{
		return Loterias.obterNumeroUltimoConcursoQuina();
	}
	
	/*
	 * The content is a list of fields separated by '|'; field 14 holds the
	 * drawn numbers as an HTML list, of which items 5 to 9 are used.
	 */
	@Override
	public Resultado parseString(String conteudo) {
		Resultado result = new Resultado(getId());
		result.setOriginalText(conteudo);
		try {
			// Removes list and span markup, including the span styled display:none, and turns each
			// closing li into a separator; the split without a limit then drops the trailing empty
			// piece. The list must yield at least ten items, or reading item 9 throws and the
			// result is marked invalid.
			String[] resultadoQuina = conteudo.split("\\|", -1)[14].replaceAll("<ul>", "").replaceAll("</ul>", "").replaceAll("<li>", "").replaceAll("<span id=\"sorteio2\">", "").replaceAll("</span>", "").replaceAll("<span style=\"display:none;\" id=\"sorteio1\" style=\"display:none;\">", "").replaceAll("</li>", "|").split("\\|");
			result.setNumSorteados(new String[] {resultadoQuina[5], resultadoQuina[6], resultadoQuina[7], resultadoQuina[8], resultadoQuina[9] });
			// The remaining fields use the -1 limit too, so a blank field 19 at the end reads as an
			// empty string instead of throwing.
			result.setConcurso(Integer.parseInt(conteudo.split("\\|", -1)[0]));
			result.setAcumulado(conteudo.split("\\|", -1)[13]);
			result.setDataConcurso(conteudo.split("\\|", -1)[16]);
			result.setEstimativa(conteudo.split("\\|", -1)[17]);
			result.setDataProximo(conteudo.split("\\|", -1)[18]);
			// Tiers come from field pairs (6,7), (8,9) and (10,11) as winner count then prize
			// value; index 0 must stay the Quina tier because populateScreen and isAccumulate read
			// it.
			WinnersCount wc = new WinnersCount();
			wc.setType("Quina");
			wc.setNumber(conteudo.split("\\|", -1)[6]);
			wc.setValue(conteudo.split("\\|", -1)[7]);
			result.getWinners().add(wc);
			wc = new WinnersCount();
			wc.setType("Quadra");
			wc.setNumber(conteudo.split("\\|", -1)[8]);
			wc.setValue(conteudo.split("\\|", -1)[9]);
			result.getWinners().add(wc);
			wc = new WinnersCount();
			wc.setType("Terno");
			wc.setNumber(conteudo.split("\\|", -1)[10]);
			wc.setValue(conteudo.split("\\|", -1)[11]);
			result.getWinners().add(wc);
			// Field 19 is the highest index read, so the text needs at least 20 fields.
			result.setWinnersLocationHtml(conteudo.split("\\|", -1)[19]);
		} catch (Throwable t) {
			Log.e("LoteriaBrasil", "Quina parseString Error", t);
			result.isValid(false);
		}
		return result;
	}
	
	@Override
	public void populateScreen(TableLayout tl, Context appContext) {
		// Each number gets a trailing spacer after one leading spacer, so five numbers give eleven
		// text views.
		String[] result = getResult().getNumSorteados();
		TableRow tr = cs.createRow(appContext);
		LinearLayout ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("  ", appContext, R.style.quinaResults, R.color.quina_color));
		for (int i = 0; i < result.length; i++) {
			ll.addView(cs.createTextViewStyle(result[i], appContext, R.style.quinaResults, R.color.quina_color));
			ll.addView(cs.createTextViewStyle("  ", appContext, R.style.quinaResults, R.color.quina_color));
		}
		tr.addView(ll);
		tl.addView(tr);
		
		ArrayList<WinnersCount> aw = getResult().getWinners();
		// Falls back to "0" when no tiers were parsed; a non-integer count throws
		// NumberFormatException out of this method.
		String winners = "0";
		if(aw.size() > 0) {
			winners = aw.get(0).getNumber(); 
		}
		cs.verifyAccumulate(Integer.parseInt(winners), tl, appContext);

		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		tl.addView(cs.createRow(appContext, cs.createTextView("Estimativa do Prêmio", appContext)));
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getEstimativa(), appContext, R.style.quinaValues));
		tl.addView(cs.createRow(appContext, ll));
		tl.addView(cs.createRow(appContext, cs.createTextView("*para o próximo concurso, a ser realizado " + getResult().getDataProximo(), appContext)));
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		ll = cs.createLinearLayout(appContext);
		// Five columns of label, separator, count, separator, value; only text columns 0, 2 and 4
		// may shrink around the fixed "|" separators.
		TableLayout tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);
		tl2.addView(cs.createRow(appContext,
				cs.createTextViewStyle("Premiação", appContext, R.style.quinaWinTitle, R.color.default_text_color),
				R.color.default_text_color));
		tr = cs.createRow(appContext);
		tr.addView(cs.createTextViewStyle("Faixa de Premiação", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));
		tl2.addView(tr);
		// Rows follow parse order: Quina, Quadra, Terno.
		for(int i=0; i < getResult().getWinners().size(); i++) {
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
		tl.addView(cs.createRow(appContext, ll));
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		createWinnersLocationTable(tl, appContext);		
	}

	/**
	 * Uses the Quina count at index 0; any failure, such as an empty list or a non-numeric count,
	 * is logged and reported as false.
	 */
	@Override
	public boolean isAccumulate() {
		try {
			return cs.isAccumulate(Integer.parseInt(getResult().getWinners().get(0).getNumber()));
		} catch (Throwable t) {
			Log.e("LoteriaBrasil", "Error verifying accumulate", t);
		}
		return false;
	}	
}
