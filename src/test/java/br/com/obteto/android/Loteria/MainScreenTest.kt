/*
 * Drives the main lottery screen under Robolectric and checks what its game tiles, message area
 * and notification clearing do. Each test seeds short results with write(), opens LoteriaActivity
 * with open() and reads tile views through tileText. Both write() and open() drain the main
 * looper, so snapshot listeners have delivered before any assertion runs. Remote config values
 * come from system properties that are activated before the screen opens. reset() clears those
 * properties, the Firestore data and the signed-in user, so tests do not see each other's state.
 */
package br.com.obteto.android.Loteria

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.games.QuinaResultActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A getter rather than a stored value, so every access reads the application Robolectric
     * created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun deviceHasAnIdAndAUser() {
        phoneWithAnAnonymousUser(app)
    }

    /**
     * The four cleared keys are every remote config key these tests set; the closing
     * fetchAndActivate drops their values before the next test.
     */
    @After
    fun reset() {
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().signOut()
        listOf("main_message", "main_link", "main_link_text", "use_listener_per_game").forEach {
            System.clearProperty(FirebaseRemoteConfig.PROPERTY_PREFIX + it)
        }
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /**
     * Runs the tasks posted to the main looper so far; Firestore snapshots and lifecycle callbacks
     * reach the views only after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun write(game: LotteryGame, doc: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        FirebaseFirestore.getInstance().setFromServer("results_short/${game.codigo.id}", doc as Map<String, Any>)
        idle()
    }

    /**
     * setup() takes the activity through create, start and resume, and the idle lets the first
     * snapshots of its listeners arrive.
     */
    private fun open(): ActivityController<LoteriaActivity> =
        Robolectric.buildActivity(LoteriaActivity::class.java).setup().also { idle() }

    /**
     * Finds the game's tile by its viewId, then the TextView with id inside it; a game with no
     * tile fails here.
     */
    private fun LoteriaActivity.tileText(game: LotteryGame, id: Int = R.id.tvGameInfo): String =
        findViewById<View>(game.viewId).findViewById<TextView>(id).text.toString()

    /**
     * Pairs in more come last and replace equal keys, so result(6401, "ip" to false) yields "ct"
     * 6401 with "ip" false.
     */
    private fun result(contest: Long, vararg more: Pair<String, Any?>) =
        mapOf("ct" to contest, "gd" to "2024-03-02", "nd" to "2024-03-05", "ir" to true, "ip" to true) + more

    @Test
    fun tileShowsTheLatestResultAndFollowsWritesWhileTheScreenIsOpen() {
        // With "ia" true the tile shows the accumulated text, and "ne" 35000000.0 appears in
        // Brazilian currency form.
        write(LotteryGame.MEGA_SENA, result(2700, "ia" to true, "ne" to 35000000.0))
        val main = open().get()
        assertEquals(main.getString(R.string.mainResultAccumulatedText), main.tileText(LotteryGame.MEGA_SENA))
        assertEquals("R$ 35.000.000,00", main.tileText(LotteryGame.MEGA_SENA, R.id.tvNextPrize))
        // The next contest is one above "ct", so 2700 gives 2701.
        assertTrue(main.tileText(LotteryGame.MEGA_SENA, R.id.tvNextConcurso).endsWith("2701"))

        // The screen stays open, so this change has to arrive through the running listener: one
        // winner, the new prize and contest 2702.
        write(LotteryGame.MEGA_SENA, result(2701, "ia" to false, "pw" to 1L, "ne" to 3000000.0))
        assertEquals("1 ${main.getString(R.string.lotTipoGanhador)}", main.tileText(LotteryGame.MEGA_SENA))
        assertEquals("R$ 3.000.000,00", main.tileText(LotteryGame.MEGA_SENA, R.id.tvNextPrize))
        assertTrue(main.tileText(LotteryGame.MEGA_SENA, R.id.tvNextConcurso).endsWith("2702"))
    }

    @Test
    fun tappingATileOpensThatGamesResultScreen() {
        val main = open().get()
        main.findViewById<View>(LotteryGame.QUINA.viewId).performClick()
        assertEquals(QuinaResultActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainMessageFromRemoteConfigWithItsLinkButton() {
        System.setProperty("remoteconfig.main_message", "Mega da Virada")
        System.setProperty("remoteconfig.main_link", "https://example.com/virada")
        System.setProperty("remoteconfig.main_link_text", "Saiba mais")
        // Activated before open() so the screen reads these values when it is created.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val main = open().get()
        assertEquals("Mega da Virada", main.findViewById<TextView>(R.id.textMessage).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.linearMessage).visibility)
        val link = main.findViewById<Button>(R.id.buttonLink)
        assertEquals("Saiba mais", link.text.toString())
        link.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/virada", opened.dataString)
    }

    @Test
    fun mainMessageIsHiddenWhenBlankAndTheLinkNeedsBothUrlAndText() {
        // The message "blank" hides the whole message area.
        System.setProperty("remoteconfig.main_message", "blank")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        assertEquals(View.GONE, open().get().findViewById<View>(R.id.linearMessage).visibility)

        // A link URL is set but no link text, so the message shows while the button stays hidden.
        System.setProperty("remoteconfig.main_message", "Aviso")
        System.setProperty("remoteconfig.main_link", "https://example.com/aviso")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val main = open().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.textMessage).visibility)
        assertTrue(main.findViewById<View>(R.id.buttonLink).visibility != View.VISIBLE)
    }

    @Test
    fun tileTextFollowsTheStateOfTheResult() {
        // Each game gets one state: not apportioned, 2300 winners, a prize value, not generated,
        // and contest 0.
        write(LotteryGame.QUINA, result(6401, "ip" to false))
        write(LotteryGame.LOTOFACIL, result(3000, "pw" to 2300L))
        write(LotteryGame.FEDERAL, result(5800, "pv" to 500000.0))
        write(LotteryGame.TIMEMANIA, result(2050, "ir" to false))
        write(LotteryGame.LOTECA, result(0))
        val main = open().get()
        assertEquals(main.getString(R.string.mainResultAnotherDrawText, 6401L), main.tileText(LotteryGame.QUINA))
        // 2300 winners are shortened to "2,3 mil", followed by the plural label in lower case.
        assertEquals("2,3 mil ${main.getString(R.string.lotTipoGanhadores).lowercase()}", main.tileText(LotteryGame.LOTOFACIL))
        assertEquals(main.getString(R.string.mainResultWithRegionText, "R$ 500.000,00"), main.tileText(LotteryGame.FEDERAL))
        assertEquals(main.getString(R.string.mainResultDefaultWithoutRegionText, 2050L), main.tileText(LotteryGame.TIMEMANIA))
        assertEquals(main.getString(R.string.mainResultDefaultText), main.tileText(LotteryGame.LOTECA))
    }

    @Test
    fun listenersStopWhileAwayAndCatchUpOnReturn() {
        val controller = open()
        val main = controller.get()
        // After the stop the listeners no longer deliver, so the QUINA tile keeps its empty text.
        controller.pause().stop()
        write(LotteryGame.QUINA, result(6400, "ia" to true))
        assertEquals("", main.tileText(LotteryGame.QUINA))

        // Restart and resume start the listeners again, and after idling the tile catches up with
        // the write made while stopped.
        controller.restart().resume()
        idle()
        assertEquals(main.getString(R.string.mainResultAccumulatedText), main.tileText(LotteryGame.QUINA))
        // A pause without a stop leaves the tile following writes.
        controller.pause().resume()
        write(LotteryGame.QUINA, result(6401, "ip" to false))
        assertEquals(main.getString(R.string.mainResultAnotherDrawText, 6401L), main.tileText(LotteryGame.QUINA))
    }

    @Test
    fun oneQueryListenerFeedsTheShownTilesOnly() {
        // Switches the screen from one listener per game to a single query.
        System.setProperty("remoteconfig.use_listener_per_game", "false")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val main = open().get()
        write(LotteryGame.DUPLA_SENA, result(2600, "ia" to true))
        write(LotteryGame.LOTOGOL, result(1500, "ia" to true))
        assertEquals(main.getString(R.string.mainResultAccumulatedText), main.tileText(LotteryGame.DUPLA_SENA))
        // LOTOGOL has no tile on this screen, so its write has no view to update.
        assertEquals(null, main.findViewById<View>(LotteryGame.LOTOGOL.viewId))
    }

    @Test
    fun aBadOrDeletedDocumentLeavesTheTileAsItWas() {
        write(LotteryGame.MEGA_SENA, result(2700, "ia" to true))
        val main = open().get()
        // A non-numeric "ct" makes a bad document; the tile keeps what it showed.
        write(LotteryGame.MEGA_SENA, mapOf("ct" to "não é número"))
        assertEquals(main.getString(R.string.mainResultAccumulatedText), main.tileText(LotteryGame.MEGA_SENA))
        @Suppress("UNCHECKED_CAST")
        FirebaseFirestore.getInstance().setFromServer("results_short/1", null as Map<String, Any>?)
        idle()
        assertEquals(main.getString(R.string.mainResultAccumulatedText), main.tileText(LotteryGame.MEGA_SENA))
    }

    @Test
    fun theResultNotificationIsClearedWhenTheListenersStart() {
        val manager = app.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel("results", "Resultados", NotificationManager.IMPORTANCE_DEFAULT))
        // Both notifications share id 100 and differ only in tag, so only the one tagged
        // LOTTERYRESULT may be cancelled.
        manager.notify("LOTTERYRESULT", 100, Notification.Builder(app, "results").setContentTitle("Mega-Sena").build())
        manager.notify("OTHER", 100, Notification.Builder(app, "results").setContentTitle("Aposta").build())
        assertEquals(2, manager.activeNotifications.size)
        open()
        assertEquals(listOf("OTHER"), manager.activeNotifications.map { it.tag })
    }
}
