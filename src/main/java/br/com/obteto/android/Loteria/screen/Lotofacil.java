/*
 * Builds the Lotofacil screen. The constructor fills the inherited settings. getResultadoConcurso
 * fetches a pipe-separated record through Loterias and passes it to parseString, which maps fixed
 * field positions into a Resultado holding 15 drawn numbers, five prize tiers, dates, the estimate
 * and the winners location HTML. populateScreen reads that data back through getResult() to add
 * rows to the given TableLayout. Both isAccumulate and the verifyAccumulate step in populateScreen
 * depend on the first winners entry, which parsing always makes the 15-hit tier.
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
import br.com.obteto.java.LoteriaEngine.gerador.SurprLotofacil;

import java.util.ArrayList;

public class Lotofacil extends AbstractScreen {

	public Lotofacil() {
		super();
		// Id 3 is read back through getId() in parseString, so every Resultado built here carries
		// it.
		setId(3);
		setColor(R.color.lotofacil_color);
		setTitle("Lotofacil");
		setTitleImage(R.drawable.lotofacildesc);
		setQtyNumbers(25);
		setCheckedNumbers(new int[]{15,16,17,18});
		setBetsScreen(true);
		setGridColumns(5);
		setSurpresinhaEngine(new SurprLotofacil());
	}

	@Override
	public Resultado getResultadoConcurso(String concurso) throws Throwable {
		// Anything thrown by the fetch reaches the caller, but parsing problems do not, because
		// parseString catches them and marks the result invalid.
		String result = Loterias.obterResultadoLotofacil(concurso);
		return parseString(result);
	}

	@Override
	public String getUltimoConcurso() throws Throwable {
		return Loterias.obterNumeroUltimoConcursoLotofacil();
	}
	
	@Override
	public Resultado parseString(String conteudo) {
		// The raw text is stored before any field is read, so it is kept even when parsing fails.
		Resultado result = new Resultado(getId());
		
		result.setOriginalText(conteudo);
		try {
			try {
				// The limit -1 keeps trailing empty fields, so positions never shift: "7|a|"
				// splits into three fields, not two. Field 0 is the draw number, and a non-numeric
				// value there stops parsing before anything else is set.
				result.setConcurso(Integer.parseInt(conteudo.split("\\|", -1)[0]));
				
				String[] lm = new String[15];
				// Fields 3 to 17 are the 15 drawn numbers, kept as strings in field order: i-3
				// puts field 3 in slot 0 and field 17 in slot 14.
				for (int i = 3; i < 18; i++) {
					lm[i-3] = conteudo.split("\\|", -1)[i];
				}
				result.setNumSorteados(lm);
				//15 acertos
				WinnersCount wc = new WinnersCount();
				// Each tier takes its winner count and prize from a pair of adjacent fields, 18/19
				// for 15 hits down to 26/27 for 11 hits. Tiers are appended in descending order,
				// so index 0 is the 15-hit tier.
				wc.setType("15 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[18]);
				wc.setValue(conteudo.split("\\|", -1)[19]);
				result.getWinners().add(wc);
				//14 acertos
				wc = new WinnersCount();
				wc.setType("14 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[20]);
				wc.setValue(conteudo.split("\\|", -1)[21]);
				result.getWinners().add(wc);
				//13 acertos
				wc = new WinnersCount();
				wc.setType("13 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[22]);
				wc.setValue(conteudo.split("\\|", -1)[23]);
				result.getWinners().add(wc);
				//12 acertos
				wc = new WinnersCount();
				wc.setType("12 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[24]);
				wc.setValue(conteudo.split("\\|", -1)[25]);
				result.getWinners().add(wc);
				//11 acertos
				wc = new WinnersCount();
				wc.setType("11 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[26]);
				wc.setValue(conteudo.split("\\|", -1)[27]);
				result.getWinners().add(wc);
				
				// The remaining fields are read out of order: 34 is the draw date, 53 the
				// estimate, 54 the next draw date, and 28 the winners location HTML.
				result.setDataConcurso(conteudo.split("\\|", -1)[34]);
				result.setEstimativa(conteudo.split("\\|", -1)[53]);
				result.setDataProximo(conteudo.split("\\|", -1)[54]);
				result.setWinnersLocationHtml(conteudo.split("\\|", -1)[28]);
			} catch (Throwable t) {
				Log.e("LoteriaBrasil", "Lotofacil parseString Error", t);
				result.isValid(false);
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public void populateScreen(TableLayout tl, Context appContext) {
		// The numbers are laid out five per row, with a new row started before indices 5 and 10.
		// For 15 numbers that gives three rows, each led by a spacer and with a spacer after every
		// number.
		String result[] = getResult().getNumSorteados();
		TableRow tr = cs.createRow(appContext);
		LinearLayout ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("  ", appContext, R.style.lotofacilResults, R.color.lotofacil_color));
		for (int i = 0; i< result.length; i++) {
			if(i == 5 || i == 10){
				tr.addView(ll);
				tl.addView(tr);
				tr = cs.createRow(appContext);
				ll = cs.createLinearLayout(appContext);
				ll.addView(cs.createTextViewStyle("  ", appContext, R.style.lotofacilResults, R.color.lotofacil_color));
			}
			ll.addView(cs.createTextViewStyle(result[i], appContext, R.style.lotofacilResults, R.color.lotofacil_color));
			ll.addView(cs.createTextViewStyle("  ", appContext, R.style.lotofacilResults, R.color.lotofacil_color));
		}
		tr.addView(ll);
		tl.addView(tr);
		
		try {
			ArrayList<WinnersCount> aw = getResult().getWinners();
			// An empty winners list counts as 0 winners. A non-numeric count is swallowed, and
			// only the verifyAccumulate call is skipped.
			String winners = "0";
			if(aw.size() > 0)
				winners = aw.get(0).getNumber();
			cs.verifyAccumulate(Integer.parseInt(winners), tl, appContext);
		} catch (Throwable e) {
		}
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		tl.addView(cs.createRow(appContext, cs.createTextView("Estimativa do Prêmio", appContext)));
		
		ll = cs.createLinearLayout(appContext);
		
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getEstimativa(), appContext, R.style.lotofacilValues));
		tl.addView(cs.createRow(appContext, ll));
		tl.addView(cs.createRow(appContext, cs.createTextView("*para o próximo concurso, a ser realizado "+ getResult().getDataProximo(), appContext)));
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		
		ll = cs.createLinearLayout(appContext);
		
		// The nested prize table has five columns: tier, separator, winner count, separator,
		// prize. All columns stretch, and the three text columns may also shrink.
		TableLayout tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);
		tl2.addView(cs.createRow(appContext, cs.createTextViewStyle("Premiação", appContext, R.style.quinaWinTitle, R.color.default_text_color), R.color.default_text_color));
		tr = cs.createRow(appContext);
		tr.addView(cs.createTextViewStyle("Faixa de Premiação", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));
		tl2.addView(tr);

		// One row is added per parsed tier, in parse order, so an invalid result shows only the
		// tiers added before the failure.
		for (int i = 0; i < getResult().getWinners().size(); i++) {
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

	@Override
	public boolean isAccumulate() {
		boolean accumulate;
		try {
			// The top tier's winner count decides. An empty list or a non-numeric count is logged
			// and reported as not accumulated.
			accumulate = cs.isAccumulate(Integer.parseInt(getResult().getWinners().get(0).getNumber()));
		} catch (Throwable t) {
			Log.e("LoteriaBrasil", "Error verifying accumulate", t);
			accumulate = false;
		}
		return accumulate;
	}
}
