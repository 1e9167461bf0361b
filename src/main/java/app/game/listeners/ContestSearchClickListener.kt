package app.game.listeners

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import app.ads.ScreenshotUtils
import app.core.AppLogger
import analytics.AnalyticsEvent
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import ui.ButtonBinder

/**
 * Listener de confirmação do diálogo de busca de concurso.
 *
 * @param input Campo de entrada do número do concurso
 * @param fragment Activity de contexto
 */
class ContestSearchClickListener(
    @JvmField val input: AppCompatEditText,
    @JvmField val fragment: GameResultActivity
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        val normalized: String = input.text.toString()
        // An empty field returns silently, with no message.
        if (normalized.length == 0) return
        // Without a known latest contest there is no upper bound to check against, so the search
        // is not run.
        if (fragment.lastContestNumber == null) return
        // Non-numeric input, or a value beyond the Long range, gives null and the not-found message.
        val contestNumber = normalized.toLongOrNull()
        // Valid numbers are 1..lastContestNumber; with a last contest of 2500, 0 and 2501 both
        // show the not-found message.
        if (contestNumber == null || contestNumber <= 0 || contestNumber > fragment.lastContestNumber!!) {
            ButtonBinder.show(
                fragment,
                fragment.getString(R.string.inform_other_result_contest) + " " +
                    normalized + " " +
                    fragment.getString(R.string.contest_not_found),
                1
            )
            return
        }
        val analytics = AnalyticsEvent(fragment, 10)
        val gameName = fragment.game.codigo.displayName
        val loteriaApp = LoteriaApplication.instance
        val upperGameName = gameName.uppercase(AppLogger.defaultLocale)
        analytics.addParam("GameName", upperGameName)
        // The contest is added straight into the event bundle as a Long, next to the upper-cased
        // game name.
        val params = analytics.bundle as Bundle
        params.putLong("Contest", contestNumber)
        // The contest is also stored in the logging context so later logs carry the searched
        // number.
        ScreenshotUtils.logContext.setCustomLongKey("Contest", contestNumber)
        analytics.send("search_term")
        fragment.fetchGameResult(fragment.game, contestNumber)
    }
}
