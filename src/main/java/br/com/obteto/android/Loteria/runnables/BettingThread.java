/*
 * Saves each pending play set of the game type as a manual bet through TblBetting. If a play set
 * asks for a mirror, it also saves a second bet made from its unchecked numbers. Each bet is
 * stored once more for every extra draw the play set repeats for. run walks the play-set list and
 * calls storeBet for each entry, then resets the game type's pending lists. Progress goes to the
 * handler as what=1 messages with a running count, and a last what=1 message carries the total.
 */
package br.com.obteto.android.Loteria.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.obteto.android.Loteria.bean.Betting;
import br.com.obteto.android.Loteria.bean.PlaySet;
import br.com.obteto.android.Loteria.common.BettingType;
import br.com.obteto.android.Loteria.common.GameType;
import br.com.obteto.android.Loteria.common.enums.ActionType;
import br.com.obteto.android.Loteria.db.tables.TblBetting;

import java.util.Date;

public class BettingThread extends RunnableMain {
	/**
	 * Count reported in the final message, taken from getNumberPlaySetToAdd rather than from the
	 * inserts actually made.
	 */
	private int total = 0;
	private int repetir = 0;
	/**
	 * Running insert counter shared across storeBet calls; it also counts mirror and repeat
	 * inserts, even when no message is sent for them.
	 */
	private int qtde = 0;
	
	public BettingThread(GameType tipoJogo, Context mContext) {
		super(tipoJogo, mContext);
	}

	public BettingThread(GameType tipoJogo, Context mContext, Handler handler) {
		super(tipoJogo, mContext, handler);
	}

	@Override
	public void run() {
		setAlive(true);
		try {
			// preenche lista
			total = tipoJogo.getNumberPlaySetToAdd();
			for (int i = 0; i < tipoJogo.getPlaySetList().size(); i++) {
				PlaySet ps = tipoJogo.getPlaySetList().get(i);
				storeBet(ps, true, false);
				if (ps.isGerarEspelho()) {
					storeBet(ps, false, true);					
				}
			}

			// zera listas de apostas
			tipoJogo.newPlaySet();
			tipoJogo.createNewPlaysetList();
			
			System.gc();
			
		} catch (Throwable tr) {
			Log.e("LoteriaBrasil", "Erro na BettingThread", tr);
		}
		
		// manda mensagem pro handler informando fim da thread
		if (handler != null) {
			// Sent even after a caught error, so the handler always learns the thread ended.
			msg = new Message();
			msg.what = 1;			
			Bundle b = new Bundle();
			b.putInt("count", total);
			b.putString("origim", ActionType.BETTING.toString());
			msg.setData(b);				
			handler.sendMessage(msg);			
		}
		setAlive(false);
	}
	
	private void storeBet(PlaySet playset, boolean checked, boolean isEspelho) {
		// monta o betting com o numero que sera jogado
		String playedNumbers;
		if (checked) {
			playedNumbers = playset.getCheckedNumbers();
		} else {
			playedNumbers = playset.getUnCheckedNumbers();
		}
		repetir = playset.getRepetir();
		int concursoNum = playset.getConcurso();
		int id = playset.getId();
		
		// adiciona no banco
		Betting bet = new Betting(tipoJogo);
		bet.setGameNumber(concursoNum);
		bet.setCreatedDate(new Date());
		bet.setBettingType(BettingType.MANUAL);
		bet.setPlayedNumbers(playedNumbers);
		// A positive id from the play set is kept on the bet; otherwise the bet keeps whatever id
		// Betting starts with.
		if (id > 0) {
			bet.setId(id);
		}
		
		TblBetting tBet = new TblBetting(mContext);
		tBet.addBetting(bet);
		
		// atualiza progress bar
		qtde++;
		// Mirror bets still raise qtde but send no progress message.
		if (handler != null && !isEspelho) {
			msg = new Message();
			msg.what = 1;						
			Bundle b = new Bundle();
			b.putInt("count", qtde);
			b.putString("origim", ActionType.BETTING.toString());
			msg.setData(b);
			handler.sendMessage(msg);						
		}		
			
		// repete para mais sorteios
		if (repetir > 1) {
			for (int i = 0; i < repetir - 1; i++) {
				qtde++;
				if (handler != null && !isEspelho) {
					msg = new Message();
					msg.what = 1;						
					Bundle b = new Bundle();
					b.putInt("count", qtde);
					b.putString("origim", ActionType.BETTING.toString());
					msg.setData(b);
					handler.sendMessage(msg);						
				}
				
				concursoNum++;
				bet.setGameNumber(concursoNum);
				tBet.addBetting(bet);				
			}
		}
	}
}
