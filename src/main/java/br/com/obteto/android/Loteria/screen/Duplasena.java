/*
 * Builds the screen for a game with two draws per contest: it fetches raw result text
 * synchronously, parses the pipe-separated fields into a Resultado, and later renders that
 * Resultado into a TableLayout. populateScreen reads getResult(), so it needs a parsed result set
 * on the base class first. The numbers array holds twelve entries, six per draw, and the winners
 * list holds six entries, three per draw. The renderer splits the numbers at index 6 and the
 * winners at index 3, so the parse order and the render order must match.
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
import br.com.obteto.java.LoteriaEngine.gerador.SurprDuplasena;

/**
 * This Adapter returns all data to be used to create the screen for Duplasena type games.
 */
public class Duplasena extends AbstractScreen {

	/**
	 * Fills the shared AbstractScreen settings for this game: a 50-number grid laid out in 10
	 * columns, the checked-number options 6 through 15, and a SurprDuplasena engine.
	 */
	public Duplasena(){
		super.setId(4);
		super.setColor(R.color.duplasena_color);
		super.setTitle("Duplasena");
		super.setTitleImage(R.drawable.duplasenadesc);
		super.setQtyNumbers(50);
		super.setCheckedNumbers(new int[]{6,7,8,9,10,11,12,13,14,15});
		super.setBetsScreen(true);
		super.setGridColumns(10);
		super.setSurpresinhaEngine(new SurprDuplasena());
	}
	
	/** This method obtain the Game Result according this Game Type - SYNCHRONOUS */
	@Override
	public Resultado getResultadoConcurso(String numConcurso) throws Throwable {
		// The fetch and the parse run on the calling thread; any exception from the fetch
		// propagates, while parse failures are handled inside parseString.
		String result = Loterias.obterResultadoDuplasena(numConcurso);
		return parseString(result);
	}

	/** This method obtain the last Game Reult number - SYNCHRONOUS */
	@Override
	public String getUltimoConcurso() throws Throwable {
		return Loterias.obterNumeroUltimoConcursoDuplasena();
	}

	/** This method parse a string to a Resultado instance, get all sorted numbers and all winners.
	 * The text is split by "|" and the draw fields have their HTML markup stripped before being read.
	 */
	@Override
	public Resultado parseString(String conteudo) {
		Resultado resultado = new Resultado(getId());
		resultado.setOriginalText(conteudo);
		String[] numerosSorteados=null;
		// Any failure in the block is caught below. This includes a missing field index, a
		// non-numeric contest number or null text. Fields set before the failure stay on the
		// returned Resultado.
		try{

			//***************
			//**Get Conteudo
			//***************
			resultado.setConcurso(Integer.parseInt(conteudo.split("\\|",-1)[0]));
			// The -1 limit keeps trailing empty fields, so an empty tail field reads as an empty
			// string instead of throwing.
			resultado.setAcumulado(conteudo.split("\\|",-1)[5]);
			// Every field is read by a fixed position in the pipe-separated text, so a change in
			// the source layout shifts all of these indexes.
			resultado.setEstimativa(conteudo.split("\\|",-1)[22]);
			resultado.setDataConcurso(conteudo.split("\\|",-1)[17]);
			resultado.setDataProximo(conteudo.split("\\|",-1)[23]);

			// Strips the list and span markup from field 3 and turns each closing li and each tab
			// into a pipe before splitting. For example, "\t<li>05</li><li>12</li>" becomes
			// "|05|12|", which splits to ["", "05", "12"]. That is why the numbers are read from
			// index 1 onward. This split has no -1 limit, so trailing empty elements are dropped.
			String[] sorteio1 = conteudo.split("\\|",-1)[3]
					.replaceAll("<ul>", "")
					.replaceAll("</ul>", "")
					.replaceAll("<li>", "")
					.replaceAll("<span class=\"num_sorteio\">", "")
					.replaceAll("</span>", "")
					.replaceAll("<span style=\"display:none;\" id=\"sorteio1\" style=\"display:none;\">", "")
					.replaceAll("</li>", "|")
					.replaceAll("\t", "|")
					.split("\\|");

			// Same cleanup as above, applied to field 4 for the second draw; it removes the same
			// hidden-span pattern.
			String[] sorteio2 = conteudo.split("\\|",-1)[4]
					.replaceAll("<ul>", "")
					.replaceAll("</ul>", "")
					.replaceAll("<li>", "")
					.replaceAll("<span class=\"num_sorteio\">", "")
					.replaceAll("</span>", "")
					.replaceAll("<span style=\"display:none;\" id=\"sorteio1\" style=\"display:none;\">", "")
					.replaceAll("</li>", "|")
					.replaceAll("\t", "|")
					.split("\\|");

			// Indexes 1 to 6 of each cleaned field give six numbers per draw. A draw with fewer
			// than six numbers throws here, and the result is marked invalid.
			numerosSorteados = new String[]{
					// 1º sorteio
					sorteio1[1],sorteio1[2],sorteio1[3],sorteio1[4],
					sorteio1[5],sorteio1[6],
					
					// 2º sorteio
					sorteio2[1],sorteio2[2],sorteio2[3],sorteio2[4],
					sorteio2[5],sorteio2[6]};

			resultado.setNumSorteados(numerosSorteados);
			// Six entries are appended in a fixed order: first-draw Sena, Quina and Quadra, then
			// second-draw Sena, Quina and Quadra. populateScreen relies on this order.
			WinnersCount winners = new WinnersCount();
			winners.setType("Sena");
			// The first-draw Sena count and value are adjacent fields 6 and 7, while its Quina and
			// Quadra come from fields 25 to 28.
			winners.setNumber(conteudo.split("\\|",-1)[6]);
			winners.setValue(conteudo.split("\\|",-1)[7]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("Quina");
			winners.setNumber(conteudo.split("\\|",-1)[25]);
			winners.setValue(conteudo.split("\\|",-1)[26]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("Quadra");
			winners.setNumber(conteudo.split("\\|",-1)[27]);
			winners.setValue(conteudo.split("\\|",-1)[28]);
			resultado.getWinners().add(winners);

			// For the second draw, counts and values are interleaved. The counts are in fields 8,
			// 9 and 12, and the values are in fields 10, 11 and 13.
			winners = new WinnersCount();
			winners.setType("Sena");
			winners.setNumber(conteudo.split("\\|",-1)[8]);
			winners.setValue(conteudo.split("\\|",-1)[10]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("Quina");
			winners.setNumber(conteudo.split("\\|",-1)[9]);
			winners.setValue(conteudo.split("\\|",-1)[11]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("Quadra");
			winners.setNumber(conteudo.split("\\|",-1)[12]);
			winners.setValue(conteudo.split("\\|",-1)[13]);
			resultado.getWinners().add(winners);

		}catch(Throwable t){
			Log.e("LoteriaBrasil", "Duplasena parseString Error",t);
			// The Resultado is still returned, flagged invalid, so callers must check validity
			// rather than expect an exception.
			resultado.isValid(false);
		}
		return resultado;
	}

	/** This method create a screen with all data obtained at the parse method and add this to a TabelLAyout received as parameter */
	@Override
	public void populateScreen(TableLayout tl, Context appContext) {
		// Requires getResult() to hold a parsed result whose numbers were set.
		String[] result = getResult().getNumSorteados();
		TableRow tr = cs.createRow(appContext);
		LinearLayout ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("Primeiro sorteio",appContext,R.style.duplasenaResultTitles));
		tr.addView(ll);
		tl.addView(tr);

		tr = cs.createRow(appContext);
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("  ",appContext,R.style.duplasenaResults,R.color.duplasena_color));

		// Each row starts with a spacer, and every number is followed by a spacer. At index 6 the
		// first-draw row is closed and a "Segundo sorteio" heading is added. A fresh row then
		// begins, so twelve numbers end up as two rows of six.
		for(int i=0;i<result.length;i++){
			if(i==6){
				tr.addView(ll);
				tl.addView(tr);
				tr = cs.createRow(appContext);
				ll = cs.createLinearLayout(appContext);
				ll.addView(cs.createTextViewStyle("Segundo sorteio",appContext,R.style.duplasenaResultTitles));
				tr.addView(ll);
				tl.addView(tr);

				tr = cs.createRow(appContext);
				ll = cs.createLinearLayout(appContext);
				ll.addView(cs.createTextViewStyle("  ",appContext,R.style.duplasenaResults,R.color.duplasena_color));
			}

			ll.addView(cs.createTextViewStyle(result[i],appContext,R.style.duplasenaResults,R.color.duplasena_color));
			ll.addView(cs.createTextViewStyle("  ",appContext,R.style.duplasenaResults,R.color.duplasena_color));
		}

		// Attaches the last open row, which holds the second-draw numbers, or all the numbers if
		// there are six or fewer.
		tr.addView(ll);
		tl.addView(tr);

		// Adds the prize estimate, the next contest date and the accumulated value, each in its
		// own row, with blank rows as spacing.
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
		tl.addView(cs.createRow(appContext,cs.createTextView("Estimativa do Prêmio", appContext)));

		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getEstimativa(), appContext, R.style.duplasenaValues));
		tl.addView(cs.createRow(appContext,ll));

		tl.addView(cs.createRow(appContext,cs.createTextView("*para o próximo concurso, a ser realizado "+getResult().getDataProximo(), appContext)));
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
		tl.addView(cs.createRow(appContext,cs.createTextView("Valor acumulado para a faixa Sena 1º Sorteio:", appContext)));

		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("R$ ", appContext, R.style.currence));
		ll.addView(cs.createTextViewStyle(getResult().getAcumulado(), appContext, R.style.duplasenaValues));
		tl.addView(cs.createRow(appContext,ll));
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));

		// Primeiro sorteio
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("Premiação 1º Sorteio", appContext, R.style.duplasenaWinTitle, R.color.default_text_color));
		tl.addView(cs.createRow(appContext,ll,R.color.default_text_color));

		ll = cs.createLinearLayout(appContext);
		// A nested five-column table: tier, separator, winner count, separator and prize value.
		// Columns 0, 2 and 4 may shrink, so the text columns give way before the separator
		// columns.
		TableLayout tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);

		tr = cs.createRow(appContext);
		tr.addView(cs.createTextViewStyle("Faixa de Premiação", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|",appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));
		tl2.addView(tr);

		// The first three winners belong to the first draw. This needs at least three entries, or
		// get throws.
		for(int i=0;i<3;i++){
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

		//Segundo sorteio
		ll = cs.createLinearLayout(appContext);
		ll.addView(cs.createTextViewStyle("Premiação 2º Sorteio", appContext, R.style.duplasenaWinTitle, R.color.default_text_color));
		tl.addView(cs.createRow(appContext,ll,R.color.default_text_color));

		ll = cs.createLinearLayout(appContext);
		tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		tl2.setColumnShrinkable(0, true);
		tl2.setColumnShrinkable(2, true);
		tl2.setColumnShrinkable(4, true);

		tr = cs.createRow(appContext);
		tr.addView(cs.createTextViewStyle("Faixa de Premiação", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|",appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));
		tl2.addView(tr);

		// Every entry from index 3 to the end is shown under the second draw, so a successful
		// parse gives exactly the three second-draw tiers.
		for(int i=3;i<getResult().getWinners().size();i++){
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

	/**
	 * Always reports false for this screen, whatever the parsed winners are.
	 */
	@Override
	public boolean isAccumulate() {
		return false;
	}
}
