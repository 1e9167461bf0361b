/*
 * Enumerates the lottery games, each constant owning one screen object to which most instance
 * methods delegate. Because each constant holds one screen, the per-game result, play sets and
 * scheduler flag live on that screen and are shared process-wide by everyone using the constant.
 * NOK stands for an unknown game and has a null screen, so lookups return it instead of null, but
 * callers must test for it before delegating. getNextDate makes every real game's screen refresh
 * its data and picks the earliest upcoming draw time as the time of the next check.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;
import android.util.Log;
import android.widget.TableLayout;

import br.com.obteto.android.Loteria.bean.PlaySet;
import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.android.Loteria.common.enums.ErrorList;
import br.com.obteto.android.Loteria.common.enums.ResultSource;
import br.com.obteto.android.Loteria.screen.AbstractScreen;
import br.com.obteto.android.Loteria.screen.Duplasena;
import br.com.obteto.android.Loteria.screen.Federal;
import br.com.obteto.android.Loteria.screen.Lotofacil;
import br.com.obteto.android.Loteria.screen.Lotomania;
import br.com.obteto.android.Loteria.screen.Megasena;
import br.com.obteto.android.Loteria.screen.Quina;
import br.com.obteto.android.Loteria.screen.Timemania;
import br.com.obteto.java.LoteriaEngine.gerador.Sorteio;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public enum GameType implements Serializable {
	Megasena         (new Megasena()),
	Quina            (new Quina()),
	Lotomania        (new Lotomania()),
	Lotofacil        (new Lotofacil()),
	Duplasena        (new Duplasena()),
	Timemania        (new Timemania()),
	Federal          (new Federal()),
	NOK              (null) {};

	/**
	 * Matches the constant name case-insensitively, so "megasena" or "MEGASENA" gives Megasena. An
	 * unmatched name gives NOK, and a null name throws.
	 */
	public static GameType getGameType(String type) {
		for(GameType gt : GameType.values())
			if(gt.toString().toLowerCase().equals(type.toLowerCase()))
				return gt;
		return GameType.NOK;
	}

	public static GameType getGameType(int gametype) {
		for(GameType gt : GameType.values())
			// NOK has no screen, so it has no id to compare
			if(gt != GameType.NOK && gt.getId() == gametype)
				return gt;
		return GameType.NOK;
	}

	/**
	 * Returns the earliest next-draw time among all games when it lies strictly between now and
	 * the far-future sentinel. Otherwise, or when anything throws, it returns now plus ten
	 * minutes.
	 */
	public static Timestamp getNextDate(Context context, boolean fromSched) {
		Timestamp nextTS = null;
		Timestamp stmpNok = null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		ErrorList el = ErrorList.OK;
		try {
			// The sentinel seeds the minimum search, so any real next-draw time earlier than it
			// replaces it; if none does, the check below falls back.
			stmpNok = new Timestamp(sdf.parse("01/01/2040 12:00").getTime());
			Timestamp tsSys = new Timestamp(System.currentTimeMillis());
			for(GameType gt : GameType.values()) {
				if(! gt.equals(GameType.NOK) ) {
					// The flag is stored on the shared screen, so it stays set for later users of
					// this game until someone changes it.
					gt.getScreen().setFromSched(fromSched);
					Log.i("LoteriaBrasil","Verifying "+gt.toString()+" information...");
					// el keeps only the last game's status and is read only for the error log.
					el = gt.retrieveInformation("", context);
					if(gt.getResult().getDataProximoTS().compareTo(stmpNok)<0) {
						stmpNok = gt.getResult().getDataProximoTS();
					}
				}
			}
			if(stmpNok.compareTo((new Timestamp(sdf.parse("01/01/2040 12:00").getTime())))<0 
			   && stmpNok.compareTo(tsSys)>0) 
				nextTS = stmpNok;
			else {
				Log.i("LoteriaBrasil","Trying again in 10 minutes...");
				// 60000 ms times 10 is 600000 ms, which is ten minutes.
				nextTS = new Timestamp(System.currentTimeMillis()+(60000*10));
			}
		} catch(Throwable t) {
			Log.e("LoteriaBrasil", "Erro ao definir nextDate", t);
			Log.e("LoteriaBrasil", "Erro: " + el.getDescription());
			Log.i("LoteriaBrasil","Trying again in 10 minutes...");
			nextTS = new Timestamp(System.currentTimeMillis()+(60000*10));
		}
		return nextTS;
	}

	private AbstractScreen screen;

	private GameType(AbstractScreen screen) {
		this.screen = screen;
	}

	public String getTypeStr() {
		return screen.toString();
	}
	
	public int getColor() {
		return screen.getColor();
	}

	/**
	 * Prefers the contest number of the cached result when it is positive, and otherwise parses
	 * the screen's last-contest string. Any failure, including a non-numeric string, yields 0.
	 */
	public int getConcursoAtual() {
		int concurso = 0;
		try {
			if(screen.getResult().getConcurso()>0) {
				concurso = screen.getResult().getConcurso();
			} else {
				concurso = Integer.parseInt(screen.getUltimoConcurso());
			}
		} catch(Throwable t) {}
		return concurso;
	}
	
	public int getId() {
		return screen.getId();
	}
	
	public Resultado getNewResult() {
		return screen.getNewResult();
	}
	
	public Resultado getResult() {
		return screen.getResult();
	}
	
	/**
	 * Marks the fetched result as coming from the site, which is what LoteriaUtil checks before
	 * storing a result in the database.
	 */
	public Resultado getResultadoConcurso(String concurso) throws Throwable {
		Resultado result = screen.getResultadoConcurso(concurso);
		result.setSource(ResultSource.SITE);
		return result;
	}
	
	public String getTitle() {
		return screen.getTitle();
	}

	public int getTitleImage() {
		return screen.getTitleImage();
	}

	public String getUltimoConcurso() throws Throwable {
		return screen.getUltimoConcurso();
	}

	public void populateScreen(TableLayout tl, Context appContext) {
		screen.populateScreen(tl, appContext);
	}

	public ErrorList retrieveInformation(String novoConcurso, Context context) {
		return screen.retrieveInformation(novoConcurso, context);
	}

	public void setResult(Resultado result) {
		screen.setResult(result);
	}

	public boolean isAccumulate() {
		return screen.isAccumulate();
	}

	public int getQtyNumbers() {
		return screen.getQtyNumbers();
	}

	public int[] getCheckedNumbers() {
		return screen.getCheckedNumbers();
	}

	public boolean useBetsScreen() {
		return screen.useBetsScreen();
	}

	public PlaySet newPlaySet() {
		return screen.newPlaySet();
	}

	public PlaySet getPlaySet() {
		return screen.getPlaySet();
	}

	public void setPlaySet(PlaySet playSet) {
		screen.setPlaySet(playSet);
	}

	public ArrayList<PlaySet> getPlaySetList() {
		return screen.getPlaySetList();
	}

	public void addActualPlaySetToList() {
		screen.addActualPlaySetToList();
	}

	public int getNumberPlaySetToAdd() {
		return screen.getNumberPlaySetToAdd();
	}

	public void storeData(Context context) {
		screen.storeData(context);
	}

	public void createNewPlaysetList() {
		screen.createNewPlaysetList();
	}

	public void storeData(Context context, Resultado result) {
		screen.storeData(context, result);
	}

	public int getGridColumns() {
		return screen.getGridColumns();
	}

	public Sorteio getSurpresinhaEngine() {
		return screen.getSurpresinhaEngine();
	}

	public void setSurpresinhaEngine(Sorteio surpresinhaEngine) {
		screen.setSurpresinhaEngine(surpresinhaEngine);
	}

	public AbstractScreen getScreen() {
		return screen;
	}

	public boolean isFromSched() {
		return screen.isFromSched();
	}

}
