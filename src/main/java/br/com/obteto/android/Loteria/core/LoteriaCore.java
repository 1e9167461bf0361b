/*
 * Holds app-wide constants such as names, version strings, the database name and the alarm request
 * code, plus a lazily created singleton and static logging helpers. Every log call is tagged with
 * SHORT_SOFTWARE_NAME so the app's messages can be filtered together.
 */
package br.com.obteto.android.Loteria.core;

import android.util.Log;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class LoteriaCore {
 
	public static final int DISTRIB = 0;
	public static final int VERSION = 1;
	public static final int RELEASE = 58;
	public static final String OBS = "";
	public static final String RELEASE_DATE = "02/09/2014";
	public static final String SHORT_SOFTWARE_NAME = "LoteriaBrasil";
	public static final String SOFTWARE_NAME = "Loteria Brasil";
	/**
	 * With VERSION 1 and RELEASE 58 this reads "Loteria Brasil v1.0.58 " including the trailing
	 * space; the middle ".0." is fixed text.
	 */
	public static final String VERSION_COMPLETE = SOFTWARE_NAME + " v" + VERSION + ".0." + RELEASE + " ";
	/**
	 * Same text as VERSION_COMPLETE but with a line break in place of the space after the name.
	 */
	public static final String VERSION_COMPLETE_TWO_LINES = SOFTWARE_NAME + "\n" + "v" + VERSION + ".0." + RELEASE + " ";
	public static final String DB_PATH = null;
	public static final String DB_NAME = "loteria.db";
	public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public static final String GOOGLE_ANALYTICS = "YOUR_GA_TRACKING_ID";
	public static final String ADD_MOB = "YOUR_ADMOB_AD_UNIT_ID";
	public static final int ALARM_REQUEST_CODE = 180677;
	 
    private static LoteriaCore instance;

    /**
     * The instance is created on first call and reused afterwards; the catch returns null if
     * construction throws.
     */
    public static LoteriaCore getInstance(){
		try {
			if (instance == null){
				instance = new LoteriaCore();
			}
			return instance;
		} catch (Throwable t){
			t.printStackTrace();
			return null;
		}
    }

    /**
     * Parses RELEASE_DATE as day/month/year into a Timestamp at midnight in the default time zone,
     * or returns null if the text does not parse.
     */
    public Timestamp getReleaseDate(){
    	try {
	    	SimpleDateFormat simpDate;
	        simpDate = new SimpleDateFormat("dd/MM/yyyy");
	        Timestamp ts = new Timestamp((simpDate.parse(LoteriaCore.RELEASE_DATE)).getTime());
	        return ts;
    	} catch (ParseException t){
   		 t.printStackTrace();
   		 return null;
   	 	}
    }
    
    public static void logDebug(String msg){
    	Log.d(LoteriaCore.SHORT_SOFTWARE_NAME, msg);
    }
    
    public static void logError(String msg, Throwable t){
    	Log.e(LoteriaCore.SHORT_SOFTWARE_NAME, msg, t);
    }


}
