/*
 * Builds the main lottery screen and keeps each enabled game's result tile in sync with Firestore
 * while the screen is in the foreground. onCreate inflates one tile per enabled game, alternating
 * between two columns, and gives each tile the game's viewId; loadGameScreen later finds the tile
 * by that id and writes the result text into it. onResume calls onSessionEnd, which registers
 * snapshot listeners into the shared listeners list, either one per game or one collection-wide
 * query depending on a remote config flag. onPause, onStop and onDestroy call onLoginStateChanged,
 * which stops and empties that list, so registration and removal pair up across each resume and
 * pause.
 */
package br.com.obteto.android.Loteria.ui.activity.games

import analytics.ActivityHelper
import analytics.AnalyticsEvent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.BaseActivity
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.game.listeners.GameListener
import clicks.ClickListenerAdapter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.firestore.FieldPath
import com.google.firebase.installations.FirebaseInstallations
import app.core.CallbackFunction
import app.catalog.LotteryHelper
import adapter.ActionClickListener
import app.ads.BetNotificationManager
import app.lottery.ShortDataLocal
import extensions.getFormattedShort
import extensions.isAwaitingDraw
import extensions.isLastGame
import formatting.formatCurrency
import games.GameComparator
import lottery.LotteryGame
import java.util.ArrayList
import app.util.TextFormats
import kotlinx.serialization.json.NoOpCallback
import kotlinx.serialization.json.internal.ErrorLogger
import listeners.FirestoreListener
import app.services.AppLog
import replay.ReplayClickListener
import repository.GameListenerFactory
import lottery.data.SnapshotListener
import screens.GameScreenUpdater
import tasks.TaskCompleteListener
import views.hide
import views.setOnClickListener
import views.setText
import views.show

/**
 * Base for the lottery home screen; all lifecycle overrides are final, so subclasses can only add
 * members.
 */
open class LoteriaActivity : BaseActivity() {

    /**
     * Read from remote config in onCreate; in this class it is only reported in the loadGameScreen
     * analytics events.
     */
    var useShortGameData = false
    /**
     * Every registration made by onSessionEnd goes here, so onLoginStateChanged can stop all of
     * them in one pass.
     */
    private val listeners = ArrayList<FirestoreListener>()
    /**
     * Overwritten from remote config in onCreate, before the first onResume reads it, and selects
     * which branch onSessionEnd takes.
     */
    var useListenerPerGame = true
    private val listenerEnabled = true
    private val gameListenerFactory = GameListenerFactory(2)
    final override fun getLayoutResId(): Int = R.layout.activity_loteria


    final override fun onSessionStart() {
        findViewById<FrameLayout>(R.id.viewLoteriaBanner).show()
    }

    /**
     * Runs on every onResume and only registers listeners when the tracker reports a logged-in
     * user; otherwise it just logs.
     */
    final override fun onSessionEnd() {
        AppLog.logInfo("LoteriaActivity: startListener")
        if (tracker.isLoggedIn()) {
            if (listenerEnabled) {
                if(useListenerPerGame) {
                    // Same filter and comparator as the tile loop in onCreate, so listeners are
                    // attached in the same order the tiles were built.
                    LotteryHelper.filterGamesByEnabled(true).sortedWith(GameComparator(1)).forEach { game ->
                        val gameName = game.codigo.displayName
                        // The try wraps one game at a time: if one game fails, the error is logged
                        // with its name and nothing is added for it, while the remaining games
                        // still get their listeners.
                        try {
                            listeners += gameListenerFactory.listenToGame(
                                game,
                                GameListener(this, 0),
                                GameListener(this, 1)
                            )
                        }catch(e:Throwable){
                            AppLog.logException(Exception("Erro ao carregar jogo [$gameName]", e))
                        }
                    }
                } else {
                    // Single-listener mode: one query covers every game, and the same factory is
                    // passed to SnapshotListener alongside the two callbacks.
                    val resultCallback = GameListener(this, 2)
                    val shortResultCallback = GameListener(this, 3)
                    val snapshotListener = SnapshotListener(shortResultCallback, gameListenerFactory, resultCallback)
                    val reference = gameListenerFactory.getCollection()
                    // One listener for every game document except the ids of the disabled games
                    val gameIds = LotteryHelper.filterGamesByEnabled(false).map { it.codigo.id.toString() }
                    // whereNotIn on the document id excludes the ids of the disabled games. Firestore caps the size of a not-in list, so that set must stay
                    // small.
                    val query = reference.whereNotIn(FieldPath.documentId(), gameIds)
                    val registration = query.addSnapshotListener(snapshotListener)
                    // Wrapping the registration in a FirestoreListener puts it in listeners, so
                    // the next onLoginStateChanged can stop it like the per-game entries.
                    listeners += FirestoreListener(null, reference, registration, snapshotListener, 1)
                }
            }else {
                AppLog.logInfo("LoteriaActivity: stopListener")
                listeners.forEach { listener ->
                    try {
                        listener.detach()
                    } catch (e: Throwable) {
                        ErrorLogger.log("Erro ao remover listener", e, AppLog)
                    }
                }
            }
            // After the listeners are set up, the pending notification with id 100 and tag
            // "LOTTERYRESULT" is cancelled.
            val notificationManager = BetNotificationManager(this)
            notificationManager.cancelNotification(100, "LOTTERYRESULT")
        } else {
            // Without a logged-in user no listeners are added, so later onLoginStateChanged calls
            // find an empty list.
            AppLog.logInfo("onStart: user not logged")
        }
    }

    /**
     * Called from onPause and onStop with true and from onDestroy with false. Listeners are
     * stopped and dropped every time; each onResume adds new entries through onSessionEnd.
     */
    final override fun onLoginStateChanged(logged:Boolean){
        // The logged argument is not read; every caller gets the same stop-and-clear behaviour.
        AppLog.logInfo("LoteriaActivity: stopListener")
        // Each stop gets its own try, so one failing listener is logged and the rest are still
        // stopped.
        listeners.forEach { listener ->
            try {
                listener.stop()
            } catch (e: Throwable) {
                ErrorLogger.log("Erro ao remover listener", e, AppLog)
            }
        }
        // Clearing after the loop keeps the next onResume from stopping listeners twice. onPause
        // and onStop both call this method, and the second call finds an empty list and does
        // nothing.
        listeners.clear()
    }

    /**
     * Ad callbacks switch the banner container: onSessionStart shows it, and this hides it again.
     */
    final override fun onAdsLoaded() {
        findViewById<FrameLayout>(R.id.viewLoteriaBanner).hide()
    }

    final override fun onAdsStarted() {
        toast(R.string.msgSessionStart)
    }


    /**
     * Writes one game's latest result into the tile whose id is game.viewId. Every failure is
     * caught and logged together with an analytics event, so a bad result never takes down the
     * activity.
     */
    fun loadGameScreen(game: LotteryGame, gameResult: ShortDataLocal?) {
        val gameInfo = game.codigo
        val gameName = gameInfo.displayName
        try {


            // Nothing is drawn while the activity is finishing; this case and the null-result or
            // disabled-game case each send their own analytics event instead.
            if (!isFinishing) {
                if (gameResult != null && gameInfo.isEnabled) {

                    AppLog.logInfo("[$gameName]loadScreen - Inicio")
                    val viewLoteria = findViewById<View>(game.viewId)

                    // A missing contest number counts as 0, which makes the next-contest text
                    // empty.
                    val currentContest = gameResult.contest ?: 0L

                    // Example: contest 2500 gives "2501", 0 or null gives "", and any negative
                    // value gives "1".
                    val nextContestText = when {
                        currentContest == 0L -> ""
                            currentContest < 0 -> "" + 1
                        else -> "" + (currentContest +1)
                    }


                    AppLog.logInfo("[$gameName]Verificando se é ultimo jogo")
                    val isLastGame = gameResult.isLastGame()
                    val lastGameContest = gameResult.contest
                    AppLog.logInfo("[$gameName]Ultimo Jogo: $isLastGame Concurso: $lastGameContest")

                    val tvGameInfo = viewLoteria.findViewById<AppCompatTextView>(R.id.tvGameInfo)
                    // The line limit is set back to 5 on every call because the tile is reused,
                    // and the accumulated case below lowers it to 1.
                    tvGameInfo.setMaxLines(5)

                    val hasGameData:Boolean
                    // The first matching branch wins, in this order: not the last game, awaiting
                    // the draw, result obtained, anything else. A result that is awaiting a draw
                    // therefore never reaches the result-obtained text.
                    val baseUIData:String = when {
                        !isLastGame -> {
                            hasGameData = false
                            getString(R.string.mainResultDefaultText)
                        }
                        gameResult.isAwaitingDraw()->{
                            hasGameData = false
                            "${getString(R.string.ultimo_jogo_msg)} ${gameResult.nextGameDate?.let { TextFormats.formatDate(it) }}"
                        }
                        // Only this branch sets hasGameData to true, and it can only be reached
                        // when isLastGame is true.
                        gameResult.isResultObtained ?: false-> {
                            hasGameData = true
                            // Inside a result: the apportionment not being done comes first, then
                            // an accumulated prize, then FEDERAL's regional prize text, and
                            // finally the winner count.
                            if (!(gameResult.isApportionmentDone ?: false)) {
                                getString(R.string.mainResultAnotherDrawText, gameResult.contest)
                            } else if (gameResult.isAccumulated ?: false) {
                                tvGameInfo.setMaxLines(1)
                                getString(R.string.mainResultAccumulatedText)
                            } else if (game == LotteryGame.FEDERAL) {
                                val prizeText = gameResult.prizeValue?.let { formatCurrency(it, gameResult.gameDate) } ?: ""
                                getString(R.string.mainResultWithRegionText, prizeText)
                            } else {
                                // Zero or null winners falls into the plural text. Example: 1
                                // gives the singular label, and 3 gives "3" followed by the
                                // lowercased plural label, using the app locale.
                                when (val cntWinner = gameResult.prizeWinners?:0L) {
                                    1L -> "${cntWinner.getFormattedShort() ?: 0} ${getString(R.string.lotTipoGanhador)}"
                                    else -> "${cntWinner.getFormattedShort() ?: 0} ${getString(R.string.lotTipoGanhadores)
                                        .lowercase(LoteriaApplication.locale)}"
                                }

                            }
                        }
                        else -> {
                            // No result yet: FEDERAL uses the text with a region, and every other
                            // game uses the text without one, both showing the contest number.
                            hasGameData = false
                            if (game == LotteryGame.FEDERAL)
                                getString(R.string.mainResultDefaultWithRegionText, gameResult.contest)
                            else
                                getString(R.string.mainResultDefaultWithoutRegionText, gameResult.contest)
                        }
                    }

                    tvGameInfo.setText(baseUIData)
                    tvGameInfo.isClickable = false
                    tvGameInfo.isFocusable = false

                    // The next-contest and prize views are only touched when a result exists, so
                    // for the other branches they keep whatever state they already had.
                    if (hasGameData) {
                        val tvNextConcurso = viewLoteria.findViewById<AppCompatTextView>(R.id.tvNextConcurso)
                        // The tile layout may lack this view, hence the null check. Because
                        // hasGameData is true, isLastGame is already true at this point.
                        if (tvNextConcurso != null && gameResult.nextGameDate != null && isLastGame) {
                            tvNextConcurso.show()
                            tvNextConcurso.text = when{
                                game ==  LotteryGame.FEDERAL -> "${getString(R.string.lotNextGameComplementedMsg)} ${gameResult.nextGameDate?.let { TextFormats.formatDate(it) }} \n" +
                                        "${getString(R.string.fedTitleEstimativa)} $nextContestText"

                                gameResult.isAwaitingDraw() -> "${getString(R.string.ultimo_jogo_msg)} ${gameResult.nextGameDate?.let { TextFormats.formatDate(it) }}"

                                else -> "${getString(R.string.next_lottery_game_title)} ${gameResult.nextGameDate?.let { TextFormats.formatDate(it) }} \n" +
                                        "${getString(R.string.boletoEstimativa)} $nextContestText"
                            }
                        } else {
                            tvNextConcurso?.text = ""
                            tvNextConcurso?.hide()
                        }

                        val tvNextPrize = viewLoteria.findViewById<AppCompatTextView>(R.id.tvNextPrize)
                        // The estimated prize is shown only when it is present; otherwise the view
                        // is emptied and hidden.
                        if (tvNextPrize != null && gameResult.premiumEstimated != null && isLastGame) {
                            tvNextPrize.show()
                            tvNextPrize.text = gameResult.premiumEstimated?.let { formatCurrency(it, gameResult.gameDate) }
                        } else {
                            tvNextPrize?.text = ""
                            tvNextPrize?.hide()
                        }
                    }
                    AppLog.logInfo("[$gameName]loadScreen - fim")

                    // Runs after the tile text has been set, for every game that passed the checks
                    // above.
                    GameScreenUpdater(this).update(game)
                } else {
                    // This branch is also taken for a non-null result whose game is disabled, and
                    // it logs the same message in that case.
                    AppLog.logInfo("[$gameName]loadScreen - Ignorando. gameResult is Null")
                    AnalyticsEvent(this, 10).apply {
                        putString("game", gameName)
                        putBoolean("finishing", false)
                        putBoolean("hasGameData", false)
                        putBoolean("useShortGamaData", useShortGameData)
                        send("LoteriaActivity_loadScreen")
                    }
                }
            } else {
                AppLog.logInfo("[$gameName]loadScreen - Ignorando. Finishing screen")
                AnalyticsEvent(this, 10).apply {
                    putString("game", gameName)
                    putBoolean("finishing", true)
                    putBoolean("hasGameData", gameResult != null)
                    putBoolean("useShortGamaData", useShortGameData)
                    send("LoteriaActivity_loadScreen")
                }
            }
        }catch (t:Throwable){
            // The event marks error=true so failures can be told apart from the two skip cases.
            AppLog.logException(Exception("loadScreen: Erro ao montar tela do jogo [${gameInfo.displayName}]",t))
            AnalyticsEvent(this, 10).apply {
                putString("game", gameName)
                putBoolean("error", true)
                putBoolean("finishing", false)
                putBoolean("hasGameData", gameResult != null)
                putBoolean("useShortGamaData", useShortGameData)
                send("LoteriaActivity_loadScreen")
            }
        }
    }


    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Back first closes an open start drawer and only reaches the default handling when the drawer
     * is already closed. Any error is logged instead of thrown.
     */
    final override fun onBackPressed() {
        try {
            AppLog.logInfo("backPressed")
            val drawer: DrawerLayout =
                findViewById(R.id.drawer_layout)
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            } else {
                super.onBackPressed()
            }
        } catch (e: Throwable) {
            ErrorLogger.log("backPressed error", e, AppLog)
        }

    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.logInfo("Verificando se tem GooglePS")
        // The GoogleApiAvailability instance comes from this helper; a failure anywhere in the
        // check is caught below, so onCreate continues.
        val playServicesCheck = AnalyticsEvent(9)
        val googleApiAvailability = playServicesCheck.googleApiAvailability as GoogleApiAvailability

        try {
            val status: Int = googleApiAvailability
                .isGooglePlayServicesAvailable(this)

            val errorString = googleApiAvailability.getErrorString(status)

            val isInstalled = playServicesCheck.getPlayServicesVersion(this)
            // SUCCESS is only logged. A required update is reported and then GoogleApiAvailability
            // is asked to bring Play services up to date. Any other status is reported with its
            // code and description.
            when (status) {
                ConnectionResult.SUCCESS -> {
                    AppLog.logInfo("Google Play Service: $errorString")
                }

                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> {
                    AppLog.logInfo(errorString)
                    AnalyticsEvent(this, 10).apply {
                        putString("GS_Installed", isInstalled ?: "Null")
                        send("GS_Update_Required")
                    }
                    GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
                }

                else -> {
                    AppLog.logInfo("GSStatus: $errorString")
                    AnalyticsEvent(this, 10).apply {
                        putString("GS_Installed", isInstalled ?: "Null")
                        putInt(status, "GS_Status")
                        putString("GS_Status_Desc", errorString)
                        send("GS_Error")
                    }
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.log("Erro ao ao verificar GS", t, AppLog)
        }

        //region Remote Config
        this.useShortGameData = remoteConfig().getRemoteConfig().getBoolean("use_short_game_data")
        // Both flags are read once per onCreate. A change in remote config only takes effect when
        // the activity is created again.
        this.useListenerPerGame = remoteConfig().getRemoteConfig().getBoolean("use_listener_per_game")

        try {
            val mainMessageText = remoteConfig().getNonBlankString("main_message")
            val buttonUrl = remoteConfig().getNonBlankString("main_link")
            val buttonText = remoteConfig().getNonBlankString("main_link_text")
            val linearMessage = findViewById<LinearLayoutCompat>(R.id.linearMessage)
            val textMessage = findViewById<AppCompatTextView>(R.id.textMessage)
            val buttonLink = findViewById<Button>(R.id.buttonLink)
            // The message is hidden when it is blank or the literal text "blank". The button also
            // needs both a URL and a label.
            val showText = !mainMessageText.isBlank() && mainMessageText != "blank"
            val showButton = !buttonUrl.isBlank() && !buttonText.isBlank()

            // This event always goes out with both flags false. When the message is shown, a
            // second event follows with showText true.
            AnalyticsEvent(this, 10).apply {
                putBoolean("showText", false)
                putBoolean("showButton", false)
                send("showMainMessage")
            }

            if(showText) {

                AppLog.logInfo("Showing Lo")
                AnalyticsEvent(this, 10).apply {
                    putBoolean("showText", true)
                    send("showMainMessage")
                }

                textMessage.text = mainMessageText
                textMessage.show()
                linearMessage.show()

                // The button can only appear together with the text. If the text shows but the
                // button is incomplete, its visibility is left as the layout sets it.
                if(showButton) {
                    buttonLink.show()
                    buttonLink.text = buttonText
                    buttonLink.setOnClickListener(ActionClickListener(5, buttonUrl, this))
                }

            } else {
                // With no message, all three views are hidden.
                linearMessage.hide()
                textMessage.hide()
                buttonLink.hide()
            }
        } catch (e: Throwable) {
            ErrorLogger.log("Error getting remote config", e, AppLog)
        }
        //endregion

        try {
            // Logged-in users start with the banner gone; the session callbacks can show it later.
            if (tracker.isLoggedIn()) {
                findViewById<FrameLayout>(R.id.viewLoteriaBanner).visibility = View.GONE
            }
        }catch(e:Exception){
            ErrorLogger.log("Error setting up lottery banner", e, AppLog)
        }

        val linearGames1 = findViewById<LinearLayoutCompat>(R.id.linearGames1)
        val linearGames2 = findViewById<LinearLayoutCompat>(R.id.linearGames2)
        // Tiles alternate between the columns: the 1st, 3rd and 5th games go to linearGames1, and
        // the 2nd and 4th to linearGames2.
        var nextSelLinear1 = true

        LotteryHelper.filterGamesByEnabled(true).sortedWith(GameComparator(1)).forEach { game ->
            val gameName = game.codigo.displayName.uppercase(LoteriaApplication.locale)
            AppLog.logInfo("[$gameName] Preparando view")
            // Inflating with attachToRoot false uses the column's layout params without adding the
            // view yet; addView below does that, in the chosen column.
            val gameTile: View = if (nextSelLinear1) {
                layoutInflater.inflate(
                    R.layout.item_estado_layout_opt,
                    linearGames1,
                    false
                )
            } else {
                layoutInflater.inflate(
                    R.layout.item_estado_layout_opt,
                    linearGames2,
                    false
                )
            }

            // This id is how loadGameScreen finds the tile, so each game needs its own viewId.
            gameTile.id = game.viewId
            AppLog.logInfo("[$gameName] Montando view")
            // mutate gives this tile its own drawable state, so setting the color does not recolor
            // the other tiles inflated from the same background resource.
            if (gameTile.background is GradientDrawable) {
                val tileColor = ContextCompat.getColor(this, game.bgColor)
                (gameTile.background.mutate() as GradientDrawable).setColor(tileColor)
            }

            val ivExtracao =
                gameTile.findViewById<AppCompatImageView>(R.id.ivExtracao)
            ivExtracao.setImageResource(game.gameImage)
            ivExtracao.scaleType = ImageView.ScaleType.CENTER_CROP


            val tvGame = gameTile.findViewById<AppCompatTextView>(R.id.tvGame)
            tvGame.text = gameName
            tvGame.setTextColor(ContextCompat.getColor(tvGame.context, game.bgGameColor))
            AppLog.logInfo("[$gameName] Adicionando view")


            val tileCallback = CallbackFunction(9, game, this)

            gameTile.isClickable = true
            gameTile.isFocusable = true
            // The whole tile is made clickable and focusable, and clicks go through the adapter to
            // the per-game callback.
            gameTile.setOnClickListener(ClickListenerAdapter(tileCallback, 3))
            if (nextSelLinear1) linearGames1.addView(gameTile)
            else linearGames2.addView(gameTile)
            nextSelLinear1 = !nextSelLinear1
            AppLog.logInfo("[$gameName] View adicionada")
        }

        AppLog.logInfo("fim do onCreate")
        val tokenCallback = ActivityHelper(this, 3)
        // Passing true forces a fresh installation token, and the completed task is handled by the
        // token callback.
        FirebaseInstallations.getInstance().getToken(true)
            .addOnCompleteListener(TaskCompleteListener(tokenCallback, 2))

        getSharedPreferences("version", 0).getString("date", "")

        // initialize runs before setListener on the same helper.
        val activityHelper = ActivityHelper(this)
        activityHelper.initialize()
        activityHelper.setListener(NoOpCallback(8))
        // The replay button gets its label and click listener here, after the game tiles have been
        // added.
        val replayText = getString(R.string.replay_results)
        setText(R.id.btnReplay, replayText)
        setOnClickListener(R.id.btnReplay, ReplayClickListener(this, 10))
    }


    /**
     * Runs after super; the list is usually already empty, because onPause and onStop cleared it
     * first.
     */
    final override fun onDestroy() {
        super.onDestroy()
        onLoginStateChanged(false)
    }

    final override fun onPause() {
        super.onPause()
        AppLog.logInfo("LoteriaActivity: onPause")
        onLoginStateChanged(true)
    }

    /**
     * Registration happens here rather than in onCreate, so listeners exist only between resume
     * and pause.
     */
    final override fun onResume() {
        super.onResume()
        onSessionEnd()
        AppLog.logInfo("onResume: fim")
    }

    final override fun onStop() {
        super.onStop()
        onLoginStateChanged(true)
    }
}
