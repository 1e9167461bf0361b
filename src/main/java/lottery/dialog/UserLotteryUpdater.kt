package lottery.dialog

import R3.t_2

import android.content.DialogInterface

import callback.DialogCallback

import holder.CodeHolder

import kotlin.Unit
import kotlin.jvm.functions.Function1

import app.lottery.User2

import lottery.data.LotteryCollection

class UserLotteryUpdater(
    val userWrapper: CodeHolder,
    val userId: String,
    val lotteryDialog: DialogInterface,
    val dialogView: LotteryDialogViews,
    val callback: DialogCallback
) : Function1<User2, Unit> {
    /**
     * codLoterica is taken from the holder's code through t_2 and may end up null.
     */
    override fun invoke(user: User2): Unit {
        // It is overwritten on every call, even with null.
        user.codLoterica =
            (userWrapper.userCode)?.let { t_2.U(9, it)?.let { p -> t_2.p0(p).toString() } }
        user.id = userId
        // The lottery is looked up only for a non-null code that t_2.O rejects.
        if (user.codLoterica != null && !t_2.O(user.codLoterica!!)) {
            LotteryCollection().getLottery(
                user.codLoterica!!,
                LotteryChoiceDialog(lotteryDialog, dialogView, user, callback)
            )
        }
    }
}
