/*
 * Describes the Megasena lottery screen: the constructor fixes its settings and hit labels, and
 * the other methods fetch, parse and render one draw. getResultadoConcurso fetches a draw's
 * pipe-separated text and hands it to parseString, which builds a Resultado with the drawn
 * numbers, prize values and three winner tiers. populateScreen reads the parsed result back
 * through getResult() and appends rows to the given TableLayout, so a result must already be set
 * when it runs. isAccumulate passes the first winner tier's count to cs.isAccumulate.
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
import br.com.obteto.java.LoteriaEngine.gerador.SurprMegasena;

import java.util.ArrayList;

public class Megasena extends AbstractScreen {

	/**
	 * Sets this lottery's fixed configuration; id 1 is also copied into each Resultado built in
	 * parseString through getId().
	 */
	public Megasena() {
		setId(1);
		setColor(R.color.megasena_color);
		setTitle("Megasena");
		setTitleImage(R.drawable.megasenadesc);
		setQtyNumbers(60);
		setCheckedNumbers(new int[] { 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 });
		setBetsScreen(true);
		setGridColumns(10);
		setSurpresinhaEngine(new SurprMegasena());
		
		// Maps hit counts 6, 5 and 4 to the same labels that parseString gives the three winner
		// tiers, in the same descending order.
		putHitType(6, "Sena");
		putHitType(5, "Quina");
		putHitType(4, "Quadra");
	}

	/**
	 * Errors from the fetch propagate, but parse failures do not throw: they come back as a
	 * Resultado marked invalid.
	 */
	@Override
	public Resultado getResultadoConcurso(String concurso) throws Throwable {
		String result = Loterias.obterResultadoMegaSena(concurso);
		return parseString(result);
	}

	@Override
	public String getUltimoConcurso() throws Throwable{
		return Loterias.obterNumeroUltimoConcursoMegaSena();
	}

	/*
	 * The content is a list of fields separated by '|'; field 20 holds the
	 * drawn numbers as an HTML list.
	 */
	@Override
	public Resultado parseString(String conteudo) {
		Resultado result = new Resultado(getId());
		result.setOriginalText(conteudo);
		try {
			// Strips the span, ul and li tags from field 20 and turns each closing li into a
			// separator, so "<ul><li>04</li><li>17</li></ul>" becomes "04|17|"; the split without
			// a limit drops the trailing empty piece, leaving {"04","17"}.
			result.setNumSorteados(conteudo.split("\\|", -1)[20].replaceAll("<span class=\"num_sorteio\">", "").replaceAll("<span id=\"num_sorteio\">", "").replaceAll("<ul>", "").replaceAll("</ul>", "").replaceAll("<li>", "").replaceAll("</span>", "").replaceAll("</li>", "|").split("\\|"));
			// Each lookup re-splits the whole text with limit -1 so trailing empty fields keep
			// their positions; since index 23 is read, a text with fewer than 24 fields throws
			// ArrayIndexOutOfBoundsException, and a non-numeric field 0 throws
			// NumberFormatException, both caught below.
			result.setConcurso(Integer.parseInt(conteudo.split("\\|", -1)[0]));
			result.setAcumulado(conteudo.split("\\|", -1)[1]);
			result.setDataConcurso(conteudo.split("\\|", -1)[11]);
			result.setEstimativa(conteudo.split("\\|", -1)[21]);
			result.setAcumuladoConcursoFinalDiff(conteudo.split("\\|", -1)[18]);
			result.setAcumuladoVirada(conteudo.split("\\|", -1)[23]);
			result.setDataProximo(conteudo.split("\\|", -1)[22]);
			result.setNumProximoConcursoFinalDiff(conteudo.split("\\|", -1)[16]);
			// Tiers are added in the fixed order Sena, Quina, Quadra from field pairs (3,4), (5,6)
			// and (7,8), each a winner count then a prize value; populateScreen and isAccumulate
			// rely on index 0 being the Sena tier.
			WinnersCount wc = new WinnersCount();
			wc.setType("Sena");
			wc.setNumber(conteudo.split("\\|", -1)[3]);
			wc.setValue(conteudo.split("\\|", -1)[4]);
			result.getWinners().add(wc);
			wc = new WinnersCount();
			wc.setType("Quina");
			wc.setNumber(conteudo.split("\\|", -1)[5]);
			wc.setValue(conteudo.split("\\|", -1)[6]);
			result.getWinners().add(wc);
			wc = new WinnersCount();
			wc.setType("Quadra");
			wc.setNumber(conteudo.split("\\|", -1)[7]);
			wc.setValue(conteudo.split("\\|", -1)[8]);
			result.getWinners().add(wc);
			result.setWinnersLocationHtml(conteudo.split("\\|", -1)[19]);
		} catch (Throwable t) {
			Log.e("LoteriaBrasil", "Megasena parseString Error", t);
			result.isValid(false);
		}
		return result;
	}

	@Override
	public void populateScreen(TableLayout tl, Context appContext) {
		// Each drawn number is followed by a blank spacer, after one leading spacer, so six
		// numbers give thirteen text views in the row.
		String[] result = getResult().getNumSorteados();
		TableRow tr = cs.createRow(appContext);
		LinearLayout ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("  ", appContext, R.style.megaResults, R.color.megasena_color));
		for (int i = 0; i < result.length; i++) {
			ll.addView(cs.createTextViewStyle(result[i], appContext, R.style.megaResults, R.color.megasena_color));
			ll.addView(cs.createTextViewStyle("  ", appContext, R.style.megaResults, R.color.megasena_color));
		}
		tr.addView(ll);
		tl.addView(tr);
		
		ArrayList<WinnersCount> aw = getResult().getWinners();
		// Falls back to "0" when no tiers were parsed; a count that is not a plain integer makes
		// parseInt throw out of this method, since nothing here catches it.
		String winners = "0";
		if(aw.size() > 0) {
			winners = aw.get(0).getNumber(); 
		}
		cs.verifyAccumulate(Integer.parseInt(winners), tl, appContext);
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		// The estimate and next-draw date come from fields 21 and 22 of the parsed text.
		tl.addView(cs.createRow(appContext, cs.createTextView("Estimativa do Prêmio", appContext)));
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getEstimativa(), appContext, R.style.megaValues));
		tl.addView(cs.createRow(appContext, ll));
		tl.addView(cs.createRow(appContext, cs.createTextView("*para o próximo concurso, a ser realizado " + getResult().getDataProximo(), appContext)));
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		tl.addView(cs.createRow(appContext, cs.createTextView("Valor acumulado:", appContext)));
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getAcumulado(), appContext, R.style.megaValues));
		tl.addView(cs.createRow(appContext, ll));
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		
		try {
			// A null value throws inside the try and only a log entry results; an empty value
			// skips the section. For "1650" the label reads "...de final 0 (1650):", the last
			// character being taken as the final digit.
			String proximoC = getResult().getNumProximoConcursoFinalDiff();
			if (proximoC.length() > 0) {
				tl.addView(cs.createRow(appContext,
						cs.createTextView(
								"Valor acumulado para o próximo concurso de final "
										+ proximoC.substring(
												proximoC.length() - 1,
												proximoC.length()) + " ("
										+ proximoC + "):", appContext)));
				ll = cs.createLinearLayout(appContext);
				ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
				ll.addView(cs.createTextViewStyle(
						getResult().getAcumuladoConcursoFinalDiff(),
						appContext, R.style.megaValues));
				tl.addView(cs.createRow(appContext, ll));
			}
		} catch (Exception e) {
			Log.e("LoteriaBrasil", "Erro vendo valor acumulado", e);
		}

		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		// The Mega da Virada amount comes from field 23.
		tl.addView(cs.createRow(appContext, cs.createTextView("Valor acumulado para o sorteio da Mega da Virada:", appContext)));
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getAcumuladoVirada(), appContext, R.style.megaValues));
		tl.addView(cs.createRow(appContext, ll));
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		ll = cs.createLinearLayout(appContext);
		// Nested five-column table of label, separator, count, separator, value; only the text
		// columns 0, 2 and 4 may shrink, so the "|" separators keep their width.
		TableLayout tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);
		tl2.addView(cs.createRow(appContext, 
				cs.createTextViewStyle("Premiação", appContext, R.style.megaWinTitle, R.color.default_text_color), 
				R.color.default_text_color));
		tr = cs.createRow(appContext);
		tr.addView(cs.createTextViewStyle("Faixa de Premiação", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));
		tl2.addView(tr);
		// One row per parsed tier, in the order parseString added them.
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
	 * Reads the Sena count at index 0; an empty winner list, a missing result or a non-numeric
	 * count is logged and reported as false.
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
