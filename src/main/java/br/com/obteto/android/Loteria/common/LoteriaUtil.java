/*
 * Resolves lottery results for one game by combining the local results table with fetches through
 * the GameType's screen, and counts how many numbers of a bet were drawn. getResult checks the
 * database first and refreshes the latest result online when it is missing, stale or invalid. It
 * stores newly fetched site results and sets error codes on the result when a contest does not
 * exist yet or cannot be reached offline. countAcertos builds on getResult to fill in a bet's
 * hits.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.obteto.android.AndroidCommon.util.AndroidUtils;
import br.com.obteto.android.Loteria.Loteria;
import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.bean.Betting;
import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.android.Loteria.common.enums.ErrorList;
import br.com.obteto.android.Loteria.common.enums.ResultSource;
import br.com.obteto.android.Loteria.db.tables.TblLoteryResult;
import br.com.obteto.android.Loteria.runnables.HitsThread;
import br.com.obteto.android.Loteria.runnables.NotificationLot;
import br.com.obteto.javaCommon.Util;

public class LoteriaUtil {
	private GameType tipoJogo;
	private Context mContext;

	public LoteriaUtil(Context context, GameType tipoJogo) {
		this.mContext = context;
		this.tipoJogo = tipoJogo;
	}

	/**
	 * gameId must name a real game: an unmatched id maps to NOK, whose screen is null. The
	 * scheduler flag is set on the screen shared by every user of that game.
	 */
	public LoteriaUtil(Context context, int gameId, boolean fromSched) {
		this.mContext = context;
		this.tipoJogo = GameType.getGameType(gameId);
		this.tipoJogo.getScreen().setFromSched(fromSched);
	}

	/**
	 * Returns a color resource id: black when qty occurs in numbers, red otherwise. For example,
	 * numbers {6,7} with qty 8 gives red.
	 */
	public static int getColorQtdeNumbers(int[] numbers, int qty) {
		int i;
		for(i=0; i<numbers.length; i++)
			if(numbers[i]==qty)
				return R.color.black;
		return R.color.red;	
	}

	public Resultado getResult(String concurso) {
		return getResult(concurso, ResultSource.ALL);
	}

	/**
	 * A null concurso or "-1" asks for the latest result, and "-1" also forces an online refresh.
	 * Exceptions are logged and the result built so far is returned, so callers must check its
	 * validity and error instead of expecting an exception.
	 */
	public Resultado getResult(String concurso, ResultSource source) {
		Resultado result = new Resultado(tipoJogo.getId());
		try {
			Log.d("LoteriaBrasil", "Iniciando busca de resultado.");
			TblLoteryResult tbl = new TblLoteryResult(mContext);
			if (!Util.isNull(concurso) && !("-1".equals(concurso))) {
				Log.d("LoteriaBrasil", "Buscando primeiro no banco, concurso numero: "+concurso);
				result = tbl.getResult(Integer.parseInt(concurso), tipoJogo.getId());
				if (null != result && result.getConcurso() > 0) {
					Log.d("LoteriaBrasil", "Achou no banco.. saindo do getResult");
					return result;
				}
			}
			
			// From here on, result holds the latest stored result, which may be null.
			result = tbl.getLastResult(tipoJogo.getId());

			if (source != ResultSource.DB) {
				if (AndroidUtils.isConnected(mContext)) {
					
					
					if (result == null || !result.isLast() || !result.isValid() || ("-1".equals(concurso))) {
						
						Boolean progressNotif = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("progressnotif", false);
						
						NotificationLot notif = null;
						
						int notificationId = 10;

						if (!tipoJogo.isFromSched()) {
							if (progressNotif) {
								Intent intent = new Intent(mContext, Loteria.class);
								intent.putExtra("type", tipoJogo.toString());
								Log.d("LoteriaBrasil", "Mostrando notificacao");
								String title = "Loteria Brasil";
								String message = "Buscando resultados de jogos na Internet";
								int mIcon=R.drawable.ic_home;
								notif = new NotificationLot(mContext,title,message,mIcon,intent,true,notificationId);
								notif.onForeground(true);
								notif.create();
							}
						}

						Log.d("LoteriaBrasil", "Buscando ultimo resultado da internet");
						try {
							String ultimo = tipoJogo.getUltimoConcurso();
							result = tipoJogo.getResultadoConcurso(ultimo);
							Log.d("LoteriaBrasil", "Fim busca ultimo resultado da internet");
						} finally {
							// Cancelled also when the fetch throws, so the progress notice never stays.
							if (!tipoJogo.isFromSched())
								if (progressNotif)
									notif.cancelNotification(notificationId);
						}

						// The hit recount runs on its own thread, so getResult returns without
						// waiting for it.
						HitsThread htt = new HitsThread(tipoJogo, mContext, false, ResultSource.DB);
						new java.lang.Thread(htt).start();
					}

					// A requested contest beyond the latest one, while that latest result is
					// marked last, cannot exist yet. With a latest contest of 2000, asking for
					// "2001" gives NotExist, while "1990" is looked up in the database and
					// possibly online.
					if (Util.isNull(concurso) || !(Integer.valueOf(concurso) > result.getConcurso()) || !result.isLast()) {
						if (!Util.isNull(concurso) && !("-1".equals(concurso))) {
							Log.d("LoteriaBrasil", "Buscando concurso numero: "+concurso);
							result = tbl.getResult(Integer.parseInt(concurso), tipoJogo.getId());
							if (result == null || result.isValid()) {
								Log.d("LoteriaBrasil", "Buscando concurso na internet. Concurso: "+concurso);
								result = tipoJogo.getResultadoConcurso(concurso);
							}
						}
							
						// Only results fetched from the site are stored, so results read from the
						// database are not written back.
						if (result.isValid() && result.getSource() == ResultSource.SITE) {
							Log.d("LoteriaBrasil", "Armazenando resultado no banco");
							tipoJogo.storeData(mContext, result);
						}
					}
					else {
						result.setError(ErrorList.NotExist);
					}
				}
				else {
					Log.d("LoteriaBrasil", "Resultado não consultado! Celular sem conexão!");

					// Operators group as (no contest and stored result not last) or "-1" or
					// (contest given and not equal to the stored one). Each of these cases needed
					// the network to answer.
					if( Util.isNull(concurso) && !result.isLast() || ("-1".equals(concurso)) || !Util.isNull(concurso) && !(result.getConcurso() == Integer.parseInt(concurso)))
						result.setError(ErrorList.ConnectionDeactivated);
					else if (!Util.isNull(concurso) && Integer.valueOf(concurso) > result.getConcurso() && result.isLast())
						result.setError(ErrorList.NotExist);
				}
			} else {
				Log.d("LoteriaBrasil", "Resultado apenas do banco!");
				if (!Util.isNull(concurso) && !("-1".equals(concurso))) {
					Log.d("LoteriaBrasil", "Buscando concurso numero: "+concurso);
					result = tbl.getResult(Integer.parseInt(concurso), tipoJogo.getId());
				}
			}
		} catch (Throwable t) { Log.e("LoteriaBrasil","Erro pegando lastResult",t); }

		return result;
	}

	public boolean countAcertos(Betting bet, ResultSource source) {
		boolean counted = false;
		try {
			int acertos=0, acertos2=0;
			Resultado result = getResult(String.valueOf(bet.getGameNumber()), source);
			
			if (result != null && result.isValid()) {
				// Played numbers are a semicolon-separated list. A non-numeric entry throws, and
				// the catch turns that into false.
				String[] num = bet.getPlayedNumbers().split(";");
				for(int i=0; i<num.length; i++) {
					int n = Integer.parseInt(num[i]);
					for(int j=0; j<result.getNumSorteados().length; j++) {
						int sorteado = Integer.parseInt(result.getNumSorteados()[j]);
						if(n == sorteado) {
							// For Duplasena, drawn positions from index 6 on belong to the second
							// draw. A bet matching two of the first six and one later number
							// therefore gets hits "2-1".
							if (j >= 6 && tipoJogo == GameType.Duplasena) {
								acertos2++;
							}
							else {
								acertos++;
							}
						}
					}
				}
				
				bet.getGameType().setResult(result);
				
				if (tipoJogo == GameType.Duplasena) {
					bet.setHits(String.valueOf(acertos) + "-" + acertos2);
				}
				else {
					bet.setHits(String.valueOf(acertos));
				}
				counted = true;

			}
			return counted;
		}
		catch (Throwable t) { Log.e("LoteriaBrasil", "Erro verificando acertos", t); return counted; }
	}

}
