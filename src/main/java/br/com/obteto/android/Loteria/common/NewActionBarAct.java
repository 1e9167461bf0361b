/*
 * Base screen that gives its subclasses analytics, a banner ad and a shared options menu.
 * Subclasses call onCreate(Bundle, int, String), which sets the layout and gets the tracker. It
 * then resolves the game type from the launching intent, records the screen view and loads an ad
 * into the layout's R.id.adlayout container. The lifecycle overrides pause, resume and destroy
 * that ad, and onMenuSelected routes menu items to feedback mail, preferences, the store page, the
 * about dialog or finish. Menu and ad failures are logged and sent as non-fatal exception hits
 * described with getErrorInfo's strings.
 */
package br.com.obteto.android.Loteria.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import br.com.obteto.android.AndroidCommon.gui.actionbarcompat.ActionBarActivity;
import br.com.obteto.android.Loteria.MainPreference;
import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.common.enums.ErrorList;
import br.com.obteto.android.Loteria.core.LoteriaApp;
import br.com.obteto.android.Loteria.core.LoteriaCore;
import br.com.obteto.android.Loteria.screen.CommonScreen;
import br.com.obteto.javaCommon.Util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collection;

public abstract class NewActionBarAct extends ActionBarActivity {
	
	 protected final CommonScreen cs = new CommonScreen();
     
     
     /**
      * Launching intent, kept by onCreate; its "type" or "GameType" extra decides tipoJogo.
      */
     protected Intent inIntent; 
     protected String concursoNovo = "";
     protected boolean isAnalyticEnabled;
     protected ErrorList errorType=ErrorList.OK;
     protected AdView mAdView;
     /**
      * Set in onCreate only when chkAnalytics is true; onStart and every hit sent here use it.
      */
     protected Tracker myTracker;
     /**
      * ExceptionReporter built in onCreate around the previous default handler.
      */
     Thread.UncaughtExceptionHandler myHandler;
     /**
      * Game this screen shows; onCreate leaves it null unless the screen name is one of the four
      * it resolves a game for.
      */
     protected GameType tipoJogo;
     protected LoteriaCore core;
    
 	/**
      * Qual a tela par menu, feedback, preferencia, etc
      */
     public boolean onMenuSelected(MenuItem item) {
             // Each branch sends a "Click"/"Menu" event labelled with the item when analytics is
             // on, then acts. Whatever the branch, the return value comes from
             // super.onOptionsItemSelected; any Throwable instead yields true, so the item counts
             // as handled.
             boolean retorno = false;
             try {
                     switch (item.getItemId()) {
                     case R.id.menu_feedback:
                    	 		if (isAnalyticEnabled) {
                    	   	 	myTracker.send(new HitBuilders.EventBuilder()
         			 	      		.setCategory("Click")
         			 	      		.setAction("Menu")
         			 	      		.setLabel("FeedBack")
         			 	      		.build());
                    	 		}
                    	 		SendMail send = new SendMail(this);
                    	 		String subject="FeedBack";
                    	 		send.send(subject);
                    				 
                             break;
             
                     case R.id.menu_config:
                    	 		if (isAnalyticEnabled) {
                    	 			myTracker.send(new HitBuilders.EventBuilder()
    			 	      		.setCategory("Click")
    			 	      		.setAction("Menu")
    			 	      		.setLabel("Preference")
    			 	      		.build());
                    	 		}
                             Intent i = new Intent(this, MainPreference.class);
                             startActivity(i);
                             break;
                     case R.id.menu_rating:
                    	 		if (isAnalyticEnabled) {
                    	 			myTracker.send(new HitBuilders.EventBuilder()
         			 	      		.setCategory("Click")
         			 	      		.setAction("Menu")
         			 	      		.setLabel("Rating")
         			 	      		.build());
                    	 		}
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
                              Uri.parse("market://details?id=br.com.obteto.android.Loteria"));
                            // NO_HISTORY keeps the store screen off the back stack, and
                            // CLEAR_WHEN_TASK_RESET drops it when the task is reset from the
                            // launcher.
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            startActivity(marketIntent);
                             break;
             
                     case R.id.menu_about:
                    	 		if (isAnalyticEnabled) {
                    	 			myTracker.send(new HitBuilders.EventBuilder()
         			 	      		.setCategory("Click")
         			 	      		.setAction("Menu")
         			 	      		.setLabel("About")
         			 	      		.build());
                    	 		}
                             AlertDialog builder = AboutDialogBuilder.createDiag(this);
                             builder.show();
                             break;
             
                     case R.id.menu_exit:
                    	 		if (isAnalyticEnabled) {
                    	 			myTracker.send(new HitBuilders.EventBuilder()
         			 	      		.setCategory("Click")
         			 	      		.setAction("Menu")
         			 	      		.setLabel("Exit")
         			 	      		.build());
                    	 		}
                             finish();
                             break; 
                     }
                     // Reached after every branch, including exit after finish().
                     retorno = super.onOptionsItemSelected(item);         
            
             } catch (Throwable t) {
             	Log.e("LoteriaBrasil","Erro on Menu",t);
             	// These diagnostic strings go into the StandardExceptionParser that builds the hit
             	// description.
             	Collection<String> str = getErrorInfo();
             	if (chkAnalytics()) {
             		myTracker.send(new HitBuilders.ExceptionBuilder()
             		       .setDescription(
             		           new StandardExceptionParser(this, str)
             		               .getDescription(Thread.currentThread().getName(), t))
             		       .setFatal(false)
             		       .build());
             	}
             	retorno = true;
             	// The throwable is also mailed through ErrorReport. If that fails, "Erro ao
             	// reportar" is appended and a second hit is sent that still describes the original
             	// throwable t, not the mailing error.
             	try {
             		 ErrorReport err = new ErrorReport();
                      err.sendMail(this, t);
				} catch (Throwable tr) {
					str.add("Erro ao reportar");
					if (chkAnalytics()) {
	             		myTracker.send(new HitBuilders.ExceptionBuilder()
	             		       .setDescription(
	             		           new StandardExceptionParser(this, str)
	             		               .getDescription(Thread.currentThread().getName(), t))
	             		       .setFatal(false)
	             		       .build());
	             	}
					Log.e("LoteriaBrasil","Error reporting",tr);
				}
             	
             }
             return retorno;
     }
     
     
     /**
      * Builds diagnostic strings about the current game. For example, a game with a result gives
      * its title followed by "Concurso=" and the draw number, while a null game gives only
      * "TipoJogo=null". A failure while reading these adds "Error get info" after whatever was
      * already collected, so a list is always returned.
      */
     public Collection<String> getErrorInfo () {
     	Collection<String> str = new ArrayList<String>();
     	try {
     		if (null!=tipoJogo) {
         		str.add(tipoJogo.getTitle());
         		if (null==tipoJogo.getResult()) {
         			str.add("Resultl=null"); 
         		} else {
         			str.add("Concurso="+tipoJogo.getResult().getConcurso());
         		}
         		
         	} else {
         		str.add("TipoJogo=null"); 
         	}
     	} catch (Throwable t) {
     		str.add("Error get info");
     	}
     	return str;
     }
        
     

	 /**
	  * Order matters: super.onCreate and setContentView come first because the ad container is
	  * looked up in that layout at the end. The tracker is fetched before the default crash
	  * handler is wrapped, and the game type is resolved before the screen name is sent.
	  */
	 public void onCreate(Bundle savedInstanceState, int idView, String screenName) {
         super.onCreate(savedInstanceState);
         setContentView(idView);  
         if (chkAnalytics()) {               
         	 myTracker = ((LoteriaApp) getApplication())
         			        .getTracker(LoteriaApp.TrackerName.APP_TRACKER);
         	 // Wraps the current default handler, so uncaught crashes are reported and then passed
         	 // on to the previous handler. It is installed only once, by the first screen, and holds
         	 // the application context, not the screen.
         	 myHandler = new ExceptionReporter(myTracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext());
         	 
             if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter))
             	Thread.setDefaultUncaughtExceptionHandler(myHandler); 
         }
         
         core = LoteriaCore.getInstance();
         
         inIntent = getIntent();
         // Cached so menu handling checks a field rather than calling chkAnalytics each time.
         isAnalyticEnabled = chkAnalytics();
         // For "HitScreen" and "TelaPadrao" the game comes from the "type" string extra and
         // defaults to Megasena when that extra is missing. For example, no extra on "HitScreen"
         // gives tipoJogo Megasena and the screen name "HitScreen_" plus its title.
         if ("HitScreen".equals(screenName) || "TelaPadrao".equals(screenName)) {
        		String type = inIntent.getStringExtra("type");
        		if (Util.isNull(type)) {
        			tipoJogo=GameType.Megasena;
        		} else {
        			tipoJogo = GameType.getGameType(type);
        		}
        		screenName+="_"+tipoJogo.getTitle();
        	} else if ("InputNumbers".equals(screenName) || "ConcursoDuplicate".equals(screenName)) {
        		// For these two screens the "GameType" serializable extra must be present, since
        		// its title is read right away.
        		tipoJogo =  (GameType) inIntent.getSerializableExtra("GameType");
        		screenName+="_"+tipoJogo.getTitle();
        		
        	}
         // Sent after the game title is appended, so the per-game screen name is recorded.
         if (chkAnalytics()) {
        	 //Analytics
             myTracker.setScreenName(screenName);
             myTracker.send(new HitBuilders.AppViewBuilder().build()); 
         }
        
        Log.d("LoteriaBrasil","NewActBarAct - Screen: "+(Util.isNull(screenName)?"null":screenName)+" - gameType: "+(tipoJogo==null?"null":tipoJogo.toString()));
		
         // Ad failures are caught here so that a missing adlayout container or an ad error does
         // not abort screen creation. They are logged and reported with "adView" added to the
         // diagnostic strings.
         try {
             //Admob
         	  // Create an ad.
 	         mAdView = new AdView(this);
 	         mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 	         mAdView.setAdSize(AdSize.BANNER);
 	         mAdView.setAdListener(new ToastAdListener(this));
 	    
 	         // Add the AdView to the view hierarchy. The view will have no size
 	         // until the ad is loaded.
 	         LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
 	         layout.addView(mAdView);
 	         layout.setGravity(Gravity.CENTER_HORIZONTAL);     
	         
	        // Create an ad request.
             AdRequest adRequest = new AdRequest.Builder().build();
             // Start loading the ad in the background.
             mAdView.loadAd(adRequest);
         } catch (Throwable t) {
         	Log.e("LoteriaBrasil","Erro ao gerar adview",t);
         	Collection<String> str = getErrorInfo();
         	str.add("adView");
         	if (chkAnalytics()) {
         		myTracker.send(new HitBuilders.ExceptionBuilder()
         		       .setDescription(
         		           new StandardExceptionParser(this, str)
         		               .getDescription(Thread.currentThread().getName(), t))
         		       .setFatal(false)
         		       .build());
         	}
         }
     }
     
     
     @Override
	 protected void onPause() {
	      // The ad is paused before the activity, resumed after it, and destroyed before
	      // super.onDestroy.
	      if (mAdView != null) {
	        mAdView.pause();
	      }
	     super.onPause();
	 }

	 @Override
	 protected void onResume() {
	     super.onResume();
	     if (mAdView != null) {
	        mAdView.resume();
	     }
	 }
	
	 @Override
	 public void onStart() {
	     super.onStart();
	     // Relies on myTracker having been set in onCreate, which happens only when chkAnalytics
	     // returned true.
	     myTracker.enableAutoActivityTracking(true);
	 }

	 @Override
	 public void onStop() {
	     super.onStop();
	 }
	 
	 
	 @Override protected void onDestroy() {
	     if (mAdView != null) {
	       mAdView.destroy();
	     }
	     super.onDestroy();
	   }
	 
	 
	 /**
	  * Always true here, so analytics, the crash handler and all hits are active; subclasses can
	  * override it.
	  */
	 public boolean chkAnalytics() {
	 	return true;
	 }
}
