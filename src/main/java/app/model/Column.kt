/*
 * Model of one column entry, pairing a column index with a number under the keys co and nu.
 */
package app.model

import annotations.FieldAlias
import base.BaseEntity
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import lottery.model.LotteryColumn

/**
 * Extends BaseEntity rather than BaseModel and has no id; number defaults to 0 while column
 * defaults to null.
 */
data class Column (
        @property:FieldAlias(value="co")
        @get:PropertyName("co")
        @set:PropertyName("co")                
        @get:SerializedName(value = "co")
        @set:SerializedName(value = "co")
        override var column: Int? = null,

        @property:FieldAlias(value="nu")
        @get:PropertyName("nu")
        @set:PropertyName("nu")                
        @get:SerializedName(value = "nu")
        @set:SerializedName(value = "nu")
        override var number: Int? = 0)

    : BaseEntity(), LotteryColumn
