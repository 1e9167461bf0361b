/*
 * A Handler whose behaviour is chosen by kind and whose owner is cast on every message, so the
 * owner must match kind. With kind 0 it reacts to a ProcessNotificationDataWorker's messages: it
 * logs an analytics event recording whether the message was a bet update, and may refresh the bet
 * notification. Any other kind treats the owner as a BettingListActivity and, on message 1,
 * patches one adapter item by id and redraws the list. handleMessage runs on the looper passed to
 * the constructor.
 */
package app.background

import app.ads.BetNotificationManager
import analytics.AnalyticsEvent
import app.catalog.LotteryHelper
import app.services.AppLog
import android.os.Handler
import android.os.Looper
import android.os.Message
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import br.com.obteto.android.Loteria.workers.ProcessNotificationDataWorker

class UiHandler : Handler {
    val kind: Int
    val owner: Any

    /**
     * The looper decides the thread handleMessage runs on. A mismatched owner fails at the cast.
     * With kind 0 that failure is caught and logged; with other kinds it is thrown.
     */
    constructor(owner: Any, looper: Looper, kind: Int) : super(looper) {
        this.kind = kind
        this.owner = owner
    }

    override fun handleMessage(msg: Message) {
        when (kind) {
            0 -> {
                // Any failure here, such as a bad cast or a message without a bundle hitting the
                // !!, is logged instead of escaping the looper. The finally block logs the end
                // marker either way.
                try {
                    AppLog.logInfo("[ProcessNotificationDataWorker]what -> ${msg.what}")
                    val worker = owner as ProcessNotificationDataWorker
                    val context = worker.context
                    if (msg.what == 2) {
                        val event = AnalyticsEvent(context, 10)
                        event.putBoolean("hasAnyBetupdate", true)
                        event.logEvent("ProcessNotificationWorker_handler")
                        val data = msg.data!!
                        // A missing game key passes -1; a null game skips the notification update
                        // below.
                        val gameConfig = LotteryHelper.getGameById(data.getInt("game", -1))
                        // -2 marks a missing contest extra
                        val contest = data.getLong("contest", -2L).takeIf { it != -2L }
                        // All four conditions must hold, so a contest of 0 or a missing contest
                        // never refreshes the notification.
                        if (worker.notifData.showNotification && contest != null && contest > 0L && gameConfig != null) {
                            BetNotificationManager(context).updateBetNotification(gameConfig)
                        }
                    } else {
                        val event = AnalyticsEvent(context, 10)
                        event.putBoolean("hasAnyBetupdate", false)
                        event.logEvent("ProcessNotificationWorker_handler")
                    }
                } catch (t: Throwable) {
                    AppLog.logException(Exception("[ProcessNotificationDataWorker]handleMessage", t))
                } finally {
                    AppLog.logInfo("[ProcessNotificationDataWorker] fim")
                }
            }

            else -> {
                // Messages with any other what value are ignored and cause no redraw.
                if (msg.what == 1) {
                    val data = msg.data!!
                    // A missing id becomes null, so no item is patched, but the list is still
                    // redrawn.
                    val betId = data.getInt("id", -2).takeIf { it != -2 }
                    val updating = data.getBoolean("upd")
                    val activity = owner as BettingListActivity

                    if (betId != null) {
                        // This is a linear scan for the first item with that id, yielding -1 when
                        // none matches.
                        val index = (0 until activity.adapter!!.items.size).find {
                            activity.adapter!!.items[it].id == betId
                        } ?: -1

                        if (index > -1) {
                            activity.adapter!!.items[index].hits = data.getString("hits")
                            activity.adapter!!.items[index].isUpdating = updating
                        }
                    }

                    activity.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
