/*
 * Robolectric tests of the saved bets. They cover the list of a game's bets, new bets with tapped
 * or drawn numbers, saving across consecutive contests, editing, duplicating, deleting, sharing,
 * and counting hits against draws stored in Firestore. Bets are put straight into the betting
 * table through CursorHelper and read back through BettingDatabase. Draws are written as
 * results/<game id> for the latest contest and results/<game id>/contests/<n> for one contest.
 * settle() runs the main looper and background work between steps, because saving and hit counting
 * finish off the main thread. Number buttons use the number itself as their view id.
 */
package br.com.obteto.android.Loteria

import adapter.BettingAdapter
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bets.BettingDatabase
import app.core.IntentExtras
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity
import com.google.firebase.firestore.FirebaseFirestore
import lottery.LotteryGame
import model.BetRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPopupMenu
import storage.CursorHelper

@RunWith(RobolectricTestRunner::class)
class BetsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts online with an empty store, a fresh database helper and Mega-Sena's
        // latest draw at contest 2700.
        onlinePhone(app)
        FirebaseFirestore.reset()
        forgetTheDatabaseHelper()
        draw("results/1", 2700, "01", "02", "03", "04", "05", "06")
    }

    @After
    fun closeTheDatabase() = forgetTheDatabaseHelper()

    // --- helpers ---

    /** The server writes a draw (latest: results/<id>; a contest: results/<id>/contests/<n>). */
    private fun draw(path: String, contest: Long, vararg d1: String, d2: List<String>? = null) {
        // For draw("results/1", 2700, "01", ...), ct is 2700 and d1 starts with {dz: "01", od: 1}.
        // The od position is 1-based, and d2 is written only for games with a second draw.
        val map = HashMap<String, Any>()
        map["ct"] = contest
        map["d1"] = d1.mapIndexed { i, dz -> mapOf("dz" to dz, "od" to (i + 1).toLong()) }
        if (d2 != null) map["d2"] = d2.mapIndexed { i, dz -> mapOf("dz" to dz, "od" to (i + 1).toLong()) }
        FirebaseFirestore.getInstance().setFromServer(path, map)
    }

    /** Main looper and background work: a few rounds, or until [done] (at most 5 s). */
    private fun settle(done: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + 5000
        var round = 0
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // Exceptions from the background scheduler are swallowed so settling still goes on.
            runCatching { Robolectric.flushBackgroundThreadScheduler() }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while ((if (done == null) ++round < 5 else !done()) && System.currentTimeMillis() < end)
    }

    /** A bet saved earlier (a row of the betting table). */
    private fun storedBet(game: LotteryGame, contest: Int, played: String, hits: String? = null) {
        val db = CursorHelper.getProvider(app).openWritable()
        // playednumbers is semicolon-separated, and a null hits means the bet has not been counted
        // yet.
        db.insert("betting", null, ContentValues().apply {
            put("gametype_id", game.codigo.id); put("gamenumber", contest); put("bettingtype", 0)
            put("playednumbers", played); put("hits", hits); put("createddate", "2026-12-01")
        })
        db.close()
    }

    private fun rows(game: LotteryGame = LotteryGame.MEGA_SENA): List<BetRecord> =
        BettingDatabase(app, 1).getAllBets(game.codigo.id)

    private fun openList(game: LotteryGame = LotteryGame.MEGA_SENA, last: Long = 2700): BettingListActivity {
        val intent = Intent(app, BettingListActivity::class.java)
        // The list gets the game's last drawn contest; a new bet then starts at the next one.
        IntentExtras.putContestNumber(intent, last)
        IntentExtras.putGame(intent, game)
        return Robolectric.buildActivity(BettingListActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun open(intent: Intent): BettingActivity =
        Robolectric.buildActivity(BettingActivity::class.java, intent).setup().get().also { settle() }

    private fun newBet(list: BettingListActivity): BettingActivity {
        // The floating button starts BettingActivity, and open() builds that screen from the
        // started intent.
        list.findViewById<View>(R.id.betting_list_fab).performClick()
        return open(shadowOf(list).nextStartedActivity)
    }

    /**
     * The numbers are used as view ids, so tap(bet, 5) clicks the button of number 5.
     */
    private fun tap(activity: Activity, vararg numbers: Int) = numbers.forEach { activity.findViewById<View>(it).performClick() }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun dialog() = ShadowDialog.getLatestDialog()

    private fun message() = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Presses a button of the dialog on top: 1 = positive, 2 = negative. */
    private fun press(button: Int) {
        // Presses 1 and 2 map to the platform dialog's button1 (positive) and button2 (negative),
        // and then settle.
        dialog().findViewById<View>(if (button == 1) android.R.id.button1 else android.R.id.button2).performClick()
        settle()
    }

    private fun shownRows(list: BettingListActivity): List<String> {
        val recycler = list.findViewById<RecyclerView>(R.id.betting_list_recycler_view)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.map {
            "${text(it, R.id.game_number_text)} ${text(it, R.id.played_numbers_text)} ${text(it, R.id.hits_text)}"
        }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    // --- one test a job ---

    @Test
    fun listShowsTheGamesSavedBetsNewestContestFirstOrItsEmptyState() {
        // This removes the draw written in setUp, so the list opens with no result for the game.
        FirebaseFirestore.reset()  // no result of the game in the store yet
        val empty = openList()
        assertEquals("MINHAS APOSTAS DA MEGA-SENA", text(empty, R.id.betting_list_title))
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.betting_list_empty_view_container).visibility)

        storedBet(LotteryGame.MEGA_SENA, 2699, "1;2;3;4;5;6", "4")
        // Only Mega-Sena rows are listed: contest 2701 comes first, numbers are shown with dashes,
        // and a missing hit count shows as "-".
        storedBet(LotteryGame.MEGA_SENA, 2701, "7;8;9;10;11;12")
        storedBet(LotteryGame.QUINA, 6000, "1;2;3;4;5")
        val list = openList()
        assertEquals(View.GONE, list.findViewById<View>(R.id.betting_list_empty_view_container).visibility)
        assertEquals(listOf("2701 7-8-9-10-11-12 -", "2699 1-2-3-4-5-6 4"), shownRows(list))
    }

    @Test
    fun newBetCountsTappedNumbersAndSurpresinhaDrawsTheAskedCountOutsideTheExcludedOnes() {
        val bet = newBet(openList())
        // The new bet is for contest 2701, one after the last contest 2700 passed to the list.
        assertEquals("2701", text(bet, R.id.NumTickets))
        tap(bet, 5, 10, 15)
        // Tapping 10 again deselects it, leaving {5, 15} and a count of 2.
        tap(bet, 10)
        assertEquals("2", text(bet, R.id.selected_txt))
        assertEquals(setOf(5, 15), bet.adapter.selectedNumbers)

        bet.findViewById<View>(R.id.cmdAprove).performClick()
        // Six numbers are asked for with 1 to 50 excluded, so all six have to come from 51 to 60.
        dialog().findViewById<EditText>(R.id.et_excluir)!!.setText("6")
        dialog().findViewById<EditText>(R.id.et_excluidos)!!.setText((1..50).joinToString(","))
        press(1)

        assertEquals("6", text(bet, R.id.selected_txt))
        assertEquals(6, bet.adapter.selectedNumbers.size)
        assertTrue(bet.adapter.selectedNumbers.toString(), bet.adapter.selectedNumbers.all { it!! in 51..60 })
        assertTrue(bet.findViewById<View>(bet.adapter.selectedNumbers.first()!!).isSelected)
        // The excluded numbers are remembered in the excludedNumbers prefs for the next time.
        assertEquals((1..50).joinToString(","), app.getSharedPreferences("excludedNumbers", 0).getString("excluded", null))
    }

    @Test
    fun savingStoresOneRowPerConsecutiveContestThenOffersAnotherBet() {
        val bet = newBet(openList())
        tap(bet, 42, 5, 10, 15, 20, 25)
        // A quantity of 3 saves the bet for three consecutive contests, 2701 to 2703.
        bet.findViewById<EditText>(R.id.Multiplicador).setText("3")
        bet.findViewById<View>(R.id.cmdSave).performClick()
        settle()

        assertEquals(app.getString(R.string.message_reg_ok), message())
        assertEquals(listOf(2703, 2702, 2701), rows().map { it.gameNumber })
        // The numbers are stored sorted, so 42, tapped first, ends up last.
        assertTrue(rows().all { it.playedNumbers == "5;10;15;20;25;42" })

        // Answering yes opens another new bet for the same game and finishes this screen.
        press(1)
        val again = shadowOf(bet).nextStartedActivity
        assertEquals(BettingActivity::class.java.name, again.component!!.className)
        assertEquals(LotteryGame.MEGA_SENA, IntentExtras.getLotteryGame(again))
        assertTrue(bet.isFinishing)
    }

    @Test
    fun editReplacesTheBetAndDuplicateAddsACopyForAnotherContest() {
        storedBet(LotteryGame.MEGA_SENA, 2701, "5;10;15;20;25;30")
        fun pick(item: Int): Intent {
            val list = openList()
            val recycler = list.findViewById<RecyclerView>(R.id.betting_list_recycler_view)
            // The row's button opens a popup menu; its item is then fired through the popup's
            // click listener.
            recycler.getChildAt(0).findViewById<View>(R.id.bet_delete_button).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            return shadowOf(list).nextStartedActivity
        }

        val edit = open(pick(R.id.action_bet_update))
        assertEquals("6", text(edit, R.id.selected_txt))
        assertTrue(edit.findViewById<View>(30).isSelected)
        // 30 was selected, so tapping it removes it while 31 and 32 are added, giving seven
        // numbers. Saving replaces the single row.
        tap(edit, 30, 31, 32)
        edit.findViewById<View>(R.id.cmdSave).performClick()
        settle()
        assertEquals(listOf("2701 5;10;15;20;25;31;32"), rows().map { "${it.gameNumber} ${it.playedNumbers}" })

        val copy = open(pick(R.id.action_bet_duplicate))
        assertEquals("7", text(copy, R.id.selected_txt))
        // cmdMaisTickets moves the copy's contest to 2702, so saving adds a second row instead of
        // replacing the first.
        copy.findViewById<View>(R.id.cmdMaisTickets).performClick()
        copy.findViewById<View>(R.id.cmdSave).performClick()
        settle()
        assertEquals(listOf("2702 5;10;15;20;25;31;32", "2701 5;10;15;20;25;31;32"),
            rows().map { "${it.gameNumber} ${it.playedNumbers}" })
    }

    @Test
    fun deleteRemovesOnlyTheCheckedBetsAfterConfirming() {
        storedBet(LotteryGame.MEGA_SENA, 2701, "1;2;3;4;5;6")
        storedBet(LotteryGame.MEGA_SENA, 2702, "7;8;9;10;11;12")
        val list = openList()
        list.findViewById<View>(R.id.betting_list_manage_filter_button).performClick()
        // With nothing checked, the delete button does not ask anything.
        assertNull("nothing checked: no question", ShadowDialog.getLatestDialog())

        val recycler = list.findViewById<RecyclerView>(R.id.betting_list_recycler_view)
        // Row 0 is contest 2702, the newest; that is the bet being checked.
        recycler.getChildAt(0).findViewById<CheckBox>(R.id.bet_check_box).performClick()
        // The checked row is reused for the other bet, as when scrolling: the check stays with its bet.
        (recycler.adapter as BettingAdapter).bindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 1)
        list.findViewById<View>(R.id.betting_list_manage_filter_button).performClick()
        // The warning states how many bets are checked, here 1.
        assertEquals(app.getString(R.string.warning_delete_bettings, 1), message())
        press(1)

        assertEquals(listOf(2701), rows().map { it.gameNumber })
        assertEquals(listOf("2701 1-2-3-4-5-6 -"), shownRows(list))
    }

    @Test
    fun refreshCountsEachBetsHitsAgainstItsContestsDraw() {
        storedBet(LotteryGame.MEGA_SENA, 2701, "5;10;15;41;42;43")
        storedBet(LotteryGame.MEGA_SENA, 2700, "1;2;3;4;5;6")
        // Bet 2701 matches 5, 10 and 15 of its contest's draw, and bet 2700 matches all six of its
        // own. The draws store "05" while the bets store "5".
        draw("results/1", 2701, "05", "10", "15", "20", "25", "30")
        draw("results/1/contests/2701", 2701, "05", "10", "15", "20", "25", "30")
        draw("results/1/contests/2700", 2700, "01", "02", "03", "04", "05", "06")
        val list = openList(last = 2701)

        list.findViewById<View>(R.id.betting_list_swipe_refresh_button).performClick()
        // Hits are written in the background, so settling lasts until every row has a count.
        settle { rows().all { it.hits != null } }

        assertEquals(listOf("3", "6"), rows().map { it.hits })
        assertEquals(listOf("2701 5-10-15-41-42-43 3", "2700 1-2-3-4-5-6 6"), shownRows(list))
    }

    @Test
    fun shareOpensTheChooserWithThePictureOfTheBet() {
        val bet = newBet(openList())
        tap(bet, 7, 8)
        bet.findViewById<View>(R.id.cmdLuckyNumbers).performClick()
        settle { shadowOf(bet).peekNextStartedActivity() != null }

        val chooser = shadowOf(bet).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.getString(R.string.link_play_store_game)))
        // While the bet's picture is shared, the ll_betting part of the screen is hidden.
        assertEquals(View.GONE, bet.findViewById<View>(R.id.ll_betting).visibility)
    }

    // --- the rules those jobs rest on ---

    @Test
    fun saveAsksOrRefusesWhenTheSelectionContestOrQuantityIsWrong() {
        val bet = newBet(openList())
        val save = bet.findViewById<View>(R.id.cmdSave)

        save.performClick()
        // Saving with no number selected is refused with a message.
        assertEquals(app.getString(R.string.empty_selection), message())
        press(1)

        tap(bet, 1, 2, 3, 4, 5)
        save.performClick()
        // Five of six numbers makes the screen ask; answering no saves nothing.
        assertEquals(app.getString(R.string.message_bet_betShort, 5, 6), message())
        press(2)
        assertEquals(0, rows().size)

        tap(bet, 6)
        // Each pair of contest and quantity is refused with its own message: contest 0, more than
        // 50, and 0.
        for ((contest, quantity, answer) in listOf(
            Triple("0", "1", R.string.message_bet_value_required),
            Triple("2701", "51", R.string.message_max_soccer),
            Triple("2701", "0", R.string.message_number_soccer_required),
        )) {
            bet.findViewById<EditText>(R.id.NumTickets).setText(contest)
            bet.findViewById<EditText>(R.id.Multiplicador).setText(quantity)
            save.performClick(); settle()
            assertEquals("$contest x $quantity", app.getString(answer), message())
            press(1)
        }
        assertEquals(0, rows().size)

        bet.findViewById<EditText>(R.id.Multiplicador).setText("50")
        // Both minus buttons take one step: quantity 50 becomes 49 and contest 2701, left by the
        // last pair, becomes 2700.
        bet.findViewById<View>(R.id.cmdMinuMultiplos).performClick()
        bet.findViewById<View>(R.id.cmdMinuTickets).performClick()
        assertEquals("49", text(bet, R.id.Multiplicador))
        assertEquals("2700", text(bet, R.id.NumTickets))
    }

    @Test
    fun complementIsSavedBesideTheBetWhenAsked() {
        val bet = newBet(openList(LotteryGame.LOTOMANIA, 2600))
        tap(bet, 0, 1, 2)
        // With this box checked, the numbers not chosen are saved as a second bet beside the
        // first.
        bet.findViewById<CheckBox>(R.id.checkbox_generate_all).isChecked = true
        bet.findViewById<View>(R.id.cmdSave).performClick(); settle()
        press(1)
        settle()

        val played = rows(LotteryGame.LOTOMANIA).map { it.playedNumbers!!.split(";").map(String::toInt).toSet() }
        // For Lotomania's 0 to 99, choosing 0, 1 and 2 gives the complement 3 to 99.
        assertEquals(setOf(setOf(0, 1, 2), (3..99).toSet()), played.toSet())
    }

    @Test
    fun hitsAreCountedOnlyForDrawnNumbersAndStayPendingWithoutADraw() {
        storedBet(LotteryGame.MEGA_SENA, 2701, "41;42;43;44;45;46")
        storedBet(LotteryGame.MEGA_SENA, 2702, "5;10;15;20;25;30")
        storedBet(LotteryGame.LOTOMANIA, 2600, "0;1;2;3")
        storedBet(LotteryGame.DUPLA_SENA, 2500, "1;2;3;4;5;6")
        // Contest 2702 is the latest draw but has no contests document, so its bet must stay
        // uncounted.
        draw("results/1", 2702, "05", "10", "15", "20", "25", "30")
        draw("results/1/contests/2701", 2701, "05", "10", "15", "20", "25", "30")
        draw("results/5", 2600, "00", "01", "50")
        draw("results/5/contests/2600", 2600, "00", "01", "50")
        draw("results/4", 2500, "01", "02", "03", "04", "05", "06", d2 = listOf("01", "02", "10", "11", "12", "13"))
        draw("results/4/contests/2500", 2500, "01", "02", "03", "04", "05", "06", d2 = listOf("01", "02", "10", "11", "12", "13"))

        val list = openList()
        list.findViewById<View>(R.id.betting_list_swipe_refresh_button).performClick()
        settle { rows().first { it.gameNumber == 2701 }.hits != null }
        assertEquals("no number drawn", "0", rows().first { it.gameNumber == 2701 }.hits)
        assertNull("its contest is not in the store yet", rows().first { it.gameNumber == 2702 }.hits)

        openList(LotteryGame.LOTOMANIA, 2600)
        settle { rows(LotteryGame.LOTOMANIA)[0].hits != null }
        // 0;1;2;3 meets the drawn 00 and 01, so the count is 2; 50 is not played.
        assertEquals("100 is stored as 0 and drawn as 00", "2", rows(LotteryGame.LOTOMANIA)[0].hits)

        val dupla = openList(LotteryGame.DUPLA_SENA, 2500)
        settle { rows(LotteryGame.DUPLA_SENA)[0].let { it.hits != null && it.hits2 != null } }
        // Dupla Sena counts each draw apart: all six in the first and 01, 02 in the second, stored
        // as hits and hits2.
        assertEquals("6|2", rows(LotteryGame.DUPLA_SENA)[0].let { "${it.hits}|${it.hits2}" })
        // The adapter is reloaded so the list shows the counts written after it opened.
        dupla.adapter!!.loadItems()
        assertEquals(listOf("2500 1-2-3-4-5-6 6|2"), shownRows(dupla))
    }

    @Test
    fun refreshWithoutConnectionSaysSo() {
        val list = openList()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Empty capabilities make the network count as offline, so the refresh only shows the sync
        // message.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        list.findViewById<View>(R.id.betting_list_swipe_refresh_button).performClick()
        assertEquals(app.getString(R.string.message_during_bettings_list_synchronize), message())
    }
}
