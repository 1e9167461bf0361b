// Kept out of the build (app/dispatch/**): the first commit's file with its library-internal parts; the app part that is built lives in app/callbacks/TaskCallback.kt.
package app.callbacks

import app.dispatch.CursorHelper

import app.ads.ContestSyncFunction

import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.TextUtils

import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity

import com.firebase.ui.auth.FirebaseUiException
import com.firebase.ui.auth.KickoffActivity
import com.firebase.ui.auth.data.model.IntentRequiredException
import com.firebase.ui.auth.ui.email.EmailLinkCatcherActivity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import java.util.Date

import app.signin.KickoffHandler
import app.signin.KickoffListener
import app.signin.MergeContinuation
import app.signin.OAuthLinkHandler

import app.transport.TransportContext
import app.delivery.TransportLimit
import app.storage.MetadataPair
import app.storage.PersistedEvent
import app.storage.SQLiteEventStore
import app.storage.StoreFunction
import app.upload.EventUploader
import app.services.AppLog
import app.logging.AppLogger
import app.sync.TaskListener
import app.gamedata.GameData
import app.lottery.LotteryGame
import lottery.data.GameCollection
import app.metrics.DropReason
import app.dispatch.AnalyticsEvent
import app.idp.ProviderConfig
import app.idp.SignInResponse
import app.idp.SignInResponseBuilder
import app.core.FlowParams
import app.screens.BaseIntents
import app.providers.ProviderCheckHandler
import app.credentials.CredentialClients
import app.authutil.EmailLinkStorage
import app.authutil.ProviderLookup
import app.viewmodel.Callback
import app.emaillink.EmailLinkCompletionHandler
import app.emaillink.EmailLinkRequestHandler
import app.emaillink.EmailLinkSignInHandler
import app.emaillink.IdpSignInHandler
import app.social.ProviderResponseHandler
import app.diagnostics.TaskFailureLogger

/**
 * One callback object that serves several task and storage hooks. In each interface method, kind
 * picks the branch; owner is the object that branch calls back into, and payload is an extra value
 * the branch casts to its own type. The casts succeed only when kind, owner and payload were
 * chosen to match, as the two secondary constructors do.
 */
class TaskCallback(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : OnSuccessListener<Any?>,
    TaskListener,
    StoreFunction,
    OnCompleteListener<Any?>,
    Continuation<Any?, Any?>,
    OnFailureListener {

    /**
     * Kind 22 reaches the last branch of then, which uses payload as the credential to link and
     * passes owner to MergeContinuation.
     */
    constructor(credential: AuthCredential?, owner: SignInResponse?) : this(22, owner, credential)

    /**
     * Kind 11 is handled in onComplete: owner is invoked as the sync function, with payload as the
     * game.
     */
    constructor(collection: GameCollection?, function: ContestSyncFunction?, lottery: LotteryGame?) : this(11, function, lottery)


    /**
     * Runs with an open SQLiteDatabase as input. Kind 4 purges events that have run out of
     * retries; every other kind loads one upload batch.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            4 -> {
                val db = input as SQLiteDatabase
                val store = owner as SQLiteEventStore
                // The SQL passed as payload runs before the purge steps.
                db.compileStatement(payload as String).execute()
                // Counts are taken per transport before the delete, because afterwards the rows
                // are gone and the drops could not be recorded.
                val cursor: Cursor =
                    db.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                        null
                    )
                // The finally block closes the cursor even if recording a drop throws.
                try {
                    while (cursor.moveToNext()) {
                        store.recordDropped(cursor.getInt(0).toLong(), DropReason.MAX_RETRIES_REACHED, cursor.getString(1))
                    }
                } finally {
                    cursor.close()
                }
                // Uses the same threshold of 16 attempts as the count above, so the deleted rows
                // are the ones just recorded.
                db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                return null
            }
            else -> {
                val db = input as SQLiteDatabase
                val store = owner as SQLiteEventStore
                // batchSize limits the whole batch across all transport limits, not each limit on
                // its own.
                val limits = store.limits
                val limit = limits.batchSize
                val transportContext = payload as TransportContext
                // Loads up to batchSize events for the context's own limit first.
                val persistedEvents = store.loadEvents(db, transportContext, limit)
                // Fill the rest of the batch with events of the other limits
                val iterator = TransportLimit.values().iterator()
                while (iterator.hasNext()) {
                    val transportLimit = iterator.next()
                    if (transportLimit != transportContext.limit) {
                        // Example: batchSize 200 with 150 events loaded leaves 50 for the next
                        // limit. Once the batch is full, the loop stops without querying the
                        // remaining limits.
                        val remaining = limits.batchSize - persistedEvents.size
                        if (remaining <= 0) {
                            break
                        }
                        persistedEvents.addAll(store.loadEvents(db, transportContext.withLimit(transportLimit), remaining))
                    }
                }
                // Maps each event id to its metadata pairs; using a set drops duplicate name/value
                // pairs.
                val events = HashMap<Long, MutableSet<MetadataPair>>()
                // Lists every loaded id in one clause; for example, ids 3, 7 and 9 give event_id
                // IN (3,7,9).
                val builder = StringBuilder("event_id IN (")
                for (i in persistedEvents.indices) {
                    builder.append((persistedEvents[i] as PersistedEvent).id)
                    if (i < persistedEvents.size - 1) {
                        builder.append(',')
                    }
                }
                builder.append(')')
                // Reads only event_id, name and value, at cursor indexes 0, 1 and 2 below.
                val cursor: Cursor =
                    db.query(
                        "event_metadata",
                        arrayOf(
                            "event_id",
                            "name",
                            "value"
                        ),
                        builder.toString(),
                        null,
                        null,
                        null,
                        null
                    )
                try {
                    while (cursor.moveToNext()) {
                        val event = cursor.getLong(0)
                        var set = events[event]
                        if (set == null) {
                            set = HashSet()
                            events[event] = set
                        }
                        set.add(MetadataPair(cursor.getString(1), cursor.getString(2)))
                    }
                } finally {
                    cursor.close()
                }
                // Rewrites each event that has metadata in place, which keeps the batch order;
                // events with no metadata rows stay as loaded.
                val listIterator = persistedEvents.listIterator()
                while (listIterator.hasNext()) {
                    val persistedEvent = listIterator.next() as PersistedEvent
                    if (!events.containsKey(persistedEvent.id)) {
                        continue
                    }
                    val eventBuilder = persistedEvent.event.toBuilder()
                    val key = persistedEvent.id
                    val pairs = events[key]!!.iterator()
                    while (pairs.hasNext()) {
                        val pair = pairs.next()
                        eventBuilder.addMetadata(pair.name, pair.value)
                    }
                    // The replacement keeps the same id and context and carries the event with its
                    // metadata added.
                    listIterator.set(
                        PersistedEvent(
                            key,
                            persistedEvent.context,
                            eventBuilder.build()
                        )
                    )
                }
                return persistedEvents
            }
        }
    }

    /**
     * Kind 2 deletes uploaded events; every other kind records invalid-payload drops.
     */
    override fun execute(): Any? {
        when (kind) {
            2 -> {
                val uploader = owner as EventUploader
                val store = uploader.eventStore as SQLiteEventStore
                val events = payload as Iterable<*>
                // With no ids, the statement is skipped, so no empty id list is built.
                if (events.iterator().hasNext()) {
                    val sqlString = "DELETE FROM events WHERE _id in ${SQLiteEventStore.toIdList(events)}"
                    store.getDatabase().compileStatement(sqlString).execute()
                }
                return null
            }
            else -> {
                val uploader = owner as EventUploader
                val store = uploader.metricsStore as SQLiteEventStore
                // Payload maps a transport name to a count; each entry becomes one drop record in
                // the uploader's metrics store.
                val map = this.payload as HashMap<*, *>
                for ((key, value) in map) {
                    store.recordDropped(
                        (value as Int).toLong(),
                        DropReason.INVALID_PAYLOD,
                        key as String
                    )
                }
                return null
            }
        }
    }

    /**
     * Kinds 6 and 7 pass owner, payload and the finished task to TransactionRunner; the other
     * kinds set a result or sync game data.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            6 -> {
                TransactionRunner.c(owner as TransactionRunner, payload as Task<*>, task)
                return
            }

            7 -> {
                TransactionRunner.a(owner as TransactionRunner, payload as Transaction, task)
                return
            }

            11 -> {
                val game = payload as LotteryGame

                // Kind 11 handles a fetch of a single game document.
                val logger: AppLogger = AppLog.instance

                // On success with a document, it is logged, converted to GameData, and passed with
                // the game to the sync function. A missing document is only logged at debug level.
                if (task.isSuccessful()) {

                    val data = task.getResult() as DocumentSnapshot?
                    CursorHelper.checkValue(data)

                    if (data != null) {
                        logger.logInfo(data.toString())
                        val fsGameData = data.toObject(GameData::class.java)
                        val syncFunction = owner as ContestSyncFunction
                        syncFunction(game, fsGameData)
                    } else {
                        val msg: String = "[" + game.info.name + "}]Null documment received"
                        Exception(msg)
                        logger.logDebug(msg)
                    }
                } else {
                    // On a failed task, an analytics event built with 8 is sent before the error
                    // is logged.
                    run {
                        val application: LoteriaApplication = AppLogger.getApplication()
                        AnalyticsEvent(application, 8).send()
                    }
                    val msg: String = "[" + game.info.name + "}]Error getting document"
                    // The task's exception becomes the cause when there is one, so the log keeps
                    // its stack trace.
                    if (task.exception != null) {
                        logger.logException(java.lang.Exception(msg, task.exception))
                    } else {
                        logger.logException(java.lang.Exception("$msg - null exception"))
                    }
                }
                return
            }

            16 -> {
                val callback: Callback = owner as ProviderCheckHandler
                if (task.isSuccessful) {
                    // Success wraps the task's string result and the payload string in
                    // Credentials; failure passes the task's exception on.
                    callback.setResult(app.core.Result.success(app.core.Credentials(task.result as String?, payload as String?, null, null, null)))
                } else {
                    callback.setResult(app.core.Result.failure(task.exception))
                }
            }

            18 -> {
                val callback: Callback = owner as EmailLinkSignInHandler
                // Every outcome here is a failure. A successful task gives code 10 when payload is
                // non-empty and 9 when it is empty or null; a failed task gives 7.
                if (task.isSuccessful) {
                    if (!TextUtils.isEmpty(payload as String?)) {
                        callback.setResult(app.core.Result.failure(FirebaseUiException(10)))
                    } else {
                        callback.setResult(app.core.Result.failure(FirebaseUiException(9)))
                    }
                } else {
                    callback.setResult(app.core.Result.failure(FirebaseUiException(7)))
                }
            }

            else -> {
                val callback: Callback = owner as EmailLinkRequestHandler
                // Success passes the payload string through as the result; failure forwards the
                // task's exception.
                callback.setResult(if (task.isSuccessful) app.core.Result.success(payload as String?) else app.core.Result.failure(task.exception))
            }
        }
    }

    /**
     * Kind 15 falls back to the provider picker; every other kind restarts sign-in without
     * merging.
     */
    override fun onFailure(exception: Exception) {
        val payload = this.payload
        when(kind) {
            15 -> {
                val handler = owner as KickoffHandler
                // Only invalid-user or invalid-credential errors delete the payload Credential
                // through the credential client; the picker is shown in every case.
                if (exception is FirebaseAuthInvalidUserException || exception is FirebaseAuthInvalidCredentialsException) {
                    CredentialClients.get(handler.getApplication()).delete(payload as Credential)
                }

                handler.showProviderPicker()
            }
            else -> {
                val activity = owner as LoginFirebaseOptionActivity
                val token = payload as String?
                activity.reportSignInError(exception, token, false)
                AppLog.instance.logInfo("Error merging user. Retrying without merge")
                activity.startSignIn(false)
            }
        }
    }

    /**
     * Most kinds pass the payload SignInResponse and the AuthResult to the owner's handleSuccess;
     * kind 12 instead decides how a sign-in flow begins.
     */
    override fun onSuccess(value: Any?) {
        val payload = this.payload
        when(kind) {
            0 -> {
                val authResult = value as AuthResult
                (owner as LinkingHandler).linkCredential(payload as AuthCredential?)
            }

            1 -> {
                val authResult = value as AuthResult
                (owner as ProviderResponseHandler).handleSuccess(payload as SignInResponse?, authResult)
            }

            12 -> {
                val activity = owner as KickoffActivity
                val result = value as Void?
                val savedState = payload as Bundle?
                if (savedState != null) {
                    // nothing to do when the state is restored
                } else {
                    val handler = activity.e
                    // An email link in the flow params is checked first: the result becomes an
                    // IntentRequiredException with code 106, carrying an intent for
                    // EmailLinkCatcherActivity.
                    if (!TextUtils.isEmpty((handler.arguments as FlowParams).emailLink)) {
                        val intent: Intent = BaseIntents.create(handler.getApplication(),
                            EmailLinkCatcherActivity::class.java, handler.arguments as FlowParams
                        )
                        handler.setResult(app.core.Result.failure(IntentRequiredException(106, intent)))
                    } else {
                        val pendingAuthResult: Task<AuthResult>? = handler.auth.pendingAuthResult
                        // A pending auth result is resumed, with a KickoffListener attached as
                        // both its success and its failure listener.
                        if (pendingAuthResult != null) {
                            pendingAuthResult.addOnSuccessListener(KickoffListener(handler))
                                .addOnFailureListener(KickoffListener(handler))
                        } else {
                            // Only google.com providers add an account type, so a credential
                            // request needs either a password provider or a google.com provider.
                            val hasPasswordProvider: Boolean = (ProviderLookup.find("password", (handler.arguments as FlowParams).providers) != null)

                            val accountTypes = ArrayList<String>()
                            val iterator = (handler.arguments as FlowParams).providers.iterator()
                            while (iterator.hasNext()) {
                                val idpConfig = iterator.next() as ProviderConfig
                                val idpProviderId = idpConfig.providerId
                                if (idpProviderId == "google.com") {
                                    accountTypes.add(ProviderLookup.accountTypeFor(idpProviderId))
                                }
                            }

                            var canRequestCredentials = false
                            // Example: the providers password and phone give hasPasswordProvider
                            // true and no account types, so a request is still allowed.
                            if (hasPasswordProvider || accountTypes.size > 0) {
                                canRequestCredentials = true
                            }
                            // A request also needs the credential manager enabled in the flow
                            // params. The result is set to loading first, and completion goes to a
                            // KickoffListener; otherwise the provider picker shows at once.
                            if ((handler.arguments as FlowParams).credentialManagerEnabled && canRequestCredentials) {

                                handler.setResult(app.core.Result.loading())
                                val client = CredentialClients.get(handler.getApplication())
                                client.request(
                                    CredentialRequest.Builder()
                                        .setPasswordLoginSupported(hasPasswordProvider)
                                        .setAccountTypes(*accountTypes.toTypedArray())
                                        .build()
                                ).addOnCompleteListener(
                                    KickoffListener(handler)
                                )
                            } else {
                                handler.showProviderPicker()
                            }
                        }
                    }
                }
            }

            13 -> {
                val handler = owner as OAuthLinkHandler
                val authResult = value as AuthResult
                val primaryProvider = payload as OAuthProvider?
                handler.onProviderSignedIn(primaryProvider!!.providerId, authResult.user, authResult.credential as OAuthCredential?, true)
            }

            14 -> {
                val authResult = value as AuthResult
                val handler = owner as KickoffHandler
                val response = payload as SignInResponse?
                handler.handleSuccess(response, authResult)
            }

            19 -> {
                val authResult = value as AuthResult
                val handler = owner as EmailLinkSignInHandler
                val application = handler.getApplication()
                val storage = payload as EmailLinkStorage
                // Stored email link data is cleared first. The response is then built from the
                // signed-in user's email, display name and photo under provider id emailLink, and
                // the user must be non-null.
                EmailLinkStorage.clear(application)
                val user = authResult.getUser()
                val email = user!!.email
                val displayName = user.displayName
                val photoUrl = user.photoUrl
                handler.handleSuccess(SignInResponseBuilder(app.core.Credentials("emailLink", email, null, displayName, photoUrl)).build(), authResult)
            }

            20 -> {
                val handler = owner as EmailLinkCompletionHandler
                val authResult = value as AuthResult
                val response = payload as SignInResponse?
                handler.handleSuccess(response, authResult)
            }

            else -> {
                // Kinds 14 and 20 and this default branch make the same handleSuccess call on
                // different owner types.
                val handler = owner as IdpSignInHandler
                val authResult = value as AuthResult
                val response = payload as SignInResponse?
                handler.handleSuccess(response, authResult)
            }
        }
    }

    /**
     * Kinds 8 and 9 pass owner, payload and the task to ConfigFetchHandler, and kind 10 passes
     * them to ConfigRealtimeHttpClient; any other kind continues sign-in by linking a credential.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            8 -> {
                val handler = owner as ConfigFetchHandler
                val date = payload as Date
                return ConfigFetchHandler.c(handler, date, task)
            }

            9 -> {
                val handler = owner as ConfigFetchHandler
                val settingsMap = payload as HashMap<*, *>
                return ConfigFetchHandler.d(handler, settingsMap, task)
            }

            10 -> {
                val httpClient = owner as ConfigRealtimeHttpClient
                val settingsTask = payload as Task<*>
                return ConfigRealtimeHttpClient.a(httpClient, settingsTask, task)
            }

            else -> {
                // getResult with Exception rethrows the task's failure, so a failed sign-in fails
                // this continuation before any linking.
                val result: AuthResult = task.getResult<Exception>(Exception::class.java) as AuthResult
                val credential = payload as AuthCredential?
                return if (credential == null) {
                    Tasks.forResult(result)
                } else {
                    result.user!!
                        .linkWithCredential(credential)
                        .continueWithTask(MergeContinuation(owner as SignInResponse?))
                        .addOnFailureListener(TaskFailureLogger("WBPasswordHandler", "linkWithCredential+merge failed."))
                }
            }
        }
    }
}
