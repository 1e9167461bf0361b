/*
 * Holds one lottery outlet's record as read from and written to a Cloud Firestore document, with
 * each Kotlin property tied to a stored key by matching @PropertyName getter and setter
 * annotations. Firestore fills the object through these setters.
 */
package app.lottery

import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.PropertyName

/**
 * Every parameter has a default, so Kotlin also emits the no-argument constructor that Firestore's
 * object mapping needs. A key missing from a document keeps its default, such as status 1 or ativa
 * true. Nullable types let an explicit null through, and showLotteryPoolBanner is stored under the
 * short key "pb".
 */
data class Lottery(
    @field:Exclude @get:PropertyName("id") @set:PropertyName("id") var id: String = "",
    @get:PropertyName("codigo") @set:PropertyName("codigo") var codigo: String = "",
    @get:PropertyName("status") @set:PropertyName("status") var status: Int? = 1,
    @get:PropertyName("pb") @set:PropertyName("pb") var showLotteryPoolBanner: Boolean? = true,
    @get:PropertyName("nomeFantasia") @set:PropertyName("nomeFantasia") var nomeFantasia: String = "",
    @get:PropertyName("razaoSocial") @set:PropertyName("razaoSocial") var razaoSocial: String = "",
    @get:PropertyName("nomeCaixa") @set:PropertyName("nomeCaixa") var nomeCaixa: String = "",
    @get:PropertyName("emailContato") @set:PropertyName("emailContato") var emailContato: String? = "",
    @get:PropertyName("endereco") @set:PropertyName("endereco") var endereco: String? = "",
    @get:PropertyName("bairro") @set:PropertyName("bairro") var bairro: String? = "",
    @get:PropertyName("cidade") @set:PropertyName("cidade") var cidade: String? = "",
    @get:PropertyName("uf") @set:PropertyName("uf") var uf: String? = "",
    @get:PropertyName("geoPoint") @set:PropertyName("geoPoint") var geoPoint: GeoPoint? = null,
    @get:PropertyName("telefoneFixo") @set:PropertyName("telefoneFixo") var telefoneFixo: String = "",
    @get:PropertyName("telefoneCelular") @set:PropertyName("telefoneCelular") var telefoneCelular: String = "",
    @get:PropertyName("ativa") @set:PropertyName("ativa") var ativa: Boolean? = true,
)
