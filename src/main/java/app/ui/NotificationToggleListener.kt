/*
 * Handles a game's notification switch. Each change stores the new state in the
 * BetNotificationConfiguration preferences and subscribes or unsubscribes the game's last-result
 * topic using its codigo. It then sends a config_notif_change analytics event with the game's
 * display name and the new status.
 */
package app.ui

import lottery.LotteryGame
import analytics.AnalyticsEvent
import app.ads.BetNotificationManager
import android.content.Context
import android.widget.CompoundButton
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.ConfigurationActivity

/**
 * Salva a preferência de notificação do jogo e inscreve ou cancela a inscrição
 * no tópico correspondente.
 */
class NotificationToggleListener(
    val gameType: LotteryGame,
    val activity: ConfigurationActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val sharedPreferences = LoteriaApplication.instance.applicationContext
            .getSharedPreferences("BetNotificationConfiguration", Context.MODE_PRIVATE)
        // The key is the enum constant's name, so each game keeps its own flag. apply() writes in
        // the background without blocking the UI thread.
        sharedPreferences.edit().putBoolean(gameType.name, isChecked).apply()

        val notificationManager = BetNotificationManager(activity)

        val gameInfo = gameType.codigo
        if (isChecked) {
            BetNotificationManager.subscribeLastResultTopic(gameInfo)
        } else {
            BetNotificationManager.unsubscribeLastResultTopic(gameInfo)
        }

        val event = AnalyticsEvent(activity, 10)
        event.putString("Jogo", gameInfo.displayName)
        event.putBoolean("status", isChecked)
        event.send("config_notif_change")
    }
}
