/*
 * Dispatches one callback shape, one value in and Unit out, to one of several unrelated actions
 * chosen by caseId: a version check, login failure logging, data hand-offs, toasts, store and
 * screen navigation, and saving a Google sign-in. The target and payload carry whatever the chosen
 * action needs. Each branch casts value, target and payload to the types it expects, so whoever
 * builds an instance must pair each caseId with matching objects or invoke throws a
 * ClassCastException. Some branches chain onward: case 4 hands its result to a MultiCaseFunction,
 * and cases 0 and 5 call a function passed as payload so the caller's flow resumes.
 */
package app.core

import analytics.AnalyticsEvent
import analytics.RequestConfig
import app.ads.RemoteConfigManager
import app.ads.ScreenshotUtils
import app.auth.GoogleSignInActivity
import app.catalog.LotteryHelper
import app.game.listeners.GameResultActivity
import app.game.listeners.SignInAction
import app.lottery.Lottery
import app.lottery.User
import app.lottery.UserLottery
import app.sync.BetSynchronizerTask
import app.ui.BaseActivity
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.NewVersionAdviceActivity
import br.com.obteto.android.Loteria.ui.activity.SplashActivity
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.AuthResult
import com.google.firebase.firestore.DocumentSnapshot
import actions.ActionType
import strings.StringUtils
import dates.DateFormatter
import dates.DateParser
import app.services.AppLog
import ui.ButtonBinder
import network.ConnectivityUtils
import lottery.LotteryGame
import outlet.OutletSettings
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Classe que implementa a função [Function1] do Kotlin para ser usada como callback.
 *
 * @property caseId Identificador da ação a ser executada.
 * @property target Objeto alvo da função.
 * @property payload Objeto complementar usado pela ação.
 */
class CallbackFunction(
    val caseId: Int,
    val target: Any?,
    val payload: Any?
) : (Any?) -> Any? {

    /**
     * Every branch ends by returning Unit. caseId 3, any negative id and any id above 9 fall into
     * the last branch, which treats the call as a Google sign-in result.
     */
    @Suppress("DEPRECATION")
    override fun invoke(value: Any?): Any? {

        val logContext: LotteryHelper = ScreenshotUtils.logContext


        when (caseId) {
            0 -> {
                // Case 0 receives the version code published by the server and compares it with
                // the installed one, consulting the check date stored in the "version"
                // preferences.
                val serverVersion = value as Long
                val now = Date()
                val calndr = Calendar.getInstance(TimeZone.getDefault())
                calndr.setTime(now)
                val application = AppLogger.application

                // A missing or empty stored date gives null, so the 24-hour grace below is
                // skipped. A string of at most 10 characters holds only the day, so midnight is
                // appended and the full form is written back for later reads.
                val dtStr = run {
                    val dtStr = application.applicationContext
                        .getSharedPreferences("version", 0)
                        .getString("date", "")
                    if (dtStr == null || dtStr.length == 0) {
                        null
                    } else if (dtStr.length <= 10) {
                        val lastDate = DateFormatter(
                            "$dtStr 00:00:00",
                            Locale.getDefault()
                        )
                        AppLogger.application.applicationContext
                            .getSharedPreferences("version", 0)
                            .edit().putString("date", lastDate.format("dd/MM/yyyy HH:mm:ss")).apply()
                        lastDate
                    } else {
                        DateFormatter(dtStr, Locale.getDefault())
                    }
                }
                val requestConfig = target as RequestConfig
                val packageName = (requestConfig.host as Activity).packageName
                val pInfo: PackageInfo =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        (requestConfig.host as Activity).packageManager.getPackageInfo(
                            packageName, PackageManager.PackageInfoFlags.of(
                                PackageManager.GET_META_DATA.toLong()
                            )
                        )
                    else (requestConfig.host as Activity).packageManager.getPackageInfo(
                        packageName, PackageManager.GET_META_DATA
                    )
                val versionCode =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode
                    else pInfo.versionCode.toLong()
                // True when the installed version is at least the server's, for example server 41
                // against installed 42. In that case the flow continues with no notice.
                val isFirstInstallRunning = serverVersion <= versionCode
                AppLogger.application.firstLaunch = isFirstInstallRunning

                val callback = payload as Function0<*>
                if (isFirstInstallRunning) {
                    callback()
                } else {
                    // The notice is held back while at most 24 whole hours have passed since the
                    // stored date. Integer division makes 24 h 59 min count as 24, so the callback
                    // still runs, while 25 h shows the notice. The early return skips the date
                    // write below, so the window keeps counting from the last time the notice path
                    // ran.
                    if (dtStr != null) {
                        val diff = calndr.time.time - dtStr.calendar.time.time
                        if (diff / 1000 / 60 / 60 <= 24) {
                            callback()
                            return Unit
                        }
                    }

                    val storeLink = AppLogger.application.appInitializer.storeLink
                    AppLog.logInfo(
                        "Versao inferior detectada. " +
                                "atual[" + versionCode +
                                "] server[" + serverVersion +
                                "] storeLink[" + storeLink + "]"
                    )
                    // With a store link, the user is sent to the update notice and the host
                    // activity is closed, so the callback does not run. Without a link, the app
                    // carries on as if it were up to date.
                    if (storeLink != null && !StringUtils.isBlank(storeLink)) {
                        (requestConfig.host as Activity).startActivity(
                            Intent(
                                requestConfig.host as Activity,
                                NewVersionAdviceActivity::class.java
                            )
                        )
                        (requestConfig.host as Activity).finish()
                    } else {
                        callback()
                    }
                    // Stamping the current time here starts a new 24-hour grace period that the
                    // next check measures against.
                    AppLogger.application.applicationContext
                        .getSharedPreferences("version", 0)
                        .edit()
                        .putString(
                            "date",
                            DateParser.format(calndr.time, "dd/MM/yyyy HH:mm:ss")
                        )
                        .apply()
                }
            }

            1 -> {
                // Cases 1 and 2 handle a failed login the same way and differ only in the target
                // type. The login type is set as a custom key together with loginResult false. An
                // Exception wrapping the cause is then logged, or only a debug line when no cause
                // was given.
                val exception = value as Throwable?
                val analyticsManager = target as AnalyticsEvent
                val context = analyticsManager.context as Context
                val loginType = payload as String
                val loginSuccessBundle = Bundle()
                loginSuccessBundle.putString("loginType", loginType)
                logContext.setCustomStringKey("loginType", loginType)
                loginSuccessBundle.putBoolean("loginResult", false)
                logContext.setCustomBooleanKey("loginResult", false)
                exception?.let {
                    AppLog.logError(Exception("Erro ao fazer login ($loginType)", exception))
                } ?: AppLog.logDebug("Erro ao fazer login ($loginType)")
            }

            2 -> {
                val exception = value as Throwable?
                val configManager = target as RemoteConfigManager
                val context = configManager.context
                val loginType = payload as String
                val loginSuccessBundle = Bundle()
                loginSuccessBundle.putString("loginType", loginType)
                logContext.setCustomStringKey("loginType", loginType)
                loginSuccessBundle.putBoolean("loginResult", false)
                logContext.setCustomBooleanKey("loginResult", false)
                exception?.let {
                    AppLog.logError(Exception("Erro ao fazer login ($loginType)", exception))
                } ?: AppLog.logDebug("Erro ao fazer login ($loginType)")
            }

            4 -> {
                // Case 4 turns a fetched document into a Lottery and passes it, paired with the
                // payload User, to the MultiCaseFunction in target. A null snapshot, or one that
                // does not map to a Lottery, passes null instead, so the chained function runs in
                // every case.
                val snapshot = value as DocumentSnapshot?
                val execCallback = target as MultiCaseFunction
                if (snapshot != null) {
                    val lottery: Lottery? = snapshot.toObject(
                        Lottery::class.java
                    )
                    if (lottery != null) {
                        execCallback.invoke(UserLottery(payload as User, lottery))
                    } else {
                        execCallback.invoke(null)
                    }
                } else {
                    execCallback.invoke(null)
                }
            }

            5 -> {
                // Outlet settings are updated only when a lottery arrived, using the target User's
                // outlet code and false when mostrarInfoLot is null. The payload function runs
                // afterward either way.
                val lottery = value as Lottery?
                lottery?.let { lot ->
                    OutletSettings.update(
                        lot,
                        (target as User).codLoterica,
                        (target as User).mostrarInfoLot ?: false
                    )
                }

                (payload as () -> Unit).invoke()
            }

            6 -> {
                val view = value as View
                val activity = target as BaseActivity
                val message = payload as String
                // Case 6 shows the payload text as a short toast on the target activity.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }

            7 -> {
                // Case 7 opens the update URL in target from the advice activity in payload.
                // NO_HISTORY keeps the opened activity out of the back stack, and
                // RESET_TASK_IF_NEEDED lets the system reset an existing task for it.
                val updateUrl = target as String
                val activity = payload as NewVersionAdviceActivity
                val view = value as View

                try {
                    AppLog.logInfo("Opening PlayStore to update")
                    val webpage = Uri.parse(updateUrl)
                    val intent = Intent(Intent.ACTION_VIEW, webpage).apply {
                        addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        )
                    }
                    activity.startActivity(intent)

                } catch (anfe: ActivityNotFoundException) {

                    // When no app can handle the URL, the error is logged, the user is told the
                    // update can't be done, and the app restarts from the splash screen while the
                    // advice activity is closed.
                    AppLog.logError(
                        Exception(
                            "Store not found. Activity[$updateUrl]",
                            anfe
                        )
                    )
                    val msg = activity.getString(R.string.cant_update)
                    ButtonBinder.showMessage(activity, msg, Toast.LENGTH_LONG)
                    AppLog.logInfo("Ignoring update")
                    activity.startActivity(Intent(activity, SplashActivity::class.java))
                    activity.finish()

                } catch (e: Exception) {
                    // Any other failure takes the same recovery path, so both failures leave the
                    // advice screen for the splash screen.
                    AppLog.logError(
                        Exception(
                            "Error opening store. Activity[$updateUrl]",
                            e
                        )
                    )
                    val msg = activity.getString(R.string.cant_update)
                    ButtonBinder.showMessage(activity, msg, Toast.LENGTH_LONG)
                    AppLog.logInfo("Ignoring update")
                    activity.startActivity(Intent(activity, SplashActivity::class.java))
                    activity.finish()
                }
            }

            8 -> {
                val view = value as View
                val resultActivity = target as GameResultActivity

                // Case 8 logs a share click with the payload game name and passes the share action
                // type plus two SignInAction objects, built with ids 0 and 1, to the activity's
                // sign-in checker. This happens only while the result activity is not finishing.
                if (!resultActivity.isFinishing) {
                    val analyticsBundle = AnalyticsEvent(resultActivity, 10)
                    analyticsBundle.addParam("ActionClick", "Share")
                    analyticsBundle.addParam("GameName", payload as String)
                    analyticsBundle.logEvent("BottonBar")

                    resultActivity
                        .getSignInChecker()
                        .doSignInThenAction(
                            ActionType.SHARE_SCREEN
                            ,
                            SignInAction(resultActivity, 0),
                            SignInAction(resultActivity, 1)
                        )
                }

                // Bet synchronization for the activity's game starts whenever the device is
                // online, even if the activity is finishing.
                if (ConnectivityUtils.isOnline(resultActivity)) {
                    BetSynchronizerTask(resultActivity,
                        false, null).execute(
                        resultActivity.game)
                }
            }

            9 -> {
                val view = value as View
                val game = target as LotteryGame
                // Case 9 launches, from the payload activity, the result screen class that
                // LotteryHelper picks for the target game.
                val resultActivityClass = LotteryHelper.getResultActivity(game)
                val loteriaActivity = payload as LoteriaActivity

                val intent =
                    Intent(loteriaActivity, resultActivityClass)

                loteriaActivity.startActivity(intent)
            }

            else -> {
                val authResult = value as AuthResult?
                val googleAccount = target as GoogleSignInAccount?

                val userName = googleAccount
                    ?.displayName

                // A missing account, name or email is saved as an empty string, so saveUserInfo
                // always receives non-null values.
                val name = userName ?: ""

                val userEmail = googleAccount
                    ?.email

                val email = userEmail ?: ""

                val googleSignInActivity = payload as GoogleSignInActivity
                googleSignInActivity.saveUserInfo(name, email)
            }
        }
        return Unit
    }
}
