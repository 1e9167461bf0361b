/*
 * Pairs one user with one lottery as an immutable value with generated equality.
 */
package app.lottery

data class UserLottery(
        val user: User,
        val lottery: Lottery
)
