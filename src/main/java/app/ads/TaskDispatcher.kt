/*
 * Handles completion of a Play Services task, with kind choosing how the result is read and what
 * target, first and second are cast to. Kind 0 finishes a sign-in: it logs a login analytics event
 * and calls a success callback, or passes the error to the event's handler. Kind 8, set by the
 * second constructor, turns a fetched Firestore document into GameData for a lottery game and
 * reports failures through a second callback. Every other kind finishes a sign-up on a
 * SignupActivity, either sending a verification email or showing an error dialog. The fields are
 * set once at construction and only read in onComplete.
 */
package app.ads

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.login.SignupActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot

import analytics.AnalyticsEvent
import common.DocumentChecks
import dialogs.Dialogs
import app.gamedata.GameData
import lottery.LotteryGame
import app.services.AppLog
import app.core.AppLogger
import lottery.data.DrawLoader

class TaskDispatcher : OnCompleteListener<Any?> {
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(target: Any?, first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.first = first
        this.second = second
    }

    /**
     * Fixes kind at 8; target later receives the parsed data and second receives failures, each
     * together with the game held in first.
     */
    constructor(loader: DrawLoader?, target: ContestSyncFunction?, first: LotteryGame?, second: ContestSyncFunction?) {
        this.kind = 8
        this.target = target
        this.first = first
        this.second = second
    }

    override fun onComplete(task: Task<Any?>) {
        val secondArg = second
        val firstArg = first
        val targetArg = target
        when (kind) {
            0 -> {
                val analyticsEvent = targetArg as AnalyticsEvent
                val onSuccess = firstArg as Function0<*>
                val onError = secondArg as Function1<*, *>
                // The try also covers onSuccess, so an exception thrown by the success callback is
                // reported through onError as well.
                try {
                    if (task.isSuccessful) {
                        // A separate event is built to log the success, rather than reusing the
                        // one carried in target.
                        val loginEvent = AnalyticsEvent(analyticsEvent.context(), 10)
                        loginEvent.putBoolean("loginResult", true)
                        loginEvent.log("AppLogin")
                        onSuccess.invoke()
                    } else {
                        analyticsEvent.handleError(task.exception, onError)
                    }
                } catch (th: Throwable) {
                    analyticsEvent.handleError(th, onError)
                }
                return
            }
            8 -> {
                val isSuccessful = task.isSuccessful
                val lotteryGame = firstArg as LotteryGame
                val onFailure = secondArg as ContestSyncFunction
                val gameInfo = lotteryGame.codigo
                if (isSuccessful) {
                    // A successful task may still carry a null snapshot, which is treated as an
                    // error below.
                    val result = task.result as DocumentSnapshot?
                    DocumentChecks.check(result)
                    if (result != null) {
                        val text = result.toString()
                        AppLog.logInfo(text)
                        // toObject yields null for a snapshot whose document does not exist, and
                        // that null is passed on to the target callback unchanged.
                        val gameData = result.toObject(GameData::class.java)
                        (targetArg as ContestSyncFunction).invoke(lotteryGame, gameData)
                    } else {
                        // For a game whose code name is X, the message reads [X]Null documment
                        // received.
                        val message = "[" + gameInfo.name + "]Null documment received"
                        val exc = Exception(message)
                        AppLog.logError(exc)
                        onFailure.invoke(lotteryGame, exc)
                    }
                } else {
                    val application = AppLogger.application
                    // An analytics event is submitted for every failed fetch before onFailure
                    // runs.
                    AnalyticsEvent(application, 8).submit()
                    val message = "[" + gameInfo.name + "]Error getting document"
                    // The task exception becomes the cause when present; otherwise the message
                    // gains a suffix, e.g. [X]Error getting document - null exception, so
                    // onFailure always gets a non-null Exception.
                    if (task.exception != null) {
                        val exc = Exception(message, task.exception)
                        AppLog.logException(exc)
                        onFailure.invoke(lotteryGame, exc)
                    } else {
                        val exc = Exception(message + " - null exception")
                        AppLog.logException(exc)
                        onFailure.invoke(lotteryGame, exc)
                    }
                }
                return
            }
            else -> {
                // Reached for every kind other than 0 and 8.
                val isSuccessful = task.isSuccessful
                val signupActivity = targetArg as SignupActivity
                if (isSuccessful) {
                    val currentUser: FirebaseUser? = signupActivity.tracker.auth().currentUser
                    // With no signed-in user, no verification email is sent, but the dialog is
                    // still shown.
                    currentUser?.sendEmailVerification()
                    val message = signupActivity.getString(R.string.signup_verify_email)
                    // first and second are cast to String and passed to the action run from the
                    // dialog, so a value of any other non-null type fails the cast.
                    Dialogs.show(signupActivity, message, LoginResultAction(2, firstArg as String?, signupActivity, secondArg as String?))
                } else {
                    val exception = task.exception
                    var localizedMessage: String? = null
                    // The exception's own localized message is preferred; a missing exception or
                    // message falls back to the generic signup error text.
                    if (exception?.localizedMessage != null) {
                        val exception1 = task.exception
                        if (exception1 != null) {
                            localizedMessage = exception1.localizedMessage
                        }
                        Dialogs.show(signupActivity, localizedMessage!!, kotlinx.serialization.json.NoOpCallback(5))
                    } else {
                        val errorMessage = signupActivity.getString(R.string.signup_error)
                        Dialogs.show(signupActivity, errorMessage, kotlinx.serialization.json.NoOpCallback(5))
                    }
                }
                return
            }
        }
    }
}
