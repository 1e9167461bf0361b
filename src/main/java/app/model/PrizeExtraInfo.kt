/*
 * Holds the extra details of a prize (range name, track category, reseller name, code, city, state
 * and city id) as a mutable data class behind lottery.model.LotteryPrizeExtraInfo. Each annotated
 * property carries one two-letter key for Firestore, Gson and FieldAlias alike, so stored
 * documents use these short keys instead of the property names.
 */
package app.model

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import annotations.FieldAlias
import base.BaseModel

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Firestore
 * needs before calling the annotated setters; id has no key annotation and maps under its own
 * name.
 */
data class PrizeExtraInfo(
        @get:PropertyName("na")
        @set:PropertyName("na")
        @get:SerializedName("na")
        @set:SerializedName("na")
        @FieldAlias("na")
        override var rangeName: String? = null,

        @get:PropertyName("tr")
        @set:PropertyName("tr")
        @get:SerializedName("tr")
        @set:SerializedName("tr")
        @FieldAlias("tr")
        override var trackCategory: Int? = null,

        @get:PropertyName("rn")
        @set:PropertyName("rn")
        @get:SerializedName("rn")
        @set:SerializedName("rn")
        @FieldAlias("rn")
        override var lotteryReseller: String? = null,

        @get:PropertyName("ro")
        @set:PropertyName("ro")
        @get:SerializedName("ro")
        @set:SerializedName("ro")
        @FieldAlias("ro")
        override var resellerCode: String? = null,

        @get:PropertyName("ct")
        @set:PropertyName("ct")
        @get:SerializedName("ct")
        @set:SerializedName("ct")
        @FieldAlias("ct")
        override var lotteryResellerCity: String? = null,
        @get:PropertyName("rs")
        @set:PropertyName("rs")
        @get:SerializedName("rs")
        @set:SerializedName("rs")
        @FieldAlias("rs")
        override var lotteryResellerState: String? = null,
        @get:PropertyName("c2")
        @set:PropertyName("c2")
        @get:SerializedName("c2")
        @set:SerializedName("c2")
        @FieldAlias("c2")
        override var cityId: Int? = null,

        override var id: Long? = null
) : BaseModel(), lottery.model.LotteryPrizeExtraInfo
