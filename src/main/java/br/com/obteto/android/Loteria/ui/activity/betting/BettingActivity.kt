/*
 * Screen for picking numbers and saving lottery bets for one game taken from the intent. onCreate
 * reads the game, an optional ticket, the last contest number and an update flag. It then colours
 * and titles the header, builds the number grid with a per-game column count, and binds the
 * buttons. Six buttons share BettingMenuClickHandler and differ only by an integer code, while
 * Save gets BettingValidationHandler with the update flag. The internal helpers edit the
 * NumTickets and Multiplicador fields, check a selection against the game's draw size, and write
 * one database row per bet. Nearly everything reads gameType, and several paths dereference it
 * with !!, so the intent must carry a game.
 */
package br.com.obteto.android.Loteria.ui.activity.betting

import adapter.NumberGridAdapter
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import dates.DateParser
import views.hide
import ui.ButtonBinder
import game.BettingType
import lottery.LotteryGame
import app.catalog.LotteryHelper
import app.core.AppLogger
import java.util.Date
import java.util.HashSet
import app.core.IntentExtras
import app.betting.listeners.BettingGridLayoutListener
import app.betting.listeners.BettingMenuClickHandler
import app.betting.listeners.BettingValidationHandler
import app.betting.listeners.BooleanConfirmListener
import app.betting.listeners.DialogDismissListener
import app.betting.listeners.ViewRefreshTextWatcher
import app.services.AppLog
import model.BetRecord
import game.BetTicket
import app.bets.BettingDatabase
import strings.StringUtils
import app.ui.BaseActivity
import app.auth.SignInChecker

class BettingActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_betting

    lateinit var adapter: NumberGridAdapter

    /**
     * Must be non-null by the time the grid is built; onCreate dereferences it with !! there.
     */
    var gameType: LotteryGame? = null
    /**
     * Cast from a serializable extra; null when the intent has no MODEL_GAME.
     */
    var game: BetTicket? = null
    /**
     * Zero when the extra is missing; only a positive value prefills the NumTickets field.
     */
    var lastContestNumber: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        gameType = IntentExtras.getLotteryGame(intent)
        game = intent.getSerializableExtra("MODEL_GAME") as BetTicket?
        lastContestNumber = intent.getLongExtra("LAST_CONTEST_NUMBER", 0)
        val isUpdate = intent.getBooleanExtra("IS_UPDATE", false)

        val boardGameView = findViewById<View>(R.id.betting_header)
        // Builds the header title from the NumTickets text before that field is prefilled below.
        boardGameView.bindGameView()

        if (gameType == LotteryGame.LOTOMANIA) {
            // Lotomania has no multiplier row.
            findViewById<View>(R.id.Layout_Multiplicator).hide()
        }

        findViewById<GridView>(R.id.gridView).apply {
            // Number of grid columns per LotteryGame ordinal
            val columns = when (gameType!!.ordinal) {
                2 -> 5
                6, 7, 8 -> 0
                10 -> 7
                11 -> 6
                else -> 10
            }

            numColumns = columns
            this@BettingActivity.adapter = NumberGridAdapter(this@BettingActivity, gameType!!)
            setAdapter(this@BettingActivity.adapter)
            verticalSpacing = 1
            horizontalSpacing = 1
            setPadding(0, 0, 0, 0)
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1000000
            )
            // Registered after the adapter is set; the listener receives the grid, the activity
            // and the update flag.
            viewTreeObserver.addOnGlobalLayoutListener(
                BettingGridLayoutListener(this, this@BettingActivity, isUpdate)
            )
        }

        findViewById<AppCompatEditText>(R.id.NumTickets).apply {
            // The watcher is attached before the setText below, so prefilling the field also fires
            // it.
            addTextChangedListener(ViewRefreshTextWatcher(this@BettingActivity, boardGameView))

            if (lastContestNumber > 0)
                // For example, a last contest of 1500 prefills 1501.
                setText((lastContestNumber + 1).toString())
        }

        ButtonBinder.bindText(this, R.id.cmdMinuTickets, getString(R.string.bet_less_numbers))
        // The integer passed to BettingMenuClickHandler is the only thing that differs between
        // these buttons.
        ButtonBinder.bindClick(this, R.id.cmdMinuTickets, BettingMenuClickHandler(this, 0))
        ButtonBinder.bindText(this, R.id.cmdMinuMultiplos, getString(R.string.bet_less_multiplies))
        ButtonBinder.bindClick(this, R.id.cmdMinuMultiplos, BettingMenuClickHandler(this, 3))
        ButtonBinder.bindText(this, R.id.cmdMaisTickets, getString(R.string.bet_more_numbers))
        ButtonBinder.bindClick(this, R.id.cmdMaisTickets, BettingMenuClickHandler(this, 2))
        ButtonBinder.bindText(this, R.id.cmdmaisMultiplos, getString(R.string.bet_more_multiplies))
        ButtonBinder.bindClick(this, R.id.cmdmaisMultiplos, BettingMenuClickHandler(this, 4))
        ButtonBinder.bindText(this, R.id.cmdAprove, getString(R.string.bet_change_type))
        ButtonBinder.bindClick(this, R.id.cmdAprove, BettingMenuClickHandler(this, 5))
        ButtonBinder.bindText(this, R.id.cmdSave, getString(R.string.bet_save_bets))
        ButtonBinder.bindClick(this, R.id.cmdSave, BettingValidationHandler(this, isUpdate))
        ButtonBinder.bindText(this, R.id.cmdLuckyNumbers, getString(R.string.bet_lucky_number))
        ButtonBinder.bindClick(this, R.id.cmdLuckyNumbers, BettingMenuClickHandler(this, 6))
    }

    override fun onStart() {
        super.onStart()

        // When gameType is null, no banner is requested at all.
        gameType?.also {
            // Banner ad unit per LotteryGame ordinal
            val adUnitId = when (it.ordinal) {
                0 -> R.string.sign_megasena
                1 -> R.string.sign_quina
                2 -> R.string.sign_lotofacil
                3 -> R.string.sign_duplasena
                4 -> R.string.sign_lotomania
                5 -> R.string.sign_timemania
                6 -> R.string.sign_federal
                7 -> R.string.sign_lotero
                8 -> R.string.sign_lotogol
                else -> R.string.sign_default
            }
            runWhenAdsReady(adUnitId)
        }
    }

    internal fun adjustTicketCount(delta: Int) {
        val editText = findViewById<AppCompatEditText>(R.id.NumTickets)
        // If the text does not parse to a number (null result), nothing changes.
        val currentCount = StringUtils.parseIntOrNull(editText.text.toString())
        if (currentCount != null) {
            val result = currentCount + delta
            // The count never drops below 1. With 1 and a delta of -1 the result is 0, so the
            // field and title stay as they are. The title is refreshed only when the value
            // actually changes.
            if (result > 0) {
                editText.setText(result.toString())
                updateTitle(findViewById(R.id.betting_header))
            }
        }
    }

    internal fun adjustQuantity(delta: Int) {
        val editText = findViewById<AppCompatEditText>(R.id.Multiplicador)
        val currentValue = StringUtils.parseIntOrNull(editText.text.toString())
        if (currentValue != null) {
            val result = currentValue + delta
            // Same floor of 1 as adjustTicketCount, but the header title is not refreshed here.
            if (result > 0) editText.setText(result.toString())
        }
    }

    /**
     * Writes amount rows with consecutive game numbers and the same numbers string. For example,
     * saveBets(3, 2500, "a;") stores rows with game numbers 2500, 2501 and 2502, each holding "a".
     * removeSuffix drops only one trailing semicolon.
     */
    internal fun saveBets(amount: Int, gameNumber: Int, bets: String) {
        val bettingDatabase = BettingDatabase(this, 1)
        var currGameNumber = gameNumber
        for (idx in 1..amount) {
            BetRecord().apply {
                bettingType = BettingType.MANUAL
                this.gameNumber = currGameNumber++
                createdDate = Date()
                gameProp = gameType
                playedNumbers = bets.removeSuffix(";")
                // Locks on the interned string literal, so any other code that synchronizes on the
                // same literal is serialized with these writes.
                synchronized("TblBetting") {
                    var database: SQLiteDatabase? = null
                    try {
                        // The database is opened and closed once per row, not once per call.
                        database = bettingDatabase.provider.openWritable()
                        AppLog.logInfo("Inserindo novas apostas ao banco...")
                        val values = ContentValues()
                        // _id is only written when the record's id differs from -1.
                        if (id != -1) {
                            values.put("_id", id)
                        }
                        // gameProp was copied from gameType just above. A null gameType throws
                        // here, and the exception is caught and logged below.
                        values.put("gametype_id", gameProp!!.codigo.id)
                        values.put("gamenumber", this.gameNumber)
                        // Dates are formatted with the database's own date format; a null date is
                        // stored as SQL NULL.
                        values.put(
                            "createddate",
                            if (createdDate == null) null
                            else DateParser.format(createdDate!!, bettingDatabase.dateFormat)
                        )
                        values.put(
                            "gamedate",
                            if (gameDate == null) null
                            else DateParser.format(gameDate!!, bettingDatabase.dateFormat)
                        )
                        values.put("bettingtype", bettingType!!.value)
                        values.put("playednumbers", playedNumbers)
                        values.put("hits", hits)
                        values.put("hits2", hits2)
                        values.put("resultNumbers", resultNumbers)
                        values.put("resultNumbers2", resultNumbers2)
                        database.beginTransaction()
                        // replace behaves as INSERT OR REPLACE, so a row that conflicts on a
                        // unique key is overwritten rather than rejected.
                        database.replace(bettingDatabase.tableName, null, values)
                        database.setTransactionSuccessful()
                        AppLog.logInfo("Fim da inserção de apostas!")
                    } catch (e: Exception) {
                        // A failed row is only logged, and the loop moves on to the next game
                        // number.
                        AppLog.logException(Exception("Error inserting bet", e))
                    } finally {
                        bettingDatabase.closeDatabase(database)
                    }
                }
            }
        }
    }

    /**
     * Compares the selection size with the game's draw size, or 1 when there is no game. When
     * there are too few picks or no set, it shows a yes/no dialog and returns false, and the
     * callback runs only if Yes is tapped. For example, with a draw size of 6 and 4 picks the
     * message gets 4 and 6. Otherwise it calls callback(defaultValue) at once and returns true.
     * The return value therefore only says whether the callback already ran.
     */
    internal fun confirmSelection(
        selected: HashSet<Int?>?,
        callback: (Boolean) -> Unit,
        checkEditTexts: Boolean,
        defaultValue: Boolean
    ): Boolean {
        val limit = gameType?.let { LotteryHelper.getDrawSize(it) } ?: 1
        return if (selected == null || selected.size < limit) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(
                    if (!checkEditTexts)
                        getString(R.string.message_bet_betShort, selected?.size ?: 0, limit)
                    else
                        getString(R.string.message_bet_betShort_checkEditTexts, selected?.size ?: 0, limit)
                )
                .setPositiveButton(
                    getString(R.string.button_text_yes), BooleanConfirmListener(defaultValue, callback)
                )
                .setNegativeButton(
                    getString(R.string.button_text_no), DialogDismissListener(2)
                )
                .create().show()
            false
        } else {
            callback(defaultValue)
            true
        }
    }

    internal fun updateTitle(gameView: View) {
        val ticketsCountView = findViewById<AppCompatEditText>(R.id.NumTickets)
        // Built as prefix, display name, " - " and the NumTickets text, with the first two
        // upper-cased in AppLogger's default locale. A null game would show as "null", but
        // gameType!! below throws in that case anyway.
        val title = getString(R.string.prefix_bet_game)
            .uppercase(AppLogger.defaultLocale) + " " + gameType?.codigo?.displayName?.uppercase(
            AppLogger.defaultLocale
        ) + " - " + ticketsCountView.text

        gameView.findViewById<AppCompatTextView>(R.id.App_Name).apply {
            text = title
            setTextColor(
                ContextCompat.getColor(
                    context,
                    gameType!!.textColor
                )
            )
        }
    }

    fun getSignInChecker(): SignInChecker = SignInChecker(this)

    /**
     * Paints the share area in the game's colour before it is captured.
     */
    fun prepareShareLayout(layout: RelativeLayout) {
        // Does nothing when there is no game.
        gameType?.let { layout.setBackgroundColor(ContextCompat.getColor(this, it.bgColor)) }
    }

    /**
     * Declared inside the activity so it can read gameType. Only a GradientDrawable background is
     * recoloured; the title and game image are updated either way.
     */
    fun View.bindGameView() {
        val drawable = background
        if (drawable is GradientDrawable && gameType != null) {
            val backgroundColor = gameType?.bgColor?.let {
                ContextCompat.getColor(this@BettingActivity, it)
            }
            if (backgroundColor != null) {
                drawable.setColor(backgroundColor)
            }
        }
        updateTitle(this)
        gameType?.gameImage?.let {
            findViewById<AppCompatImageView>(R.id.Img_Game).setImageResource(it)
        }
    }

    companion object {
        @JvmField
        var defaultIndex: Int = 0
    }
}
