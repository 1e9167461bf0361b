/*
 * Fetches lottery draw data from a remote site and turns its pipe-separated response into a
 * GameResult. getLastGameNumberWeb and getGameResultWeb build query URLs and fetch the raw text
 * through the inherited www helper. parseResult then reads fixed field positions out of that text.
 * The drawn numbers, game number, dates, estimates and three prize tiers each come from their own
 * field.
 */
package br.com.obteto.java.LoteriaEngine.webresult.caixa;

import br.com.obteto.java.LoteriaEngine.common.bean.GameResult;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersCount;
import br.com.obteto.java.LoteriaEngine.common.enums.Games;
import br.com.obteto.java.LoteriaEngine.common.interfacepkg.ObteToLogger;

import java.util.Date;

public class MegasenaCaixa extends AbstractCaixaWeb {

	public MegasenaCaixa(ObteToLogger logger) {
		super(Games.MEGASENA, logger);
	}

	@Override
	protected String getLastGameNumberWeb() throws Throwable {
		try {
			// The current time in milliseconds is appended as the query value, so each request URL
			// differs.
			String url = "http://www1.caixa.gov.br/loterias/loterias/megasena/megasena_pesquisa_new.asp?f_megasena=" + new Date().getTime();
			// Field 0 of the response is the game number, the same field parseResult reads through
			// setGameNumber.
			return www.getConteudoSite(url).split("\\|")[0];
		} catch (Throwable t) {
			throw new Exception("[" + gameType + "][CAIXA]Erro ao buscar último concurso no site da Caixa", t);
		}
	}

	@Override
	public String getGameResultWeb(String concurso) throws Throwable {
		try {
			String url;
			// A null or empty concurso selects the query with no draw number; any other value is
			// sent as txtConcurso.
			if (concurso == null || "".equals(concurso)) {
				url = "http://www1.caixa.gov.br/loterias/loterias/megasena/megasena_pesquisa_new.asp?f_megasena=";
			} else {
				url = "http://www1.caixa.gov.br/loterias/loterias/megasena/megasena_pesquisa_new.asp?"
						+ "submeteu=sim&"
						+ "opcao=concurso&"
						+ "txtConcurso=" + concurso;
			}

			String conteudo = www.getConteudoSite(url);
			return conteudo;
		} catch (Throwable t) {
			throw new Exception("[" + gameType + "][CAIXA]Erro ao buscar resultado no site da Caixa", t);
		}
	}

	@Override
	protected GameResult parseResult(String conteudo) throws Throwable {
		// The result is created before parsing so the raw text is stored even if a field lookup
		// later fails.
		GameResult result = new GameResult(game);
		result.setOriginalText(conteudo);
		try {
			String cont = "";
			try {
				// Campos da resposta separados por '|'; o campo 20 traz a lista de dezenas sorteadas
				cont = conteudo.split("\\|")[20]
						.replaceAll("<span class=\"num_sorteio\">", "")
						.replaceAll("<span id=\"num_sorteio\">", "")
						.replaceAll("<ul>", "").replaceAll("</ul>", "").replaceAll("<li>", "").replaceAll("</span>", "")
						.replaceAll("</li>", "|");

				result.setNumSorteados(cont.split("\\|"));

				// A non-numeric field 0 makes parseInt throw, and a response with too few fields
				// makes any index throw; both reach the catch that marks the result invalid.
				result.setGameNumber(Integer.parseInt(conteudo.split("\\|")[0]));
                result.setAcumulado(conteudo.split("\\|")[1]);

				result.setGameDate(conteudo.split("\\|")[11]);

				result.setEstimativa(conteudo.split("\\|")[21]);
				result.setAcumuladoConcursoFinalDiff(conteudo.split("\\|")[18]);
				result.setAcumulatedNewYear(conteudo.split("\\|")[23]);
				result.setNextGameDate(conteudo.split("\\|")[22]);
				result.setNumProximoConcursoFinalDiff(conteudo.split("\\|")[16]);

				// Each prize tier reads a pair of adjacent fields holding its winner count and
				// prize value: 3/4, 5/6 and 7/8.
				WinnersCount wc = new WinnersCount();
				wc.setType("Sena"); // 6acertos
				wc.setNumber(conteudo.split("\\|")[3]);
				wc.setValue(conteudo.split("\\|")[4]);
				result.getWinners().add(wc);

				WinnersCount wc1 = new WinnersCount();
				wc1.setType("Quina"); // 5acertos
				wc1.setNumber(conteudo.split("\\|")[5]);
				wc1.setValue(conteudo.split("\\|")[6]);
				result.getWinners().add(wc1);

				WinnersCount wc2 = new WinnersCount();
				wc2.setType("Quadra"); // 4acertos
				wc2.setNumber(conteudo.split("\\|")[7]);
				wc2.setValue(conteudo.split("\\|")[8]);
				result.getWinners().add(wc2);

				result.setWinnersLocationHtml(conteudo.split("\\|")[19]);
			} catch (Throwable t) {
				result.setValid(false);
				throw new Exception("[" + gameType + "][CAIXA]Erro ao fazer parser do resultado", t);
			}
		} catch(Throwable t2) {
		}
		return result;
	}
}
