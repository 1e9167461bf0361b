/*
 * Runs once, after the betting grid's first layout. It sizes the grid to its content and reloads
 * the stored betting row for the activity's current game into the adapter. It then marks each grid
 * number's view as checked or unchecked from the game's number list. If gameType or game is null,
 * only the resize and the listener removal happen. When showContestNumber is set, it also fills
 * the contest field and shows the contest rows.
 */
package app.betting.listeners

import app.bets.BettingDatabase

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.ViewTreeObserver
import android.view.View
import android.widget.GridView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

import app.catalog.LotteryHelper

import app.services.AppLog

import strings.StringUtils

import lottery.LotteryGame

import app.util.ViewUtils

class BettingGridLayoutListener(
    val gridView: GridView,
    val activity: BettingActivity,
    val showContestNumber: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The last child's bottom edge becomes the fixed height, so the grid must already hold at
        // least one laid-out child when this fires; for example, a last row ending at 840px gives
        // a height of 840px.
        val child = gridView.getChildAt(gridView.childCount - 1)
        gridView.layoutParams =
            LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, child.bottom)

        activity.gameType?.let { type ->
            activity.game?.let { game ->
                activity.adapter?.let { adapter ->
                    val bettingDatabase = BettingDatabase(adapter.activity, 1)
                    val gamePropId = type.codigo.id
                    val bettingId = game.id.toLong()

                    // Loads the stored betting row for the current game.
                    adapter.selectedResult = synchronized("TblBetting") {
                        // A missing game definition is logged and stores null in selectedResult
                        // without opening the database.
                        val lotteryGame = LotteryHelper.getGameById(gamePropId)
                        if (lotteryGame == null) {
                            AppLog.logException(
                                Exception("Error getBettingByID. gameProp is null. gamePropId=$gamePropId")
                            )
                            null
                        } else {
                            var database: SQLiteDatabase? = null
                            var cursor: Cursor? = null
                            try {
                                // Database and cursor are kept in vars so the finally block can
                                // close whichever of them was opened, even when the query throws.
                                database = bettingDatabase.provider.openReadable()
                                cursor = database.rawQuery(
                                    "Select * from betting where _id=?;",
                                    arrayOf(bettingId.toString())
                                )
                                // When the query returns no row, moveToFirst fails and the result
                                // depends on how cursorToBetting handles an unpositioned cursor.
                                if (cursor != null) {
                                    cursor.moveToFirst()
                                    bettingDatabase.cursorToBetting(lotteryGame, cursor)
                                } else {
                                    null
                                }
                            } catch (e: Exception) {
                                // Any query or mapping failure is logged and becomes a null
                                // selectedResult instead of escaping the layout callback.
                                AppLog.logException(Exception("Error getting result by id $bettingId", e))
                                null
                            } finally {
                                bettingDatabase.closeDatabase(database, cursor)
                            }
                        }
                    }

                    AppLog.logInfo("Selected(txt): ${
                        game.getResultText()
                    }")
                    // Parses the semicolon-separated result text into numbers. For example,
                    // "4;x;17" gives [4, 0, 17], because a slot whose entry is not numeric keeps
                    // the default 0, and an empty text gives an empty array.
                    val numerosSelecionados: IntArray = if (StringUtils.isEmpty(
                            game.getResultText()
                        )) {
                        AppLog.logInfo("== nenhum n\u00famero checado ==")
                        IntArray(0)
                    }  else {
                        val arr = game.getResultText().split(";").toTypedArray()

                        if (arr.isEmpty()) IntArray(0) else IntArray(arr.size).also {
                            for ((index, entry) in arr.withIndex()) {
                                try {
                                    if (StringUtils.isNumeric(entry)) {
                                        it[index] = Integer.valueOf(entry)
                                    }
                                } catch (e: Throwable) {
                                    kotlinx.serialization.json.internal.ErrorLogger.log("Erro na conversao do numero",
                                        e, AppLog
                                    )
                                }

                            }
                        }
                    }
                    AppLog.logInfo("Selected(arr): $numerosSelecionados")

                    // Sets both the adapter's selection state and the view's selected flag from
                    // each grid number's isChecked. Numbers with no entry in adapter.views are
                    // skipped, and a null listNumbers throws.
                    for (gridNumber in game.listNumbers!!) {
                        val number: Int = gridNumber.number
                        adapter.views.get(number)?.let { numberView ->
                            val isChecked = gridNumber.isChecked
                            adapter.setNumberSelected(numberView, isChecked)
                            numberView.isSelected = isChecked
                        }
                    }

                    if (showContestNumber) (adapter.host
                        .findViewById<AppCompatEditText>(R.id.NumTickets)
                        ).setText(game.concurso.toString())
                }

                // This runs outside the adapter block, so the contest rows show whenever gameType
                // and game are set, even with no adapter; the second row appears only for
                // DUPLA_SENA.
                if (showContestNumber) {
                    activity.apply {
                        ViewUtils.show(findViewById<View>(R.id.llContest))

                        if (gameType == LotteryGame.DUPLA_SENA) {
                            ViewUtils.show(findViewById<View>(R.id.llContest2))
                        }
                    }
                }
            }

        }

        // Removing the listener makes this one-shot, because the new layout params request another
        // layout pass that would otherwise call this method again.
        gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }
}
