/*
 * Downloads raw text from the Caixa lottery pages for six games, without any parsing. Each game
 * has one method returning the latest draw number and one returning the result page for a given
 * draw. All of them go through the single WorldWideWeb instance held by the object. The URLs match
 * those built by LotofacilCaixa and LotomaniaCaixa.
 */
package br.com.obteto.java.LoteriaEngine.webresult.caixa;

import br.com.obteto.java.LoteriaEngine.common.WorldWideWeb;

import java.util.Date;

public final class LoteriaConsultaWeb {
	private WorldWideWeb www = new WorldWideWeb();

	/**
	 * Appends the current time in milliseconds, so each request URL differs. The response is split
	 * on '|' and field 0, the text before the first separator, is returned; a response with no '|'
	 * is returned whole.
	 */
	public String obterNumeroUltimoConcursoDuplasena() throws Throwable {
		String url = "http://www1.caixa.gov.br/loterias/loterias/duplasena/duplasena_pesquisa_new.asp?f_duplasena="
				+ (new Date().getTime());
		return www.getConteudoSite(url).split("\\|")[0];
	}

	/**
	 * Timemania and Lotomania use the page name without the _new suffix, unlike the other four
	 * games.
	 */
	public String obterNumeroUltimoConcursoTimemania() throws Throwable {
		String url = "http://www1.caixa.gov.br/loterias/loterias/timemania/timemania_pesquisa.asp?f_timemania="
				+ (new Date().getTime());
		return www.getConteudoSite(url).split("\\|")[0];
	}

	public String obterNumeroUltimoConcursoLotofacil() throws Throwable {
		String url = "http://www1.caixa.gov.br/loterias/loterias/lotofacil/lotofacil_pesquisa_new.asp?f_lotofacil="
				+ (new Date().getTime());
		return www.getConteudoSite(url).split("\\|")[0];
	}

	public String obterNumeroUltimoConcursoLotomania() throws Throwable {
		String url = "http://www1.caixa.gov.br/loterias/loterias/lotomania/lotomania_pesquisa.asp?f_lotomania="
				+ (new Date().getTime());
		return www.getConteudoSite(url).split("\\|")[0];
	}

	/**
	 * Same split-on-'|' rule as the other latest-number methods, applied to the Mega-Sena page.
	 */
	public String obterNumeroUltimoConcursoMegaSena() throws Throwable {
		String url = "http://www1.caixa.gov.br/loterias/loterias/megasena/megasena_pesquisa_new.asp?f_megasena="
				+ (new Date().getTime());
		return www.getConteudoSite(url).split("\\|")[0];
	}

	public String obterNumeroUltimoConcursoQuina() throws Throwable {
		String url = "http://www1.caixa.gov.br/loterias/loterias/quina/quina_pesquisa_new.asp?f_quina="
				+ (new Date().getTime());
		return www.getConteudoSite(url).split("\\|")[0];
	}

	/**
	 * A non-empty concurso requests that draw. A null or empty string instead requests the page
	 * with an empty f_duplasena parameter.
	 */
	public String obterResultadoDuplasena(String concurso) throws Throwable {
		String url;
		String conteudo;

		if (concurso != null && !"".equals(concurso)) {
			// concurso is appended to the query as given, with no URL encoding.
			url = "http://www1.caixa.gov.br/loterias/loterias/duplasena/duplasena_pesquisa_new.asp?submeteu=sim&opcao=concurso&txtConcurso="
					+ concurso;
		} else {
			url = "http://www1.caixa.gov.br/loterias/loterias/duplasena/duplasena_pesquisa_new.asp?f_duplasena=";
		}

		// The full response is returned without any splitting or parsing.
		conteudo = www.getConteudoSite(url);

		return conteudo;
	}

	/**
	 * Same branching as obterResultadoDuplasena, differing only in the Timemania page and
	 * parameter name.
	 */
	public String obterResultadoTimemania(String concurso) throws Throwable {
		String url;
		String conteudo;

		if (concurso != null && !"".equals(concurso)) {
			url = "http://www1.caixa.gov.br/loterias/loterias/timemania/timemania_pesquisa.asp?submeteu=sim&opcao=concurso&txtConcurso="
					+ concurso;
		} else {
			url = "http://www1.caixa.gov.br/loterias/loterias/timemania/timemania_pesquisa.asp?f_timemania=";
		}

		conteudo = www.getConteudoSite(url);

		return conteudo;
	}

	public String obterResultadoLotofacil(String concurso) throws Throwable {
		String url;
		String conteudo;

		if (concurso != null && !"".equals(concurso)) {
			url = "http://www1.caixa.gov.br/loterias/loterias/lotofacil/lotofacil_pesquisa_new.asp?submeteu=sim&opcao=concurso&txtConcurso="
					+ concurso;
		} else {
			url = "http://www1.caixa.gov.br/loterias/loterias/lotofacil/lotofacil_pesquisa_new.asp?f_lotofacil=";
		}

		conteudo = www.getConteudoSite(url);

		return conteudo;
	}

	/**
	 * Follows the same null-or-empty rule; the URL is the one LotomaniaCaixa.getGameResultWeb
	 * builds.
	 */
	public String obterResultadoLotomania(String concurso) throws Throwable {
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
	}

	public String obterResultadoMegaSena(String concurso) throws Throwable {
		String url;
		String conteudo;

		if (concurso != null && !"".equals(concurso)) {
			url = "http://www1.caixa.gov.br/loterias/loterias/megasena/megasena_pesquisa_new.asp?submeteu=sim&opcao=concurso&txtConcurso="
					+ concurso;
		} else {
			url = "http://www1.caixa.gov.br/loterias/loterias/megasena/megasena_pesquisa_new.asp?f_megasena=";
		}

		conteudo = www.getConteudoSite(url);

		return conteudo;
	}

	/**
	 * Same pattern for Quina: a null or empty concurso falls back to an empty f_quina parameter.
	 */
	public String obterResultadoQuina(String concurso) throws Throwable {
		String url;
		String conteudo;

		if (concurso != null && !"".equals(concurso)) {
			url = "http://www1.caixa.gov.br/loterias/loterias/quina/quina_pesquisa_new.asp?submeteu=sim&opcao=concurso&txtConcurso="
					+ concurso;
		} else {
			url = "http://www1.caixa.gov.br/loterias/loterias/quina/quina_pesquisa_new.asp?f_quina=";
		}

		conteudo = www.getConteudoSite(url);

		return conteudo;
	}
}
