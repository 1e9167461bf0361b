package br.com.obteto.java.LoteriaEngine.common.bean;

import br.com.obteto.java.LoteriaEngine.common.enums.ErrorList;
import br.com.obteto.java.LoteriaEngine.common.enums.Games;
import br.com.obteto.java.LoteriaEngine.common.enums.LocationType;
import br.com.obteto.java.LoteriaEngine.common.enums.ResultSource;
import br.com.obteto.javaCommon.Util;
import br.com.obteto.javaCommon.date.ObteToDate;
import br.com.obteto.javaCommon.string.Texto;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("serial")
public class GameResult implements Serializable {
	
	private String acumuladoConcursoFinalDiff;
	private String acumulatedNewYear;
	private String acumulatedValue;
	private String estimativa;
	private String gameCity;
	private Timestamp gameDate;
	private int gameId;
	private int gameNumber;
	private String gameType;
	private Timestamp nextGameDate;
	private String numProximoConcursoFinalDiff;
	private String[] numSorteados;
	private String originalText;
	private ResultSource source;
	private String sourceHtml;
	private String winnersLocationHtml;
	
	private ArrayList<WinnersCount> winners = new ArrayList<WinnersCount>();
	private ArrayList<WinnersLocation> winnersLocation = new ArrayList<WinnersLocation>();

	private boolean valid = true;
	private String extra1 = "";
	private int intervalDays = 0;
	private ErrorList error = ErrorList.OK;
	private String dateFormat = "dd/MM/yyyy HH:mm";
	
	/**
	 * SimpleDateFormat is not thread-safe, so a shared instance must not be used across threads.
	 */
	SimpleDateFormat sdDDMMYY_HHMM = new SimpleDateFormat(dateFormat);

	public GameResult(Games game) {
		// Runs first so that the game type and id set next are not cleared; zerar() leaves
		// gameType and gameId alone anyway.
		zerar();
		setGameType(game.getName());
		setGameId(game.getId());
	}

	//Locais de ganhadores
	public ArrayList<WinnersLocation> getWinnersLocation() {
		return this.winnersLocation;
	}
	public String getGameCity() {
		return gameCity;
	}
	public void setGameCity(String gameCity) {
		this.gameCity = gameCity;
	}

	
	// Acumulados
	public String getAcumulateValue() {
		return acumulatedValue;
	}

	public String getAcumulateNewYear() {
		return acumulatedNewYear;
	}

	public String getAcumuladoConcursoFinalDiff() {
		return acumuladoConcursoFinalDiff;
	}

	/**
	 * Game number
	 * @return - Games Number;
	 */
	public int getGameNumber() {
		return gameNumber;
	}
	
	/**
	 * Game date and Time
	 * @return An timestamp with Game Date and Time
	 */
	public Timestamp getGameDate() {
		return gameDate;
	}
	
	/**
	 * Adds intervalDays to the game date, for example 10/01/2020 20:00 plus 3 gives 13/01/2020
	 * 20:00; a null game date ends up as a wrapped Exception.
	 */
	public Timestamp getNextGameDateByIntervalDay() throws Exception {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(getGameDate());
			cal.add(Calendar.DATE, getIntervalDays());
			return new Timestamp(cal.getTimeInMillis());
		} catch(Throwable t) {
			throw new Exception("Erro ao executar isLastByIntervalDay", t); 
		}
	}
	
	/**
	 * True while the game date plus intervalDays is still in the future, meaning no later draw is
	 * expected yet.
	 */
	public boolean isLastByIntervalDay() throws Exception {
		try {
			Timestamp ts = getNextGameDateByIntervalDay();
			return ts.compareTo(new Timestamp(System.currentTimeMillis())) > 0;
		} catch(Throwable t) {
			throw new Exception("Erro ao executar isLastByIntervalDay", t); 
		}
	}

	/**
	 * Next game date and time.
	 * @return A timestamp with the Date and Time of the next Game.
	 */
	public Timestamp getNextGameDateTS() {
		return nextGameDate;
	}

	public Date getNextGameDateDT() {
		// Throws if nextGameDate was never set, since zerar() leaves it null.
		return new Date(nextGameDate.getTime());
	}

	public String getNextGameDate() {
		return ObteToDate.format(getNextGameDateDT(), dateFormat);
	}

	/**
	 * Winners Legay Estimation of new game.
	 * @return
	 */
	public String getEstimativa() {
		return estimativa;
	}


	/**
	 * Gets the winning numbers for the current result.
	 * @return Winning Numbers Arrays. If null, a new Array is returned with 00, 00, 00
	 */
	public String[] getNumSorteados() {
		// A placeholder of three "00" entries is returned instead of null, so callers can always
		// index and join the result.
		if (numSorteados == null){
			return new String[]{"00","00","00"};
		}
		return numSorteados;
	}

	/**
	 * Gets the value of the original text of the result
	 * @return original result
	 */
	public String getOriginalText() {
		return originalText;
	}

	/**
	 * Gets the game number of the next game.
	 * @return A String with game number of next game.
	 */
	public String getNumProximoConcursoFinalDiff() {
		return this.numProximoConcursoFinalDiff;
	}

	/**
	 * Return the winners
	 * @return
	 */
	public ArrayList<WinnersCount> getWinners() {
		return winners;
	}

	/*
	 * getWinnersText Returns the winners in a single string
	 * <Type>#<number>#<value>@
	 */
	public String getWinnersText() {
		String s;
		try {
			s = "";
			for (int i = 0; i < getWinners().size(); i++) {
				WinnersCount w = getWinners().get(i);
				// The separator goes in only once s is non-empty, so the first entry has no
				// leading "@".
				if (!Util.isNull(s)) {
					s = s + "@";
				}
				String res = s + w.getType();
				res += "#";
				res += w.getNumber();
				res += "#";
				s = res + w.getValue();
			}
		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	/*
	 * setWinnersText Sets the winners from a string.
	 * <Type>#<number>#<value>@
	 */
	public void setWinnersText(String winners) throws Exception {
		try {
			String[] allWin = winners.split("@");
			for (int i = 0; i < allWin.length; i++) {
				String[] winInfo = allWin[i].split("#");
				WinnersCount wc = new WinnersCount();
				// Missing trailing fields stay "--", so "Quina#5" gives value "--"; fields past
				// the third are ignored.
				wc.setType("--");
				wc.setNumber("--");
				wc.setValue("--");
				for (int j = 0; j < winInfo.length; j++) {
					switch (j) {
					case 0:
						wc.setType(winInfo[j]);
						break;
					case 1:
						wc.setNumber(winInfo[j]);
						break;
					case 2:
						wc.setValue(winInfo[j]);
						break;
					}
				}
				getWinners().add(wc);
			}
		} catch (Exception e) {
			throw new Exception("Erro setando winnersText", e);
		}
	}

	/**
	 * Check if is the game number is the last.
	 * @return true if it is laste game number
	 */
	public boolean isLast() {
		boolean result = false;
		try {
			Timestamp ts = getNextGameDateTS();
			if (ts.compareTo(new Timestamp(System.currentTimeMillis())) > 0) {
				result = true;
			}

		} catch (Throwable e) {
			valid = false;
		}
		return result;
	}

	/**
	 * Check if the result is valid, is the all settles attributes are setttled.
	 * @return True if result is valid, false if it's not.
	 */
	public boolean isValid() throws Exception {
		try
		{
			Timestamp dtConcurso = getGameDate();
			if (dtConcurso == null) {
				valid = false;
			}
			if (!hasWinnersEstruture()) {
				valid = false;
			}
			return valid;
		}catch(Throwable tr){
			throw new Exception("Verificando se resultado é valido",tr);
		}
	}

	/**
	 * Force teh isValid to specified value.
	 * @param valid - true to Valid, false to invalid.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
		setError(valid ? ErrorList.OK : ErrorList.ProcessError);
	}

	public void setAcumulado(String acumulado) {
		this.acumulatedValue = acumulado;
	}

	public void setAcumulatedNewYear (String acumuladoVirada) {
		this.acumulatedNewYear = acumuladoVirada;
	}

	public void setAcumuladoConcursoFinalDiff(String acumulado) {
		this.acumuladoConcursoFinalDiff = acumulado;
	}

	public void setGameNumber(int concurso) {
		this.gameNumber = concurso;
	}

	public void setGameDate(Timestamp gameDate) {
		this.gameDate = gameDate;
	}

	/**
	 * Sets the game Date wiht a string value.
	 * 
	 * @param gameDateStr Game Date String
	 * @throws Exception
	 */
	public void setGameDate(String gameDateStr) throws Exception {
		// Uses a fresh formatter on each call instead of the shared field, so parsing here does
		// not touch shared state.
		if (Util.isNull(gameDateStr)) {
			throw new Exception("Data vazia ou nula.");
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Date gameDate = format.parse(gameDateStr);
			Timestamp gameTs = new Timestamp(gameDate.getTime());
			setGameDate(gameTs);
		} catch (Exception e) {
			throw new Exception("Erro ao converter data para timestamp ["
					+ gameDateStr + "]", e);
		}
	}

	/**
	 * Sets the next game date.
	 * @param nextGameDate
	 */
	public void setNextGameDate(Timestamp nextGameDate) {
		this.nextGameDate = nextGameDate;
	}

	/**
	 * Sets the next game date with a string value
	 * @param nextGameDate
	 * @throws Exception
	 */
	public void setNextGameDate(String nextGameDate) throws Exception {
		if (Util.isNull(nextGameDate)) {
			throw new Exception("Data vazia ou nula.");
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Date gameDate = format.parse(nextGameDate);
			Timestamp gameTs = new Timestamp(gameDate.getTime());
			setNextGameDate(gameTs);
		} catch (Exception e) {
			throw new Exception("Erro ao converter data para timestamp ["
					+ nextGameDate + "]", e);
		}
	}

	/**
	 * Set the estimativa for the next game numer
	 * @param estimativa
	 */
	public void setEstimativa(String estimativa) {
		this.estimativa = estimativa;
	}
	
	public void setNumSorteados(String[] numSorteados) {
		this.numSorteados = numSorteados;
	}
	
	/**
	 * Sets the original text the was fetch from the web or other source.
	 * @param originalText
	 */
	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	/**
	 * Sets the next game number to be played.
	 * @param numConcurso
	 */
	public void setNumProximoConcursoFinalDiff(String numConcurso) {
		this.numProximoConcursoFinalDiff = numConcurso;
	}

	public String getExtra1() {
		return extra1;
	}
	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	/**
	 * Clears the per-draw data but keeps winnersLocation, gameType, gameId, source, error, valid
	 * and intervalDays.
	 */
	public void zerar() {
		winners = new ArrayList<WinnersCount>();
		numSorteados = null;
		gameNumber = 0;
		gameDate = null;
		nextGameDate = null;
		estimativa = "";
		acumulatedValue = "";
		originalText = "";
		acumuladoConcursoFinalDiff="";
		acumulatedNewYear = "";
		numProximoConcursoFinalDiff = "";
		extra1 = "";
	}
	
	public String getWinnersLocationHtml() {
		return winnersLocationHtml;
	}

	/**
	 * Input that already holds the "<##>" marker is taken as normalised and only parsed; otherwise
	 * the HTML is upper-cased, stripped to the cells after "GANHADORES" and turned into marker
	 * form before parsing.
	 */
	public void setWinnersLocationHtml(String winnersLocationHtml) throws Exception {
		try {
			if (!Util.isNull(winnersLocationHtml)) {
				String htmlCode = winnersLocationHtml;
				if (!htmlCode.contains("<##>")) {
					htmlCode = htmlCode.toUpperCase().replace("<TD COLSPAN=\"4\">","").replace("<BR />", "").replace(" CLASS=\"MEIO\"", "");
					if (htmlCode.lastIndexOf("</TD>") > 1) {
						// The indexOf offset of +4 skips the "<TD>" tag itself.
						htmlCode = htmlCode.substring(htmlCode.indexOf("<TD>", htmlCode.indexOf("GANHADORES"))+4, htmlCode.lastIndexOf("</TD>")).replace("<TR CLASS=\"DESTACA_ESTADO\">","").replace("</TD>","").replace("</TD>","").replace("</SPAN>","").replace("<SPAN>","").replace("</TR>","").replace("<TR>","");
					}
					htmlCode = htmlCode.replaceAll("<TD>","<##>").replaceAll("  ","").replaceAll("\r","").replaceAll("\n","").replaceAll("\t", "");
				}
				this.winnersLocationHtml = htmlCode;
				parseHtmlWinnersLocation(this.winnersLocationHtml);				
			}
		} catch(Exception e) {
			throw new Exception("Erro ao ler locais de ganhadores", e);
		}
	}
	
	/**
	 * Reads cells in location, count pairs. A row is a state when it is the first row or when
	 * countCity equals numCity; numCity then takes that row's count. Other rows are cities. A
	 * count that is not numeric throws.
	 */
	public void parseHtmlWinnersLocation(String html) throws Exception {
		try {
			String[] code = html.replaceAll("<TD>","<##>").split("<##>"); 
			if (code.length > 1) {
				LocationType type = LocationType.Estado;
				int numCity = 0;
				int countCity = 0;
				// The list is only replaced when there are at least two cells, so input with no
				// cells keeps the earlier locations.
				winnersLocation = new ArrayList<WinnersLocation>();
				WinnersLocation wl = new WinnersLocation();
				int col = 1;
				for(int i = 0; i < code.length;i++) {
					switch (col) {
						case 1:
							//Localidades
							wl.setLocation(code[i].trim());
							col++;
							break;
						case 2:
							wl.setNumber(code[i].trim());
							col = 1;
							if ((countCity == 0 && numCity == 0) || (countCity == numCity)) {
								numCity = Integer.parseInt(wl.getNumber());
								countCity = 0;
								wl.setType(LocationType.Estado);
							} else {
								if (countCity < numCity) {
									// countCity keeps a running total of the state's city counts,
									// so the next state row comes once they add up to the state's
									// count.
									countCity += Integer.parseInt(wl.getNumber());
									wl.setType(LocationType.Cidade);
								} 
							}
							winnersLocation.add(wl);
							wl = new WinnersLocation();
							break;
					}
				}
			}
		} catch(Throwable tr) {
			throw new Exception("Erro parseando winnerslocation", tr);
		}
	}

	public int getIntervalDays() {
		return intervalDays;
	}

	public void setIntervalDays(int intervalDays) {
		this.intervalDays = intervalDays;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public ResultSource getSource() {
		return source;
	}

	public void setSource(ResultSource source) {
		this.source = source;
	}

	public ErrorList getError() {
		return error;
	}

	public void setError(ErrorList error) {
		this.error = error;
	}
	
	
	/**
	 * Check if Game Results (Winners) has more than 1 estruture.
	 * @return False if has multiple estruture such 
	 * 	1.0.
	 *	2.0 Quine... 
	 *	3.0 Quadra...
	 *	Return true if has only  1 estruture, such
	 *	1.0 
	 *  2.0
	 * @see getWinners
	 */
	public boolean hasWinnersEstruture() throws Exception {
		try {
			boolean result = true;
			for(int i=0;i<winners.size();i++){
				// The strings are compared by content with equals, so strings read from text match
				// even when held in separate objects.
				if (!"0".equals(winners.get(i).getNumber()) && winners.get(i).getNumber().equals(winners.get(i).getValue()))
				{	result = false; return result; }
			}
			return result;
		} catch(Throwable t) {
			throw new Exception("Error verifying Winners",t);
		}
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getSourceHtml() {
		return sourceHtml;
	}

	public void setSourceHtml(String sourceHtml) {
		this.sourceHtml = sourceHtml;
	}
	
	/**
	 * Splits on ";"; null or empty input keeps the previous numbers.
	 */
	public void setNumSorteados(String numSorteados) {
		if (!Util.isNull(numSorteados)) {
			this.numSorteados = numSorteados.split(";");
		}
	}
		
	public String getNumSorteadosAsString() {
		return Texto.arrayToString(this.getNumSorteados(), ";");
	}
}
