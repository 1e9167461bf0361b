/*
 * Describes one match for the LotteryMatches contract and stores each property under a two-letter
 * key shared by Firestore and Gson. The concrete teams are kept in fsTeam1 and fsTeam2, which are
 * the stored fields. team1 and team2 are views excluded from Firestore: they return those fields
 * as LotteryTeam and accept only Team on assignment. Every constructor parameter has a default, so
 * Kotlin also generates a no-argument constructor for deserialization.
 */
package app.model

import annotations.FieldAlias
import base.BaseEntity
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.ServerTimestamp
import com.google.gson.annotations.SerializedName
import lottery.model.LotteryMatches
import lottery.model.LotteryTeam
import java.util.Date

/**
 * Only number starts at 0; every other property starts null. gameDate has ServerTimestamp on its
 * backing field, so a Firestore write with gameDate still null stores the server's time instead.
 * equals and hashCode cover only these constructor properties.
 */
data class Matches(
    @get:PropertyName("nu")
    @set:PropertyName("nu")
    @property:FieldAlias("nu")
    @get:SerializedName("nu")
    @set:SerializedName("nu")
    override var number: Int? = 0,

    @get:PropertyName("wn")
    @set:PropertyName("wn")
    @property:FieldAlias("wn")
    @get:SerializedName("wn")
    @set:SerializedName("wn")
    override var weekDayName: String? = null,

    @get:PropertyName("wd")
    @set:PropertyName("wd")
    @property:FieldAlias("wd")
    @get:SerializedName("wd")
    @set:SerializedName("wd")
    override var weekDay: Int? = null,

    @get:PropertyName("t1")
    @set:PropertyName("t1")
    @property:FieldAlias("t1")
    @get:SerializedName("t1")
    @set:SerializedName("t1")
    var fsTeam1: Team? = null,

    @get:PropertyName("t2")
    @set:PropertyName("t2")
    @property:FieldAlias("t2")
    @get:SerializedName("t2")
    @set:SerializedName("t2")
    var fsTeam2: Team? = null,

    @get:PropertyName("ln")
    @set:PropertyName("ln")
    @property:FieldAlias("ln")
    @get:SerializedName("ln")
    @set:SerializedName("ln")
    override var leagueName: String? = null,

    @get:PropertyName("li")
    @set:PropertyName("li")
    @property:FieldAlias("li")
    @get:SerializedName("li")
    @set:SerializedName("li")
    override var leagueId: Int? = null,

    @get:PropertyName("gd")
    @set:PropertyName("gd")
    @property:FieldAlias("gd")
    @get:SerializedName("gd")
    @set:SerializedName("gd")
    @field:ServerTimestamp
    override var gameDate: Date? = null,

    @get:PropertyName("co")
    @set:PropertyName("co")
    @property:FieldAlias("co")
    @get:SerializedName("co")
    @set:SerializedName("co")
    override var column: Int? = null

) : BaseEntity(), LotteryMatches {

    // Excluded so Firestore does not map this as a second copy of the first team. Reads and writes
    // go through fsTeam1, which is stored under t1.
    @get:Exclude
    @set:Exclude
    override var team1: LotteryTeam?
        get() = fsTeam1
        set(value) {
            // Anything that is not a Team, including null, clears fsTeam1, so only Team
            // values are stored in the "t1" field.
            fsTeam1 = value as? Team
        }

    // Works the same way as team1 for the second team, backed by fsTeam2 under t2.
    @get:Exclude
    @set:Exclude
    override var team2: LotteryTeam?
        get() = fsTeam2
        set(value) {
            // Same rule as team1: a non-Team value silently becomes null rather than failing the
            // cast.
            fsTeam2 = value as? Team
        }
}
