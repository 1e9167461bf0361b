/*
 * Builds the app's bet notifications from one Betting. Two independent checks run, so one bet can
 * yield both notices. A win notice needs the "notifbetting" preference (default true) and recorded
 * hits on the bet. A result-out notice needs "notifallbetting" (default false). Each fires only
 * when the relevant game's result is the last one and valid, and each hands a title, message, icon
 * and target intent to NotificationLot.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.obteto.android.Loteria.HitScreen;
import br.com.obteto.android.Loteria.Loteria;
import br.com.obteto.android.Loteria.R;
import br.com.obteto.android.Loteria.bean.Betting;
import br.com.obteto.android.Loteria.runnables.NotificationLot;
import br.com.obteto.javaCommon.Util;

import java.util.concurrent.ExecutionException;

public class NotifUtils {
	
	public static void createNotification(Betting bet, Context mContext, GameType tipoJogo) throws InterruptedException,ExecutionException {
		String title, message;
		int mIcon;

		SharedPreferences myPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean notif = myPref.getBoolean("notifbetting", true);
		boolean notifAll = myPref.getBoolean("notifallbetting", false);
		String number;
		title = "Loteria Brasil";

		mIcon = R.drawable.ic_home;
		// The result check uses the tipoJogo argument, while hit names come from the bet's own
		// game type.
		if (notif && !Util.isNull(bet.getHits()) && tipoJogo.getResult().isLast()
				&& tipoJogo.getResult().isValid()) {
			// Duplasena é um tratamento especial
			if (bet.getGameType().getScreen().getListHitTypes().size() > 0) {
				if (tipoJogo != GameType.Duplasena) {
					// Hits is a single count here; for example, "5" looks up hit-type entry 5.
					// Only a non-null entry means a prize and produces the notice.
					if (null != bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits()))) {
						Log.d("LoteriaBrasil", "===== é ultimo jogo... gerando notif para ganho ====");
						Intent intent = new Intent(mContext, Loteria.class);
						// The "type" extra carries the game type's toString for the opened screen.
						intent.putExtra("type", bet.getGameType().toString());
						String hitType = bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits())).getHitName();
						message = "Você fez a " + hitType + " no concurso "
								+ bet.getGameNumber();
						NotificationLot notifTh = new NotificationLot(mContext,
								title, message, mIcon, intent);
						notifTh.create();
					}
				}
				else {
					// Duplasena hits hold one count per draw as "a-b"; for example, "3-5" checks
					// entries 3 and 5. A notice is made when either draw has an entry.
					if (null != bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits().split("-")[0]))
							|| null != bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits().split("-")[1]))) {
						Log.d("LoteriaBrasil", "===== é ultimo jogo... gerando notif para ganho ====");
						Intent intent = new Intent(mContext, Loteria.class);
						intent.putExtra("type", bet.getGameType().toString());
						String hitType1 = null;
						String hitType2 = null;
						// only one of the two draws may have a prize
						if (null != bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits().split("-")[0]))) {
							hitType1 =  bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits().split("-")[0])).getHitName();
						}
						if (null != bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits().split("-")[1]))) {
							hitType2 =  bet.getGameType().getScreen().getListHitTypes().get(Integer.parseInt(bet.getHits().split("-")[1])).getHitName();
						}
						// The message names draw 2 alone, draw 1 alone, or both when both have a
						// name.
						if (Util.isNull(hitType1) && !Util.isNull(hitType2)) {
							message = "Você fez a " + hitType2 + " no jogo 2 no concurso "	+ bet.getGameNumber();
						} else if (!Util.isNull(hitType1) && Util.isNull(hitType2)) {
							message = "Você fez a " + hitType1 + " no jogo 1 no concurso "	+ bet.getGameNumber();
						} else {
							message = "Você fez a " + hitType1	+ " no jogo 1 e a " + hitType2 + " no jogo 2 no concurso "
									+ bet.getGameNumber();
						}

						NotificationLot notifTh = new NotificationLot(mContext,
								title, message, mIcon, intent);
						notifTh.create();
					}
				}
			}
		}
		if (notifAll) {
			// This notice is driven entirely by the bet's game type, not by the tipoJogo argument.
			GameType tipoJogoB =  bet.getGameType();
			if (tipoJogoB.getResult().isLast()
					&& tipoJogoB.getResult().isValid()) {
				number = bet.getGameNumber();
				mIcon = R.drawable.ic_home;
				title = "Loteria Brasil";
				message = "Saiu resultado do jogo que fez em "
						+ tipoJogoB.toString() + " no concurso " + number;
				// It opens HitScreen, which reads this "type" extra to choose its game.
				Intent intent = new Intent(mContext, HitScreen.class);
				intent.putExtra("type", tipoJogoB.toString());
				Log.d("LoteriaBrasil",
						"===== é ultimo jogo... gerando notif ====");
				Log.d("LoteriaBrasil", "===== betconcurso: " + number
						+ " - concurso: " + tipoJogoB.getConcursoAtual()
						+ " ====");

				NotificationLot notifTh = new NotificationLot(mContext, title,
						message, mIcon, intent);
				// The id is 20 plus the game type's id, so id 3 gives 23 and each game type gets
				// its own notification id.
				int id = 20;
				notifTh.setNotifID(id += bet.getGameType().getId());
				notifTh.onForeground(true);
				notifTh.create();
			}
		}
	}

}
