/*
 * Holds one dozen value, a nullable string, and its order, which defaults to 0, for the
 * LotteryDozens contract. Both are stored under the same short key in Firestore and Gson.
 */
package app.model

import annotations.FieldAlias
import base.BaseEntity
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import lottery.model.LotteryDozens

data class Dozens(
    @get:PropertyName("dz")
    @set:PropertyName("dz")
    @property:FieldAlias("dz")
    @get:SerializedName("dz")
    @set:SerializedName("dz")
    override var dozen: String? = null,

    @get:PropertyName("od")
    @set:PropertyName("od")
    @property:FieldAlias("od")
    @get:SerializedName("od")
    @set:SerializedName("od")
    override var order: Int? = 0
) : BaseEntity(), LotteryDozens {}
