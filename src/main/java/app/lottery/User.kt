/*
 * Describes a user stored in Firestore under the given field names, with the action kept as a
 * numeric code that the UserAction extensions translate.
 */
package app.lottery

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * The getter's Exclude keeps id out of written documents; dtAtualizacao defaults to the
 * construction time and tipo to 1.
 */
data class User(
    @get:Exclude
    @get:PropertyName("id") @set:PropertyName("id")
    var id: String = "",

    @get:PropertyName("nome") @set:PropertyName("nome")
    var nome: String = "",

    @get:PropertyName("email") @set:PropertyName("email")
    var email: String = "",

    @get:PropertyName("codLoterica") @set:PropertyName("codLoterica")
    var codLoterica: String? = null,

    @get:PropertyName("mostrarInfoLot") @set:PropertyName("mostrarInfoLot")
    var mostrarInfoLot: Boolean? = false,

    @get:PropertyName("dtInclusao") @set:PropertyName("dtInclusao")
    var dtInclusao: Date? = null,

    @get:PropertyName("dtAtualizacao") @set:PropertyName("dtAtualizacao")
    var dtAtualizacao: Date = Date(),

    @get:PropertyName("tipo") @set:PropertyName("tipo")
    var tipo: Int = 1,

    @get:PropertyName("de") @set:PropertyName("de")
    var dtExclusao: Date? = null,

    @get:PropertyName("ac") @set:PropertyName("ac") // tipo de ação
    var acao: Int = 0

)
