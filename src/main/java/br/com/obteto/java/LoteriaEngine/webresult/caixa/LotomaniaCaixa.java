/*
 * Fetches and parses Lotomania results from the Caixa site for AbstractCaixaWeb, using the same
 * wrap-then-discard error handling as LotofacilCaixa. parseResult reads the '|'-separated response
 * by index: draw number, twenty drawn numbers, six prize tiers, draw date, accumulated value,
 * winners-location HTML, estimate and next draw date.
 */
package br.com.obteto.java.LoteriaEngine.webresult.caixa;

import br.com.obteto.java.LoteriaEngine.common.bean.GameResult;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersCount;
import br.com.obteto.java.LoteriaEngine.common.enums.Games;
import br.com.obteto.java.LoteriaEngine.common.interfacepkg.ObteToLogger;

import java.util.Date;

public class LotomaniaCaixa extends AbstractCaixaWeb {

	public LotomaniaCaixa(ObteToLogger logger) {
		super(Games.LOTOMANIA, logger);
	}

	@Override
	protected String getLastGameNumberWeb() throws Throwable {
		try {
			// This page name has no _new suffix, unlike the Lotofacil one.
			String url = "http://www1.caixa.gov.br/loterias/loterias/lotomania/lotomania_pesquisa.asp?f_lotomania="
					+ (new Date().getTime());
			// Returns field 0, the draw number, of the '|'-separated response.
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
			if (concurso != null && !"".equals(concurso)) {
				url = "http://www1.caixa.gov.br/loterias/loterias/lotomania/lotomania_pesquisa.asp?submeteu=sim&opcao=concurso&txtConcurso="
						+ concurso;
			} else {
				url = "http://www1.caixa.gov.br/loterias/loterias/lotomania/lotomania_pesquisa.asp?f_lotomania=";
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
		result.setOriginalText(conteudo);
		try {
			try {

				result.setGameNumber(Integer
						.parseInt(conteudo.split("\\|")[0]));
				String[] lm = new String[20];

				// Fields 6 through 25 become lm[0] through lm[19]; field 26 is not read.
				for (int i = 6; i < 26; i++) {
					lm[i - 6] = conteudo.split("\\|")[i];
				}

				result.setNumSorteados(lm);

				WinnersCount wc = new WinnersCount();
				wc.setType("20 acertos");
				// Tier pairs start at field 27. The tier for 20 - k matches uses fields 27 + 2k
				// and 28 + 2k, for k from 0 to 4; for example, 18 matches uses fields 31 and 32.
				wc.setNumber(conteudo.split("\\|")[27]);
				wc.setValue(conteudo.split("\\|")[28]);
				result.getWinners().add(wc);

				WinnersCount wc1 = new WinnersCount();
				wc1.setType("19 acertos");
				wc1.setNumber(conteudo.split("\\|")[29]);
				wc1.setValue(conteudo.split("\\|")[30]);
				result.getWinners().add(wc1);

				WinnersCount wc2 = new WinnersCount();
				wc2.setType("18 acertos");
				wc2.setNumber(conteudo.split("\\|")[31]);
				wc2.setValue(conteudo.split("\\|")[32]);
				result.getWinners().add(wc2);

				WinnersCount wc3 = new WinnersCount();
				wc3.setType("17 acertos");
				wc3.setNumber(conteudo.split("\\|")[33]);
				wc3.setValue(conteudo.split("\\|")[34]);
				result.getWinners().add(wc3);

				WinnersCount wc4 = new WinnersCount();
				wc4.setType("16 acertos");
				wc4.setNumber(conteudo.split("\\|")[35]);
				wc4.setValue(conteudo.split("\\|")[36]);
				result.getWinners().add(wc4);

				WinnersCount wc5 = new WinnersCount();
				wc5.setType("0 acertos");
				// The zero-match tier follows the 16-match pair, at fields 37 and 38.
				wc5.setNumber(conteudo.split("\\|")[37]);
				wc5.setValue(conteudo.split("\\|")[38]);
				result.getWinners().add(wc5);

				result.setGameDate(conteudo.split("\\|")[41]);

				result.setEstimativa(conteudo.split("\\|")[68]);
				// Keeps the first 10 characters. A shorter field 69 throws
				// StringIndexOutOfBoundsException, and the result is marked invalid.
				result.setNextGameDate(conteudo.split("\\|")[69].substring(0,10));

				result.setAcumulado(conteudo.split("\\|")[39]);
				result.setWinnersLocationHtml(conteudo.split("\\|")[43]);

				return result;
			} catch (Throwable t) {
				// Any failure marks the result invalid while keeping the fields already set.
				result.setValid(false);
				throw new Exception("[" + gameType
						+ "][CAIXA]Erro ao fazer parser do resultado", t);
			}

		} catch (Throwable e) {

			// The wrapped exception is discarded here, so parseResult returns the partial result
			// rather than throwing.
			return result;
		}
	}
}
