/*
 * Handles GameResultActivity menu actions chosen by the action code. Action 0 takes a URL string
 * and opens a share chooser with a plain-text message. That message lists the current contest's
 * dozens plus the URL, or gives a no-result text plus the URL when the dozens list is empty.
 * Action 1 opens a dialog with a contest-number field and gives that field to
 * ContestSearchClickListener as its confirm handler. Any other action opens BettingListActivity
 * with the activity's last contest number and game as extras. Actions other than 0 do nothing
 * while the activity is finishing.
 */
package app.game.listeners

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import app.betting.listeners.DialogDismissListener
import app.core.IntentExtras
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity

/**
 * Listener para itens de menu do GameResultActivity.
 *
 * @param action Tipo de ação (0=compartilhar, 1=buscar concurso, outros=lista de apostas)
 */
class GameMenuListener(
    @JvmField val activity: GameResultActivity,
    @JvmField val action: Int
) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        return when (action) {
            0 -> {
                val url = v as String
                val formattedDozens = StringBuilder()
                // Each dozen is followed by a space, so dozens 5, 12 and 40 give "5 12 40 " with a
                // trailing space.
                for (dozen in activity.dozens) {
                    formattedDozens.append("$dozen ")
                }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.app_app)
                )
                // With dozens present, the body reads like the dozens-result label, the contest,
                // the "of" label and the game name, then a blank line, the dozens, the download
                // text and the URL.
                val shareBody: String = if (activity.dozens.isNotEmpty()) {
                    activity.getString(R.string.dozens_result) + " " +
                        activity.currentContest + " " +
                        activity.getString(R.string.of) + " " +
                        activity.game.codigo.displayName + ":\n\n" +
                        formattedDozens + "\n\n" +
                        activity.getString(R.string.download_game) + ":\n\n" +
                        url
                } else {
                    activity.getString(R.string.no_last_result) + " " +
                        activity.game.codigo.displayName + " " +
                        activity.getString(R.string.no_last_result_suffix) + "\n\n" +
                        url
                }
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                activity.startActivity(
                    Intent.createChooser(
                        shareIntent,
                        activity.getString(R.string.share_with)
                    )
                )
            }
            1 -> {
                val view = v as View
                // This check keeps a dialog from being built for an activity that is already
                // closing.
                if (!activity.isFinishing) {
                    val dialogView = LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_find_contest, null)
                    val dialog = AlertDialog.Builder(activity)
                    dialog.setView(dialogView)
                    // The same field instance goes to ContestSearchClickListener, which reads its
                    // text only when the confirm button is pressed.
                    val contestInput = dialogView.findViewById<AppCompatEditText>(
                        R.id.edittext_contest_code
                    )
                    dialog.setPositiveButton(
                        activity.getString(R.string.find_beatup),
                        ContestSearchClickListener(contestInput, activity)
                    ).setNegativeButton(
                        activity.getString(R.string.prompt_cancel),
                        DialogDismissListener(5)
                    ).create().show()
                }
                Unit
            }
            else -> {
                val view = v as View
                if (!activity.isFinishing) {
                    // The new screen receives lastContestNumber as it stands at click time, which
                    // is whatever the last successful result load stored.
                    val intent = Intent(activity, BettingListActivity::class.java)
                    IntentExtras.putContestNumber(intent, activity.lastContestNumber)
                    IntentExtras.putGame(intent, activity.game)
                    activity.startActivity(intent)
                }
                Unit
            }
        }
    }
}
