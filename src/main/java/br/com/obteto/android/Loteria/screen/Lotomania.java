/*
 * Builds the Lotomania screen. getResultadoConcurso fetches a pipe-separated record through
 * Loterias, and parseString maps fixed field positions into a Resultado tagged with id 5. The
 * Resultado holds 20 drawn numbers, six prize tiers, dates, the estimate, an accumulated amount
 * and the winners location HTML. populateScreen reads getResult() to add rows in this order: the
 * numbers in rows of five, the verifyAccumulate step, the estimate, the accumulated value for the
 * 20-hit tier, a prize table and the winners location table. isAccumulate and the verifyAccumulate
 * step both read the first winners entry, which parsing makes the 20-hit tier.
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
import br.com.obteto.java.LoteriaEngine.gerador.SurprLotomania;

import java.util.ArrayList;

public class Lotomania extends AbstractScreen {

	public Lotomania() {
		super();
		// Id 5 is read back through getId() in parseString, so every Resultado built here carries
		// it.
		setId(5);
		setColor(R.color.lotomania_color);
		setTitle("Lotomania");
		setTitleImage(R.drawable.lotomaniadesc);
		setQtyNumbers(100);
		setCheckedNumbers(new int[]{50});
		setBetsScreen(true);
		setSurpresinhaEngine(new SurprLotomania());
	}

	@Override
	public Resultado getResultadoConcurso(String concurso) throws Throwable {
		// Errors from the fetch reach the caller, while parse errors are caught inside parseString
		// and only mark the result invalid.
		String result = Loterias.obterResultadoLotomania(concurso);
		return parseString(result);
	}

	@Override
	public String getUltimoConcurso() throws Throwable {
		return Loterias.obterNumeroUltimoConcursoLotomania();
	}
	
	@Override
	public Resultado parseString(String conteudo) {
		Resultado result = new Resultado(getId());
		result.setOriginalText(conteudo);
		try {
			try {
				// The limit -1 keeps trailing empty fields, so each index always refers to the
				// same position. For example, "9|x|" gives three fields. A non-numeric field 0
				// stops parsing before any other value is set.
				result.setConcurso(Integer.parseInt(conteudo.split("\\|", -1)[0]));
				
				String[] lm = new String[20];
				// Fields 6 to 25 are the 20 drawn numbers: i-6 puts field 6 in slot 0 and field 25
				// in slot 19.
				for (int i = 6; i < 26; i++) {
					lm[i-6] = conteudo.split("\\|", -1)[i];
				}
				result.setNumSorteados(lm);
				//20 acertos
				WinnersCount wc = new WinnersCount();
				// Tiers for 20 down to 16 hits read the field pairs 27/28 through 35/36. They are
				// appended in that order, so index 0 is the 20-hit tier used by isAccumulate and
				// populateScreen.
				wc.setType("20 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[27]);
				wc.setValue(conteudo.split("\\|", -1)[28]);
				result.getWinners().add(wc);
				//19 acertos
				wc = new WinnersCount();
				wc.setType("19 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[29]);
				wc.setValue(conteudo.split("\\|", -1)[30]);
				result.getWinners().add(wc);
				//18 acertos
				wc = new WinnersCount();
				wc.setType("18 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[31]);
				wc.setValue(conteudo.split("\\|", -1)[32]);
				result.getWinners().add(wc);
				//17 acertos
				wc = new WinnersCount();
				wc.setType("17 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[33]);
				wc.setValue(conteudo.split("\\|", -1)[34]);
				result.getWinners().add(wc);
				//16 acertos
				wc = new WinnersCount();
				wc.setType("16 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[35]);
				wc.setValue(conteudo.split("\\|", -1)[36]);
				result.getWinners().add(wc);
				//0 acertos
				wc = new WinnersCount();
				// The zero-hit tier reads pair 37/38 and is appended last, so it becomes the final
				// row of the prize table.
				wc.setType("0 acertos");
				wc.setNumber(conteudo.split("\\|", -1)[37]);
				wc.setValue(conteudo.split("\\|", -1)[38]);
				result.getWinners().add(wc);
				
				// The other fields are 41 for the draw date, 68 for the estimate, 39 for the
				// amount shown as accumulated for the 20-hit tier, and 43 for the winners location
				// HTML.
				result.setDataConcurso(conteudo.split("\\|", -1)[41]);
				result.setEstimativa(conteudo.split("\\|", -1)[68]);
				// Only the first 10 characters of field 69 are kept. A shorter field throws
				// StringIndexOutOfBoundsException. The draw date and estimate are already set by
				// then, so only the next date, the accumulated amount and the location stay unset.
				result.setDataProximo(conteudo.split("\\|", -1)[69].substring(0, 10));
				result.setAcumulado(conteudo.split("\\|", -1)[39]);
				result.setWinnersLocationHtml(conteudo.split("\\|", -1)[43]);
			} catch (Throwable t) {
				Log.e("LoteriaBrasil", "Lotomania parseString Error", t);
				result.isValid(false);
			}				
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public void populateScreen(TableLayout tl, Context appContext) {
		String result[] = getResult().getNumSorteados();
		TableRow tr = cs.createRow(appContext);
		LinearLayout ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("  ", appContext, R.style.lotomaniaResults, R.color.lotomania_color));
		for (int i = 0; i< result.length; i++) {
			// Breaks before indices 5, 10 and 15 give four rows of five for the 20 numbers. Each
			// row starts with a spacer, and every number is followed by one.
			if(i == 5 || i == 10 || i == 15){
				tr.addView(ll);
				tl.addView(tr);
				tr = cs.createRow(appContext);
				ll = cs.createLinearLayout(appContext);
				ll.addView(cs.createTextViewStyle("  ", appContext, R.style.lotomaniaResults, R.color.lotomania_color));
			}
			ll.addView(cs.createTextViewStyle(result[i], appContext, R.style.lotomaniaResults, R.color.lotomania_color));
			ll.addView(cs.createTextViewStyle("  ", appContext, R.style.lotomaniaResults, R.color.lotomania_color));
		}
		tr.addView(ll);
		tl.addView(tr);
		
		try {
			ArrayList<WinnersCount> aw = getResult().getWinners();
			// An empty winners list counts as 0 winners. A non-numeric top-tier count is
			// swallowed, which skips only the verifyAccumulate call.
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
		ll.addView(cs.createTextViewStyle(getResult().getEstimativa(), appContext, R.style.lotomaniaValues));
		tl.addView(cs.createRow(appContext, ll));
		tl.addView(cs.createRow(appContext, cs.createTextView("*para o próximo concurso, a ser realizado "+ getResult().getDataProximo(), appContext)));
		
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		
		// This block shows the value parsed from field 39 in the same currency layout as the
		// estimate above it.
		tl.addView(cs.createRow(appContext, cs.createTextView("Valor acumulado para faixa de Premiacao (20 Acertos):", appContext)));
		
		ll = cs.createLinearLayout(appContext);
		
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getAcumulado(), appContext, R.style.lotomaniaValues));
		tl.addView(cs.createRow(appContext, ll));
		tl.addView(cs.createRow(appContext, cs.createTextView(" ", appContext)));
		
		ll = cs.createLinearLayout(appContext);
		
		// Five columns: tier, separator, winner count, separator, prize. Every column stretches,
		// and columns 0, 2 and 4 may also shrink.
		TableLayout tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);
		tl2.addView(cs.createRow(appContext, cs.createTextViewStyle("Premiação", appContext, R.style.lotomaniaWinTitle, R.color.default_text_color), R.color.default_text_color));
		tr = cs.createRow(appContext);
		tr.addView(cs.createTextViewStyle("Faixa de Premiação", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));
		tl2.addView(tr);
	
		// Rows follow parse order, from the 20-hit tier down to the zero-hit tier. An invalid
		// result lists only the tiers appended before parsing failed.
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
			// The decision rests on the 20-hit tier's winner count. A missing entry or an
			// unparsable count is logged and treated as not accumulated.
			accumulate = cs.isAccumulate(Integer.parseInt(getResult().getWinners().get(0).getNumber()));
		} catch (Throwable t) {
			Log.e("LoteriaBrasil", "Error verifying accumulate", t);
			accumulate = false;
		}
		return accumulate;
	}

}
