/*
 * Holds one prize entry for LotteryPrize: a range label, category, month and team ids, a winner
 * count and a Double value. Each of these is serialized by Firestore and Gson under a two-letter
 * key.
 */
package app.model

import annotations.FieldAlias
import base.BaseModel
import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName

/**
 * id overrides an inherited member but has no alias annotations, so its own name serves as its
 * key. Every property defaults to null, which also yields a no-argument constructor.
 */
data class Prize(
    @get:PropertyName("na")
    @set:PropertyName("na")
    @property:FieldAlias("na")
    @get:SerializedName("na")
    @set:SerializedName("na")
    override var range: String? = null,

    @get:PropertyName("tr")
    @set:PropertyName("tr")
    @property:FieldAlias("tr")
    @get:SerializedName("tr")
    @set:SerializedName("tr")
    override var trackCategoryId: Int? = null,

    @get:PropertyName("mi")
    @set:PropertyName("mi")
    @property:FieldAlias("mi")
    @get:SerializedName("mi")
    @set:SerializedName("mi")
    override var monthId: Int? = null,

    @get:PropertyName("ti")
    @set:PropertyName("ti")
    @property:FieldAlias("ti")
    @get:SerializedName("ti")
    @set:SerializedName("ti")
    override var teamId: Int? = null,

    @get:PropertyName("pw")
    @set:PropertyName("pw")
    @property:FieldAlias("pw")
    @get:SerializedName("pw")
    @set:SerializedName("pw")
    override var winners: Int? = null,

    @get:PropertyName("pv")
    @set:PropertyName("pv")
    @property:FieldAlias("pv")
    @get:SerializedName("pv")
    @set:SerializedName("pv")
    override var value: Double? = null,

    override var id: Long? = null

) : BaseModel(), lottery.model.LotteryPrize {

}
