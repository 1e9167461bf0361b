/*
 * Model of an accumulated extra contest: how the contest ended, as text and as a number, the
 * contest number, the accumulated premium and the game date. Every property except id declares one
 * two-letter key for FieldAlias, for Firestore's PropertyName on both getter and setter, and for
 * Gson's SerializedName, so all three annotations name the same key; id carries none of them.
 */
package app.model

import annotations.FieldAlias
import base.BaseModel
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import com.google.gson.annotations.SerializedName
import lottery.model.LotteryAccumulatedExtraContest
import java.util.Date

data class AccumulatedExtraContest (

        @property:FieldAlias("ew")
        @get:PropertyName("ew")
        @set:PropertyName("ew")                
        @get:SerializedName(value = "ew")
        @set:SerializedName(value = "ew")
        override var contestEndedWith: String? = null,

        @property:FieldAlias("en")
        @get:PropertyName("en")
        @set:PropertyName("en")                
        @get:SerializedName(value = "en")
        @set:SerializedName(value = "en")
        override var contestEndedWithNumber: Int? = null,

        @property:FieldAlias("ct")
        @get:PropertyName("ct")
        @set:PropertyName("ct")                
        @get:SerializedName(value = "ct")
        @set:SerializedName(value = "ct")
        override var contest: Long? = null,

        @property:FieldAlias("na")
        @get:PropertyName("na")
        @set:PropertyName("na")                
        @get:SerializedName(value = "na")
        @set:SerializedName(value = "na")
        override var premiumAccumulated: Double? = null,

        @ServerTimestamp
        @property:FieldAlias("gd")
        @get:PropertyName("gd")
        @set:PropertyName("gd")                
        @get:SerializedName(value = "gd")
        @set:SerializedName(value = "gd")
        override var gameDate: Date? = null,
        override var id: Long? = null)

    : BaseModel(), LotteryAccumulatedExtraContest
