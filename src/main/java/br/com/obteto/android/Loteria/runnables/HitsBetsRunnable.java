/*
 * Checks one bet against the lottery results and stores any hits. It is queued by HitsThread, one
 * instance per bet. The handler first gets a what=4 message with upd=true for the bet id.
 * LoteriaUtil.countAcertos then fills in the hits. If hits are present they are saved and a
 * notification is shown. A last what=4 message with upd=false carries the hit string.
 */
package br.com.obteto.android.Loteria.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.obteto.android.Loteria.bean.Betting;
import br.com.obteto.android.Loteria.common.GameType;
import br.com.obteto.android.Loteria.common.LoteriaUtil;
import br.com.obteto.android.Loteria.common.NotifUtils;
import br.com.obteto.android.Loteria.common.enums.ResultSource;
import br.com.obteto.android.Loteria.db.tables.TblBetting;
import br.com.obteto.javaCommon.Util;

import java.util.concurrent.ExecutionException;

public class HitsBetsRunnable implements Runnable{
  private LoteriaUtil lot;
	private Context mContext;
	private Betting bet;
	private GameType tipoJogo;
	private ResultSource source; 
	private Handler handler;
	private Message msg;
	private Bundle bu;
	private DbInsertThread dbThread;

  public HitsBetsRunnable(Betting bet, Context mContext, GameType tipoJogo, ResultSource source, LoteriaUtil lot, Handler handler, DbInsertThread dbThread) {
	  this.bet = bet;
	  this.tipoJogo = tipoJogo;
	  this.source = source;
	  this.lot = lot;
	  this.handler = handler;
	  this.mContext = mContext;
  }

  public void run() {
	  Log.d("LoteriaBrasil", "Iniciando Thread HitsBets. Concurso: " + bet.getGameNumber());
	  try{
		  // upd=true tells the handler that the row with this id is being checked now.
		  if (handler != null) {            			
			  msg = new Message();
			  msg.what = 4;		
			  bu = new Bundle();
			  bu.putInt("id", bet.getId());
			  bu.putBoolean("upd", true);
			  msg.setData(bu);
			  handler.sendMessage(msg);            			
		  }

		  lot.countAcertos(bet, source);

		  // Only bets whose hits count as present under Util.isNull are written to the database
		  // and raise a notification.
		  if (!Util.isNull(bet.getHits())) {            			
			  TblBetting tBet = new TblBetting(mContext);
			  tBet.updateHits(bet);

			  // caso realmente exista acertos, emite uma notificação de acertos.
			  NotifUtils.createNotification(bet, mContext, tipoJogo);
		  }

		  if (handler != null) {            			
			  msg = new Message();
			  msg.what = 4;		
			  bu = new Bundle();
			  bu.putInt("id", bet.getId());
			  bu.putBoolean("upd", false);
			  bu.putString("hits", bet.getHits());
			  msg.setData(bu);
			  handler.sendMessage(msg);            			
		  }

	  } catch(InterruptedException e) {
		  Log.e("LoteriaBrasil", "Erro na Thread HitsBets", e);
	  } catch (ExecutionException e) {
		  Log.e("LoteriaBrasil", "Erro na Thread HitsBets", e);
	  } finally {
		  // Logs the end for every outcome, caught or not.
		  Log.d("LoteriaBrasil", "Finalizando Thread HitsBets. Concurso: " + bet.getGameNumber());
	  }
  }
}
