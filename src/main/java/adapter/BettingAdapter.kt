/*
 * Lists the stored bets of one lottery game in a RecyclerView. Construction loads every bet for
 * the game's code id from BettingDatabase into items, and loadItems can be called again to reload
 * and redraw all rows. Each bind fills a row, attaches a BetCheckListener that writes checkbox
 * changes back into items by position, and attaches a kind 0 ActionClickListener to the delete
 * button that opens the row's menu.
 */
package adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingListActivity

import app.bets.BettingDatabase

import lottery.LotteryGame

import java.util.ArrayList
import java.util.regex.Pattern

import model.BetRecord

import app.services.AppLog

class BettingAdapter(activity: BettingListActivity, tipoJogo: LotteryGame, gameId: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<BetRecord> = ArrayList()
    val activity: BettingListActivity
    val context: Activity
    val game: LotteryGame
    val gameId: Long

    var cellWidth: Int

    init {
        this.activity = activity
        this.context = activity
        this.game = tipoJogo
        this.gameId = gameId
        // This is 100dp in pixels, e.g. 200 px at density 2.0, and becomes the minimum width of
        // the played numbers text.
        this.cellWidth = (100 * activity.resources.displayMetrics.density).toInt()
        // loadItems reads game.codigo.id, so it must run after game is assigned above.
        loadItems()
        val appName = activity.getString(R.string.app_name)
        // If AppLog fails here, the message goes to android Log under the app name instead.
        try{ AppLog.logInfo("Iniciando adapter...") }catch(ex:Throwable){ Log.e(appName,"Iniciando adapter...",ex) }
    }

    fun loadItems() {
        // Each load opens a new BettingDatabase, and its result replaces items rather than merging
        // with them.
        val betting = BettingDatabase(activity, 1).getAllBets(game.codigo.id)

        items = betting
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Item ids are positions, so an id follows the slot and not the record.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BetViewHolder
        val hit = items[position]

        holder.idText.text = "${hit.id}"

        val check = hit.isChecked
        // The listener of the row's earlier position is taken off before isChecked is assigned,
        // so restoring the state of a recycled row writes into no record.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = check
        holder.checkBox.setOnCheckedChangeListener(BetCheckListener(this, position))

        holder.gameNumberText.text = "${hit.gameNumber}"

        // Conversao dos numeros jogados
        val playedNumbers = hit.playedNumbers
        // Separators change from ";" to "-", e.g. "5;12;33" becomes "5-12-33", which is the form
        // ActionClickListener splits again.
        val formattedPattern = Pattern.compile(";")
        val formattedMatcher = formattedPattern.matcher(playedNumbers)
        val formattedPlayed = formattedMatcher.replaceAll("-")

        val playedText = holder.playedText
        playedText.text = formattedPlayed
        playedText.minWidth = cellWidth

        // Quantidade de acertos
        val hitsText = holder.hitsText
        val progressBar = holder.progressBar
        // While the record is updating, the spinner shows and the hits text is INVISIBLE rather
        // than GONE, so the row keeps its space.
        if (hit.isUpdating) {
            progressBar.visibility = View.VISIBLE
            hitsText.visibility = View.INVISIBLE
        } else {
            progressBar.visibility = View.GONE
            hitsText.visibility = View.VISIBLE

            // Acertos calculados
            val hits = hit.hits
            // The result is "-" when hits is null or empty, otherwise hits alone, or "hits|hits2"
            // when both are present, e.g. "4|2".
            hitsText.text = if (hits.isNullOrEmpty()) "-" else if (hit.hits2.isNullOrEmpty()) hits else "$hits|${hit.hits2}"
        }

        // Botao de acao
        val deleteButton = holder.deleteButton
        // A new listener is made on each bind with this holder, so a click reads whatever the
        // holder shows at that moment.
        val clickListener = ActionClickListener(0, this, holder)
        deleteButton.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            BetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_bet, parent, false))
}
