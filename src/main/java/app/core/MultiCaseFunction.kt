/*
 * Maps caseId to small single-value actions: casts that only check a type, a byte-to-hex
 * formatter, a Remote Config timeout setter, a null test and, for every other id, an outlet
 * settings update from a UserLottery.
 */
package app.core

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import app.lottery.UserLottery
import outlet.OutletSettings

// Função com várias ações; a ação executada é escolhida por caseId.
class MultiCaseFunction(val caseId: Int) : (Any?) -> Any? {
   override fun invoke(value: Any?): Any? {
      return when (this.caseId) {
         0 -> {
            value as Exception
            Unit
         }
         // Produces two lowercase hex digits per byte; for example, 10 gives "0a" and -1 gives
         // "ff".
         1 -> String.format("%02x", value as Byte)
         2 -> {
            (value as FirebaseRemoteConfigSettings.Builder).setFetchTimeoutInSeconds(60)
            Unit
         }
         5 -> {
            value == null
         }
         7 -> {
            value as Throwable?
            Unit
         }
         12 -> {
            value as Exception?
            Unit
         }
         else -> {
            // Any id not listed above, such as 4, lands here. A null value changes nothing and
            // still returns Unit.
            val userLottery = value as UserLottery?
            if (userLottery != null) {
               OutletSettings.update(
                  userLottery.lottery,
                  userLottery.user.codLoterica,
                  userLottery.user.mostrarInfoLot ?: false
               )
            }
            Unit
         }
      }
   }
}
