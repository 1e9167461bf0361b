/*
 * Holds one lottery result as text fields (contest number, dates in dd/MM/yyyy form, drawn
 * numbers, prize tiers and winner locations) and derives dates, a "still the latest" check and a
 * validity flag from them. Dates are parsed on demand at 20:00 of the stored day. When the
 * next-draw date is missing, the contest date plus intervalDays stands in. Prize tiers travel as
 * an '@'- and '#'-delimited string through getWinnersText and setWinnersText. Winner locations
 * arrive as HTML that setWinnersLocationHtml normalizes before parseHtmlWinnersLocation splits it
 * into state and city rows.
 */
package br.com.obteto.android.Loteria.bean;

import android.util.Log;

import br.com.obteto.android.Loteria.common.enums.ErrorList;
import br.com.obteto.android.Loteria.common.enums.ResultSource;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersCount;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersLocation;
import br.com.obteto.java.LoteriaEngine.common.enums.LocationType;
import br.com.obteto.javaCommon.Util;
import br.com.obteto.javaCommon.string.Texto;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Resultado implements Serializable {
	private int concurso;
	private int typeId;
	private String gameCity;
	private String dataConcurso;
	private String dataProximo = "";
	private String estimativa;
	private String[] numSorteados;
	private String originalText;
	private String acumulado;
	private String acumuladoVirada;
	private String acumuladoConcursoFinalDiff;
	private String numProximoConcursoFinalDiff;
	private ArrayList<WinnersCount> winners = new ArrayList<WinnersCount>();
	private ArrayList<WinnersLocation> winnersLocation = new ArrayList<WinnersLocation>();
	/**
	 * Starts true; isValid() and isLast only ever clear it, and only isValid(boolean) can set it
	 * back.
	 */
	private boolean valid = true;
	private String extra1 = "";
	private String winnersLocationHtml;
	/**
	 * Days after the contest date used as the next-draw moment when dataProximo is empty; below 1,
	 * getDataProximoTS uses its fixed fallback moment instead.
	 */
	private int intervalDays = 0;
	private ResultSource source;
	private ErrorList error = ErrorList.OK; 
	
	/**
	 * Used only by getDataProximoTS; the other date methods build their own formatter.
	 */
	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	
	
	public Resultado(int typeId) {
		zerar();
		this.setTypeId(typeId);
	}

	public ArrayList<WinnersLocation> getWinnersLocation() {
		return winnersLocation;
	}

	public String getGameCity() {
		return gameCity;
	}

	public void setGameCity(String gameCity) {
		this.gameCity = gameCity;
	}

	public String getAcumulado() {
		return acumulado;
	}

	public String getAcumuladoVirada() {
		return acumuladoVirada;
	}

	public String getAcumuladoConcursoFinalDiff() {
		return acumuladoConcursoFinalDiff;
	}

	public int getConcurso() {
		return concurso;
	}

	public String getDataConcurso() {
		return dataConcurso;
	}

	/**
	 * Adds intervalDays to the moment from getDataConcursoDT; any failure is logged and null is
	 * returned, so callers must handle null.
	 */
	public Timestamp getDataProximoByIntervalDay(){
		Timestamp totime = null;
		try{
			Calendar c=Calendar.getInstance();
			c.setTime(this.getDataConcursoDT());
			c.add(Calendar.DAY_OF_MONTH, this.getIntervalDays());
			totime= new Timestamp(c.getTimeInMillis());
		}catch (Throwable t) {
			Log.e("LoteriaBrasil", "Erro ao executar isLastByIntervalDay", t);
		}		
		return totime;
	}
	
	/**
	 * True while the contest moment plus intervalDays is after now; for example, a contest at
	 * 20:00 with intervalDays 3 stays last until 20:00 three days later. Failures give false.
	 */
	public boolean isLastByIntervalDay(){
		boolean retorno = false;
		try{
			Calendar c=Calendar.getInstance();
			c.setTime(this.getDataConcursoDT());
			c.add(Calendar.DAY_OF_MONTH, this.getIntervalDays());
			Timestamp totime=new Timestamp(c.getTimeInMillis());
			if ( totime.compareTo(new Timestamp(System.currentTimeMillis())) > 0 ) retorno = true;							
		}catch (Throwable t) {
			Log.e("LoteriaBrasil", "Erro ao executar isLastByIntervalDay", t);
		}		
		return retorno;
	}
	
	/**
	 * The " 20:00:00" suffix is read only as far as the HH:mm pattern needs, so the result is
	 * 20:00 on the contest day. A null dataConcurso becomes the text "null 20:00:00", fails to
	 * parse and yields null, which isValid treats as invalid.
	 */
	public Date getDataConcursoDT(){
		Date toDt = null;
		try{
			SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			if ("".equals(this.getDataConcurso())) toDt = new Date(sf.parse("01/01/1990 12:00").getTime());							
			else toDt = new Date(sf.parse(this.getDataConcurso() + " 20:00:00").getTime());				
		}catch (Throwable t) {
			Log.e("LoteriaBrasil", "Erro ao tratar data concurso", t);
		}		
		return toDt;
	}
	
	public String getDataProximo() {
		return dataProximo;
	}
	
	/**
	 * Same rules as getDataConcursoDT, applied to dataProximo; unlike getDataProximoTS it never
	 * falls back to intervalDays.
	 */
	public Date getDataProximoDT(){
		Date toDt = null;
		try{
			SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			if ("".equals(this.getDataProximo())) toDt = new Date(sf.parse("01/01/1990 12:00").getTime());
			else toDt = new Date(sf.parse(this.getDataProximo() + " 20:00:00").getTime());				
		}catch (Throwable t) {
			Log.e("LoteriaBrasil", "Erro ao tratar data proximo", t);
		}		
		return toDt;
	}
	
	/**
	 * Three cases: no next date with intervalDays below 1 gives the fixed fallback moment; no next
	 * date with intervalDays of 1 or more gives the contest date plus that many days; otherwise
	 * the stored next date at 20:00. The interval branch can still return null when the contest
	 * date does not parse.
	 */
	public Timestamp getDataProximoTS(){
		Timestamp dtProx = null;
		try{
			// The content is compared, so an empty string built at runtime counts as empty just
			// like the literal "" set in zerar.
			if ((this.getDataProximo() == null || "".equals(this.getDataProximo())) && this.getIntervalDays() < 1){
				dtProx = new Timestamp(format.parse("01/01/1990 12:00").getTime());
			}else if ((this.getDataProximo() == null || "".equals(this.getDataProximo())) && this.getIntervalDays() >= 1){
				dtProx = this.getDataProximoByIntervalDay();
			}else{
				dtProx = new Timestamp(format.parse(this.getDataProximo() + " 20:00").getTime());
			}	
		}catch (Throwable t) {
			Log.e("LoteriaBrasil", "Erro ao tratar data proximo", t);
			try {
				dtProx = new Timestamp(format.parse("01/01/1990 12:00").getTime());
			} catch (Throwable e) { }			
		}		
		return dtProx;
	}

	public String getEstimativa() {
		return estimativa;
	}

	/**
	 * Joins with ';', the same separator setNumSorteados(String) splits on.
	 */
	public String getNumSorteadosAsString() {
		return Texto.arrayToString(this.getNumSorteados(), ";");
	}

	/**
	 * Callers get a new three-element "00" placeholder instead of null when nothing was set; the
	 * placeholder is not stored.
	 */
	public String[] getNumSorteados() {
		if (this.numSorteados == null) return new String[]{"00","00","00"};
		return numSorteados;
	}

	public String getOriginalText() {
		return originalText;
	}

	public String getNumProximoConcursoFinalDiff() {
		return numProximoConcursoFinalDiff;
	}

	public ArrayList<WinnersCount> getWinners() {
		return winners;
	}

	/**
	 * Writes each tier as type#number#value and joins tiers with '@', the layout setWinnersText
	 * reads back; Util.isNull(res) decides whether a separator goes first. Any exception returns
	 * an empty string.
	 */
	public String getWinnersText() {
		try{
			String res = "";
			for (int i = 0; i < getWinners().size(); i++) {
				WinnersCount w = getWinners().get(i);

				if (!Util.isNull(res)) res += "@" ;

				res += w.getType();
				res += "#";
				res += w.getNumber();
				res += "#";
				res += w.getValue();
			}
			return res;
		}catch(Exception ex){
			return "";
		}
	}

	/**
	 * Preenche o objeto ganhadores
	 */
	public void setWinnersText(String winners_Text) {
		// Tiers are appended to the current list, not replacing it; zerar is what clears it.
		// Missing fields stay "--" and fields past the third are ignored: "Sena#2" gives type
		// Sena, number 2, value "--". An empty string still adds one tier with type "", since
		// split returns one empty piece; null is logged and adds nothing.
		try{
				String[] allWin = winners_Text.split("@");

				for (int i = 0; i < allWin.length; i++) {
					String[] winInfo = allWin[i].split("#");

					WinnersCount wc = new WinnersCount();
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
					this.getWinners().add(wc);
				}
		}catch(Exception ex){
			Log.e("LoteriaBrasil", "Erro setando winnersText", ex);
		}		
	}

	/**
	 * True while the moment from getDataProximoTS is after now; with no next date and no interval
	 * that moment is the fixed past fallback, so the result is false. If it returns null, the
	 * compare throws and the catch clears valid.
	 */
	public boolean isLast() {
		boolean ehUltimo = false;
		try{
			Timestamp dtProx = this.getDataProximoTS();
			Timestamp dataSistema = new Timestamp(System.currentTimeMillis());
			if (dtProx.compareTo(dataSistema) > 0) ehUltimo = true; 
		} catch (Throwable e) {
			valid = false;
		}
		return ehUltimo;
	}

	/**
	 * Re-checks only that the contest date parses; it can clear valid but never set it, so a
	 * failure recorded earlier by isLast or isValid(false) persists.
	 */
	public boolean isValid() {
		try {
			Date dtConcurso = getDataConcursoDT();
			if (dtConcurso == null) valid = false;
		}catch (Throwable tr) {
			Log.e("LoteriaBrasil", "Verificando se resultado é valido", tr);
			valid=false;
		}
		return valid;
	}
	
	/**
	 * Sets error to ProcessError whatever value is passed, including true.
	 */
	public void isValid(boolean value) {
		this.valid = value;
		this.setError(ErrorList.ProcessError);
	}
	
	public void setAcumulado(String acumulado) {
		this.acumulado = acumulado;
	}
	
	public void setAcumuladoVirada(String acumuladoVirada) {
		this.acumuladoVirada = acumuladoVirada;
	}

	public void setAcumuladoConcursoFinalDiff(String acumuladoConcursoFinalDiff) {
		this.acumuladoConcursoFinalDiff = acumuladoConcursoFinalDiff;
	}

	public void setConcurso(int concurso) {
		this.concurso = concurso;
	}

	public void setDataConcurso(String dataConcurso) {
		this.dataConcurso = dataConcurso;
	}

	public void setDataProximo(String dataProximo) {
		this.dataProximo = dataProximo;
	}

	public void setEstimativa(String estimativa) {
		this.estimativa = estimativa;
	}

	public void setNumSorteados(String[] numSorteados) {
		this.numSorteados = numSorteados;
	}
	
	/**
	 * Define os números usando uma string cuja entrada é no formato Nn1;Nn2;Nn3
	 * salva no array numSorteados os numeros separados. 
	 */
	public void setNumSorteados(String texto) {
		// Util.isNull decides whether the text is used; when it is skipped, the previous numbers
		// stay.
		if (!Util.isNull(texto)) this.numSorteados = texto.split(";");
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	public void setNumProximoConcursoFinalDiff(String numProximoConcursoFinalDiff) {
		this.numProximoConcursoFinalDiff = numProximoConcursoFinalDiff;
	}	

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	/**
	 * Empties winners, the drawn numbers and the text fields; winnersLocation,
	 * winnersLocationHtml, gameCity, typeId, intervalDays, valid, source and error are left as
	 * they are.
	 */
	public void zerar() {
		winners = new ArrayList<WinnersCount>();
		numSorteados = null;
		concurso = 0;
		dataConcurso = "";
		dataProximo = "";
		estimativa = "";
		acumulado = "";
		originalText = "";
		acumuladoConcursoFinalDiff = "";
		acumuladoVirada = "";
		numProximoConcursoFinalDiff = "";
		extra1 = "";
	}	
	
	public String getWinnersLocationHtml(){
		return this.winnersLocationHtml;
	}
	
	public void setWinnersLocationHtml(String winnersLocationHtml) {
		try{
			if(!Util.isNull(winnersLocationHtml)){
				String htmlCode = winnersLocationHtml;
				// Text already holding "<##>" counts as normalized, so the value stored here can
				// be passed back in unchanged.
				if (winnersLocationHtml.contains("<##>"))  htmlCode = winnersLocationHtml;
				else{
					// Upper-casing first lets the tag and "GANHADORES" matches ignore the source's
					// case.
					htmlCode = htmlCode.toUpperCase();
					htmlCode = htmlCode.replace("<TD COLSPAN=\"4\">", "");
					htmlCode = htmlCode.replace("<BR />", "");
					htmlCode = htmlCode.replace(" CLASS=\"MEIO\"", "");
					if (htmlCode.lastIndexOf("</TD>") > 1) {
						// Keeps the text from just after the first <TD> following "GANHADORES" up
						// to the last </TD>; if "GANHADORES" is absent, indexOf from -1 searches
						// from the start.
						htmlCode = htmlCode.substring(htmlCode.indexOf("<TD>",htmlCode.indexOf("GANHADORES")) + 4,htmlCode.lastIndexOf("</TD>"));
					
						htmlCode = htmlCode.replace("<TR CLASS=\"DESTACA_ESTADO\">", "");
						htmlCode = htmlCode.replace("</TD>", "");					
						htmlCode = htmlCode.replace("</TD>", "");					
						htmlCode = htmlCode.replace("</SPAN>", "");					
						htmlCode = htmlCode.replace("<SPAN>", "");				
						htmlCode = htmlCode.replace("</TR>", "");
						htmlCode = htmlCode.replace("<TR>", "");
					}
					
					htmlCode = htmlCode.replaceAll("<TD>", "<##>"); 
					// Removes spaces in pairs, so three spaces become one and a single space
					// between words survives.
					htmlCode = htmlCode.replaceAll("  ", "");
					htmlCode = htmlCode.replaceAll("\r", "");
					htmlCode = htmlCode.replaceAll("\n", "");
					htmlCode = htmlCode.replaceAll("\t", "");
				}
				this.winnersLocationHtml = htmlCode;								
				// winnersLocation is rebuilt only when this text splits into more than one cell.
				parseHtmlWinnersLocation(this.winnersLocationHtml);				
			}else Log.d("LoteriaBrasil", "Sem locais de ganhadores");
		}catch(Exception ex){
			Log.e("LoteriaBrasil", "Erro ao ler locais de ganhadores", ex);
		}
	}
	
	/**
	 * Parsea o Html com os locais dos ganhadores
	 * @param html Html para ser parseado
	 */
	public void parseHtmlWinnersLocation(String html){
		try{
			
			// Converting <TD> here too lets raw HTML be parsed directly; the cells alternate
			// between a location and its winner count.
			String[] code = html.replaceAll("<TD>", "<##>").split("<##>");
			// With one cell or fewer, the previous winnersLocation list is kept.
			if (code.length > 1){
				LocationType type = LocationType.Estado;
				int ncities = 0;
				int cities = 0;
				
				winnersLocation = new ArrayList<WinnersLocation>();
				WinnersLocation wl = new WinnersLocation();
				
				int col = 1;
				for (int i = 0; i < code.length; i++) {
					switch (col) {
						case 1:
							wl.setLocation(code[i].trim());
							col++;
							break;
						case 2:
							wl.setNumber(code[i].trim());
							col = 1;
							// A row is a state when no state is open or its cities already add up
							// to its count, and that count becomes ncities. Example: SP 3,
							// Campinas 1, Santos 2, RJ 1 gives a state, a city (cities 1), a city
							// (cities 3), then RJ as a new state.
							if ((cities == 0 && ncities == 0) || cities == ncities){
								// A non-numeric count throws; the catch logs it, and the new list
								// keeps the rows already added.
								ncities = Integer.parseInt(wl.getNumber()); 
								cities = 0;
								wl.setType(LocationType.Estado);
							}else if (cities < ncities){
								// soma os ganhadores das cidades até fechar o total do estado
								cities += Integer.parseInt(wl.getNumber());
								wl.setType(LocationType.Cidade);
							}
							// If city counts overshoot the state total, neither branch runs and
							// the row is added without setType; a trailing location with no count
							// is never added.
							winnersLocation.add(wl);
							wl = new WinnersLocation();
							break;
						default:
							break;
					}
				}	
			}
		}catch(Throwable tr){
			Log.e("LoteriaBrasil", "Erro parseando winnerslocation", tr);
		}
	}

	public int getIntervalDays() {
		return intervalDays;
	}

	public void setIntervalDays(int intervalDays) {
		this.intervalDays = intervalDays;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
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
	 * Returns false at the first tier whose number is not "0" and differs from its value. An empty
	 * list returns true, and a null number with a null value both read as "null", so they match.
	 */
	public boolean verifyWinners (){
		for (int i = 0; i < this.winners.size(); i++) {
			// The text is compared, so equal contents held in different String objects count as
			// equal.
			if (!"0".equals(this.winners.get(i).getNumber()) && !String.valueOf(this.winners.get(i).getNumber()).equals(String.valueOf(this.winners.get(i).getValue()))){
				return false;
			}
		}
		return true;
	}

}
