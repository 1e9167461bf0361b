/*
 * Checks all stored bets of a game type for hits. It first gets the latest result, then loads bets
 * through TblBetting.getBettingsHits. Each bet whose draw is not newer than that result is queued
 * as a HitsBetsRunnable on a one-thread executor. The thread then polls every 500 ms until the
 * queue is done or stop() clears the alive flag. The handler always gets a what=2 message at the
 * end.
 */
package br.com.obteto.android.Loteria.runnables;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.obteto.android.Loteria.bean.Betting;
import br.com.obteto.android.Loteria.bean.Resultado;
import br.com.obteto.android.Loteria.common.GameType;
import br.com.obteto.android.Loteria.common.LoteriaUtil;
import br.com.obteto.android.Loteria.common.enums.ResultSource;
import br.com.obteto.android.Loteria.db.tables.TblBetting;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HitsThread extends RunnableMain {
	private boolean updateAll = false;
	private ResultSource source = ResultSource.ALL;
	/**
	 * A single worker means bets are checked one after another, in list order.
	 */
	private static final int NTHREDS = 1;
	private DbInsertThread dbThread;
	
	public HitsThread(GameType tipoJogo, Context mContext, boolean updateAll) {
		super(tipoJogo, mContext);
		this.updateAll = updateAll;
	}

	public HitsThread(GameType tipoJogo, Context mContext, boolean updateAll, Handler handler) {
		super(tipoJogo, mContext, handler);
		this.updateAll = updateAll;
	}

	public HitsThread(GameType tipoJogo, Context mContext, boolean updateAll, ResultSource source) {
		super(tipoJogo, mContext);
		this.source = source;
		this.updateAll = updateAll;
	}

	/**
	 * Clearing alive stops queueing and ends the wait loop. Tasks already queued still run,
	 * because the executor is only shut down and not stopped.
	 */
	public void stop() {
		setAlive(false);
	}
	
	@Override
	public void run() {
		int count = 0;
		Log.d("LoteriaBrasil", "Iniciado verificação de apostas...");

		// seta a thread para viva.
		setAlive(true);

		try {
				//get last result
				LoteriaUtil lot = new LoteriaUtil(mContext, tipoJogo);
				Resultado result = lot.getResult("", source);
				if (result != null){
					int lastConcurso = result.getConcurso();

					TblBetting tblBetting = new TblBetting(mContext);
					List<Betting> bets = tblBetting.getBettingsHits(tipoJogo.getId(), updateAll);

					dbThread = new DbInsertThread(mContext, handler);

					ExecutorService executor = Executors.newFixedThreadPool(NTHREDS);

					for(int i=0; i < bets.size(); i++){
						if (!isAlive()) {
							Log.d("LoteriaBrasil", "Break HitsThread");
							break;
						}

						Betting b = bets.get(i);
						// A bet for a draw not yet in the latest result is skipped. For example,
						// with lastConcurso 2000, a bet on 2001 is not queued.
						if (b.getGameNumber() <= lastConcurso) {
							// The worker gets a fresh Betting with only the fields it needs, plus
							// the list index the bet had in the loaded list.
							Betting bet = new Betting(tipoJogo);
							bet.setGameNumber(b.getGameNumber());
							bet.setPlayedNumbers(b.getPlayedNumbers());
							bet.setId(b.getId());
							bet.setListIndex(i);

							Runnable worker = new HitsBetsRunnable(bet, mContext, tipoJogo, source, lot, handler, dbThread);
							executor.execute(worker);							

							count++;
						}
					}
					Log.d("LoteriaBrasil", "Fila criada... Thread Hits");
					// Accepts no new tasks but lets the queued ones finish.
					executor.shutdown();

					// With nothing queued there is nothing to wait for.
					if(count>0){
						while (!executor.isTerminated() && isAlive()) {
							Thread.sleep(500);                               
							Log.d("LoteriaBrasil", "Aguardando processamento... Thread Hits");
							System.gc();
						}  
					}

					dbThread.setHasMoreBets(false);
					
					Log.d("LoteriaBrasil", "Finalizando processamento... Thread Hits");
					executor.shutdown();
				}
				else{
					Log.e("LoteriaBrasil", "====  Result is null !!!! ====");
				}

				System.gc();
		} catch (Throwable t) {
			Log.e("LoteriaBrasil", "Erro na Thread hits", t);
		}

		// manda mensagem pro handler informando fim da thread
		if (handler != null) {
			msg = new Message();
			// Sent after a null result or a caught error too, so the caller always learns the
			// check ended.
			msg.what = 2;
			handler.sendMessage(msg);
		}	
		Log.d("LoteriaBrasil", "Fim verificação de apostas!");
		setAlive(false);
	}
}
