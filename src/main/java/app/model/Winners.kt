/*
 * Records a winner quantity per state with its cities for lottery.model.LotteryWinners; the
 * interface's city list is backed by the concrete fsCities list, which is the one serialized.
 */
package app.model

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import annotations.FieldAlias
import base.BaseEntity

data class Winners(
        @get:PropertyName("st")
        @set:PropertyName("st")
        @get:SerializedName("st")
        @set:SerializedName("st")
        @FieldAlias("st")
        override var state: String? = null,
        @get:PropertyName("sd")
        @set:PropertyName("sd")
        @get:SerializedName("sd")
        @set:SerializedName("sd")
        @FieldAlias("sd")
        override var stateId: Int? = null,
        @get:PropertyName("qu")
        @set:PropertyName("qu")
        @get:SerializedName("qu")
        @set:SerializedName("qu")
        @FieldAlias("qu")
        override var quantity: Int? = 0,
        @get:PropertyName("ct")
        @set:PropertyName("ct")
        @get:SerializedName("ct")
        @set:SerializedName("ct")
        @FieldAlias("ct")
        var fsCities: List<City>? = null
) : BaseEntity(), lottery.model.LotteryWinners {

    /**
     * Excluded from Firestore so the cities are written once, under "ct" through fsCities, rather
     * than a second time under this property's name.
     */
    @get:Exclude
    @set:Exclude
    override var cities: List<lottery.model.LotteryCity>?
        get() = fsCities
        set(value) {
            // Each element must be a City or the cast throws ClassCastException; assigning null
            // sets fsCities to null.
            fsCities = value?.map { it as City }
        }
}
