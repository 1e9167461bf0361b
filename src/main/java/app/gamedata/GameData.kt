/*
 * Holds one lottery draw record as a Kotlin data class whose properties map to short storage keys,
 * so the same object can be read and written by the Firestore mapper and by Gson. Nested results
 * are stored in fs* properties typed with the app.model classes. The LotteryDraw interface sees
 * them through excluded properties typed with the lottery.model interfaces. Reading an interface
 * property returns the stored value as is, while writing one converts it back to the concrete
 * model type. copyWithNullUpdateDate gives a copy that differs only in having no update date.
 */
package app.gamedata

import annotations.FieldAlias
import base.BaseEntity
import app.model.AccumulatedExtraContest
import app.model.AccumulatedSpecialDate
import app.model.Column
import app.model.Dozens
import app.model.Matches
import app.model.Prize
import app.model.PrizeExtraInfo
import app.model.Winners
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import com.google.gson.annotations.SerializedName
import lottery.game.LotteryDraw
import lottery.model.LotteryAccumulatedExtraContest
import lottery.model.LotteryAccumulatedSpecialDate
import lottery.model.LotteryColumn
import lottery.model.LotteryDozens
import lottery.model.LotteryMatches
import lottery.model.LotteryPrize
import lottery.model.LotteryPrizeExtraInfo
import lottery.model.LotteryWinners
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * the Firestore mapper needs to build an instance from a document. Each annotated property carries
 * the same short key three times: FieldAlias on the property, PropertyName for Firestore on getter
 * and setter, and SerializedName for Gson, so a key renamed in only one place is read and written
 * under different names by different paths. id has no alias and keeps its own name. The Boolean
 * flags default to false rather than null.
 */
data class GameData(
    @property:FieldAlias("tc") @get:[PropertyName("tc") SerializedName("tc")] @set:[PropertyName("tc") SerializedName("tc")]
    override var totalCollection: Double? = null,
    @property:FieldAlias("dc") @get:[PropertyName("dc") SerializedName("dc")] @set:[PropertyName("dc") SerializedName("dc")]
    override var drawCity: String? = null,
    @property:FieldAlias("ci") @get:[PropertyName("ci") SerializedName("ci")] @set:[PropertyName("ci") SerializedName("ci")]
    override var drawCityId: Int? = null,
    @property:FieldAlias("ds") @get:[PropertyName("ds") SerializedName("ds")] @set:[PropertyName("ds") SerializedName("ds")]
    override var drawState: String? = null,
    @property:FieldAlias("dp") @get:[PropertyName("dp") SerializedName("dp")] @set:[PropertyName("dp") SerializedName("dp")]
    override var drawPlace: String? = null,
    @property:FieldAlias("s1") @get:[PropertyName("s1") SerializedName("s1")] @set:[PropertyName("s1") SerializedName("s1")]
    override var drawPlaceId: Int? = null,
    @property:FieldAlias("ms") @get:[PropertyName("ms") SerializedName("ms")] @set:[PropertyName("ms") SerializedName("ms")]
    override var caixaMessage: String? = null,
    @property:FieldAlias("mi") @get:[PropertyName("mi") SerializedName("mi")] @set:[PropertyName("mi") SerializedName("mi")]
    override var luckyMonthId: Int? = null,
    @property:FieldAlias("ti") @get:[PropertyName("ti") SerializedName("ti")] @set:[PropertyName("ti") SerializedName("ti")]
    override var heartTeamId: Int? = null,
    @property:FieldAlias("ht") @get:[PropertyName("ht") SerializedName("ht")] @set:[PropertyName("ht") SerializedName("ht")]
    override var heartTeam: String? = null,

    @property:FieldAlias("ps") @get:[PropertyName("ps") SerializedName("ps")] @set:[PropertyName("ps") SerializedName("ps")]
    var fsPrizes: List<Prize>? = null,

    @property:FieldAlias("p2") @get:[PropertyName("p2") SerializedName("p2")] @set:[PropertyName("p2") SerializedName("p2")]
    var fsPrizes2: List<Prize>? = null,

    @property:FieldAlias("pw") @get:[PropertyName("pw") SerializedName("pw")] @set:[PropertyName("pw") SerializedName("pw")]
    var fsWinners: List<Winners>? = null,

    @property:FieldAlias("w2") @get:[PropertyName("w2") SerializedName("w2")] @set:[PropertyName("w2") SerializedName("w2")]
    var fsWinners2: List<Winners>? = null,

    @property:FieldAlias("d1") @get:[PropertyName("d1") SerializedName("d1")] @set:[PropertyName("d1") SerializedName("d1")]
    var fsDozens1: List<Dozens>? = null,

    @property:FieldAlias("d2") @get:[PropertyName("d2") SerializedName("d2")] @set:[PropertyName("d2") SerializedName("d2")]
    var fsDozens2: List<Dozens>? = null,

    @property:FieldAlias("co") @get:[PropertyName("co") SerializedName("co")] @set:[PropertyName("co") SerializedName("co")]
    var fsColumns: List<Column>? = null,

    @property:FieldAlias("ma") @get:[PropertyName("ma") SerializedName("ma")] @set:[PropertyName("ma") SerializedName("ma")]
    var fsMatches: List<Matches>? = null,

    @property:FieldAlias("pi") @get:[PropertyName("pi") SerializedName("pi")] @set:[PropertyName("pi") SerializedName("pi")]
    var fsPrizeExtraInfo: List<PrizeExtraInfo>? = null,

    @property:FieldAlias("ae") @get:[PropertyName("ae") SerializedName("ae")] @set:[PropertyName("ae") SerializedName("ae")]
    var fsAccumulatedExtraContest: AccumulatedExtraContest? = null,

    @property:FieldAlias("rg") @get:[PropertyName("rg") SerializedName("rg")] @set:[PropertyName("rg") SerializedName("rg")]
    override var accumulatedGuaranteeReserve: Double? = null,

    @property:FieldAlias("as") @get:[PropertyName("as") SerializedName("as")] @set:[PropertyName("as") SerializedName("as")]
    var fsAccumulatedSpecialDate: AccumulatedSpecialDate? = null,

    @property:FieldAlias("ct") @get:[PropertyName("ct") SerializedName("ct")] @set:[PropertyName("ct") SerializedName("ct")]
    override var contest: Long? = null,

    @ServerTimestamp @property:FieldAlias("ud") @get:[PropertyName("ud") SerializedName("ud")] @set:[PropertyName("ud") SerializedName("ud")]
    override var updateDate: Date? = null,

    @ServerTimestamp @property:FieldAlias("gd") @get:[PropertyName("gd") SerializedName("gd")] @set:[PropertyName("gd") SerializedName("gd")]
    override var gameDate: Date? = null,

    @ServerTimestamp @property:FieldAlias("nd") @get:[PropertyName("nd") SerializedName("nd")] @set:[PropertyName("nd") SerializedName("nd")]
    override var nextGameDate: Date? = null,

    @ServerTimestamp @property:FieldAlias("bd") @get:[PropertyName("bd") SerializedName("bd")] @set:[PropertyName("bd") SerializedName("bd")]
    override var nextGameBetDate: Date? = null,

    @property:FieldAlias("ne") @get:[PropertyName("ne") SerializedName("ne")] @set:[PropertyName("ne") SerializedName("ne")]
    override var premiumEstimated: Double? = null,

    @property:FieldAlias("na") @get:[PropertyName("na") SerializedName("na")] @set:[PropertyName("na") SerializedName("na")]
    override var premiumAccumulated: Double? = null,

    @property:FieldAlias("ia") @get:[PropertyName("ia") SerializedName("ia")] @set:[PropertyName("ia") SerializedName("ia")]
    override var isAccumulated: Boolean? = false,
    @property:FieldAlias("ip") @get:[PropertyName("ip") SerializedName("ip")] @set:[PropertyName("ip") SerializedName("ip")]
    override var isApportionmentDone: Boolean? = false,
    @property:FieldAlias("ir") @get:[PropertyName("ir") SerializedName("ir")] @set:[PropertyName("ir") SerializedName("ir")]
    override var isResultObtained: Boolean? = false,
    @property:FieldAlias("ic") @get:[PropertyName("ic") SerializedName("ic")] @set:[PropertyName("ic") SerializedName("ic")]
    override var isComplete: Boolean? = false,
    @property:FieldAlias("es") @get:PropertyName("es") @set:PropertyName("es") @SerializedName("es")
    override var hasExtraResults: Boolean? = false,
    @property:FieldAlias("lp") @get:PropertyName("lp") @set:PropertyName("lp") @SerializedName("lp")
    override var hasLuckyPlace: Boolean? = false,
    override var id: Long? = null
) : BaseEntity(), LotteryDraw {

    // Interface-typed views over the Firestore-mapped fs* properties; excluded from Firestore mapping.

    @get:Exclude
    @set:Exclude
    override var prizes: List<LotteryPrize>?
        get() = fsPrizes
        set(value) {
            // A null list stays null; otherwise map builds a new list, casting each element to
            // Prize, so an element of another LotteryPrize type throws ClassCastException during
            // map and fsPrizes keeps its old value.
            fsPrizes = value?.map { it as Prize }
        }

    // The getter hands back the stored List<Prize> itself; Kotlin's read-only List is covariant,
    // so it already is a List<LotteryPrize> without copying, and the same holds for every list
    // view below.
    @get:Exclude
    @set:Exclude
    override var prizes2: List<LotteryPrize>?
        get() = fsPrizes2
        set(value) {
            // Writes the second prize list under key p2; setting prizes2 never touches fsPrizes,
            // and the same cast rule as above applies.
            fsPrizes2 = value?.map { it as Prize }
        }

    @get:Exclude
    @set:Exclude
    override var winners: List<LotteryWinners>?
        get() = fsWinners
        set(value) {
            // For example, setting winners to null clears fsWinners (key pw), while a two-element
            // list of Winners is stored as a fresh two-element List<Winners>.
            fsWinners = value?.map { it as Winners }
        }

    @get:Exclude
    @set:Exclude
    override var winners2: List<LotteryWinners>?
        get() = fsWinners2
        set(value) {
            // The second winners list is kept apart under key w2, so both lists can be filled
            // independently.
            fsWinners2 = value?.map { it as Winners }
        }

    @get:Exclude
    @set:Exclude
    override var dozens1: List<LotteryDozens>?
        get() = fsDozens1
        set(value) {
            // dozens1 and dozens2 write to separate keys d1 and d2; setting one leaves the other
            // as it was.
            fsDozens1 = value?.map { it as Dozens }
        }

    @get:Exclude
    @set:Exclude
    override var dozens2: List<LotteryDozens>?
        get() = fsDozens2
        set(value) {
            fsDozens2 = value?.map { it as Dozens }
        }

    @get:Exclude
    @set:Exclude
    override var columns: List<LotteryColumn>?
        get() = fsColumns
        set(value) {
            // Columns are stored under key co; any LotteryColumn that is not a Column makes the
            // cast throw.
            fsColumns = value?.map { it as Column }
        }

    @get:Exclude
    @set:Exclude
    override var matches: List<LotteryMatches>?
        get() = fsMatches
        set(value) {
            // Matches are stored under key ma and follow the same null and cast rules as the lists
            // above.
            fsMatches = value?.map { it as Matches }
        }

    @get:Exclude
    @set:Exclude
    override var prizeExtraInfo: List<LotteryPrizeExtraInfo>?
        get() = fsPrizeExtraInfo
        set(value) {
            // Extra prize information lands in fsPrizeExtraInfo under key pi.
            fsPrizeExtraInfo = value?.map { it as PrizeExtraInfo }
        }

    @get:Exclude
    @set:Exclude
    override var accumulatedExtraContest: LotteryAccumulatedExtraContest?
        get() = fsAccumulatedExtraContest
        set(value) {
            // Unlike the list setters, as? never throws: a value that is not an
            // AccumulatedExtraContest, null included, is stored as null, so the previous value is
            // replaced rather than kept.
            fsAccumulatedExtraContest = value as? AccumulatedExtraContest
        }

    @get:Exclude
    @set:Exclude
    override var accumulatedSpecialDate: LotteryAccumulatedSpecialDate?
        get() = fsAccumulatedSpecialDate
        set(value) {
            // Same safe-cast rule: a foreign LotteryAccumulatedSpecialDate implementation clears
            // fsAccumulatedSpecialDate (key as) instead of raising an error.
            fsAccumulatedSpecialDate = value as? AccumulatedSpecialDate
        }

    // Data class copy is shallow: the new GameData keeps this id and shares the same list and
    // nested object references, so a change made inside a shared nested object shows through both
    // instances; only updateDate is reset to null.
    override fun copyWithNullUpdateDate(): GameData {
        return this.copy(updateDate = null)
    }
}
