/*
 * Plays one bundled raw audio clip through a single MediaPlayer per instance. playSound stops any
 * player still held, then creates and starts a new one; its completion listener stops, releases
 * and clears that player when the clip ends. isPlaying and stopSound swallow any Throwable, so
 * with no player they return false or do nothing.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;
import android.media.MediaPlayer;

import br.com.obteto.android.Loteria.R;

public class MadrugaRingTone {

	   private Context mContext;
	    private MediaPlayer mPlayer;

	    public MadrugaRingTone(Context context)
	    {
	        mContext=context;
	    }

	    public void playSound()
	    {
	        // A new start replaces the current clip instead of overlapping it.
	        if(mPlayer!=null) stopSound();

	        mPlayer=MediaPlayer.create(mContext, R.raw.seu_madruga_loteria);

	        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	        {
	            @Override
	            public void onCompletion(MediaPlayer mp)
	            {
	                if(mPlayer!=null)
	                {
	                    mPlayer.stop();
	                    mPlayer.release();
	                    mPlayer=null;
	                }
	                System.gc();
	            }
	        });

	        mPlayer.start();
	    }

	    public boolean isPlaying(){
	    	boolean retorno = false;
	    	try {
				retorno = mPlayer.isPlaying();
			} catch (Throwable t) {
				//nothing to do
			}
	    	return retorno;
	    }
	    
	    
	    public void stopSound()
	    {
	    	try {
	    		mPlayer.stop();
	    		mPlayer.release();
			} catch (Throwable t) {
				//Nothing to DO
			}
	    }
}
