/*
 * Base screen for one lottery game's result, with subclasses supplying the game, a content layout
 * and how that content is bound. On first resume it either shows a contest passed in the intent or
 * registers a Firestore snapshot listener on the game's document, keeping the holder in listeners.
 * onPause and onStop stop the holders but keep them, later resumes attach them again, and
 * onDestroy stops and drops them. bindGame fills the shared headers and previous/next navigation,
 * then calls the subclass's bindContent, which can combine the bind* helpers below.
 * currentContest, lastContestNumber and dozens hold state that those steps read.
 */
package app.game.listeners

import app.font.FontLoader
import lottery.LotteryGame
import format.ContestFormatter
import app.ads.BetNotificationManager
import app.ads.CallbackDispatcher
import app.ads.ContestSyncFunction
import app.catalog.LotteryHelper
import app.core.AppLogger
import app.core.CallbackFunction
import app.auth.SignInChecker
import app.gamedata.GameData
import app.rpc.ResellerFormatter
import app.ui.BaseActivity
import analytics.AnalyticsEvent
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.component.LoteriaTextViewBold
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import lottery.model.LotteryPrize
import app.lookup.DrawPlace
import app.lookup.State
import app.lookup.TrackCategory
import format.CurrencyFormat.Companion.formatQuantity
import app.util.getDozens
import app.util.isAvailable
import format.CurrencyFormat.Companion.isEmptyText
import app.util.isSpecialGame
import app.util.TextFormats
import lottery.data.GameCollection
import lottery.data.ResultFetch
import lottery.data.SnapshotListener
import ui.ButtonBinder
import app.util.ViewUtils.hide
import app.util.ViewUtils.show
import listeners.FirestoreListener
import app.services.AppLog
import kotlinx.serialization.json.internal.ErrorLogger
import strings.StringUtils
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import android.graphics.drawable.GradientDrawable
import java.text.NumberFormat

abstract class GameResultActivity : BaseActivity() {

    /**
     * Layout resource that setLayoutResource inflates into the game_content container of the
     * shared screen layout.
     */
    abstract val contentLayout: Int
    /**
     * Called by bindGame after the headers and navigation are bound; by then bindGame has already
     * dereferenced result with !!, so it is non-null here despite the nullable type.
     */
    abstract fun bindContent(gameResult: LotteryGame, result: GameData?)
    /**
     * Selects the interstitial ad unit, the info page, the header colours and image, the listened
     * document id and the notification to cancel.
     */
    abstract val game: LotteryGame


    /**
     * Set in onCreate from the remote config boolean use_game_data_last.
     */
    var useGameDataLast: Boolean = false
    /**
     * Holders created in onSessionEnd; stopped on pause, stop and destroy, attached again on later
     * resumes, and cleared only when onLoginStateChanged gets false.
     */
    private val listeners: MutableList<FirestoreListener> = ArrayList()
    /**
     * Starts at 0 and is overwritten by bindGame with result.contest, so it becomes null when the
     * bound result has no contest.
     */
    var currentContest: Long? = 0
    /**
     * Initialised from currentContest, so it starts at 0; onSessionEnd replaces it with the
     * LAST_CONTEST_NUMBER extra only when it shows intent data directly.
     */
    var lastContestNumber: Long? = currentContest
    /**
     * Replaced on every bindGame with the result's non-empty dozen strings, in order.
     */
    var dozens: MutableList<String> = ArrayList()
    private val handler: Handler = Handler(Looper.getMainLooper())


    /**
     * True until the first onSessionEnd sets up the screen by either path; afterwards onSessionEnd
     * only attaches the kept holders again.
     */
    private var needsListener: Boolean = true

    final override fun getLayoutResId(): Int = R.layout.activity_game_result

    // The screen layout is always this one; the subclass content is inflated into its container.
    final override fun setLayoutResource(layoutRes: Int) {
        super.setLayoutResource(getLayoutResId())
        // The container can be found only after super has set the shared layout, so the two calls
        // above must stay in this order.
        val container = findViewById<LinearLayoutCompat>(R.id.game_content)
        layoutInflater.inflate(contentLayout, container, true)
    }

    /**
     * Used here as the stop routine for the snapshot holders: true keeps them for a later attach,
     * false also forgets them. Each stop runs in its own try so one failing holder is logged and
     * the rest are still stopped.
     */
    final override fun onLoginStateChanged(logged: Boolean) {
        AppLog.logInfo("LoteriaActivity: stopListener")
        for (holder in listeners) {
            try {
                holder.stop()
            } catch (e: Throwable) {
                ErrorLogger.log("Erro ao remover listener", e, AppLog)
            }
        }
        if (!logged) {
            listeners.clear()
        }
    }


    /**
     * Maps the game to its interstitial ad unit string; Dia de Sorte, Super Sete and +Milionária
     * share one unit. The when is used as an expression, so every new enum value needs a branch
     * here.
     */
    final override fun onAdsStarted() {
        runWhenAdsReady(
            when (game) {
                LotteryGame.MEGA_SENA -> R.string.interstitial_result_megasena
                LotteryGame.LOTOMANIA -> R.string.interstitial_result_lotomania
                LotteryGame.QUINA -> R.string.interstitial_result_quina
                LotteryGame.DUPLA_SENA -> R.string.interstitial_result_duplasena
                LotteryGame.TIMEMANIA -> R.string.interstitial_result_timemania
                LotteryGame.LOTOFACIL -> R.string.interstitial_result_lotofacil
                LotteryGame.FEDERAL -> R.string.interstitial_result_federal
                LotteryGame.LOTECA -> R.string.interstitial_result_loteca
                LotteryGame.LOTOGOL -> R.string.interstitial_result_lotogol
                LotteryGame.DIA_DE_SORTE, LotteryGame.SUPER_SETE, LotteryGame.MAIS_MILIONARIA ->
                    R.string.interstitial_result_diadesorte
            }
        )
    }


    /**
     * Called from onResume. The first time, it either shows the contest passed in the intent or
     * starts listening on this game's document. On later resumes it attaches the kept holders
     * again, which pause and stop detached.
     */
    final override fun onSessionEnd() {
        if (needsListener) {
            // Both extras default to -1 when absent; a -1 contest number skips the intent branch
            // and goes straight to the listener.
            val currentContestNumber: Long = intent.getLongExtra("CONTEST_NUMBER", -1)
            val lastContestNumber: Long = intent.getLongExtra("LAST_CONTEST_NUMBER", -1)

            var intentGameData: GameData? = null
            // API 33 and above use the typed overload; older versions fetch untyped and keep the
            // value only if it is a GameData, so anything else leaves intentGameData null.
            if (Build.VERSION.SDK_INT >= 33) {
                intentGameData = intent.getSerializableExtra("GAME_RESULT", GameData::class.java)
            } else {
                val serializableExtra = intent.getSerializableExtra("GAME_RESULT")
                if (serializableExtra is GameData) {
                    intentGameData = serializableExtra
                }
            }
            // Data passed in the intent is shown directly unless it is the latest contest, which is followed live.
            if (currentContestNumber != -1L) {
                // Example: extras contest 2400, last 2500, data for contest 2400: 2400 >= 2500 is
                // false, so the data is bound and no listener is ever registered. With data for
                // contest 2500 that isAvailable, isLatest is true and the listener path follows;
                // null data also falls through to the listener.
                val contest = intentGameData?.contest
                val isLatest = intentGameData != null && intentGameData.isAvailable() &&
                    contest != null && contest >= lastContestNumber
                if (!isLatest && intentGameData != null) {
                    // Kept so bindGame can offer the next-contest button: shown 2400 below last
                    // 2500 makes it visible.
                    this.lastContestNumber = lastContestNumber
                    this.bindGame(game, intentGameData)
                    // Cleared before returning so later resumes only try to attach holders, of
                    // which there are none on this path.
                    needsListener = false
                    return
                }
            }

            // Both callbacks get this activity; the integers 0 and 1 select their role inside
            // GameResultListener. The listener is registered on the document whose id is the
            // game's draw id.
            val collection = GameCollection(1)
            val callback = GameResultListener(this, 0)
            val listenerCallback = GameResultListener(this, 1)
            val holder = synchronized(collection) {
                val snapshotListener = SnapshotListener(game, listenerCallback, collection, callback)
                val reference: DocumentReference = collection.collection().document(game.codigo.id.toString())
                val registration: ListenerRegistration = reference.addSnapshotListener(snapshotListener)
                FirestoreListener(reference = reference, registration = registration, listener = snapshotListener)
            }
            // Kept so pause and stop can stop it and later resumes can attach it again.
            listeners.add(holder)
            needsListener = false

        } else {
            // Later resumes: each kept holder is attached again, each in its own try so one
            // failure is logged and does not skip the others.
            AppLog.logInfo("LoteriaActivity: startListener")
            for (holder in listeners) {
                try {
                    holder.attach()
                } catch (e: Throwable) {
                    ErrorLogger.log("Erro ao adicionar listener", e, AppLog)
                }
            }
        }
    }

    /**
     * Does nothing once the activity is finishing. A null result throws at the first bindHeader
     * call, after dozens has already been replaced with an empty list.
     */
    fun bindGame(gameResult: LotteryGame, result: GameData?) {
        if (isFinishing) return

        val dozensList = ArrayList<String>()
        // Parts whose dozen is null or empty are skipped, so dozens may be shorter than the list
        // getDozens returns.
        result?.getDozens()?.forEach { part ->
            part.dozen?.takeIf { it.isNotEmpty() }?.let { dozensList.add(it) }
        }
        dozens = dozensList

        bindHeader(findViewById(R.id.header_current), result!!)
        bindHeader(findViewById(R.id.header_next), result)

        currentContest = result.contest

        val current = currentContest
        // The previous button is bound only for contests above 1; for contest 1, 0 or null it
        // turns INVISIBLE, which keeps its space in the row.
        if (current != null && current > 1) {
            ButtonBinder.setLabel(this, R.id.result_prev_contest, getString(R.string.label_prev_contest))
            ButtonBinder.setClick(this, R.id.result_prev_contest,ContestNavigation( this, gameResult, 1))
        }else{
            findViewById<View>(R.id.result_prev_contest).visibility = View.INVISIBLE
        }

        val shownContest = currentContest
        val lastContest = lastContestNumber
        // If either number is null the next button's visibility is left as it was. With
        // lastContestNumber still at its initial 0, any positive contest is not below it and the
        // button stays invisible.
        if (shownContest != null && lastContest != null) {
            if (shownContest < lastContest) {
                show(findViewById<View>(R.id.result_no_contest))
                ButtonBinder.setLabel(this, R.id.result_no_contest, getString(R.string.action_next_contest))
                ButtonBinder.setClick(this, R.id.result_no_contest,ContestNavigation( this, gameResult, 0))
            } else {
                findViewById<View>(R.id.result_no_contest).visibility = View.INVISIBLE
            }
        }

        // Subclass content is bound last, after the common header and navigation; the draw place
        // sits in the common layout.
        bindContent(gameResult, result)
        bindDrawLocation(result)
    }

    /**
     * Returns without adding rows when prizes is null. Each row's description is the track
     * category label when the id is found, otherwise the prize range. Winners use number grouping
     * in AppLogger.defaultLocale, the value is formatted against the result's gameDate, and a null
     * winners or value leaves that cell's text null.
     */
    fun addPrizeRows(game: GameData, prizes: List<LotteryPrize>?, target: TableLayout) {
        (prizes ?: return).forEach { prize ->
            val desc = TrackCategory.helper.getOrNull(prize.trackCategoryId)
                ?.label ?: prize.range?: TrackCategory.helper.getOrNull(prize.trackCategoryId)?.label
            // Inflated without a parent, so the row takes its layout params from addView on the
            // table.
            val row = layoutInflater.inflate(R.layout.item_prize, null)
            row.findViewById<AppCompatTextView>(R.id.item_desc).text = desc

            row.findViewById<AppCompatTextView>(R.id.item_winners).text =
                prize.winners?.let { w -> NumberFormat.getNumberInstance(AppLogger.defaultLocale).format(w).toString() }

            row.findViewById<AppCompatTextView>(R.id.item_value).text =
                prize.value?.let { ContestFormatter.formatValue(it, game.gameDate) }

            target.addView(row)
        }
    }

    /**
     * True when the number, converted to Int, equals the game's codigo id; for example 3 against
     * id 3 gives true, and null gives false.
     */
    fun isCurrentContest(contestNumber: Long?) = contestNumber != null && contestNumber.toInt() == game.codigo.id

    /**
     * Only a GradientDrawable background is recoloured with the game's bgColor; any other
     * background is left unchanged.
     */
    fun tintBackground(v: View) {
        val vDrawable = v.background
        if (vDrawable is GradientDrawable) {
            val vColor = ContextCompat.getColor(this, game.bgColor)
            vDrawable.setColor(vColor)
        }
    }

    /**
     * Does nothing when either argument is null. Otherwise it runs a ResultFetch for that contest
     * through AnalyticsEvent with code 8, and a ContestSyncFunction bound to this activity
     * receives the outcome.
     */
    fun fetchGameResult(gameResult: LotteryGame?, contestNumber: Long?) {
        if (gameResult == null || contestNumber == null) {
            return
        }

        val collection = GameCollection(1)
        val listener = ContestSyncFunction(this)
        synchronized(collection) {
            val app = collection.app as LoteriaApplication
            AnalyticsEvent(app, 8).execute(ResultFetch(gameResult, collection, contestNumber, listener))
        }
    }

    /** Signs in (anonymously) before an action such as sharing the screen (CallbackFunction 8). */
    fun getSignInChecker() = SignInChecker(this)

    /**
     * Subclasses override this to replace the status line of special games; bindStatus uses it
     * only when it returns non-null.
     */
    open fun getCustomMessage(): String? = null

    /**
     * Hidden when there is no accumulated prize or when the result is a special game; otherwise
     * shows the value formatted for the result's gameDate.
     */
    fun bindPremiumAccumulated(gameResult: GameData) {
        val layoutContainer = findViewById<LinearLayoutCompat>(R.id.layout_premium_accumulated)
        if (gameResult.premiumAccumulated == null || isSpecialGame(gameResult)) {
            hide(layoutContainer)
            return
        }
        show(layoutContainer)
        findViewById<AppCompatTextView>(R.id.premium_accumulated).text =
                gameResult.premiumAccumulated
                    ?.let { ContestFormatter.formatValue(it, gameResult.gameDate) }
    }

    /**
     * Visibility follows whether prizes is non-empty, but the rows are cleared and rebuilt either
     * way. clearPrizeRows removes everything after the first two children, so the table layout
     * needs at least those two rows.
     */
    fun bindPrizes(gameResult: GameData) {
        val tlPrizes = findViewById<TableLayout>(R.id.table_prizes)
            if (gameResult.prizes?.isNotEmpty() == true) show(tlPrizes) else hide(tlPrizes)

        clearPrizeRows(tlPrizes)
        addPrizeRows(gameResult, gameResult.prizes, tlPrizes)
    }

    /**
     * Hidden only when city or state text is empty and there is also no city id; for example an
     * empty state with drawCityId set is still shown. A place id that finds no DrawPlace gives a
     * null name, and then only the location is shown, otherwise the text reads "place (location)".
     */
    fun bindDrawLocation(gameResult: GameData) {
        val layoutDrawCity = findViewById<LinearLayoutCompat>(R.id.layout_draw_city)
        if ( (isEmptyText(gameResult.drawCity) || isEmptyText(gameResult.drawState)) && gameResult.drawCityId == null ) {
            hide(layoutDrawCity)
        } else {
            val txtDrawCity = findViewById<AppCompatTextView>(R.id.draw_city)
            val drawPlace = if (gameResult.drawPlaceId != null)
                DrawPlace.helper.getOrNull(gameResult.drawPlaceId!!)?.name
            else
                gameResult.drawPlace
            val location = ResellerFormatter.formatLocation(gameResult.drawCity, gameResult.drawState, gameResult.drawCityId, this,
                    "DrawCity GameId: ${gameResult.id} contest: ${gameResult.contest}", true)
            txtDrawCity.text = if (isEmptyText(drawPlace)) location else "$drawPlace ($location)"
            show(layoutDrawCity)
        }
    }

    /**
     * Shown with the formatted total collection when it is present, otherwise hidden; open so
     * subclasses can replace it.
     */
    open fun bindTotalCollection(gameResult: GameData) {
        val vTotalCollection = findViewById<View>(R.id.layout_total_collection)
        if (gameResult.totalCollection!= null ) {
            show(vTotalCollection)
            findViewById<AppCompatTextView>(R.id.total_collection).text =
                gameResult.totalCollection?.let { ContestFormatter.formatValue(it, gameResult.gameDate) }
        } else {
            hide(vTotalCollection)
        }
    }

    /**
     * Hidden when the message text is empty according to isEmptyText, otherwise shown as it is.
     */
    fun bindCaixaMessage(gameResult: GameData) {
        val layoutContainer = findViewById<LinearLayoutCompat>(R.id.layout_caixa_msg)
        val caixaMsg: String? = gameResult.caixaMessage
        if (isEmptyText(caixaMsg)) {
            hide(layoutContainer)
        } else {
            val txtCaixaMsg = findViewById<AppCompatTextView>(R.id.caixa_msg)
            show(layoutContainer)
            txtCaixaMsg.text = caixaMsg
        }
    }

    /**
     * The label appends the formatted next game date, or nothing when that date is null. A special
     * game with a negative estimate shows the unauthorized string instead of a value.
     */
    fun bindPremiumEstimated(gameResult: GameData) {
        val layoutContainer = findViewById<LinearLayoutCompat>(R.id.layout_premium_estimated)
        if (gameResult.premiumEstimated == null) {
            hide(layoutContainer)
            return
        }
        show(layoutContainer)
        findViewById<AppCompatTextView>(R.id.premium_label).text = "${getString(R.string.prize_estimative)} ${gameResult.nextGameDate?.let { TextFormats.formatDate(it) } ?: ""}"
        findViewById<AppCompatTextView>(R.id.premium_estimated).text =
            if (isSpecialGame(gameResult) && gameResult.premiumEstimated!! < 0.0)
                getString(R.string.unauthorized)
            else
                gameResult.premiumEstimated?.let { ContestFormatter.formatValue(it, gameResult.gameDate) }
    }

    open fun bindAccumulatedExtra(gameResult: GameData) {
        // A null accumulatedExtraContest gives null here as well, which hides the block.
        val endedWithMainNumber: Int? = gameResult.accumulatedExtraContest?.contestEndedWithNumber
        val accContestNumber: Long? = gameResult.accumulatedExtraContest?.contest
        val layoutContainer = findViewById<LinearLayoutCompat>(R.id.layout_next_accumulated_contest)
        if (endedWithMainNumber == null) {
            hide(layoutContainer)
            return
        }
        show(layoutContainer)
        // 5 selects the congratulations label; any other value selects the winners-by-number
        // label. The contest number, when there is one, is appended in brackets either way.
        findViewById<AppCompatTextView>(R.id.acc_label).text = if (endedWithMainNumber == 5)
            "${getString(R.string.congratulations)}${accContestNumber?.let { " ($it)" } ?: ""}"
        else
            "${getString(R.string.winners_by_number)}${accContestNumber?.let { " ($it)" } ?: ""}"
        // Formatted for the result's gameDate; a null accumulated premium leaves the value text
        // null.
        findViewById<AppCompatTextView>(R.id.acc_estimated).text =
            gameResult.accumulatedExtraContest?.premiumAccumulated?.let { ContestFormatter.formatValue(it, gameResult.gameDate) }
    }

    /**
     * Views are removed first so rebinding does not duplicate the balls. Visibility is decided by
     * dozens1, while the balls themselves come from getDozens.
     */
    open fun bindDozens(gameResult: GameData) {
        val layoutDozens = findViewById<LinearLayoutCompat>(R.id.layout_dozens)
        layoutDozens.removeAllViews()
        // A missing contest counts as 0. A contest below 1 or missing first dozens hides the row.
        if (((gameResult.contest ?: 0L) < 1 || gameResult.dozens1 == null)) {
            hide(layoutDozens)
        } else {
            show(layoutDozens)
            // 4 dp, used as both margin and padding, and
            // weight 1 spreads the balls evenly across the row.
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, this.resources.displayMetrics).toInt()
            val lp = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            lp.setMargins(size, size, size, size)
            lp.weight = 1f
            val color = ContextCompat.getColor(this, R.color.purewhite)
            val gameResultDozens = gameResult.getDozens()
            if (gameResultDozens != null) {
                for ( label in gameResultDozens) {
                    // Each ball is tinted through tintBackground, so the game colour applies only
                    // if dozen_border loads as a GradientDrawable.
                    val tv = LoteriaTextViewBold(this)
                    tv.setText(label.dozen)
                    tv.setTextColor(color)
                    tv.setBackgroundResource(R.drawable.dozen_border)
                    tv.setGravity(Gravity.CENTER)
                    tv.setPaddingRelative(size, size, size, size)
                    this.tintBackground(tv)
                    layoutDozens.addView(tv, lp)
                }
            }
        }
    }

    /**
     * Special games with a custom message show it at 30 dp on up to 20 lines. Otherwise the first
     * matching state wins, checked in this order: result not obtained, not apportioned,
     * accumulated, not complete. Null counts as false for obtained, apportioned and complete. When
     * none matches the label is emptied and hidden. Example: obtained true and apportioned null
     * shows the not-apportioned text.
     */
    open fun bindStatus(gameResult: GameData) {
        if (isSpecialGame(gameResult) && getCustomMessage() != null) {
            val tv = findViewById<AppCompatTextView>(R.id.status_label)
            tv.setText(getCustomMessage())
            tv.maxLines = 20
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            show(tv)
            tv.setClickable(false)
            tv.setFocusable(false)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        } else {
            val tv = findViewById<AppCompatTextView>(R.id.status_label)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)
            if (gameResult.isResultObtained == null || !gameResult.isResultObtained!!) {
                tv.text = tv.context.getString(R.string.draw_result_not_generated, gameResult.contest)
                tv.maxLines = 5
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                show(tv)
            } else if (gameResult.isApportionmentDone  == null || !gameResult.isApportionmentDone!!) {
                tv.text = tv.context.getString(R.string.draw_result_not_apportioned, gameResult.contest)
                tv.maxLines = 5
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                show(tv)
            } else if (gameResult.isAccumulated == true) {
                // Only the accumulated message uses a single line with uniform auto-sizing; the
                // other messages wrap to five lines at a fixed 40 dp.
                tv.text = tv.context.getString(R.string.draw_accumulated)
                tv.maxLines = 1
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                show(tv)
            } else if (gameResult.isComplete == null || !gameResult.isComplete!! ) {
                tv.text = tv.context.getString(R.string.loading_list)
                tv.maxLines = 5
                TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                show(tv)
            } else {
                tv.text = ""
                hide(tv)
            }
            tv.setClickable(false)
            tv.setFocusable(false)
        }
    }

    open fun bindWinners(gameResult: GameData) {
        val tlWinners = findViewById<TableLayout>(R.id.table_winners)
        // A missing contest counts as 0. The table is hidden for contests below 1 or when there are no
        // winners, but rows are still cleared and rebuilt.
        if ((gameResult.contest ?: 0L) < 1 || gameResult.winners == null || gameResult.winners!!.isEmpty()) {
            hide(tlWinners)
        } else {
            show(tlWinners)
        }
        clearPrizeRows(tlWinners)
        val winners = gameResult.winners
        if (winners != null) {
            // Each state gets a header row whose count is the sum of its cities' quantities, for
            // example 2, null and 3 giving 5, followed by one row per city.
            for (gameWinners in winners) {
                var total = 0
                total += gameWinners.cities?.sumOf { it.quantity?.toInt() ?:0 } ?: 0
                val itemPrize = layoutInflater.inflate(R.layout.item_location, null)
                itemPrize.setBackgroundColor(ContextCompat.getColor(this, R.color.listMediumProtective))
                val desc = itemPrize.findViewById<AppCompatTextView>(R.id.location_desc)
                desc.text = gameWinners.state
                desc.typeface = FontLoader.loadTypeface(this, R.font.mazzardl)
                val itemCities = itemPrize.findViewById<AppCompatTextView>(R.id.item_winners)
                itemCities.text = total.toString()
                itemCities.typeface = FontLoader.loadTypeface(this, R.font.mazzardl)
                tlWinners.addView(itemPrize)
                // Stays null when the state name is empty and the id is null or unknown; the city
                // formatter then receives a null state.
                var winnerState: String? = null
                // When the state name is empty, the state id's UF is passed to the city formatter.
                if (isEmptyText(gameWinners.state)) {
                    if (gameWinners.stateId != null) {
                        gameWinners.stateId?.let { stateId ->
                            State.helper.getOrNull(stateId)?.let{ state -> winnerState = state.uf }
                        }
                    }
                } else {
                    winnerState = gameWinners.state
                }

                val cities = gameWinners.cities
                if (cities != null) {
                    for (city in cities) {
                        val itemCity = layoutInflater.inflate(R.layout.item_location, null)
                        itemCity.findViewById<AppCompatTextView>(R.id.item_winners).text =
                            city.quantity?.let { q -> formatQuantity(q) }
                        itemCity.findViewById<AppCompatTextView>(R.id.location_desc).text =
                            ResellerFormatter.formatLocation(city.name, winnerState, city.cityId, this, "Winner cityName: ${city.name} stateName: $winnerState cityId: ${city.cityId} contest: ${gameResult.contest}", false)
                        // Looks up the same table_winners view as tlWinners, so the city rows
                        // follow their state row.
                        findViewById<TableLayout>(R.id.table_winners).addView(itemCity)
                    }
                }
            }
        }
    }

    /** Binds both header rows with the contest. */
    fun bindHeader(result: GameData) {
        bindHeader(findViewById(R.id.header_current), result)
        bindHeader(findViewById(R.id.header_next), result)
    }

    /**
     * Contest null or at most 0 puts blank text in the number and date views. A present contest
     * shows its number and the formatted gameDate, or null text when there is no date.
     */
    private fun bindHeader(parentView: View, result: GameData) {
        val name: String = game.codigo.displayName.uppercase(AppLogger.defaultLocale)
        tintBackground(parentView)
        parentView.findViewById<AppCompatTextView>(R.id.game_label).apply {
            text = name
            setTextColor(ContextCompat.getColor(context, game.textColor))
        }
        parentView.findViewById<AppCompatImageView>(R.id.icon).apply {
            setImageResource(game.gameImage)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        parentView.findViewById<AppCompatTextView>(R.id.contest_number).text =
            if ((result.contest ?: 0L) <= 0) "  " else "${result.contest}"
        parentView.findViewById<AppCompatTextView>(R.id.contest_date).text =
            if ((result.contest ?: 0L) <= 0) " " else result.gameDate?.let { TextFormats.formatDate(it) }
    }

    /**
     * Wires the menu, bets, calculator and how-to buttons. Each hidden button lowers
     * resultLayout's weightSum by 1 so the remaining buttons share the row.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val name: String = game.codigo.displayName.uppercase(AppLogger.defaultLocale)
        val resultLayout = findViewById<LinearLayoutCompat>(R.id.game_result_layout)

        ButtonBinder.setLabel(this, R.id.game_menu,getString(R.string.game_menu))

        useGameDataLast = remoteConfigHelper.getRemoteConfig().getBoolean("use_game_data_last");
        remoteConfigHelper.getRemoteConfig().getBoolean("use_game_data_old")
        ButtonBinder.setClick(this, R.id.game_menu,GameMenuListener(this, 1))

        // Only standard games get the bets list button; the others hide it and give up its weight.
        if(LotteryHelper.isStandardGame(game)){
            ButtonBinder.setLabel(this, R.id.game_bets,getString(R.string.label_game_list))
            ButtonBinder.setClick(this, R.id.game_bets,GameMenuListener(this, 2))
        }else{
            hide(findViewById<View>(R.id.game_bets))
            resultLayout.weightSum = resultLayout.weightSum - 1
        }

        ButtonBinder.setLabel(this, R.id.game_calculator,getString(R.string.calculator))
        ButtonBinder.setClick(this, R.id.game_calculator,CallbackFunction(8, this,name))

        // Info page for the how-to button, opened through CallbackDispatcher with code 4 and the
        // upper-cased game name.
        val url: String = when (game) {
            LotteryGame.MEGA_SENA -> "megasenainfo.html"

            LotteryGame.QUINA -> "quinainfo.html"

            LotteryGame.LOTOFACIL -> "lotofacilinfo.html"

            LotteryGame.DUPLA_SENA -> "duplasenainfo.html"

            LotteryGame.LOTOMANIA -> "lotomaniainfo.html"

            LotteryGame.TIMEMANIA -> "timemaniainfo.html"

            LotteryGame.FEDERAL -> "federalinfo.html"

            LotteryGame.LOTECA -> "lotecainfo.html"

            LotteryGame.LOTOGOL -> "lotogolinfo.html"

            LotteryGame.DIA_DE_SORTE -> "diadesorteinfo.html"

            LotteryGame.SUPER_SETE -> "supersete.html"

            LotteryGame.MAIS_MILIONARIA -> "maismilionaria.html"
        }

        if (StringUtils.isEmpty(url)) {
            resultLayout.weightSum = resultLayout.weightSum -1
            hide(findViewById<View>(R.id.how_to))
        }else {
            ButtonBinder.setLabel(this, R.id.how_to,getString(R.string.how_to))
            ButtonBinder.setClick(this, R.id.how_to,CallbackDispatcher(this, name, url, 4))
        }
    }

    /**
     * Stops the holders and forgets them, so nothing stays registered after the activity is gone.
     */
    final override fun onDestroy() {
        super.onDestroy()
        onLoginStateChanged(false)
    }

    /**
     * Stops the holders but keeps them, so the next onResume can attach them again.
     */
    final override fun onPause() {
        super.onPause()
        onLoginStateChanged(true)
    }

    /**
     * onSessionEnd runs on every resume, and then any notification tagged LOTTERYRESULT with this
     * game's id is cancelled.
     */
    final override fun onResume() {
        super.onResume()
        onSessionEnd()
        BetNotificationManager(this).cancelNotification(game.codigo.id, "LOTTERYRESULT")
    }

    /**
     * Same as onPause, so a pause followed by a stop calls stop twice on each holder.
     */
    final override fun onStop() {
        super.onStop()
        onLoginStateChanged(true)
    }

    companion object {
        // Keeps the two header rows of the table and drops the rest.
        fun clearPrizeRows(table: TableLayout) = table.removeViews(2, table.childCount - 2)
    }

}
