/*
 * Model of an accumulated prize tied to a special date: the date's name and numeric id, the
 * contest number, the accumulated premium and the game date. Each property but id carries the same
 * two-letter key in FieldAlias, Firestore PropertyName and Gson SerializedName, and ct, na and gd
 * match the keys used by AccumulatedExtraContest.
 */
package app.model

import annotations.FieldAlias
import base.BaseModel
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import com.google.gson.annotations.SerializedName
import lottery.model.LotteryAccumulatedSpecialDate
import java.util.Date

data class AccumulatedSpecialDate (

        @property:FieldAlias(value="sn")
        @get:PropertyName("sn")
        @set:PropertyName("sn")                
        @get:SerializedName(value = "sn")
        @set:SerializedName(value = "sn")
        override var specialDateName: String? = null,

        @property:FieldAlias(value="si")
        @get:PropertyName("si")
        @set:PropertyName("si")                
        @get:SerializedName(value = "si")
        @set:SerializedName(value = "si")
        override var specialDateId: Int? = null,

        @property:FieldAlias(value="ct")
        @get:PropertyName("ct")
        @set:PropertyName("ct")                
        @get:SerializedName(value = "ct")
        @set:SerializedName(value = "ct")
        override var contest: Long? = null,

        @property:FieldAlias(value="na")
        @get:PropertyName("na")
        @set:PropertyName("na")                
        @get:SerializedName(value = "na")
        @set:SerializedName(value = "na")
        override var premiumAccumulated: Double? = null,

        @ServerTimestamp
        @property:FieldAlias(value="gd")
        @get:PropertyName("gd")
        @set:PropertyName("gd")                
        @get:SerializedName(value = "gd")
        @set:SerializedName(value = "gd")
        override var gameDate: Date? = null,
        override var id: Long? = null)

    : BaseModel(), LotteryAccumulatedSpecialDate
