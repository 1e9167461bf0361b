package lottery.dialog

import android.content.DialogInterface

import lottery.LotteryItem


import app.lottery.User

import lottery.data.LotteryCollection

class UserLotteryUpdater(
    val lotteryItem: LotteryItem,
    val userId: String,
    val lotteryDialog: DialogInterface,
    val dialogView: LotteryDialogViews,
    val callback: () -> Any?
) : Function1<User, Unit> {
    /**
     * codLoterica is the holder's code, its last 9 characters trimmed, and may end up null.
     */
    override fun invoke(user: User): Unit {
        // It is overwritten on every call, even with null.
        user.codLoterica =
            (lotteryItem.userCode)?.let { it.takeLast(9).trim().toString() }
        user.id = userId
        // The lottery is looked up only for a non-null, non-blank code.
        if (user.codLoterica != null && !user.codLoterica!!.isBlank()) {
            LotteryCollection().getLottery(
                user.codLoterica!!,
                LotteryChoiceDialog(lotteryDialog, dialogView, user, callback)
            )
        }
    }
}
