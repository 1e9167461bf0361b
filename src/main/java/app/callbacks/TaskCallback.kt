/*
 * Handles Task completion and failure callbacks, with kind and the meaning of owner and payload
 * set by whoever builds the instance. Kind 11 receives a fetched document, fills in a missing id
 * on the parsed GameData, and passes it, or null, to a sync function. On failure, the task sends
 * an analytics event and logs, but the sync function is not called. onFailure ignores kind and
 * reports a sign-in error, then restarts sign-in.
 */
package app.callbacks

import app.ads.ContestSyncFunction

import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot

import analytics.AnalyticsEvent
import app.services.AppLog
import app.core.AppLogger
import app.gamedata.GameData
import lottery.LotteryGame
import lottery.data.GameCollection

class TaskCallback(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : OnCompleteListener<Any?>,
    OnFailureListener {

    /**
     * The collection argument is not stored; this builds kind 11 with the sync function as owner
     * and the game as payload.
     */
    constructor(collection: GameCollection?, function: ContestSyncFunction?, lottery: LotteryGame?) : this(11, function, lottery)

    /**
     * Only kind 11 has a branch, so for any other kind a completed task is silently ignored.
     */
    override fun onComplete(task: Task<Any?>) {
        val argument = payload

        when (kind) {
            11 -> {
                val game = argument as LotteryGame

                val logger: AppLogger = AppLog

                // A success with a document logs it and passes the parsed GameData to the sync
                // function. A null document is logged and passed on as null, so the sync function reports it.
                if (task.isSuccessful()) {

                    val data = task.getResult() as DocumentSnapshot?

                    if (data != null) {
                        logger.logInfo(data.toString())
                        // If toObject yields null, that null is what the sync function receives.
                        val fsGameData = data.toObject(GameData::class.java)
                        // The contest documents carry no id; the screens compare it with the game id.
                        if (fsGameData != null && fsGameData.id == null) fsGameData.id = game.codigo.id.toLong()
                        val syncFunction = owner as ContestSyncFunction
                        syncFunction(game, fsGameData)
                    } else {
                        val msg: String = "[" + game.codigo.name + "]Null documment received"
                        logger.logDebug(msg)
                        (owner as ContestSyncFunction)(game, null)
                    }
                } else {
                    // On failure the sync function is never invoked, so it gets no callback at
                    // all.
                    run {
                        val application: LoteriaApplication = LoteriaApplication.instance
                        AnalyticsEvent(application, 8).send()
                    }
                    val msg: String = "[" + game.codigo.name + "]Error getting document"
                    // For a game named X with no exception, the logged message is "[X]Error
                    // getting document - null exception".
                    if (task.exception != null) {
                        logger.logException(java.lang.Exception(msg, task.exception))
                    } else {
                        logger.logException(java.lang.Exception("$msg - null exception"))
                    }
                }
                return
            }
        }
    }

    /**
     * Every kind takes this branch, so owner must be a LoginFirebaseOptionActivity and payload a
     * String or null.
     */
    override fun onFailure(exception: Exception) {
        val payload = this.payload
        when(kind) {
            else -> {
                val activity = owner as LoginFirebaseOptionActivity
                val token = payload as String?
                activity.reportSignInError(exception, token, false)
                AppLog.logInfo("Error merging user. Retrying without merge")
                // The error is reported before sign-in is restarted with false.
                activity.startSignIn(false)
            }
        }
    }
}
