/*
 * Background thread that takes bets from a keyed map, writes each one's hits with
 * TblBetting.updateHits, and removes it from the map. It then reports the bet to the handler as a
 * what=4 message with upd=false and the hit string. run keeps scanning the map until another
 * thread calls setHasMoreBets(false). addBet is how bets get into the map.
 */
package br.com.obteto.android.Loteria.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.com.obteto.android.Loteria.bean.Betting;
import br.com.obteto.android.Loteria.db.tables.TblBetting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DbInsertThread extends Thread {
	private Handler handler;
	private Context mContext;
	private Message msg;
	private Bundle bu;
	private boolean hasMoreBets = false;
	
	/**
	 * Keyed map, so adding a second bet under an existing key replaces the pending one.
	 */
	private HashMap<Integer, Betting> betList = new HashMap<Integer, Betting>(); 
	
	public DbInsertThread(Context mContext, Handler handler) {
		this.handler = handler;
		this.mContext = mContext;
	}
		
	public void addBet(Integer key, Betting bet) {
		betList.put(key, bet);
	}

	public boolean hasMoreBets() {
		return hasMoreBets;
	}

	public void setHasMoreBets(boolean hasMoreBets) {
		this.hasMoreBets = hasMoreBets;
	}


	@Override
	public void run(){
        try{
            // run sets the flag itself, so a setHasMoreBets(false) made before start is
            // overwritten.
            hasMoreBets = true;

            while(hasMoreBets)
            {
                Iterator<Map.Entry<Integer, Betting>> iterator = betList.entrySet().iterator();
                while(iterator.hasNext())
                {
                    Map.Entry<Integer, Betting> mapEntry = iterator.next();
                    Betting bet = mapEntry.getValue();
                    
        			TblBetting tBet = new TblBetting(mContext);
        			tBet.updateHits(bet);
                    
                    // Waits 100 ms per bet; an interrupt here jumps to the catch and ends the
                    // thread.
                    sleep(100);
                    
    				Log.d("LoteriaBrasil", "Db insert Thread. Concurso: " + bet.getGameNumber());                    

                    // remove da lista o objeto inserido
                    iterator.remove();
                    
                    // manda mensagem para o handler
                    if (handler != null) {            			
                    	msg = new Message();
                    	msg.what = 4;		
                    	bu = new Bundle();
                    	bu.putInt("id", bet.getId());
                    	// upd=false, with the hit string, has the same layout as the final message
                    	// of HitsBetsRunnable.
                    	bu.putBoolean("upd", false);
                    	bu.putString("hits", bet.getHits());
                    	msg.setData(bu);
                    	handler.sendMessage(msg);            			
            		}
                    
                    System.gc();
                }           
            }
        } 
        catch(Exception e)
        {
            // Any exception ends the loop, and bets still in the map are left unprocessed.
            Log.e("LoteriaBrasil", "Erro na thread de insercao bd", e);
        }

	}	
}
