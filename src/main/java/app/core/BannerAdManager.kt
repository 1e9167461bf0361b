package app.core

import app.ads.ScreenshotUtils
import app.ui.BaseActivity
import app.preferences.PreferenceStore
import dates.DateFormatter
import dates.DateParser
import app.util.ViewUtils
import app.services.AppLog
import com.google.android.gms.ads.AdSize
import android.content.res.Configuration
import android.widget.RelativeLayout
import android.view.View
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * BannerAdManager é um utilitário abstrato responsável pelo gerenciamento
 * dos banners de anúncio dentro do aplicativo.
 *
 * Ele controla a exibição e a escolha do tamanho dos banners,
 * considerando a orientação da tela e o histórico de erros de carregamento.
 *
 * A lógica de escolha do tipo de banner (ADAPTIVE, OLD_SIZE, BANNER)
 * tem como base o número de falhas anteriores e o tempo desde o último erro.
 */
@Suppress("DEPRECATION")
abstract class BannerAdManager(val activity: BaseActivity) {

    // Preferências do app para armazenar dados de erro de anúncio
    val prefs = PreferenceStore(activity, 1)

    /**
     * Orientation is read once, at construction, so a later rotation does not switch this instance
     * to the other orientation's error keys.
     */
    val portrait: Boolean = (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT).also {
        ScreenshotUtils.logContext.setCustomBooleanKey("Portrait", it)
    }

    /**
     * Define o tipo de banner a ser exibido com base na quantidade de falhas anteriores
     * e no tempo desde o último erro.
     */
    fun chooseAdSize(): BannerAdType {
        val lastErrorDate: DateFormatter?
        val adErrorCount: Long

        // Portrait and landscape keep separate error dates and counts, so failures in one
        // orientation never change the banner chosen for the other.
        if (portrait) {
            lastErrorDate = prefs["prefadpwerror"]
            adErrorCount = prefs.settings.getLong("prefadpcount", 0)
        } else {
            lastErrorDate = prefs["prefadlwerror"]
            adErrorCount = prefs.settings.getLong("prefadlcount", 0)
        }

        ScreenshotUtils.logContext.setCustomLongKey("countAdError", adErrorCount)

        // Without a stored error date there is nothing to age out, and the choice rests only on
        // the error count.
        val moreErrorThanHourDiff = if (lastErrorDate == null) {
            false
        } else {
            val now = Date()
            val calndr = Calendar.getInstance(TimeZone.getDefault())
            calndr.setTime(now)
            val diff = calndr.time.time - lastErrorDate.calendar.time.time
            // Integer division truncates to whole hours, so this is true only from two full hours
            // on: 119 minutes gives 1, which is not greater than 1, and 120 minutes gives 2.
            diff / 1000 / 60 / 60 > 1
        }

        ScreenshotUtils.logContext.setCustomBooleanKey(
            "bannerByDate",
            moreErrorThanHourDiff
        )

        // Once the last error is old enough, the error date is cleared and the adaptive banner is
        // tried again, whatever the count is.
        return if (moreErrorThanHourDiff) {
            resetAdErrorDate()
            BannerAdType.ADAPTIVE_BANNER
        } else {
            when {
                // At 10 or more errors the count restarts at zero and the adaptive banner is tried
                // again, so the fallback sizes do not stay in use forever.
                adErrorCount > 9 -> {
                    AppLog.logInfo("Reset errors count")
                    val editor = prefs.settings.edit()
                    if (portrait) {
                        editor.putLong("prefadpcount", 0).apply()
                    } else {
                        editor.putLong("prefadlcount", 0).apply()
                    }
                    BannerAdType.ADAPTIVE_BANNER
                }
                // Counts from 5 to 9 use the fixed standard banner.
                adErrorCount > 4 -> {
                    BannerAdType.BANNER
                }
                // Counts 3 and 4 use OLD_SIZE. An existing error date is moved to now, which
                // restarts the wait before the two-hour reset. A missing date stays missing.
                adErrorCount > 2 -> {
                    val lastError = if (portrait) prefs["prefadpwerror"] else prefs["prefadlwerror"]
                    if (lastError != null) {
                        val now = Date()
                        val calndr = Calendar.getInstance(TimeZone.getDefault())
                        calndr.setTime(now)
                        val editor = prefs.settings.edit()
                        if (portrait) {
                            editor.putString(
                                "prefadpwerror",
                                DateParser.format(calndr.time, "dd/MM/yyyy HH:mm:ss")
                            ).apply()
                        } else {
                            editor.putString(
                                "prefadlwerror",
                                DateParser.format(calndr.time, "dd/MM/yyyy HH:mm:ss")
                            ).apply()
                        }
                    }
                    BannerAdType.OLD_SIZE
                }
                else -> {
                    // With 0 to 2 errors the adaptive banner is used.
                    BannerAdType.ADAPTIVE_BANNER
                }
            }
        }.also {
            ScreenshotUtils.logContext.setCustomStringKey("AdChooseSize", it.toString())
        }
    }

    /**
     * Reseta a data do último erro de anúncio, permitindo nova tentativa de exibição.
     */
    fun resetAdErrorDate() {
        AppLog.logInfo("Reset Error Date")
        // commit() writes synchronously, so the removed date is already gone before chooseAdSize
        // returns.
        if (portrait) {
            val editor = prefs.settings.edit()
            editor.remove("prefadpwerror")
            editor.commit()
        } else {
            val editor = prefs.settings.edit()
            editor.remove("prefadlwerror")
            editor.commit()
        }
    }

    companion object {
        /**
         * Exibe ou oculta um banner de anúncio com base no parâmetro [show].
         */
        fun setBannerVisibility(activity: BaseActivity, show: Boolean, idLayoutBanner: Int) {
            // Every failure here, including a missing layout id, is logged and swallowed, so
            // banner handling never crashes the screen.
            try {
                val layout = activity.findViewById<RelativeLayout>(idLayoutBanner)
                if (show) {
                    // The container is sized to the standard banner height before it is shown,
                    // whichever banner type was chosen.
                    val adHeight = AdSize.BANNER.getHeightInPixels(activity)
                    val layoutParams = activity.findViewById<RelativeLayout>(idLayoutBanner).layoutParams
                    layoutParams.height = adHeight
                    ViewUtils.showView(layout)
                } else {
                    // INVISIBLE keeps the container's space in the layout, so hiding the banner
                    // does not shift the content around it.
                    layout.visibility = View.INVISIBLE
                }
            } catch (e: Throwable) {
                kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao adicionar propaganda na tela", e, AppLog)
            }
        }
    }
}
