package app.catalog

import E3.m
import F1.a2
import F1.i0_2
import G1.t_2
import R0.b
import V3.g
import d4.a_2
import x4.f
import app.ads.NativeAdSlot
import app.games.LotteryGame
import app.logging.AppLog
import app.model.CatalogEntry
import app.model.GameInfo
import app.model.LotteryProduct
import app.model.SpecialDate
import app.types.EntryType
import app.ui.BaseActivity
import app.util.DateParser
import app.util.TextNormalizer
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
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LotteryHelper(@JvmField val variant: Int) : NativeAdSlot, a2<Executor>, b<Any>, a_2 {

    constructor(source: m) : this(29) {
        val name = m.d
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    constructor(source: g) : this(13) {
        val primary = V3.c_2.a
        val secondary = V3.d_2.a
    }

    override fun load(activity: BaseActivity, layout: FrameLayout) {
        layout.removeAllViews()
    }

    override fun b(): Executor {
        // Threads are named from the pattern "grpc-okhttp-%d"; d later shuts this pool down, so an
        // Executor from elsewhere must be an ExecutorService or the cast throws.
        return Executors.newCachedThreadPool(i0_2.e("grpc-okhttp-%d"))
    }

    override fun c(context: Context, value: Int) {}

    override fun d(instance: Executor) {
        (instance as ExecutorService).shutdown()
    }

    // Builds the scheduling configuration with one entry per priority.
    override fun get(): Any {
        // Variant 12 is passed as the clock, so currentTime returns wall-clock time here.
        val clock = LotteryHelper(12)
        val map = HashMap<M0.c_2, V0.d_2>()
        val defaultPriority = M0.c_2.DEFAULT
        val flags = Collections.emptySet<V0.f>()
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        map[defaultPriority] = V0.d_2(30000L, 86400000L, flags)
        val highestPriority = M0.c_2.HIGHEST
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        map[highestPriority] = V0.d_2(1000L, 86400000L, flags)
        val veryLowPriority = M0.c_2.VERY_LOW
        if (flags == null) {
            throw NullPointerException("Null flags")
        }
        val idleFlags = Collections.unmodifiableSet(HashSet(Arrays.asList(V0.f.DEVICE_IDLE)))
        if (idleFlags == null) {
            throw NullPointerException("Null flags")
        }
        // Very-low priority waits a full day (86400000 ms) and runs only while the device is idle;
        // default waits 30 s, highest 1 s, all capped at one day.
        map[veryLowPriority] = V0.d_2(86400000L, 86400000L, idleFlags)
        // Every M0.c_2 priority must have an entry; adding a priority without a line above makes
        // this throw at startup.
        if (map.keys.size < M0.c_2.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return V0.c_2(clock, map)
    }

    @Synchronized
    fun crashlytics(): FirebaseCrashlytics {
        return FirebaseCrashlytics.getInstance()
    }

    // Variant 11 measures time since boot; every other variant uses wall-clock time.
    fun currentTime(): Long = when (variant) {
        11 -> SystemClock.elapsedRealtime()
        else -> System.currentTimeMillis()
    }

    fun setBooleanKey(key: String, value: Boolean) {
        val logger = AppLog
        try {
            crashlytics().setCustomKey(key, value)
            logger.log("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.a_2.f("Erro ao setar key", e, logger)
        }
    }

    fun setIntKey(value: Int, key: String?) {
        val logger = AppLog
        try {
            crashlytics().setCustomKey(key, value)
            logger.log("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.a_2.f("Erro ao setar key", e, logger)
        }
    }

    fun setLongKey(key: String?, value: Long?) {
        val logger = AppLog
        try {
            // A null value throws here and is logged through the catch rather than raised to the
            // caller.
            crashlytics().setCustomKey(key, value!!)
            logger.log("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.a_2.f("Erro ao setar key", e, logger)
        }
    }

    fun setStringKey(key: String, value: String?) {
        val logger = AppLog
        try {
            // A null value is only logged, so an earlier Crashlytics value for the key stays in
            // place.
            if (value == null) {
                logger.log("$key = null")
                return
            }
            crashlytics().setCustomKey(key, value)
            logger.log("$key = $value")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.a_2.f("Erro ao setar key", e, logger)
        }
    }

    fun setUserName(userName: String?) {
        val logger = AppLog
        try {
            if (userName == null) {
                logger.log("UserName = null")
                return
            }
            crashlytics().setCustomKey("UserName", userName)
            logger.log("UserName = $userName")
        } catch (e: Throwable) {
            kotlinx.serialization.json.internal.a_2.f("Erro ao setar key", e, logger)
        }
    }

    companion object {

        @JvmStatic
        fun allocateBuffer(capacityHint: Int): t_2 {
            // Capacity is clamped to 4096..1048576; a hint of 100 gives 4096, one of 5000000 gives
            // 1048576.
            val capacity = Math.min(1048576, Math.max(4096, capacityHint))
            return t_2(f(), capacity)
        }

        @JvmStatic
        fun findCatalogEntry(id: Int?): CatalogEntry? {
            if (id == null) return null
            return CatalogEntry.all.find { it.id == id }
        }

        @JvmStatic
        fun getLotteryGame(game: GameInfo): LotteryGame? {
            return LotteryGame.values().find { it.codigo == game }
        }

        @JvmStatic
        fun getGameById(id: Int): LotteryGame? {
            val game: GameInfo? = findGameById(id)

            return game?.let { gameInfo ->
                getLotteryGame(gameInfo)
            }
        }

        @JvmStatic
        fun findGameById(id: Int?): GameInfo? {
            if (id == null) return null
            return GameInfo.entries.find { id == it.tipId }
        }

        @JvmStatic
        fun findGameByName(name: String?): LotteryGame? {
            return parseGame(GameInfo.helper, name)?.let { gameInfo ->
                getLotteryGame(gameInfo)
            }
        }

        @JvmStatic
        fun parseGame(helper: LotteryHelper, game: String?): GameInfo? {
            if (game == null) return null

            // Matching is tried first on the lowercased input, then on its normalized form, then
            // on aliases; the first hit wins. Spaces and hyphens are removed only for the apiCode
            // check, so "Mega-Sena" can match an apiCode of "megasena".
            val normalizedGame = game.lowercase(Locale.getDefault())
            val nosSpaces = normalizedGame.replace(" ","").replace("-","")
            for (geI in GameInfo.values()){
                if (normalizedGame.equals(geI.tipName, true) || nosSpaces.equals(geI.apiCode,true)) return geI
            }

            val s = TextNormalizer.normalize(normalizedGame)
            if (!s.isNullOrBlank()) {
                val nosSpaces2 = s.replace(" ", "").replace("-", "")
                for (ge2 in GameInfo.entries) {
                    if (s.equals(ge2.tipName, ignoreCase = true) || nosSpaces2.equals(
                            ge2.apiCode,
                            ignoreCase = true
                        )
                    ) {
                        return ge2
                    }
                }
                for (ge3 in GameInfo.entries) {
                    val labels: Array<String> = ge3.aliases()
                    if (labels.isNotEmpty()) {
                        for (element in labels) {
                            // Aliases are compared case-sensitively against the normalized text,
                            // unlike the name and code checks above.
                            if (s == element) {
                                return ge3
                            }
                        }
                    }
                }
            }

            // Null or unmatched input returns null rather than a default game.
            return null
        }

        @JvmStatic
        fun findTypeByCode(code: Int) = EntryType.entries.find{it.code == code}

        @JvmStatic
        fun findLotteryTypeByCode(code: Int) = LotteryProduct.entries.find { it.code == code }

        @JvmStatic
        fun filterGamesByFlag(flag: Boolean) = LotteryGame.entries.filter { it.codigo.flag == flag }.toTypedArray()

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
            val calendar = Calendar.getInstance(TimeZone.getDefault())
            calendar.time = date!!
            // Draws are taken to happen at 20:00 on the given day in the default time zone; a null
            // date throws.
            calendar[Calendar.HOUR_OF_DAY] = 20

            SpecialDate.values().forEach {
                val fromConfigTimeZone = TimeZone.getTimeZone("America/Sao_Paulo")
                // Each SpecialDate must parse as dd/MM/yyyy, otherwise the whole call throws.
                val parse = DateParser.parse(
                    it.date,
                    "dd/MM/yyyy",
                    Locale.getDefault(), 8
                ) ?: throw IllegalArgumentException("Invalid date format")
                val fromConfigDateLocalTimeZone = Calendar.getInstance(fromConfigTimeZone)
                fromConfigDateLocalTimeZone.time = parse
                // Special dates are set to 04:00 in America/Sao_Paulo, and the comparison is by
                // instant, so device time zone affects the result.
                fromConfigDateLocalTimeZone[Calendar.HOUR_OF_DAY] = 4

                if (!calendar.time.after(fromConfigDateLocalTimeZone.time)) {
                    calendar.equals(fromConfigDateLocalTimeZone)
                }
            }
        }
    }
}
