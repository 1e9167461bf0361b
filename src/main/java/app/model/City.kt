/*
 * Model of a city with its name, numeric city id and a count held in quantity, mapped to Firestore
 * and Gson through short keys.
 */
package app.model

import annotations.FieldAlias
import base.BaseModel
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import lottery.model.LotteryCity

/**
 * Key na here means name, while in the accumulated models it means premiumAccumulated; id keeps
 * its own name since it has no key annotations.
 */
data class City (

        @property:FieldAlias(value="na")
        @get:PropertyName("na")
        @set:PropertyName("na")                
        @get:SerializedName(value = "na")
        @set:SerializedName(value = "na")
        override var name: String? = null,

        @property:FieldAlias("c2")
        @get:PropertyName("c2")
        @set:PropertyName("c2")                
        @get:SerializedName(value = "c2")
        @set:SerializedName(value = "c2")
        override var cityId: Int? = null,

        @property:FieldAlias("qu")
        @get:PropertyName("qu")
        @set:PropertyName("qu")                
        @get:SerializedName(value = "qu")
        @set:SerializedName(value = "qu")
        override var quantity: Long? = null,

        override var id: Long? = null)

    : BaseModel(), LotteryCity
