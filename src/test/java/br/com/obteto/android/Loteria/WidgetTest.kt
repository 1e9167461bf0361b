/*
 * Robolectric tests of the home-screen widget LotWidget and its configuration screen
 * WidgetPreference. result() writes a game's short result into Firestore as if it came from the
 * server, placeWidget() creates a widget through the shadow AppWidgetManager and saves a game
 * choice on the configuration screen, and shown() reads text from the widget's latest views. A
 * result must be written before the widget is drawn or its work is run, because drawing reads
 * whatever is stored. setUp gives every test an online phone, an empty Firestore and a new
 * WorkManager, so that no state carries over between tests.
 */
package br.com.obteto.android.Loteria

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import androidx.work.WorkManager
import app.background.WidgetUpdater
import app.lottery.ShortDataLocal
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.MegasenaResultActivity
import com.google.firebase.firestore.FirebaseFirestore
import lottery.LotteryGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow manager creates widgets and inflates the views last set for each one.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun setUp() {
        onlinePhone(app)
        FirebaseFirestore.reset()
        freshWorkManager(app)
    }

    /**
     * The id is the game's document key (1 with Mega-Sena and 2 with Quina in these tests); ct is
     * the contest number and pw the winner count, as the assertions read them back.
     */
    private fun result(id: Int, contest: Long, winners: Long) = FirebaseFirestore.getInstance().setFromServer("results_short/$id",
        mapOf("ct" to contest, "ir" to true, "ip" to true, "ia" to false, "pw" to winners, "pv" to 1500000.0,
            "gd" to Date(1765396800000), "nd" to Date(1765569600000)))

    private fun shown(widgetId: Int, view: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(view).text.toString()

    /**
     * Three rounds of idle and a 20 ms sleep let background threads post back to the main looper
     * and have those posts run.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /** Lets the unique work [name] run on WorkManager's threads (its start and callbacks pass the main looper). */
    private fun runWork(name: String) {
        // At most 200 rounds, or about 12 seconds of sleep; an empty list means the work is not
        // enqueued yet, so the loop keeps polling.
        repeat(200) {
            val infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name)
            idle()
            // The query is issued before idling, so its future can complete during idle().
            if (infos.get().let { it.isNotEmpty() && it.all { w -> w.state.isFinished } }) return idle()
        }
        error("work $name did not finish")
    }

    /** Places a widget as a launcher does: created, then configured in WidgetPreference with [pick] chosen. */
    private fun placeWidget(pick: String): Int {
        val id = widgets.createWidget(LotWidget::class.java, R.layout.lotwidget)
        val screen = Robolectric.buildActivity(WidgetPreference::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        val spinner = screen.findViewById<Spinner>(R.id.background_game)
        // The position whose item equals pick is selected; first() throws if no item matches.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == pick })
        idle()
        // Save is clicked only after idle(), so the selection callback has already run.
        screen.findViewById<android.view.View>(R.id.save_button).performClick()
        idle()
        return id
    }

    @Test
    fun addingTheWidgetOpensItsConfigurationWhoseSaveStoresTheGameDrawsItAndReturnsTheId() {
        // The Quina result (contest 6500, 1 winner) exists before saving, so the widget is drawn
        // with the singular "1 ganhador".
        result(2, 6500, 1)
        val id = widgets.createWidget(LotWidget::class.java, R.layout.lotwidget)
        val controller = Robolectric.buildActivity(WidgetPreference::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup()
        val screen = controller.get()
        val spinner = screen.findViewById<Spinner>(R.id.background_game)
        // The screen starts with Mega-Sena selected.
        assertEquals("Mega-Sena", spinner.selectedItem)

        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Quina" })
        idle()
        screen.findViewById<android.view.View>(R.id.save_button).performClick()
        idle()

        // Saving stores the game for this widget id, returns RESULT_OK with the same id and closes
        // the screen, as a launcher expects.
        assertEquals("Quina", WidgetPreference.getPreferenceTab(app, id))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(id, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(screen.isFinishing)
        assertEquals("1 ganhador", shown(id, R.id.widget_result))
    }

    @Test
    fun widgetShowsItsGamesLatestResultAndIsRedrawnWhenTheAppAsks() {
        result(1, 2700, 3)
        val id = placeWidget("Mega-Sena")
        // Three winners give the plural form; the next contest is 2700 + 1 = 2701.
        assertEquals("3 ganhadores", shown(id, R.id.widget_result))
        assertTrue(shown(id, R.id.widget_next_game).endsWith("\nPróximo concurso: 2701"))

        // After the new result (contest 2701, 0 winners), the widget work for Mega-Sena redraws
        // the widget with 2702 and "0 ganhadores".
        result(1, 2701, 0)
        WidgetUpdater(app).enqueueWidget(LotteryGame.MEGA_SENA)
        runWork("widget")
        assertTrue(shown(id, R.id.widget_next_game).endsWith("\nPróximo concurso: 2702"))
        assertEquals("0 ganhadores", shown(id, R.id.widget_result))
    }

    @Test
    fun tappingTheWidgetOpensTheAppOnItsGamesResultScreen() {
        result(1, 2700, 3)
        val id = placeWidget("Mega-Sena")
        // Tapping the layout fires the widget's click intent, which opens SplashActivity with
        // fromWidget set.
        widgets.getViewFor(id).findViewById<android.view.View>(R.id.widget_layout).performClick()

        val launch = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        assertTrue(launch.getBooleanExtra("fromWidget", false))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // After 2 seconds, a splash opened from the widget goes to Mega-Sena's result screen
        // instead of the main screen.
        assertEquals(MegasenaResultActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefreshForOneGameRedrawsOnlyThatGamesWidgets() {
        result(1, 2700, 3)
        result(2, 6500, 1)
        val mega = placeWidget("Mega-Sena")
        val quina = placeWidget("Quina")
        // Both results change, but only Quina's work is run, so only the Quina widget shows 4
        // winners and Mega-Sena keeps 3.
        result(1, 2701, 5)
        result(2, 6501, 4)

        WidgetUpdater(app).enqueueWidget(LotteryGame.QUINA)
        runWork("widget")
        assertEquals("4 ganhadores", shown(quina, R.id.widget_result))
        assertEquals("3 ganhadores", shown(mega, R.id.widget_result))
    }

    @Test
    fun resultTextFollowsTheDrawState() {
        val game = LotteryGame.MEGA_SENA
        fun text(data: ShortDataLocal) = LotWidget.getResultText(app, game, data)
        // This is a drawn state; each copy below changes one field to reach another text: no
        // winner count gives 0, an accumulated prize the accumulated label, and a pending
        // apportionment or a missing result a text with contest 2700.
        val drawn = ShortDataLocal(contest = 2700, isResultObtained = true, isApportionmentDone = true, prizeWinners = 1)
        assertEquals("1 ganhador", text(drawn))
        assertEquals("0 ganhadores", text(drawn.copy(prizeWinners = null)))
        assertEquals(app.getString(R.string.label_accumulated), text(drawn.copy(isAccumulated = true)))
        assertEquals(app.getString(R.string.label_waiting_apportionment, 2700L), text(drawn.copy(isApportionmentDone = false)))
        assertEquals(app.getString(R.string.formatted_result_not_available, 2700L), text(drawn.copy(isResultObtained = false)))
        // No known contest: no next contest number.
        assertTrue(LotWidget.getNextGameText(app, game, drawn.copy(contest = 0)).endsWith(" "))
    }

    @Test
    fun aGameActionBroadcastToTheWidgetOpensTheAppInANewTask() {
        // The action "megasena" maps to MEGA_SENA's id in the gameId extra; NEW_TASK is needed to
        // start an activity from a non-activity context, and exactly one launch is made.
        LotWidget().onReceive(app, Intent("megasena"))
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        assertEquals(LotteryGame.MEGA_SENA.codigo.id, launch.getIntExtra("gameId", -1))
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
