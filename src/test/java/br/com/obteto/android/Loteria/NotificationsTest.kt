/*
 * Checks the push messaging service, its background workers, and topic registration after a new
 * token or a boot. Each test pushes data through push(), waits with runWork() for the unique work
 * the push enqueues, and reads the notification manager through posted(). The bet check also reads
 * seeded Firestore documents and a betting row written through CursorHelper. Work runs on
 * WorkManager's own threads, so idle() both drains the main looper and sleeps. setUp provides a
 * new WorkManager and database helper for each test.
 */
package br.com.obteto.android.Loteria

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.service.notification.StatusBarNotification
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.background.WidgetUpdater
import app.bets.BettingDatabase
import app.core.IntentExtras
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.receivers.BootReceiver
import br.com.obteto.android.Loteria.service.LoteriaMessagingService
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import br.com.obteto.android.Loteria.workers.RootCheckWorker
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import lottery.LotteryGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.CursorHelper

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        onlinePhone(app)
        FirebaseFirestore.reset()
        freshWorkManager(app)
        forgetTheDatabaseHelper()
    }

    @After
    fun closeTheDatabase() = forgetTheDatabaseHelper()

    /**
     * Three rounds of draining the main looper and sleeping 20 ms, about 60 ms in all, so results
     * that worker threads post back get their turn.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /** Lets the unique work [name] (each request of it) run on WorkManager's threads (its start and callbacks pass the main looper). */
    private fun runWork(name: String): WorkInfo {
        // Polls at most 200 times, giving the work at least 12 seconds of sleep before the error;
        // the future is requested before idle() and read after it.
        repeat(200) {
            val infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name)
            idle()
            // Returns only when every request under the name has finished, so a second push queued
            // under the same name is waited for as well.
            infos.get().takeIf { it.isNotEmpty() && it.all { info -> info.state.isFinished } }?.let { idle(); return it.last() }
        }
        error("work $name did not finish")
    }

    private fun push(data: Map<String, String>, title: String? = null, body: String? = null) =
        Robolectric.buildService(LoteriaMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data, title, body))

    private fun posted(): List<StatusBarNotification> = app.getSystemService(NotificationManager::class.java).activeNotifications.toList()
    /**
     * Title and text are read from the notification's extras and are null when the builder set
     * none.
     */
    private val StatusBarNotification.title get() = notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    private val StatusBarNotification.text get() = notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun aResultPushPostsTheResultNotificationThatOpensTheGame() {
        // The assertions below tie "0" to the game code, "2" to the contest shown and "6" to the
        // winner count, so "6" 3 gives "3 ganhadores".
        push(mapOf("0" to "1", "2" to "2700", "3" to "2", "6" to "3"))
        push(mapOf("0" to "2", "2" to "6500", "3" to "2", "6" to "1"))  // while the first one waits its turn
        runWork("notification_data")

        // Each game's code id is its notification id, so the Quina notification does not replace
        // the Mega-Sena one.
        val quina = posted().single { it.id == LotteryGame.QUINA.codigo.id }
        // savedIntent is the intent held by the PendingIntent, so its extras can be read without
        // sending it.
        assertEquals(2, shadowOf(quina.notification.contentIntent).savedIntent.getIntExtra("gameId", -1))
        val shown = posted().single { it.id != quina.id }
        assertEquals("LOTTERYRESULT", shown.tag)
        assertEquals(LotteryGame.MEGA_SENA.codigo.id, shown.id)
        assertEquals("Mega-Sena: 3 ganhadores", shown.title)
        assertEquals("Concurso 2700", shown.text)
        // Tapping the result goes through SplashActivity with the game id.
        val open = shadowOf(shown.notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertEquals(1, open.getIntExtra("gameId", -1))
    }

    @Test
    fun aResultPushForAGameWithPendingBetsChecksThemAndTellsItInTheBackground() {
        // Each game gets a pending bet on 01, 02, 03, 10, 20 and 30, and the draw is 01 to 06, so
        // exactly three numbers match.
        for ((game, contest) in listOf(1 to 2700L, 2 to 6500L)) {
            CursorHelper.getProvider(app).openWritable().apply {
                insert("betting", null, ContentValues().apply {
                    put("gametype_id", game); put("gamenumber", contest); put("bettingtype", 0)
                    put("playednumbers", "01;02;03;10;20;30"); put("createddate", "2026-12-01")
                })
                close()
            }
            val draw = mapOf("ct" to contest, "d1" to listOf("01", "02", "03", "04", "05", "06").mapIndexed { i, dz -> mapOf("dz" to dz, "od" to i + 1L) })
            FirebaseFirestore.getInstance().setFromServer("results/$game", draw)
            // The draw is stored both as the latest result and under its contest number; the short
            // result carries the contest and id.
            FirebaseFirestore.getInstance().setFromServer("results/$game/contests/$contest", draw)
            FirebaseFirestore.getInstance().setFromServer("results_short/$game", mapOf("ct" to contest, "id" to game.toLong()))
        }
        val am = app.getSystemService(ActivityManager::class.java)
        // Lists the app's own process as cached, so the push is handled as if the app were in the
        // background.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName; importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))

        push(mapOf("0" to "1", "2" to "2700", "3" to "2", "6" to "3"))
        runWork("notification_data")
        // The bet notification can appear after runWork returns, so this waits up to 50 more idle
        // rounds for it.
        repeat(50) { if (posted().none { it.tag == "LOTTERYBET" }) idle() }
        push(mapOf("0" to "2", "2" to "6500", "3" to "2", "6" to "3"))
        runWork("notification_data")
        repeat(50) { if (posted().count { it.tag == "LOTTERYBET" } < 2) idle() }

        // Three of the six played numbers are among the drawn dozens.
        assertEquals("3", BettingDatabase(app, 1).getAllBets(1).single().hits)
        val bet = posted().single { it.tag == "LOTTERYBET" && it.id == LotteryGame.MEGA_SENA.codigo.id }
        val open = shadowOf(bet.notification.contentIntent).savedIntent
        assertEquals(BettingListActivity::class.java.name, open.component!!.className)
        // Each bet notification keeps its own extras, so the Mega-Sena one still names MEGA_SENA
        // after Quina's is posted.
        assertEquals(LotteryGame.MEGA_SENA, open.getSerializableExtra(IntentExtras.GAME))  // not the later Quina's
        assertTrue(posted().any { it.tag == "LOTTERYRESULT" })
    }

    @Test
    fun aNotificationPushPostsItsTitleAndBody() {
        // A push with a title and body goes to the "notification_msg" work rather than
        // "notification_data".
        push(mapOf("0" to "2"), "Quina hoje", "Sorteio às 20h")
        runWork("notification_msg")

        val shown = posted().single()
        assertEquals("Quina hoje", shown.title)
        assertEquals("Sorteio às 20h", shown.text)
        assertTrue(shadowOf(shown.notification.contentIntent).isActivityIntent)
    }

    @Test
    fun aNewTokenIsStoredAndSubscribesTheTopicsOfTheGamesSwitchedOn() {
        // Switches QUINA off in the bet notification settings before the token arrives.
        app.getSharedPreferences("BetNotificationConfiguration", 0).edit().putBoolean(LotteryGame.QUINA.name, false).commit()
        Robolectric.buildService(LoteriaMessagingService::class.java).create().get().onNewToken("token-1")

        assertEquals("token-1", app.getSharedPreferences("UserPreference", 0).getString("fbtoken", null))
        val topics = FirebaseMessaging.getInstance().subscribedTopics
        // Topics are named <game>-Ultimo; the switched-off QUINA must not be among them.
        assertTrue(topics.contains("megasena-Ultimo"))
        assertFalse(topics.contains("quina-Ultimo"))
    }

    @Test
    fun bootRegistersTheTopicsAgain() {
        app.getSharedPreferences("BetNotificationConfiguration", 0).edit().putBoolean(LotteryGame.LOTOFACIL.name, false).commit()
        // The boot broadcast is delivered by hand; LOTOFACIL was switched off beforehand, so its
        // topic must not come back.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))

        val topics = FirebaseMessaging.getInstance().subscribedTopics
        assertTrue(topics.contains("quina-Ultimo"))
        assertFalse(topics.contains("lotofacil-Ultimo"))
    }

    @Test
    fun remoteConfigAndRootCheckWorkersRun() {
        WidgetUpdater(app).enqueueRemoteConfig()
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("RemoteConfig").state)

        WidgetUpdater(app).enqueueWork(RootCheckWorker::class.java, androidx.work.Data.EMPTY,
            androidx.work.Constraints.NONE, "RootCheck")
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("RootCheck").state)
        // The root flag the worker stored must match a fresh RootChecker call.
        assertEquals(device.RootChecker(app).isDeviceRooted(), (app as LoteriaApplication).appInitializer.isRooted)
    }

    @Test
    fun onlyKnownNotificationTypesAndNoFederalResultGetAResultNotification() {
        // A push without "3" and a Federal result must both leave nothing posted.
        push(mapOf("0" to "1", "2" to "2700"))  // no type
        runWork("notification_data")
        push(mapOf("0" to "7", "2" to "5900", "3" to "0"))  // Federal
        runWork("notification_data")
        assertTrue(posted().isEmpty())

        push(mapOf("0" to "2", "2" to "6500", "3" to "1", "7" to "3000000"))
        runWork("notification_data")
        // "7" 3000000 adds the formatted prize after the contest; \s allows whitespace between R$
        // and the amount, and the text itself is the failure message.
        assertTrue(posted().single().text!!, posted().single().text!!.matches(Regex("Concurso 6500 - R\\$\\s3\\.000\\.000,00")))
    }
}
