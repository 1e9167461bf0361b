/*
 * Fetches and parses Lotofacil results from the Caixa site for AbstractCaixaWeb. Both download
 * methods wrap any failure in an Exception tagged with the game name. parseResult reads the
 * '|'-separated response by index into a GameResult: draw number, fifteen drawn numbers, five
 * prize tiers, dates, estimate and winners-location HTML.
 */
package br.com.obteto.java.LoteriaEngine.webresult.caixa;

import br.com.obteto.java.LoteriaEngine.common.bean.GameResult;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersCount;
import br.com.obteto.java.LoteriaEngine.common.enums.Games;
import br.com.obteto.java.LoteriaEngine.common.interfacepkg.ObteToLogger;

import java.util.Date;

public class LotofacilCaixa extends AbstractCaixaWeb {

	public LotofacilCaixa(ObteToLogger logger) {
		super(Games.LOTOFACIL, logger);
	}

	@Override
	protected String getLastGameNumberWeb() throws Throwable {
		try {
			String url = "http://www1.caixa.gov.br/loterias/loterias/lotofacil/lotofacil_pesquisa_new.asp?f_lotofacil="
					+ (new Date().getTime());
			// Field 0 of the '|'-separated response is the draw number; the current-time suffix
			// makes each URL distinct.
			return www.getConteudoSite(url).split("\\|")[0];
		} catch (Throwable t) {
			throw new Exception("[" + gameType
					+ "][CAIXA]Erro ao buscar último concurso no site da Caixa", t);
		}
	}

	public String getGameResultWeb(String concurso) throws Throwable {
		try {
			String url;
			String conteudo;
			// A null or empty concurso falls back to the page with an empty f_lotofacil parameter.
			if (concurso != null && !"".equals(concurso)) {
				url = "http://www1.caixa.gov.br/loterias/loterias/lotofacil/lotofacil_pesquisa_new.asp?submeteu=sim&opcao=concurso&txtConcurso="
						+ concurso;
			} else {
				url = "http://www1.caixa.gov.br/loterias/loterias/lotofacil/lotofacil_pesquisa_new.asp?f_lotofacil=";
			}

			conteudo = www.getConteudoSite(url);

			return conteudo;
		} catch (Throwable t) {
			throw new Exception("[" + gameType
					+ "][CAIXA]Erro ao buscar resultado no site da Caixa", t);
		}
	}

	protected GameResult parseResult(String conteudo) throws Throwable {
		GameResult result = new GameResult(this.game);
		// The raw text is stored first, so it is kept even when parsing fails.
		result.setOriginalText(conteudo);
		try {

			try {
				result.setGameNumber(Integer
						.parseInt(conteudo.split("\\|")[0]));
				String[] lm = new String[15];
				// Fields 3 through 17 become lm[0] through lm[14].
				for (int i = 3; i < 18; i++) {
					lm[i - 3] = conteudo.split("\\|")[i];
				}
				result.setNumSorteados(lm);

				WinnersCount wc = new WinnersCount();
				wc.setType("15 acertos");
				// Tiers are number/value pairs from field 18 onward. The tier for 15 - k matches
				// uses fields 18 + 2k and 19 + 2k; for example, 13 matches uses fields 22 and 23.
				wc.setNumber(conteudo.split("\\|")[18]);
				wc.setValue(conteudo.split("\\|")[19]);
				result.getWinners().add(wc);

				WinnersCount wc1 = new WinnersCount();
				wc1.setType("14 acertos");
				wc1.setNumber(conteudo.split("\\|")[20]);
				wc1.setValue(conteudo.split("\\|")[21]);
				result.getWinners().add(wc1);

				WinnersCount wc2 = new WinnersCount();
				wc2.setType("13 acertos");
				wc2.setNumber(conteudo.split("\\|")[22]);
				wc2.setValue(conteudo.split("\\|")[23]);
				result.getWinners().add(wc2);

				WinnersCount wc3 = new WinnersCount();
				wc3.setType("12 acertos");
				wc3.setNumber(conteudo.split("\\|")[24]);
				wc3.setValue(conteudo.split("\\|")[25]);
				result.getWinners().add(wc3);

				WinnersCount wc4 = new WinnersCount();
				wc4.setType("11 acertos");
				wc4.setNumber(conteudo.split("\\|")[26]);
				wc4.setValue(conteudo.split("\\|")[27]);
				result.getWinners().add(wc4);

				result.setGameDate(conteudo.split("\\|")[34]);

				result.setEstimativa(conteudo.split("\\|")[53]);
				result.setNextGameDate(conteudo.split("\\|")[54]);
				result.setWinnersLocationHtml(conteudo.split("\\|")[28]);

				return result;
			} catch (Throwable t) {
				result.setValid(false);
				throw new Exception("[" + gameType
						+ "][CAIXA]Erro ao fazer parser do resultado", t);
			}

		} catch (Throwable e) {

			// The wrapped exception is discarded here, so parseResult returns the partial result
			// instead of throwing, and the failure shows only through the valid flag.
			return result;
		}
	}
}
