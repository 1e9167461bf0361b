/*
 * Acts as a NativeAdSlot that shows nothing, records Crashlytics custom keys with a matching log
 * line, and gathers static game lookups and per-game constants in its companion. Lookups chain:
 * findGameById and findGameByName first resolve a GameInfo, by id or by parseGame's name matching,
 * then getLotteryGame maps it to the LotteryGame whose codigo equals it. The key setters share one
 * pattern: set the key, log it, and hand any Throwable to ErrorLogger instead of rethrowing. The
 * only instance state is variant, which currentTime reads.
 */
package app.catalog

import app.ads.NativeAdSlot
import app.model.GameInfo
import app.services.AppLog
import app.specialdates.SpecialDate
import app.ui.BaseActivity
import app.util.TextNormalizer
import dates.DateParser
import lottery.LotteryGame
import android.content.Context
import android.os.SystemClock
import android.widget.FrameLayout
import br.com.obteto.android.Loteria.ui.activity.games.DiaDeSorteResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.DuplasenaResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.FederalResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.LotecaResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.LotofacilResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.LotogolResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.LotomaniaResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.MaisMilionariaResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.MegasenaResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.QuinaResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.SuperSeteResultActivity
import br.com.obteto.android.Loteria.ui.activity.games.TimemaniaResultActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class LotteryHelper(@JvmField val variant: Int) : NativeAdSlot {

    /**
     * Ad slot with no ad: the container is emptied so views from earlier calls disappear, and
     * preload below ignores its arguments.
     */
    override fun showNativeAd(activity: BaseActivity, container: FrameLayout) {
        container.removeAllViews()
    }

    override fun preload(context: Context, count: Int) {}

    /**
     * Synchronized on this helper instance; each call asks FirebaseCrashlytics.getInstance()
     * rather than caching the result.
     */
    @Synchronized
    fun crashlytics(): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }

    // Variant 11 measures time since boot; every other variant uses wall-clock time.
    fun currentTime(): Long = when (variant) {
        11 -> SystemClock.elapsedRealtime()
        else -> System.currentTimeMillis()
    }

    /**
     * The log line is written only after setCustomKey succeeds; if it throws, the Throwable goes
     * to ErrorLogger and callers never see an exception.
     */
    fun setCustomBooleanKey(key: String, value: Boolean) {
        try {
            crashlytics().setCustomKey(key, value)
            AppLog.logInfo("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao setar key", e, AppLog)
        }
    }

    /**
     * Takes value before key, unlike the other setters, and passes a null key straight to
     * setCustomKey.
     */
    fun setIntKey(value: Int, key: String?) {
        try {
            crashlytics().setCustomKey(key, value)
            AppLog.logInfo("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao setar key", e, AppLog)
        }
    }

    fun setCustomLongKey(key: String?, value: Long?) {
        try {
            // A null value fails the !! check, which the catch below turns into an ErrorLogger
            // entry, so the key is left unset.
            crashlytics().setCustomKey(key, value!!)
            AppLog.logInfo("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao setar key", e, AppLog)
        }
    }

    fun setCustomStringKey(key: String, value: String?) {
        try {
            // A null value is only logged as "key = null"; Crashlytics is not called, so whatever
            // was set earlier for this key stays.
            if (value == null) {
                AppLog.logInfo("$key = null")
                return
            }
            crashlytics().setCustomKey(key, value)
            AppLog.logInfo("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao setar key", e, AppLog)
        }
    }

    fun setUserName(userName: String?) {
        try {
            if (userName == null) {
                AppLog.logInfo("UserName = null")
                return
            }
            crashlytics().setCustomKey("UserName", userName)
            AppLog.logInfo("UserName = $userName")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.ErrorLogger.log("Erro ao setar key", e, AppLog)
        }
    }

    companion object {

        @JvmStatic
        fun getLotteryGame(game: GameInfo): LotteryGame? {
            return LotteryGame.values().find { it.codigo == game }
        }

        @JvmStatic
        fun getGameById(id: Int): LotteryGame? {
            // Null when either step fails: no GameInfo has this id, or no LotteryGame maps to it.
            val game: GameInfo? = findGameById(id)

            return game?.let { gameInfo ->
                getLotteryGame(gameInfo)
            }
        }

        @JvmStatic
        fun findGameById(id: Int?): GameInfo? {
            if (id == null) return null
            // With duplicate ids the earlier GameInfo entry wins.
            return GameInfo.entries.find { id == it.id }
        }

        @JvmStatic
        fun findGameByName(name: String?): LotteryGame? {
            // Passes GameInfo.helper as the helper argument, which parseGame does not read.
            return parseGame(GameInfo.helper, name)?.let { gameInfo ->
                getLotteryGame(gameInfo)
            }
        }

        /**
         * Three passes, first match wins: the lowercased input against tipName, or with spaces and
         * hyphens removed against apiCode, both ignoring case; the same checks on TextNormalizer's
         * output; then exact alias matches. For example, "Dupla-Sena" lowercases to "dupla-sena"
         * and compacts to "duplasena", which would match an entry whose apiCode is "duplasena" on
         * the first pass.
         */
        @JvmStatic
        fun parseGame(helper: LotteryHelper, game: String?): GameInfo? {
            if (game == null) return null

            val lowercased = game.lowercase(Locale.getDefault())
            val lowercasedCompact = lowercased.replace(" ","").replace("-","")
            for (gameInfo in GameInfo.values()){
                if (lowercased.equals(gameInfo.tipName, true) || lowercasedCompact.equals(gameInfo.apiCode,true)) return gameInfo
            }

            val normalized = TextNormalizer.normalize(lowercased)
            // When TextNormalizer yields null or blank text, both later passes are skipped and the
            // result is null.
            if (!normalized.isNullOrBlank()) {
                val normalizedCompact = normalized.replace(" ", "").replace("-", "")
                for (gameInfo in GameInfo.entries) {
                    if (normalized.equals(gameInfo.tipName, ignoreCase = true) || normalizedCompact.equals(
                            gameInfo.apiCode,
                            ignoreCase = true
                        )
                    ) {
                        return gameInfo
                    }
                }
                // Alias matching is case-sensitive and uses the normalized text with spaces and
                // hyphens kept; entries are tried in enum order, so a shared alias resolves to the
                // earlier entry.
                for (gameInfo in GameInfo.entries) {
                    val aliases: Array<String> = gameInfo.aliases()
                    if (aliases.isNotEmpty()) {
                        for (alias in aliases) {
                            if (normalized == alias) {
                                return gameInfo
                            }
                        }
                    }
                }
            }

            return null
        }

        @JvmStatic
        fun filterGamesByEnabled(enabled: Boolean) = LotteryGame.entries.filter { it.codigo.isEnabled == enabled }.toTypedArray()

        @JvmStatic
        fun getResultActivity(game: LotteryGame): Class<*> = when (game){
            LotteryGame.MEGA_SENA -> MegasenaResultActivity::class.java
            LotteryGame.QUINA -> QuinaResultActivity::class.java
            LotteryGame.LOTOFACIL -> LotofacilResultActivity::class.java
            LotteryGame.DUPLA_SENA -> DuplasenaResultActivity::class.java
            LotteryGame.LOTOMANIA -> LotomaniaResultActivity::class.java
            LotteryGame.TIMEMANIA -> TimemaniaResultActivity::class.java
            LotteryGame.FEDERAL -> FederalResultActivity::class.java
            LotteryGame.LOTECA -> LotecaResultActivity::class.java
            LotteryGame.LOTOGOL -> LotogolResultActivity::class.java
            LotteryGame.DIA_DE_SORTE -> DiaDeSorteResultActivity::class.java
            LotteryGame.SUPER_SETE -> SuperSeteResultActivity::class.java
            LotteryGame.MAIS_MILIONARIA -> MaisMilionariaResultActivity::class.java
        }

        @JvmStatic
        fun isStandardGame(game: LotteryGame) = when (game){
            LotteryGame.MEGA_SENA, LotteryGame.QUINA, LotteryGame.LOTOFACIL,
            LotteryGame.DUPLA_SENA, LotteryGame.LOTOMANIA, LotteryGame.TIMEMANIA,
            LotteryGame.DIA_DE_SORTE -> true

            LotteryGame.FEDERAL, LotteryGame.LOTECA, LotteryGame.LOTOGOL,
            LotteryGame.SUPER_SETE, LotteryGame.MAIS_MILIONARIA -> false
        }

        @JvmStatic
        fun getMaxNumber(game: LotteryGame) = when (game){
            LotteryGame.MEGA_SENA -> 60

            LotteryGame.QUINA, LotteryGame.TIMEMANIA -> 80
            LotteryGame.LOTOFACIL -> 25
            LotteryGame.DUPLA_SENA -> 50
            LotteryGame.LOTOMANIA -> 100
            LotteryGame.FEDERAL, LotteryGame.LOTECA, LotteryGame.LOTOGOL -> 0
            LotteryGame.DIA_DE_SORTE -> 31
            LotteryGame.SUPER_SETE -> 14
            LotteryGame.MAIS_MILIONARIA -> 6
        }

        @JvmStatic
        fun getDrawSize(game: LotteryGame) = when (game){
            LotteryGame.MEGA_SENA, LotteryGame.DUPLA_SENA, LotteryGame.MAIS_MILIONARIA -> 6
            LotteryGame.QUINA -> 5
            LotteryGame.LOTOFACIL -> 15
            LotteryGame.LOTOMANIA -> 50
            LotteryGame.TIMEMANIA -> 10
            LotteryGame.FEDERAL, LotteryGame.LOTECA, LotteryGame.LOTOGOL -> 0
            LotteryGame.DIA_DE_SORTE, LotteryGame.SUPER_SETE -> 7
        }

        @JvmStatic
        fun updateDrawSchedule(date: Date?) {
            // The date is copied into a default-zone calendar with the hour set to 20, keeping the
            // input's minutes and seconds; a null date throws at the !! check.
            val calendar = Calendar.getInstance(TimeZone.getDefault())
            calendar.time = date!!
            calendar[Calendar.HOUR_OF_DAY] = 20

            SpecialDate.values().forEach {
                val fromConfigTimeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                // A SpecialDate string that does not parse as dd/MM/yyyy throws
                // IllegalArgumentException, ending the loop for the remaining dates.
                val specialDay = DateParser.parse(
                    it.date,
                    "dd/MM/yyyy",
                    Locale.getDefault()
                ) ?: throw IllegalArgumentException("Invalid date format")
                // The parsed instant goes into an America/Sao_Paulo calendar whose hour is set to
                // 4 in that zone, independent of the device zone used above.
                val fromConfigDateLocalTimeZone = Calendar.getInstance(fromConfigTimeZone)
                fromConfigDateLocalTimeZone.time = specialDay
                fromConfigDateLocalTimeZone[Calendar.HOUR_OF_DAY] = 4

                if (!calendar.time.after(fromConfigDateLocalTimeZone.time)) {
                    calendar.equals(fromConfigDateLocalTimeZone)
                }
            }
        }
    }
}
