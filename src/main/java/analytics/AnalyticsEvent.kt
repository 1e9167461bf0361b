package analytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.ads.TaskDispatcher
import app.services.AppLog
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * One class, three roles chosen by [kind]:
 * 10 builds an analytics event (params, then send/logEvent/setSource with the event name);
 * 8 is the session helper over FirebaseAuth (login, anonymous sign-in, sign-out, user data);
 * 9 reads the Google Play services state.
 */
class AnalyticsEvent(private val appContext: Context?, val kind: Int) {

    /**
     * Without a context, context() falls back to the application instance.
     */
    constructor(kind: Int) : this(null, kind)

    /** Event parameters (kind 10). */
    val params: Bundle = Bundle()

    val bundle: Bundle
        get() = params

    val context: Context?
        get() = appContext

    fun context(): Context = appContext ?: LoteriaApplication.instance

    // ---- kind 10: event builder -------------------------------------------------------------

    fun putString(key: String, value: String?): AnalyticsEvent {
        params.putString(key, value)
        return this
    }

    fun putBoolean(key: String, value: Boolean): AnalyticsEvent {
        params.putBoolean(key, value)
        return this
    }

    /** Value first, then key, as the callers pass them. */
    fun putInt(value: Int, key: String): AnalyticsEvent {
        // The parameters are swapped relative to the other put methods.
        params.putInt(key, value)
        return this
    }

    fun putError(key: String, value: String?): AnalyticsEvent = putString(key, value)

    /** The event's numeric "value" parameter. */
    fun putValue(value: Number): AnalyticsEvent {
        // Stored as a Double, so 3 becomes 3.0.
        params.putDouble("value", value.toDouble())
        return this
    }

    fun putParam(key: String, value: String?): AnalyticsEvent = putString(key, value)

    fun addParam(key: String, value: Any?): AnalyticsEvent = putString(key, value?.toString())

    fun logEvent(name: String) {
        try {
            // Failures are only logged, so a failed event is lost and never thrown to the caller.
            FirebaseAnalytics.getInstance(context()).logEvent(name, params)
            AppLog.logDebug("Event $name $params")
        } catch (t: Throwable) {
            AppLog.logException(Exception("Erro ao enviar evento [$name]", t))
        }
    }

    fun send(name: String) = logEvent(name)

    fun log(name: String) = logEvent(name)

    fun setSource(name: String) = logEvent(name)

    // ---- kind 8: session helper -------------------------------------------------------------

    fun firebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    fun auth(): FirebaseAuth = firebaseAuth()

    fun getAuth(): FirebaseAuth = firebaseAuth()

    fun currentUser(): FirebaseUser? = firebaseAuth().currentUser

    val uid: String?
        get() = currentUser()?.uid

    val displayName: String?
        get() = currentUser()?.displayName

    fun userId(): String = uid ?: ""

    fun isLoggedIn(): Boolean = currentUser() != null

    /**
     * With nobody signed in, the user counts as anonymous.
     */
    fun isAnonymous(): Boolean = currentUser()?.isAnonymous ?: true

    /**
     * Signs in anonymously when nobody is signed in; [onOk] runs once a user is there,
     * [onError] gets the failure. With [force] false an existing session is reused without a
     * round trip.
     */
    fun login(onOk: () -> Any?, onError: (Any?) -> Any?, force: Boolean) {
        try {
            // An existing session logs a successful login and calls onOk on this thread without a
            // round trip; force is not read.
            if (isLoggedIn()) {
                val loginEvent = AnalyticsEvent(context(), 10)
                loginEvent.putBoolean("loginResult", true)
                loginEvent.log("AppLogin")
                onOk.invoke()
                return
            }
            @Suppress("UNCHECKED_CAST")
            (firebaseAuth().signInAnonymously() as Task<Any?>)
                .addOnCompleteListener(TaskDispatcher(this, onOk, onError, 0))
        } catch (t: Throwable) {
            // Exceptions thrown while starting the sign-in reach onError the same way as failed
            // sign-ins.
            handleError(t, onError)
        }
    }

    /** Signs in anonymously (the only named sign-in the callers ask for), then runs [callback]. */
    fun signInAs(name: String, callback: () -> Any?) {
        AppLog.logInfo("Login como [$name]")
        // A failed sign-in is only logged, and the callback never runs.
        login(callback, { e -> AppLog.logDebug("Erro ao fazer login ($name): $e") }, true)
    }

    fun register(name: String, callback: () -> Any?) = signInAs(name, callback)

    fun startAuth(name: String, callback: () -> Any?) = signInAs(name, callback)

    fun signOut(callback: () -> Any?) {
        try {
            // A failed sign-out is only logged; the follow-up and callback still run.
            firebaseAuth().signOut()
        } catch (t: Throwable) {
            AppLog.logException(Exception("Erro ao fazer logoff", t))
        }
        // The sign-out follow-up forgets the user's preferences, then runs the callback.
        app.ads.DeferredAction(callback, 0).invoke()
    }

    /** Logs a login failure and hands it to [onError]. */
    fun handleError(error: Throwable?, onError: Function1<*, *>) {
        // Every failure sends an AppLogin event with loginResult false before onError runs.
        val loginEvent = AnalyticsEvent(context(), 10)
        loginEvent.putBoolean("loginResult", false)
        loginEvent.log("AppLogin")
        if (error != null) {
            AppLog.logException(Exception("Erro ao fazer login", error))
        } else {
            AppLog.logDebug("Erro ao fazer login")
        }
        @Suppress("UNCHECKED_CAST")
        (onError as (Any?) -> Any?).invoke(error)
    }

    /** Payload of the server functions: the signed-in user. */
    fun toPayload(): Map<String, Any?> = hashMapOf("uid" to uid)

    /** The user document sent with "saveUserInfo". */
    fun userDocument(): Map<String, Any?> {
        val user = currentUser()
        // Every field is null when nobody is signed in.
        return hashMapOf("uid" to user?.uid, "nome" to user?.displayName, "email" to user?.email)
    }

    /** Remembers the signed-in user id in the user preferences. */
    fun saveLogin() {
        // apply() writes in the background; a null uid removes the key.
        context().getSharedPreferences("UserPreference", Context.MODE_PRIVATE)
            .edit().putString("uid", uid).apply()
    }

    /** True when the main lottery outlet of the user is already stored. */
    fun hasKeys(): Boolean =
        context().getSharedPreferences("UserPreference", Context.MODE_PRIVATE).contains("mainLotericaCode")

    /** Runs [task] once a user is signed in (anonymous sign-in first when needed). */
    fun execute(task: Runnable) {
        // The task runs on this thread when a user is signed in; otherwise it runs after sign-in,
        // and never when sign-in fails.
        if (isLoggedIn()) {
            task.run()
        } else {
            login({ task.run() }, { e -> AppLog.logDebug("Erro ao fazer login (execute): $e") }, true)
        }
    }

    /** Reports a failed document read. */
    fun submit() {
        AnalyticsEvent(context(), 10).apply {
            putBoolean("loggedIn", isLoggedIn())
            logEvent("DocumentError")
        }
    }

    fun send() = submit()

    // ---- kind 9: Google Play services -------------------------------------------------------

    val googleApiAvailability: Any
        get() = GoogleApiAvailability.getInstance()

    /** The installed Play services version name, or null when it is not installed. */
    fun getPlayServicesVersion(ctx: Context): String? = try {
        @Suppress("DEPRECATION")
        ctx.packageManager.getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        // Play services is not installed.
        null
    }

    /**
     * The string "Null" stands in for a missing version.
     */
    fun getGsVersion(ctx: Context): String = getPlayServicesVersion(ctx) ?: "Null"

    /** What a shared screenshot records about the device's Play services ("gsv"). */
    fun buildPayload(ctx: Context): String = getGsVersion(ctx)
}
