/*
 * Reacts to a button in the lottery info question. It sets the user's mostrarInfoLot flag, saves
 * the user, passes the flag with the lottery and the user's code to OutletSettings, and then
 * invokes the callback. Mode 0 stores true, while mode 1 and every other mode store false, so the
 * three branches differ only in that value.
 */
package lottery.dialog

import android.content.DialogInterface

import app.lottery.Lottery
import app.lottery.User

import outlet.OutletSettings

import repository.UserCollection

class InfoPreferenceClickListener(
    val user: User,
    val lottery: Lottery?,
    val callback: () -> Any?,
    val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(mode) {
            0 -> {
                user.mostrarInfoLot = true
                UserCollection(3).saveUser(user)
                OutletSettings.update(lottery, user.codLoterica, user.mostrarInfoLot!!)
                callback.invoke()
            }
            1 -> {
                user.mostrarInfoLot = false
                UserCollection(3).saveUser(user)
                OutletSettings.update(lottery, user.codLoterica, user.mostrarInfoLot!!)
                callback.invoke()
            }
            else -> {
                user.mostrarInfoLot = false
                UserCollection(3).saveUser(user)
                OutletSettings.update(lottery, user.codLoterica, user.mostrarInfoLot!!)
                callback.invoke()
            }
        }

    }
}
