/*
 * Serializable record of one bet: game type, betting type, played numbers as a semicolon-separated
 * string, dates, hits, and flags for checking, updating and list position. Game and betting types
 * can be given as numeric codes, which are mapped through GameType.getGameType and
 * BettingType.getBettingType. The id starts at -1 until setId is called.
 */
package br.com.obteto.android.Loteria.bean;

import br.com.obteto.android.Loteria.common.BettingType;
import br.com.obteto.android.Loteria.common.GameType;
import br.com.obteto.javaCommon.Util;

import java.io.Serializable;
import java.util.Date;

public class Betting implements Serializable {
    private int id = -1;
    private int gameNumber;
    private BettingType bettingType;
    private GameType gameType;
    private String playedNumbers;
    private Date createdDate;
    private Date gameDate;
    /**
     * Null until set; getHits turns a value that Util.isNull flags into an empty string for
     * callers.
     */
    private String hits = null;
    private boolean checked = false;
    
    public Date getGameDate() {
        return gameDate;
    }

    public void setGameDate(Date gameDate) {
        this.gameDate = gameDate;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    private int listIndex = 0;  //Onde o bean está na lista retornado

    private boolean isUpdating = false;

    public Betting(){}

    public Betting(int gametype){
        gameType=GameType.getGameType(gametype);
    }

    public Betting(GameType gametype){
        gameType=gametype;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public int getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(int gameNumber) {
        this.gameNumber = gameNumber;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public BettingType getBettingType() {
        return bettingType;
    }

    public void setBettingType(BettingType bettingType) {
        this.bettingType = bettingType;
    }

    public void setBettingType(int bettingType){
        this.bettingType=BettingType.getBettingType(bettingType);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlayedNumbers() {
        return playedNumbers;
    }

    public String getPlayedNumbersToScreen(){
    	// Shows the numbers with dashes, e.g. "1;5;23" becomes "1-5-23"; ';' has no special
    	// meaning in the regex, so it is replaced literally.
    	return playedNumbers.replaceAll(";", "-");
    }
    
    public void setPlayedNumbers(String playedNumbers) {
        this.playedNumbers = playedNumbers;
    }

    public String getHits() {
        // Callers get "" instead of a value that Util.isNull flags, so they can append or display
        // it directly.
        if (Util.isNull(hits)) return ""; else return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isUpdating() {
		return isUpdating;
	}

	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}
}
