/*
 * A Robolectric test of cold start: with a device id set, the splash starts nothing at once, then
 * opens the main screen after 2 seconds of looper time and finishes itself. The main screen built
 * from that intent must show one tile for each enabled game, each labelled with its display name
 * in upper case, and no view for LOTOGOL. The device id is set in @Before, so it is present before
 * any activity is built.
 */
package br.com.obteto.android.Loteria

import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import app.catalog.LotteryHelper
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import lottery.LotteryGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun deviceHasAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f2c1e0a9b7d4c3e")
    }

    @Test
    fun splashLogsInThenOpensTheMainScreenWithOneTilePerShownGame() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idle() runs only the tasks due now and does not move the clock, so the hand-off to the
        // main screen must still be pending.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(splash).nextStartedActivity)

        // Moving the clock forward 2000 ms reaches the delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoteriaActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(LoteriaActivity::class.java, next).setup().get()
        // The enabled games are the list of tiles the main screen is expected to show.
        val shown = LotteryHelper.filterGamesByEnabled(true)
        for (game in shown) {
            val tile = main.findViewById<android.view.View>(game.viewId)
            // The game's name is the failure message, so a missing tile names its game.
            assertNotNull(game.name, tile)
            assertEquals(game.codigo.displayName.uppercase(), tile.findViewById<TextView>(R.id.tvGame).text.toString())
        }
        // LOTOGOL has no tile at all, not even a hidden one.
        assertNull(main.findViewById(LotteryGame.LOTOGOL.viewId))
    }
}
