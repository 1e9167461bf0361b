/*
 * Shows the saved bets for one lottery game, which arrives on the launching intent, in a list with
 * a header coloured and titled after that game. onCreate reads the game and the last contest
 * number, styles the header, builds the adapter and binds four buttons. Bets are synced and
 * reloaded at several points in the lifecycle: in onCreate when a connection exists, in onStart by
 * reloading the adapter, and in onResume by starting a sync and clearing the game's bet
 * notification. The game, the adapter and uiHandler are set up once and shared by these callbacks,
 * so they rely on onCreate having run first.
 */
package br.com.obteto.android.Loteria.ui.activity.betting

import adapter.BettingAdapter
import app.background.UiHandler
import lottery.LotteryGame
import app.ads.BetNotificationManager
import app.betting.listeners.BettingListClickListener
import app.betting.listeners.OpenBettingHandler
import app.services.AppLog
import app.sync.BetSynchronizerTask
import app.ui.BaseActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.core.AppLogger
import app.core.getLotteryGame
import ui.ButtonBinder
import views.hide
import views.show
import network.ConnectivityUtils

class BettingListActivity : BaseActivity() {
    var game: LotteryGame? = null
    var adapter: BettingAdapter? = null
    private val layoutId = R.layout.activity_betting_list
    /**
     * One handler on the main looper, created with the activity and passed to every
     * BetSynchronizerTask it starts.
     */
    val uiHandler = UiHandler(this, Looper.getMainLooper(), 1)
    var shouldLoad = true

    override fun getLayoutResId(): Int = layoutId

    /**
     * Requires adapter to be set, so it may only run after onCreate has built it; it toggles
     * between the list and the empty-view container based on the adapter's current item count.
     */
    fun updateEmptyState() {
        if (adapter!!.items.size <= 0) {
            findViewById<View>(R.id.betting_list_recycler_view).hide()
            findViewById<View>(R.id.betting_list_empty_view_container).show()
        } else {
            findViewById<View>(R.id.betting_list_recycler_view).show()
            findViewById<View>(R.id.betting_list_empty_view_container).hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An intent without a game stops the activity here with an exception, before any view is
        // bound.
        this.game = intent.getLotteryGame()
            ?: throw Exception("Missing Game")

        // Defaults to 0 when the extra is absent; the value goes to both the adapter and the
        // floating button's OpenBettingHandler.
        val lastContestNumber = intent.getLongExtra("LAST_CONTEST_NUMBER", 0)

        // Betting list header
        val bettingListHeader = findViewById<RelativeLayout>(R.id.betting_list_header)

        // Set bettingListHeader color
        val bettingListHeaderBackground = bettingListHeader.background
        val color = game?.bgColor

        // The header is tinted only when its background is a GradientDrawable and the game has a
        // colour; any other background keeps the colour from the layout.
        if (bettingListHeaderBackground is GradientDrawable && color != null) {
            val gradientDrawableColor = ContextCompat.getColor(this, color)
            bettingListHeaderBackground.setColor(gradientDrawableColor)
        }

        // Texto do titulo
        val titulo = bettingListHeader.findViewById<AppCompatTextView>(R.id.betting_list_title)
        // Font Color
        val titleFontColor = game?.let { ContextCompat.getColor(titulo.context, it.textColor) }

        // Texto do titulo
        val titlePrefix = getString(R.string.titulo_minhas_apostas_para)
            .uppercase(AppLogger.defaultLocale)
        // Both halves of the title are uppercased with AppLogger.defaultLocale, so the whole
        // header text shares one casing rule.
        val titleSuffix = game?.codigo?.displayName?.uppercase(AppLogger.defaultLocale)
        titulo.text = "$titlePrefix $titleSuffix"

        if (titleFontColor != null) {
            titulo.setTextColor(titleFontColor)
        }

        // Header Logo
        val iconRes = game?.gameImage
        if (iconRes != null) {
            val logo = bettingListHeader.findViewById<AppCompatImageView>(R.id.betting_list_logo)
            logo.setImageResource(iconRes)
        }


        // The adapter gets the non-null game and the last contest number, then is attached to the
        // recycler view with a LinearLayoutManager.
        this.adapter = BettingAdapter(this, game!!, lastContestNumber).apply {
            findViewById<RecyclerView>(R.id.betting_list_recycler_view).also {
                it.layoutManager = LinearLayoutManager(applicationContext)
                it.adapter = this
            }
        }

        // Runs before any load, so the first screen reflects only the items the adapter holds when
        // it is created.
        updateEmptyState()

        // Offline, neither sync nor load happens here; the list is still loaded in onStart, which
        // follows onCreate.
        if (ConnectivityUtils.isConnected(this)) {
            BetSynchronizerTask(this, false, uiHandler).execute(game)
            adapter?.loadItems()
        }

        ButtonBinder.bindText(this, R.id.betting_list_fab, getString(R.string.lbl_fab_betting_list))
        ButtonBinder.bindClick(this, R.id.betting_list_fab, OpenBettingHandler(this, lastContestNumber))

        ButtonBinder.bindText(this, R.id.betting_list_manage_filter_button, getString(R.string.gerenciar_favoritos))
        // The three secondary buttons share one listener type and are told apart only by the index
        // 0, 1 or 2.
        ButtonBinder.bindClick(this, R.id.betting_list_manage_filter_button, BettingListClickListener(this, 0))

        ButtonBinder.bindText(this, R.id.betting_list_swipe_refresh_button, getString(R.string.pesquisar_bolao))
        ButtonBinder.bindClick(this, R.id.betting_list_swipe_refresh_button, BettingListClickListener(this, 1))

        ButtonBinder.bindText(this, R.id.betting_list_syncronize_button, getString(R.string.lbl_sync_betting_list))
        ButtonBinder.bindClick(this, R.id.betting_list_syncronize_button, BettingListClickListener(this, 2))
    }

    override fun onPause() {
        super.onPause()
        AppLog.logInfo("BettingListActivity: onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLog.logInfo("BettingListActivity: onResume")

        // Unlike onCreate, this sync is not gated on connectivity, and when a connection exists a
        // fresh launch starts two syncs, one in onCreate and one here.
        BetSynchronizerTask(this, false, uiHandler).execute(game)
        // Clears the notification identified by this game's codigo id and the tag "LOTTERYBET".
        BetNotificationManager(this).cancelNotification(game!!.codigo.id, "LOTTERYBET")
    }

    override fun onStart() {
        super.onStart()
        AppLog.logInfo("BettingListActivity: onStart")

        // Ad shown for the current game
        game?.let { lotteryGame ->
            when (lotteryGame.ordinal) {
                0 -> R.string.sign_megasena
                1 -> R.string.sign_quina
                2 -> R.string.sign_lotofacil
                4 -> R.string.sign_lotomania
                5 -> R.string.sign_timemania
                6 -> R.string.sign_federal
                7 -> R.string.sign_lotero
                8 -> R.string.sign_lotogol
                9 -> R.string.sign_diadesorte
                else -> R.string.sign_default
            }.also {
                // Passes the resolved string resource to runWhenAdsReady (banner size left default).
                runWhenAdsReady(it)
            }
        }

        // Reloads the items and refreshes the empty state every time the activity becomes visible
        // again.
        if (adapter != null) {
            adapter!!.loadItems()
            updateEmptyState()
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
