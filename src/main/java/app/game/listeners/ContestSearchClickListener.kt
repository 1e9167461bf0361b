package app.game.listeners

import android.content.DialogInterface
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
 * @param activity Activity de contexto
 */
class ContestSearchClickListener(
    @JvmField val input: AppCompatEditText,
    @JvmField val activity: GameResultActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val typed: String = input.text.toString()
        // An empty field returns silently, with no message.
        if (typed.length == 0) return
        // Without a known latest contest there is no upper bound to check against, so the search
        // is not run.
        if (activity.lastContestNumber == null) return
        // Non-numeric input, or a value beyond the Long range, gives null and the not-found message.
        val contestNumber = typed.toLongOrNull()
        // Valid numbers are 1..lastContestNumber; with a last contest of 2500, 0 and 2501 both
        // show the not-found message.
        if (contestNumber == null || contestNumber <= 0 || contestNumber > activity.lastContestNumber!!) {
            ButtonBinder.show(
                activity,
                activity.getString(R.string.inform_other_result_contest) + " " +
                    typed + " " +
                    activity.getString(R.string.contest_not_found),
                1
            )
            return
        }
        val analytics = AnalyticsEvent(activity, 10)
        val gameName = activity.game.codigo.displayName
        val loteriaApp = LoteriaApplication.instance
        val upperGameName = gameName.uppercase(AppLogger.defaultLocale)
        analytics.addParam("GameName", upperGameName)
        // The contest is added straight into the event bundle as a Long, next to the upper-cased
        // game name.
        val params = analytics.bundle
        params.putLong("Contest", contestNumber)
        // The contest is also stored in the logging context so later logs carry the searched
        // number.
        ScreenshotUtils.logContext.setCustomLongKey("Contest", contestNumber)
        analytics.send("search_term")
        activity.fetchGameResult(activity.game, contestNumber)
    }
}
