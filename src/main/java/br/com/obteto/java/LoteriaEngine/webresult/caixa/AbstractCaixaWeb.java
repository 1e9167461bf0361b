/*
 * Fetches lottery results for one game from the Caixa site. Subclasses supply the raw download of
 * the latest draw number, the raw download of a draw's result text, and a parser. The public
 * methods here wrap those three with debug logging and type conversion. The Games value given to
 * the constructor supplies the log prefix name and the game that subclasses attach to parsed
 * results.
 */
package br.com.obteto.java.LoteriaEngine.webresult.caixa;

import br.com.obteto.java.LoteriaEngine.common.WorldWideWeb;
import br.com.obteto.java.LoteriaEngine.common.bean.GameResult;
import br.com.obteto.java.LoteriaEngine.common.enums.Games;
import br.com.obteto.java.LoteriaEngine.common.interfacepkg.ObteToLogger;
import br.com.obteto.javaCommon.Util;

public abstract class AbstractCaixaWeb {
	
	protected WorldWideWeb www = new WorldWideWeb();
	protected String gameType;
	protected GameResult result;
	protected int gameId;
	protected Games game;
	protected ObteToLogger logger;

	public AbstractCaixaWeb(Games game, ObteToLogger logger) {
		this.gameType = game.getName();
		this.logger = logger;
		this.gameId = game.getId();
		this.game = game;
	}
	
	public long getLastGameNumber() throws Throwable {
		this.logger.logDebug("[" + gameType + "][CAIXA]getLastGameNumber - Connecting to server");
		String lastGame = getLastGameNumberWeb();
		long lastGameNumber;
		// An absent number, as judged by Util.isNull, becomes 0. Non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		if (Util.isNull(lastGame)) {
			this.logger.logDebug("[" + gameType + "][CAIXA]getLastGameNumber - not found");
			lastGameNumber = 0;
		} else {
			this.logger.logDebug("[" + gameType + "][CAIXA]getLastGameNumber - Found "+lastGame);
			lastGameNumber = Integer.valueOf(lastGame);
		}		
		return lastGameNumber;
	}

	public GameResult getGameResult(long gameNumber) throws Throwable {
		this.logger.logDebug("[" + gameType + "][CAIXA]getGameResult - Connecting to server");
		String conteudo = getGameResultWeb(String.valueOf(gameNumber));
		this.logger.logDebug("[" + gameType + "][CAIXA]Starting parser");
		// This local shadows the result field, which this method leaves unchanged.
		GameResult result = parseResult(conteudo);
		this.logger.logDebug("[" + gameType + "][CAIXA]Parser finalized");
		return result;
	}

	protected abstract String getLastGameNumberWeb() throws Throwable;

	protected abstract String getGameResultWeb(String concurso) throws Throwable;

	protected abstract GameResult parseResult(String conteudo) throws Throwable;
}
