/*
 * Home-screen widget provider that shows lottery results and opens the app for a game. onEnabled
 * broadcasts every widget id under widgetIdsKey, and onReceive routes that broadcast to onUpdate.
 * onUpdate reads each widget's saved title from WidgetPreference and calls updateWidget.
 * updateWidget resolves the game, loads remote config through loadSettings and asks the repository
 * for short data, handing a WidgetDataCallback the widget, id, context and the resolved game. The
 * companion's text builders turn a ShortDataLocal into the labels shown.
 */
package br.com.obteto.android.Loteria

import app.ads.RemoteConfigHelper
import app.ads.RemoteConfigManager

import callbacks.WidgetDataCallback

import app.catalog.LotteryHelper

import app.core.AppLogger

import app.lottery.ShortDataLocal

import lottery.LotteryGame

import strings.StringUtils

import format.ContestFormatter

import app.util.TextNormalizer

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import br.com.obteto.android.Loteria.ui.activity.SplashActivity

import app.services.AppLog

import extensions.isAwaitingDraw

import network.ConnectivityUtils

import java.util.LinkedHashMap

import app.util.TextFormats
import kotlin.jvm.internal.Ref

/**
 * Home screen widget for the lottery games.
 */
class LotWidget : AppWidgetProvider() {
    companion object {
        const val DEFAULT_ID = 0

        @JvmStatic
        fun buildLaunchIntent(context: Context, gameType: LotteryGame, widgetId: Int?): Intent {
            val launchIntent = Intent(context, SplashActivity::class.java)
            launchIntent.putExtra("fromWidget", true)
            launchIntent.putExtra("gameId", gameType.codigo.id)
            launchIntent.action = gameType.codigo.apiCode.lowercase(AppLogger.defaultLocale)
            if (widgetId != null) {
                launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            return launchIntent
        }

        @JvmStatic
        fun getResultText(context: Context, gameType: LotteryGame, resultData: ShortDataLocal): String {
            // Cases are checked in order, so awaiting-draw wins over accumulated, and the FEDERAL
            // prize or winner count is reached only once the result is obtained and apportionment
            // is done.
            return when {
                resultData.isAwaitingDraw() -> {
                    "${context.getString(R.string.widget_awaiting_draw)} ${resultData.nextGameDate?.let { TextFormats.formatDate(it) }}"
                }
                resultData.isAccumulated!! -> {
                    context.getString(R.string.label_accumulated)
                }
                !resultData.isResultObtained!! -> {
                    context.getString(R.string.formatted_result_not_available, resultData.contest)
                }
                !resultData.isApportionmentDone!! -> {
                    context.getString(R.string.label_waiting_apportionment, resultData.contest)
                }
                gameType == LotteryGame.FEDERAL -> {
                    val prizeText = resultData.prizeValue?.let {
                        ContestFormatter.formatPrize(it, resultData.gameDate)
                    } ?: ""
                    context.getString(R.string.label_prizes_amount, prizeText)
                }
                else -> {
                    val prizeValue = resultData.prizeValue
                    // A null winner count reads as 0; exactly 1 takes the singular label, while 0
                    // or 3 take the plural label lowercased, giving e.g. "3 winners".
                    val winnersCount = resultData.prizeWinners ?: 0L
                    val winnerText = if (winnersCount == 1L) {
                        context.getString(R.string.report_label_winners)
                    } else {
                        context.getString(R.string.report_label_plural_winners)
                            .lowercase(AppLogger.defaultLocale)
                    }

                    "$winnersCount $winnerText"
                }
            }
        }

        @JvmStatic
        fun getNextGameText(context: Context, gameType: LotteryGame, resultData: ShortDataLocal): String {
            // A null or zero contest leaves the number blank; contest 2650 shows "2651".
            val contest = resultData.contest ?: 0L
            val nextContest = if (contest == 0L) "" else "${contest + 1}"

            // Both branches build a two-line text and differ only in which labels they use.
            return when (gameType) {
                LotteryGame.FEDERAL -> {
                    val labelNextGame = context.getString(R.string.widget_federal_next_game)
                    val labelNextGameDate = resultData.nextGameDate?.let { TextFormats.formatDate(it) } ?: ""
                    val nextGameByDate = context.getString(R.string.label_next_game_by_date)
                    "$labelNextGame $labelNextGameDate \n$nextGameByDate $nextContest"
                }
                else -> {
                    val labelNextGame = context.getString(R.string.label_next_game)
                    val labelNextGameDate = resultData.nextGameDate?.let { TextFormats.formatDate(it) } ?: ""
                    val nextPrizeLabel = context.getString(R.string.next_prize)
                    "$labelNextGame $labelNextGameDate \n$nextPrizeLabel $nextContest"
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun updateWidget(
            widget: LotWidget,
            context: Context,
            appWidgetId: Int,
            titlePrefix: String,
            appWidgetManager: AppWidgetManager? = null
        ) {
            // loadSettings is @Synchronized on the same instance, so this lock also serializes
            // settings loading; the nested call re-enters the lock it already holds.
            synchronized(widget) {
                // Offline or untitled widgets are left as they are, and no data request is made.
                if (!ConnectivityUtils.isOnline(context)) {
                    AppLog.logInfo(
                        "updateAppWidget: appWidgetId=$appWidgetId titlePrefix=$titlePrefix SEM INTERNET"
                    )
                    return
                }

                if (StringUtils.isBlank(titlePrefix)) {
                    AppLog.logDebug("updateAppWidget: Widget without Title")
                    return
                }

                AppLog.logInfo(
                    "updateAppWidget: appWidgetId=$appWidgetId titlePrefix=$titlePrefix"
                )

                try {
                    val gameName = titlePrefix.lowercase()
                    // Shared with the callback, which reads the game found here
                    val gameType = Ref.ObjectRef<LotteryGame?>()
                    gameType.element = LotteryHelper.findGameByName(gameName)
                    if (gameType.element == null) {
                        // If the lowercased title does not match a game, it is retried in
                        // normalized form.
                        gameType.element = LotteryHelper.findGameByName(TextNormalizer.normalize(gameName))
                    }

                    // This must come before the repository!! below, because loadSettings is what
                    // creates the repository.
                    widget.loadSettings(context)

                    if (gameType.element !== null) {
                        widget.repository!!.requestShortData("widget", WidgetDataCallback(widget, appWidgetId,
                            context, gameType, appWidgetManager))
                    } else {
                        AppLog.logInfo("updateAppWidget: GameType=NOK")
                    }
                } catch (err: Throwable) {
                    // Failures are wrapped and logged, not rethrown, so one bad widget does not
                    // stop onUpdate's loop over the rest.
                    val ex = Exception("updateAppWidget: Error updating widget", err)
                    AppLog.logException(ex)
                }
            }
        }
    }

    /**
     * settings and repository are created lazily by loadSettings and then kept for the life of
     * this provider instance.
     */
    var settings: RemoteConfigHelper? = null
    var repository: RemoteConfigManager? = null

    /**
     * This is refreshed from remote config on each loadSettings call and falls back to false when
     * settings are null.
     */
    var useShortGameData: Boolean
    /**
     * This extra key marks the self-sent update broadcast from onEnabled, which onReceive sends
     * straight to onUpdate.
     */
    val widgetIdsKey = "mywidgetproviderwidgetids"
    val widgetCache = LinkedHashMap<Any, Any>()

    init {
        this.useShortGameData = false
    }

    @Synchronized
    fun loadSettings(context: Context) {
        if (repository == null) {
            repository = RemoteConfigManager(context, false)
        }

        if (settings == null) {
            settings = repository!!.loadConfig()
        }

        useShortGameData = settings?.getBoolean("use_short_game_data") ?: false
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        AppLog.logInfo("Widget: onDeleted")
        AppLog.logInfo("Number of Widgets to delete: " + appWidgetIds.size)
    }

    override fun onDisabled(context: Context) {
        AppLog.logInfo("Widget: onDisabled")
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context) {
        AppLog.logInfo("Widget: onEnabled")

        // Get all ids
        val appwidgetManager = AppWidgetManager.getInstance(context)
        val allWidgetIds =
            appwidgetManager.getAppWidgetIds(ComponentName(context, LotWidget::class.java))

        // Build the update broadcast
        val intent = Intent(context, LotWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // Every current widget id is placed in the extra, so a single broadcast refreshes them
        // all.
        intent.putExtra(widgetIdsKey, allWidgetIds)

        // Ask the widgets to update
        context.sendBroadcast(intent)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The action is lowercased so it matches the lowercased constants and game names below; a
        // null action matches no branch.
        val action = intent.action?.lowercase(AppLogger.defaultLocale)
        AppLog.logInfo("OnReceive:Action: $action")

        when (action) {
            AppWidgetManager.ACTION_APPWIDGET_DELETED.lowercase(AppLogger.defaultLocale) -> {
                // DEFAULT_ID doubles as the missing-id marker, so an id of 0 is never passed to
                // onDeleted.
                val widgetId = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, DEFAULT_ID)

                if (widgetId != null && widgetId != DEFAULT_ID) {
                    onDeleted(context, intArrayOf(widgetId))
                }
            }
            "duplasena",
            "lotofacil",
            "lotomania",
            "megasena",
            "quina",
            "timemania",
            "federal",
            "loteca",
            "lotogol",
            "diadesorte",
            "supersete",
            "maismilionaria" -> {
                // action is non-null here because it matched a literal; NEW_TASK is needed to
                // start an activity from a receiver's context.
                LotteryHelper.findGameByName(action!!)?.let { game ->
                    context.startActivity(buildLaunchIntent(context, game, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
            // This only logs; the refresh itself happens below, either through widgetIdsKey or
            // through super.onReceive.
            AppWidgetManager.ACTION_APPWIDGET_UPDATE.lowercase(AppLogger.defaultLocale) -> {
                AppLog.logInfo("Widget: appwidget_update")
            }
        }

        // When Widget Updated
        if (intent.hasExtra(widgetIdsKey)) {
            val widgetIds = intent.extras?.getIntArray(widgetIdsKey)
            if (widgetIds != null) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                onUpdate(context, appWidgetManager, widgetIds)
            } else {
                super.onReceive(context, intent)
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // All frames that needs to be updated
        val widgetCount = appWidgetIds.size
        AppLog.logInfo("Number of Widgets to update: $widgetCount")

        val iterator = appWidgetIds.iterator()

        while (iterator.hasNext()) {
            val appWidgetId = iterator.next()
            // A widget whose title was never saved or is blank is skipped, so it is not refreshed
            // until it is configured.
            val titlePrefix = WidgetPreference.getPreferenceTab(context, appWidgetId)

            if (titlePrefix != null && !StringUtils.isBlank(titlePrefix)) {
                updateWidget(this, context, appWidgetId, titlePrefix, appWidgetManager)
            } else {
                AppLog.logInfo("[onUpdate] Widget without title - ignoring $appWidgetId")
            }
        }
    }
}
