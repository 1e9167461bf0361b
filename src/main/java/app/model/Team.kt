/*
 * Carries a team's order, name, team id and score board for lottery.model.LotteryTeam, storing
 * each under the two-letter key named in its annotations.
 */
package app.model

import com.google.firebase.firestore.PropertyName
import com.google.gson.annotations.SerializedName
import annotations.FieldAlias
import base.BaseModel

/**
 * All fields default to null, so Firestore gets a no-argument constructor and any key missing from
 * a stored document leaves its property null.
 */
data class Team(
        @get:PropertyName("od")
        @set:PropertyName("od")
        @get:SerializedName("od")
        @set:SerializedName("od")
        @FieldAlias("od")
        override var teamOrder: Int? = null,
        @get:PropertyName("na")
        @set:PropertyName("na")
        @get:SerializedName("na")
        @set:SerializedName("na")
        @FieldAlias("na")
        override var name: String? = null,
        @get:PropertyName("ti")
        @set:PropertyName("ti")
        @get:SerializedName("ti")
        @set:SerializedName("ti")
        @FieldAlias("ti")
        override var teamId: Int? = null,
        @get:PropertyName("sb")
        @set:PropertyName("sb")
        @get:SerializedName("sb")
        @set:SerializedName("sb")
        @FieldAlias("sb")
        override var scoreBoard: Int? = null,
        override var id: Long? = null
) : BaseModel(), lottery.model.LotteryTeam
