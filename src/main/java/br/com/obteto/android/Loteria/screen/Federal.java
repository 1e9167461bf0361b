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

/**
 * This Adapter returns all data to be used to create the screen for Federal type games.
 */
public class Federal extends AbstractScreen {

	public Federal(){
		// Id 7 identifies this game type and tags the Resultado objects built here. No number grid
		// or bet settings are configured, so this game only shows results.
		super.setId(7);
		super.setColor(R.color.federal_color);
		super.setTitle("Federal");
		super.setTitleImage(R.drawable.federaldesc);
	}

	/**
	 * This value is copied into every parsed result as its interval in days.
	 */
	private final int intervalDays=4; //Interval in days between Federal draws

	/** This method obtain the Game Result according this Game Type - SYNCHRONOUS */
	@Override
	public Resultado getResultadoConcurso(String numConcurso) throws Throwable {
		// Runs on the calling thread, so callers must keep it off the UI thread.
		String result = Loterias.obterResultadoFederal(numConcurso);
		return parseString(result);
	}

	/** This method obtain the last Game Reult number - SYNCHRONOUS */
	@Override
	public String getUltimoConcurso() throws Throwable {
		return Loterias.obterNumeroUltimoConcursoFederal();
	}
	
	/** This method parse a string to a Resultado instance, get all sorted numbers and all winners.
	 * The text is split by "|" and each field is read by its position.
	 */
	@Override
	public Resultado parseString(String conteudo) {
		Resultado resultado = new Resultado(getId());
		resultado.setOriginalText(conteudo);
		try{

			//***************
			//**Get Conteudo
			//***************
			resultado.setConcurso(Integer.parseInt(conteudo.split("\\|", -1)[2]));
			resultado.setDataConcurso(conteudo.split("\\|", -1)[16]);
			// Info so far
			//      posição					descrição
			//_________________________________
			// 	2,						Concurso Number.
			// 	3,						City.
			// 	4,						State.
			// 	6,						1st draw code.
			// 	7,						1st draw win value.
			// 	8,						2nd draw code.
			// 	9,						2nd draw win value.
			// 	10,						3rd draw code.
			// 	11,						3rd draw win value.
			// 	12,						4th draw code.
			// 	13,						4th draw win value.
			// 	14,						5th draw code.
			//  15,						5th draw win value.
			//  16						Concurso Date.
			//  17						Extra text to apply at the screen.
			
			resultado.setGameCity(conteudo.split("\\|", -1)[3]+"/"+conteudo.split("\\|", -1)[4]);
			resultado.setExtra1(conteudo.split("\\|", -1)[17]);
			resultado.setIntervalDays(intervalDays);

			//Get the winnners
			WinnersCount winners = new WinnersCount();
			// Winner entries are added in prize order, 1st to 5th. Each one pairs a ticket code
			// with its prize value from consecutive positions, 6/7 through 14/15.
			winners.setType("1º");
			winners.setNumber(conteudo.split("\\|", -1)[6]);
			winners.setValue(conteudo.split("\\|", -1)[7]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("2º");
			winners.setNumber(conteudo.split("\\|", -1)[8]);
			winners.setValue(conteudo.split("\\|", -1)[9]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("3º");
			winners.setNumber(conteudo.split("\\|", -1)[10]);
			winners.setValue(conteudo.split("\\|", -1)[11]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("4º");
			winners.setNumber(conteudo.split("\\|", -1)[12]);
			winners.setValue(conteudo.split("\\|", -1)[13]);
			resultado.getWinners().add(winners);

			winners = new WinnersCount();
			winners.setType("5º");
			winners.setNumber(conteudo.split("\\|", -1)[14]);
			winners.setValue(conteudo.split("\\|", -1)[15]);
			resultado.getWinners().add(winners);

		}catch(Throwable t){
			// Any missing field or non-numeric contest number is logged and marks the result
			// invalid. The partly filled result is still returned.
			Log.e("LoteriaBrasil", "Federal parseString Error",t);
			resultado.isValid(false);
		}
		return resultado;
	}

	
	/** This method create a screen with all data obtained at the parse method and add this to a TabelLAyout received as parameter */
	@Override
	public void populateScreen(TableLayout tl, Context appContext) {
		String[] result = getResult().getNumSorteados();
		TableRow tr = cs.createRow(appContext);
		LinearLayout ll = cs.createLinearLayout(appContext);

		// Empty line
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));

		// location of the event header
		tl.addView(cs.createRow(appContext,cs.createTextView("Realizado em", appContext)));

		// Draw Location
		tl.addView(cs.createRow(appContext,cs.createTextView(getResult().getGameCity(), appContext)));

		// Empty line
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));

		// Extra text
		tl.addView(cs.createRow(appContext,cs.createTextView(getResult().getExtra1(), appContext)));

		// Empty line
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));

		TableLayout tl2 = new TableLayout(appContext);
		tl2.setStretchAllColumns(true);
		// Column 0 keeps its full width and column 1 may shrink, so the prize label is never
		// squeezed.
		tl2.setColumnShrinkable(0, false);
		tl2.setColumnShrinkable(1, true);
		tl2.addView(cs.createRow(appContext,cs.createTextViewStyle("Prêmios Principais", appContext, R.style.federalWinTitle, R.color.default_text_color),R.color.default_text_color));

		tr = cs.createRow(appContext);
		tr.addView(cs.createTextViewStyle("Prêmio", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|",appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Bilhete", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
		tr.addView(cs.createTextViewStyle("Valor do Prêmio (R$)", appContext, R.style.WinSecTitle));
		tl2.addView(tr);
		// Shows every winner entry in list order. On an invalid result this may show fewer than
		// five rows.
		for(int i=0;i<getResult().getWinners().size();i++){
			WinnersCount w = getResult().getWinners().get(i);
			tr = cs.createRow(appContext);
			tr.addView(cs.createTextViewStyle(w.getType(), appContext, R.style.WinBody));
			tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
			tr.addView(cs.createTextViewStyle(w.getNumber(), appContext, R.style.WinBody));
			tr.addView(cs.createTextViewStyle("|", appContext, R.style.WinSecTitle));
			tr.addView(cs.createTextViewStyle(w.getValue(), appContext, R.style.WinBodyMoney));
			tl2.addView(tr);
		}
		tl.addView(cs.createRow(appContext,tl2));
		tl.addView(cs.createRow(appContext,cs.createTextView(" ", appContext)));
	}

	@Override
	public boolean isAccumulate() {
		// Falls back to false when the first prize's number field cannot be read or parsed.
		boolean retorno = false;
		try{
			// Relies on the first entry being the 1st prize. The ticket code is parsed as an int,
			// so a code with non-digit characters or one out of int range throws, and the result
			// is false.
			retorno = cs.isAccumulate(Integer.parseInt(getResult().getWinners().get(0).getNumber()));
		}catch(Throwable t){
			Log.e("LoteriaBrasil", "Error verifying accumulate",t);
		}
		return retorno;
	}
}
