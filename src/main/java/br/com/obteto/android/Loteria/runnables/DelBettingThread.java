/*
 * Deletes the bets whose ids are in listId through TblBetting.deleteBettingList, in chunks,
 * sending a what=1 progress message with the DELETE origin after each chunk. run reads the total,
 * calls deleteBet once, and then always sends a closing what=1 message whose count is the full
 * total.
 */
package br.com.obteto.android.Loteria.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.obteto.android.Loteria.common.GameType;
import br.com.obteto.android.Loteria.common.enums.ActionType;
import br.com.obteto.android.Loteria.db.tables.TblBetting;

import java.util.ArrayList;

public class DelBettingThread extends RunnableMain {
	private int total = 0;
	private int qtde = 0;
	private int deleted = 0;
	/**
	 * Ids are read by index from 0 up to total - 1; the list is never changed here.
	 */
	private ArrayList<Integer> listId;
	
	public DelBettingThread(GameType tipoJogo, ArrayList<Integer> listId, Context mContext) {
		super(tipoJogo, mContext);
		this.listId = listId;
	}

	public DelBettingThread(GameType tipoJogo, ArrayList<Integer> listId, Context mContext, Handler handler) {
		super(tipoJogo, mContext, handler);
		this.listId = listId;
	}

	@Override
	public void run() {
		setAlive(true);
		try {
			// A null list throws here; the catch logs it and the closing message then reports a
			// count of 0.
			total = listId.size();
			Log.d("LoteriaBrasil", "Thread DelBettingThread. Quantidade a apagar: " + total);
			
			Thread.sleep(100);			
			deleteBet(true);
			
		} catch (Throwable tr) {
			Log.e("LoteriaBrasil", "Erro na DelBettingThread", tr);
		}
		Log.d("LoteriaBrasil", "Thread DelBettingThread. Fim do delete");
		
		// manda mensagem pro handler informando fim da thread
		if (handler != null) {
			msg = new Message();
			msg.what = 1;						
			Bundle b = new Bundle();
			b.putInt("count", total);
			b.putString("origim", ActionType.DELETE.toString());
			msg.setData(b);
			handler.sendMessage(msg);			
		}

		System.gc();

		setAlive(false);
	}
	
	private void deleteBet(boolean checked) 
	{
		try {			
			// delete de apostas marcadas
			TblBetting tBet = new TblBetting(mContext);
			
			StringBuilder strIn = new StringBuilder("");
			// Counts the ids appended so far and is never reset. With 25 ids, the first call
			// deletes ids 1–11, and each later id goes in its own call.
			int j = 0;
			for (int i = 0; i < total; i++)
			{
				if (strIn.length() > 0)
					strIn.append(",");	
				
				strIn.append(listId.get(i));

				j++;
				
				// apaga em partes e atualiza o progresso
				if (j > 10 || i + 1 >= total)
				{
					// Splits the comma-joined buffer back into id strings, and the progress count
					// is i + 1. For example, after the 11th id the count sent is 11.
					deleted = tBet.deleteBettingList(strIn.toString().split(","));
					Log.d("LoteriaBrasil", "Thread DelBettingThread. Ids apagados: " + strIn.toString());
					strIn = new StringBuilder("");
					
					if (handler != null) {            			
						msg = new Message();
						msg.what = 1;		
						Bundle b = new Bundle();
						b.putInt("count", i + 1);
						b.putString("origim", ActionType.DELETE.toString());
						msg.setData(b);
						handler.sendMessage(msg);			
					}				
					
					System.gc();					
				}	
			}
			if (j > 0 && strIn.length() > 0)
				deleted = tBet.deleteBettingList(strIn.toString().split(","));
			
			
		} catch(Exception e) {
			// Errors are logged here, so run still sends its closing message with the full total,
			// even if the deletion stopped partway.
			Log.e("LoteriaBrasil", "Error deleting checked bettings", e);
		}		
	}
	
}
