/*
 * Drives the game result screens under Robolectric: showing the latest contest, live updates,
 * moving between contests, search, help, sharing and the bets shortcut. The latest contest lives
 * under results/<game id> and older ones under results/<game id>/contests/<n>; write() stores them
 * and drains the main looper. contest() builds those documents, and open() sets up a screen and
 * idles. follow() opens whatever screen a click started, passing the started intent on, so a chain
 * of navigations can be checked screen by screen.
 */
package br.com.obteto.android.Loteria

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.catalog.LotteryHelper
import app.core.IntentExtras
import app.game.listeners.GameResultActivity
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import br.com.obteto.android.Loteria.ui.activity.games.MegasenaResultActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import lottery.LotteryGame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun deviceHasAnIdAndAUser() {
        phoneWithAnAnonymousUser(app)
    }

    @After
    fun reset() {
        // Each test's Firestore data and signed-in user are dropped so the next test starts
        // without them.
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().signOut()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun write(path: String, doc: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        FirebaseFirestore.getInstance().setFromServer(path, doc as Map<String, Any>)
        // Idling here means any open screen has applied the document when write returns.
        idle()
    }

    /**
     * Each dozen becomes a map of "dz" and its 1-based position "od" in the order given; one prize
     * tier is added, and keys in more replace the defaults.
     */
    private fun contest(number: Long, vararg dozens: String, more: Map<String, Any?> = emptyMap()) = mapOf(
        "ct" to number, "gd" to "2024-03-02", "nd" to "2024-03-05", "ne" to 35000000.0,
        "ir" to true, "ip" to true, "ia" to false,
        "d1" to dozens.mapIndexed { i, d -> mapOf("dz" to d, "od" to (i + 1).toLong()) },
        "ps" to listOf(mapOf("na" to "6 acertos", "tr" to 1L, "pw" to 1L, "pv" to 40000000.0))
    ) + more

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup().also { idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.dozens(): List<String> {
        val row = findViewById<ViewGroup>(R.id.layout_dozens)
        // Reads the dozen views in their on-screen order.
        return (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
    }

    /** The screen a navigation started, opened as the system would. */
    private fun follow(from: Activity): GameResultActivity {
        // Idles first so a start posted by the click has happened before nextStartedActivity is
        // read.
        idle()
        val next = shadowOf(from).nextStartedActivity
        // asSubclass throws ClassCastException if the started screen is not a GameResultActivity.
        return open(Class.forName(next.component!!.className).asSubclass(GameResultActivity::class.java), next).get()
    }

    @Test
    fun eachOfTheTwelveScreensShowsItsGamesLatestContest() {
        for (game in LotteryGame.values()) {
            // Every game gets its own contest number, 1000 plus its ordinal, so a screen showing
            // another game's document would fail.
            write("results/${game.codigo.id}", contest(1000L + game.ordinal, "05", "03", "01"))
            val screen = open(LotteryHelper.getResultActivity(game).asSubclass(GameResultActivity::class.java)).get()
            assertEquals(game.name, "${1000 + game.ordinal}", screen.text(R.id.contest_number))
        }
        // A result that comes without its contest number shows none.
        for (game in LotteryGame.values()) {
            // Subtracting "ct" removes the key, so the document has no contest number at all.
            write("results/${game.codigo.id}", contest(0, "05") - "ct")
            val screen = open(LotteryHelper.getResultActivity(game).asSubclass(GameResultActivity::class.java)).get()
            assertEquals(game.name, "", screen.text(R.id.contest_number).trim())
        }
    }

    @Test
    fun latestContestFollowsWritesAlsoAfterPauseAndResume() {
        // Opened before any document exists; the screen then picks up writes through its listener.
        val controller = open(MegasenaResultActivity::class.java)
        val screen = controller.get()
        write("results/1", contest(2700, "42", "07", "15", "33", "01", "59", more = mapOf("ia" to true)))
        assertEquals("2700", screen.text(R.id.contest_number))
        // Dozens are shown in ascending order, whatever order "d1" lists them in.
        assertEquals(listOf("01", "07", "15", "33", "42", "59"), screen.dozens())
        assertEquals(screen.getString(R.string.draw_accumulated), screen.text(R.id.status_label))

        // After a full stop and restart the screen must still follow writes.
        controller.pause().stop().restart().resume()
        write("results/1", contest(2701, "11", "22", "23", "34", "45", "56", more = mapOf("ip" to false)))
        assertEquals("2701", screen.text(R.id.contest_number))
        // "ip" false gives the not-apportioned label with the contest number 2701.
        assertEquals(screen.getString(R.string.draw_result_not_apportioned, 2701L), screen.text(R.id.status_label))

        // No dozens and "ir" false give the not-generated label.
        write("results/1", contest(2702, more = mapOf("ir" to false)))
        assertEquals(screen.getString(R.string.draw_result_not_generated, 2702L), screen.text(R.id.status_label))
    }

    @Test
    fun previousAndNextContestOpenThatContest() {
        write("results/1", contest(2700, "42", "07", "15", "33", "01", "59"))
        write("results/1/contests/2699", contest(2699, "60", "10", "20", "30", "40", "50"))
        write("results/1/contests/2700", contest(2700, "42", "07", "15", "33", "01", "59"))
        val latest = open(MegasenaResultActivity::class.java).get()
        // On the latest contest the no-contest view is not shown.
        assertTrue(latest.findViewById<View>(R.id.result_no_contest).visibility != View.VISIBLE)

        // The previous button finishes this screen and starts one for 2699, which reads that
        // contest's document.
        latest.findViewById<View>(R.id.result_prev_contest).performClick()
        val previous = follow(latest)
        assertTrue(latest.isFinishing)
        assertEquals("2699", previous.text(R.id.contest_number))
        assertEquals(listOf("10", "20", "30", "40", "50", "60"), previous.dozens())

        // On an older contest this view moves to the next one; at 2700 the screen follows
        // results/1 live again, as the 2701 write shows.
        previous.findViewById<View>(R.id.result_no_contest).performClick()
        val next = follow(previous)
        assertEquals("2700", next.text(R.id.contest_number))
        write("results/1", contest(2701, "11", "22", "23", "34", "45", "56"))
        assertEquals("2701", next.text(R.id.contest_number))
    }

    @Test
    fun searchOpensTheContestAndRejectsWhatIsNotOne() {
        write("results/1", contest(2700, "42", "07", "15", "33", "01", "59"))
        write("results/1/contests/2699", contest(2699, "60", "10", "20", "30", "40", "50"))
        val screen = open(MegasenaResultActivity::class.java).get()
        // Opens the search dialog from the menu button, enters text, presses the positive button
        // and idles so the outcome has arrived.
        fun search(text: String) {
            screen.findViewById<View>(R.id.game_menu).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.edittext_contest_code)!!.setText(text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A non-number, 0 and a number above the latest 2700 are refused with the not-found toast,
        // and no screen starts.
        for (bad in listOf("abc", "0", "2701")) {
            search(bad)
            assertTrue(bad, ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.contest_not_found)))
            assertEquals(null, shadowOf(screen).nextStartedActivity)
        }
        // 2650 is in range but has no stored document, so the error toast shows instead.
        search("2650")
        assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.label_json_status_error)))

        search("2699")
        assertEquals("2699", follow(screen).text(R.id.contest_number))
    }

    @Test
    fun helpOpensTheGamesPageFromAssets() {
        val screen = open(MegasenaResultActivity::class.java).get()
        screen.findViewById<View>(R.id.how_to).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The page is handed to the WebView as data with a base URL, so its HTML can be searched
        // directly.
        val page = shadowOf(dialog.findViewById<WebView>(R.id.helpWebView)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("Como jogar: Mega-Sena"))
    }

    @Test
    fun shareSendsAPictureOfTheResult() {
        write("results/1", contest(2700, "42", "07", "15", "33", "01", "59"))
        val screen = open(MegasenaResultActivity::class.java).get()
        // This button shares the result as an image through a chooser.
        screen.findViewById<View>(R.id.game_calculator).performClick()
        idle()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        @Suppress("DEPRECATION")
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM) != null)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.imageView).visibility)
    }

    @Test
    fun betsButtonOpensTheGamesBetListAtTheLastContest() {
        write("results/1", contest(2700, "42", "07", "15", "33", "01", "59"))
        val screen = open(MegasenaResultActivity::class.java).get()
        screen.findViewById<View>(R.id.game_bets).performClick()
        val bets = shadowOf(screen).nextStartedActivity
        assertEquals(BettingListActivity::class.java.name, bets.component!!.className)
        // The bet list receives the shown contest, 2700, and the game.
        assertEquals(2700L, IntentExtras.getContestNumber(bets))
        assertEquals(LotteryGame.MEGA_SENA, IntentExtras.getLotteryGame(bets))
    }

    @Test
    fun aContestNumberWithoutItsResultFollowsTheLatestLive() {
        // 2699 has no document, so the screen follows the latest result and shows the 2700 written
        // after it opened.
        val intent = Intent(app, MegasenaResultActivity::class.java).putExtra("CONTEST_NUMBER", 2699L)
        val screen = open(MegasenaResultActivity::class.java, intent).get()
        write("results/1", contest(2700, "42", "07", "15", "33", "01", "59"))
        assertEquals("2700", screen.text(R.id.contest_number))
    }
}
