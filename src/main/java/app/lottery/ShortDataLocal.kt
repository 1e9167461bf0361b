/*
 * Models one lottery result summary as a Firestore document whose fields are stored under
 * two-letter keys. Each property has the same name on its getter and setter, so reads and writes
 * use one key. Because every constructor parameter has a default, Kotlin also emits a no-argument
 * constructor for deserialization.
 */
package app.lottery

import com.google.firebase.firestore.PropertyName
import java.util.Date
import lottery.game.LotteryGame
import lottery.game.LotteryPrize

/**
 * Flags start false and every other field null, so a document with no fields yields a summary with
 * no contest, dates or values.
 */
data class ShortDataLocal (
    @get:PropertyName("pw") @set:PropertyName("pw")	override var prizeWinners: Long? = null,
    @get:PropertyName("pv") @set:PropertyName("pv")	override var prizeValue: Double? = null,
    @get:PropertyName("ct") @set:PropertyName("ct")	override var contest: Long? = null,
    @get:PropertyName("ud") @set:PropertyName("ud")	override var updateDate: Date? = null,
    @get:PropertyName("gd") @set:PropertyName("gd")	override var gameDate: Date? = null,
    @get:PropertyName("nd") @set:PropertyName("nd")	override var nextGameDate: Date? = null,
    @get:PropertyName("ne") @set:PropertyName("ne")	override var premiumEstimated: Double? = null,
    @get:PropertyName("na") @set:PropertyName("na")	override var premiumAccumulated: Double? = null,
    @get:PropertyName("ia") @set:PropertyName("ia")	override var isAccumulated: Boolean? = false,
    @get:PropertyName("ip") @set:PropertyName("ip")	override var isApportionmentDone: Boolean? = false,
    @get:PropertyName("ir") @set:PropertyName("ir")	override var isResultObtained: Boolean? = false,
	@get:PropertyName("ic") @set:PropertyName("ic")	override var isComplete: Boolean? = false,
	@get:PropertyName("id") @set:PropertyName("id")	override var id: Long? = null,
	@get:PropertyName("bd") @set:PropertyName("bd")	override var nextGameBetDate: Date? =	null)
	: LotteryPrize {

		/**
		 * Returns a shallow copy equal in every field except updateDate, which is null; Date
		 * objects stay shared.
		 */
		override fun copyWithNullUpdateDate(): LotteryGame =	copy(updateDate = null)
	}
