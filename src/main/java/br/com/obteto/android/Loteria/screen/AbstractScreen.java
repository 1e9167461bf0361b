package br.com.obteto.android.Loteria.screen;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.bean.BeanWinType;
import br.com.obteto.android.Loteria.bean.PlaySet;
import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.android.Loteria.common.FileManager;
import br.com.obteto.android.Loteria.common.LoteriaUtil;
import br.com.obteto.android.Loteria.common.enums.ErrorList;
import br.com.obteto.android.Loteria.core.LoteriaCore;
import br.com.obteto.android.Loteria.db.tables.TblLoteryResult;
import br.com.obteto.java.LoteriaEngine.common.bean.WinnersLocation;
import br.com.obteto.java.LoteriaEngine.common.enums.LocationType;
import br.com.obteto.java.LoteriaEngine.gerador.Sorteio;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractScreen implements Screen {
	private Sorteio surpresinhaEngine;

	protected final CommonScreen cs = new CommonScreen();

	private int color;
	private String title;
	private int titleImage;
	private int id;
	/**
	 * Built while id still holds its default 0, because setId can only run after field
	 * initialisation. getNewResult replaces it with a result keyed to the current id.
	 */
	private Resultado result = new Resultado(this.getId());

	/**
	 * Indica quantos números podem ser escolhidos no mínimo para cada aposta.
	 * */
	private int qtyNumbers = 0;

	/**
	 * Indica quais números são considerados ganhadores após a conferência. Deve ser preenchido
	 * após a conferência dos números.
	 */
	private int[] checkedNumbers = new int[1];

	private String ultimoConcurso;
	private String urlConcurso = "";
	private String urlConcursoNull = "";
	private String urlUltimoConcurso = "";

	private int gridColumns = 10;

	private HashMap<Integer, BeanWinType> listHitTypes = new HashMap<Integer, BeanWinType>();

	/**
	 * Armazena se a tela atual chamada pelo {@link SchedActivity}.
	 * Necessário para saber se a mensagem de erro deve ser mostrada.
	 * */
	private boolean fromSched = false;

	/**
	 * Armazena se a tela atual utiliza o módulo de conferência de apostas da tela
	 * {@link BetScreen}.
	 * */
	private boolean betsScreen = false;


	private PlaySet playSet = new PlaySet();

	/**
	 * Lista com todos os objetos playSet a serem
	 * utilizados e mostrados para o usuário.
	 *
	 * Deve ser utilizado a função {@link #addActualPlaySetToList()} para inserir um playSet nessa lista.
	 * */
	private ArrayList<PlaySet> playSetList = new ArrayList<PlaySet>();

	private final LoteriaCore core = LoteriaCore.getInstance();

	@Override
	public int getColor() {
		return color;
	}

	public LoteriaCore getCore() {
		return core;
	}

	public String getFileName() {
		// A title "Teste" gives "Teste.txt"; a null title gives "null.txt".
		return getTitle() + ".txt";
	}

	@Override
	public int getId() {
		return id;
	}

	public Resultado getNewResult() {
		// Replaces the held result, so a reference obtained earlier from getResult no longer
		// tracks this screen.
		result = new Resultado(this.getId());
		return result;
	}

	public Resultado getResult() {
		return result;
	}

	public Resultado getResultadoConcurso(String concurso) throws Throwable {
		// The base version ignores the contest number and returns the current result unchanged.
		return result;
	}

	public String getStoredData(Context context) {
		FileManager fm = new FileManager();
		return fm.readFile(this.getFileName(), context);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getTitleImage() {
		return titleImage;
	}

	/**
	 * Captura o valor do último concurso disponibilizado o site.
	 * */
	public String getUltimoConcurso() throws Throwable {
		return ultimoConcurso;
	}

	public Resultado parseString(String conteudo) {
		// The base version ignores the content and returns the current result unchanged.
		return result;
	}

	public void populateScreen(TableLayout tl, Context appContext) {
	}

	public ErrorList retrieveInformation(String novoConcurso, Context context)
	{
		/*
		 * Gets a new result object to insert the new results stored in a file
		 * or fetched from the web
		 */
		this.getNewResult();
		// The fresh result from getNewResult stays in place when the lookup throws, so the return
		// value then comes from its error field or falls back to NOK.
		try
		{
			try
			{
				LoteriaUtil lotUt = new LoteriaUtil(context, this.getId(), isFromSched());
				// This may replace the result with null; the return statement below maps that case
				// to NOK.
				this.result = lotUt.getResult(novoConcurso);

			}
			catch (Exception e)
			{
				// An Exception is logged here and logged again by the outer handler after the
				// rethrow. An Error skips this block and is logged only once.
				Log.e("LoteriaBrasil", "Erro ao procurar last result", e);
				throw e;
			}
		}
		catch (Throwable t)
		{
			Log.e("LoteriaBrasil",
					LoteriaCore.VERSION_COMPLETE
							+ ": ERROR AO PREENCHER CAMPOS", t);
		}
		// A null result, or a result with no error, yields NOK; otherwise the result's own error
		// code is returned.
		return result != null ? result.getError() != null ? result
				.getError() : ErrorList.NOK : ErrorList.NOK;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(Resultado result) {
		this.result = result;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleImage(int titleImage) {
		this.titleImage = titleImage;
	}

	public void storeData(Context context) {
		// Writes the current result to the results table, not to the file read by getStoredData.
		this.storeData(context, result);
	}

	public void storeData(Context context, Resultado result) {
		TblLoteryResult tblResult = new TblLoteryResult(context);
		tblResult.addResult(result);
	}

	public boolean isAccumulate()
	{
		// Base screens never report an accumulated prize.
		return false;
	}

	public int getQtyNumbers() {
		return qtyNumbers;
	}

	public void setQtyNumbers(int qtyNumbers) {
		this.qtyNumbers = qtyNumbers;
	}

	public int[] getCheckedNumbers() {
		return checkedNumbers;
	}

	public void setCheckedNumbers(int[] checkedNumbers) {
		this.checkedNumbers = checkedNumbers;
	}

	/**
	 * Verifica se a tela atual usa o módulo de conferência de apostas da tela
	 * {@link BetScreen}.
	 * */
	public boolean useBetsScreen() { return betsScreen; }

	public void setBetsScreen(boolean betsScreen) { this.betsScreen = betsScreen; }

	public PlaySet getPlaySet() {
		return playSet;
	}

	public void setPlaySet(PlaySet playSet) {
		this.playSet = playSet;
	}

	/**
	 * Creates a new Play Set with the numbers available to add
	 */
	public PlaySet newPlaySet() {
		// Replacing the object instead of resetting it leaves a set already added to playSetList
		// untouched.
		playSet = new PlaySet();
		playSet.setListNumbers(PlaySet.getNumberList(getQtyNumbers()));
		return playSet;
	}

	public ArrayList<PlaySet> getPlaySetList() {
		return playSetList;
	}

	public void createNewPlaysetList() {
		// Clearing first also empties the old list for any caller holding the reference from
		// getPlaySetList. The new list created afterwards is not seen by them.
		playSetList.clear();
		playSetList = new ArrayList<PlaySet>();
	}

	/**
	 * Effectively adds the actual playSet created by the user to the playset list.
	 * @category Classe de negócio
	 */
	public void addActualPlaySetToList()
	{
		// Adds the current object itself, not a copy, so edits to playSet before the next
		// newPlaySet or setPlaySet also change the listed entry.
		playSetList.add(playSet);
	}

	/**
	 * Verifica se existem jogos a serem conferidos
	 * */
	public int getNumberPlaySetToAdd() {
		// Counts repetitions, not sets: two sets repeated 3 and 1 times give 4. An empty list
		// gives 0.
		int count = 0;
		if (playSetList != null) {
			for (int i = 0; i < playSetList.size(); i++) {
				PlaySet ps = playSetList.get(i);
				count += ps.getRepetir();
			}
			return count;
		} else {
			return count;
		}
	}

	public String getUrlConcurso() {
		return urlConcurso;
	}

	public void setUrlConcurso(String urlConcurso) {
		this.urlConcurso = urlConcurso;
	}

	public String getUrlConcursoNull() {
		return urlConcursoNull;
	}

	public void setUrlConcursoNull(String urlConcursoNull) {
		this.urlConcursoNull = urlConcursoNull;
	}

	public String getUrlUltimoConcurso() {
		return urlUltimoConcurso;
	}

	public void setUrlUltimoConcurso(String urlUltimoConcurso) {
		this.urlUltimoConcurso = urlUltimoConcurso;
	}

	public int getGridColumns() {
		return gridColumns;
	}

	public void setGridColumns(int gridColumns) {
		this.gridColumns = gridColumns;
	}

	protected void createWinnersLocationTable(TableLayout tl, Context appContext) {

		// With no winner locations, only the blank spacer row below is added.
		if (getResult().getWinnersLocation().size() > 0)
		{
			LinearLayout ll = cs.createLinearLayout(appContext);
			TableLayout tl2 = new TableLayout(appContext);
			// Data rows have three cells: location, separator and count. Shrinkable columns may
			// narrow to fit the screen width.
			tl2.setStretchAllColumns(true);
			tl2.setColumnShrinkable(0, true);
			tl2.setColumnShrinkable(2, true);
			tl2.setColumnShrinkable(4, true);

			tl2.addView(cs.createRow(appContext,
					cs.createTextViewStyle("Ganhadores por UF/Município", appContext,
							R.style.megaWinTitle, R.color.default_text_color),
							R.color.default_text_color));

			TableRow tr2 = cs.createRow(appContext);
			tr2.addView(cs.createTextViewStyle("UF/Município", appContext,R.style.WinSecTitle));
			tr2.addView(cs.createTextViewStyle("|", appContext,R.style.WinSecTitle));
			tr2.addView(cs.createTextViewStyle("Nº de Ganhadores", appContext,R.style.WinSecTitle));
			tl2.addView(tr2);

			for(int i = 0; i < getResult().getWinnersLocation().size(); i++)
			{
				WinnersLocation wl = getResult().getWinnersLocation().get(i);
				tr2 = cs.createRow(appContext);
				// State entries are flush left; other locations get two leading spaces so they
				// read as nested under their state.
				tr2.addView(cs.createTextViewStyle(
						((wl.getType() == LocationType.Estado) ? "" : "  ")
								+ wl.getLocation(), appContext, R.style.WinBody));
				tr2.addView(cs.createTextViewStyle("|",appContext, R.style.WinSecTitle));
				tr2.addView(cs.createTextViewStyle(wl.getNumber(),
						appContext, R.style.WinBody));
				tl2.addView(tr2);
			}
			ll.addView(tl2);
			tl.addView(cs.createRow(appContext, ll));
		}

		// The spacer row is added in every case, with or without winner locations.
		tl.addView(cs.createRow(appContext,
				cs.createTextView(" ", appContext)));

	}

	/**
	 * Retorna a Engine responsável pela geração e conferência da surpresinha. Como cada jogo possui suas
	 * regras de conferência, essa Engine está disponível para que a Screen utilize de suas funções de
	 * acordo com o tipo de jogo e opções que o usuário for escolhendo.
	 * */
	public Sorteio getSurpresinhaEngine() {
		return surpresinhaEngine;
	}

	/**
	 * Utilizada para determinar qual engine deve ser usada para gerar a Surpresinha. Deve ser chamado em todas
	 * as Screens que queiram a funcionalidade.
	 * */
	public void setSurpresinhaEngine(Sorteio surpresinhaEngine) {
		this.surpresinhaEngine = surpresinhaEngine;
	}

	/**
	 * Utilizado para guardar os tipos de acertos quando o jogo possui lista de números.
	 * */
	public HashMap<Integer, BeanWinType> getListHitTypes() {
		return listHitTypes;
	}

	/**
	 * Preenche os objetos utilizados para a descrição dos tipos de acertos para o usuário.
	 * Pode ser usado diretamente com a lista completa dos tipos de acertos do jogo
	 * */
	public void putHitType(BeanWinType type){
		// Keyed by hit number, so a later type with the same number replaces the earlier one. Two
		// entries both passed with 0 keep only the last.
		listHitTypes.put(type.getHitNumber(), type);
	}

	/**
	 * Preenche os objetos utilizados para a descrição dos tipos de acertos para o usuário.
	 * Pode ser usado diretamente com a lista completa dos tipos de acertos do jogo
	 * @param qtde - Número de acertos da região do ganhador.
	 * 		<br/><b>Importante</b>Em uma lista de números, se o acerto não for em um local específico, então,
	 * 			deve ser passado 0 para esse parâmetro e ser preenchida a quantidade de acertos no
	 * 			parâmetro <code>typeName</code>, mesmo não tendo ganhadores.
	 * <br/>Ex: Seção A com 0 acertos e Seção B com 3 acertos. O primeiro objeto <code>BeanWinType</code>
	 * 			deve ter como parâmetros (0, "Nenhum Acerto") e o segundo (0, "3 acertos'). No terceiro caso,
	 * 			uma Seção com 6 acertos, parâmetros (6, "Seção A")
	 * @param typeName - Nome do acerto mostrado ao usuário na lista de tipos de acertos e de localizações de ganhadores.
	 */
	public void putHitType(int qtde, String typeName){
		BeanWinType type = new BeanWinType();
		type.setHitNumber(qtde);
		type.setHitName(typeName);
		putHitType(type);
	}


	/**
	 * Verifica se a tela atual chamada pelo {@link SchedActivity}.
	 * Necessário para saber se a mensagem de erro deve ser mostrada.
	 * */
	public boolean isFromSched() {
		return fromSched;
	}

	/**
	 * Utilizado pelo {@link SchedActivity} para informar que a Screen está sendo utilizada por ele.
	 * */
	public void setFromSched(boolean fromSched) {
		this.fromSched = fromSched;
	}
}
