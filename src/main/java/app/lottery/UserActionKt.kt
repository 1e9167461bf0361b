/*
 * Converts a user's stored action code to and from UserAction.
 */
package app.lottery

import app.model.UserAction

/**
 * Unknown codes yield NONE.
 */
fun User.getAction(): UserAction {
    for (action in UserAction.values()) {
        if (acao == action.code) {
            return action
        }
    }
    return UserAction.NONE
}

fun User.setAction(action: UserAction) {
    this.acao = action.code
}
