package app.ads

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Base64
import android.util.Log

import br.com.obteto.android.Loteria.ui.activity.login.SignupActivity

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.firestore.util.Function
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import `j$`.util.DesugarCollections

import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.Executor

import authmodel.FlowParams
import authmodel.Resource
import authmodel.UserInfo
import authutil.AnonymousUpgrade
import authutil.ProviderLookup
import app.dispatch.AnalyticsEvent
import common.DocumentChecks
import common.LogStoreSnapshotBuilder
import common.Strings
import credentials.CredentialResultHandler
import dialogs.Dialogs
import emailauth.EmailResponseHandler
import encoding.Encoding
import events.EncodedPayload
import events.EventBuilder
import events.EventInternal
import events.TransportContext
import eventstore.AutoValue_PersistedEvent
import eventstore.SQLiteEventStore
import eventstore.StoreFunction
import app.gamedata.GameData
import games.LotteryGame
import guard.TaskListener
import listeners.CollisionSuccessListener
import app.services.AppLog
import logging.AppLogger
import logutil.ConnectivityUtils
import metrics.AutoValue_LogEventDropped
import metrics.AutoValue_LogStoreSnapshot
import metrics.DropReason
import metrics.EventBatch
import metrics.GlobalLogState
import metrics.LogSnapshot
import metrics.PayloadLimits
import priority.PriorityMapping
import repository.ContestLoader
import upload.EventUploader
import viewmodel.ResultHandler

class TaskDispatcher : OnCompleteListener<Any?>, TaskListener<Any?>, StoreFunction<Any?, Any?>, Function<Any?, Any?>, Continuation<Any?, Any?>, OnFailureListener {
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

    constructor(loader: ContestLoader?, target: ContestSyncFunction?, first: LotteryGame?, second: ContestSyncFunction?) {
        this.kind = 8
        this.target = target
        this.first = first
        this.second = second
    }

    constructor(target: EmailResponseHandler?, upgrade: AnonymousUpgrade?, first: String?, second: String?) {
        this.kind = 11
        this.target = target
        this.first = first
        this.second = second
    }

    override fun execute(): Any? {
        val uploader = target as EventUploader
        val store = uploader.eventStore as SQLiteEventStore
        val transportContext = first as TransportContext
        val eventInternal = second as EventInternal
        val backendName = transportContext.backendName
        ConnectivityUtils.debug("SQLiteEventStore", "Storing event with priority=%s, name=%s for destination %s", transportContext.priority, eventInternal.transportName, backendName)
        store.inTransaction(TaskDispatcher(store, eventInternal, transportContext, 3)) as Long
        uploader.scheduler.schedule(transportContext, 1)
        return null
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
                try {
                    if (task.isSuccessful) {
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
                val logger = AppLog.logger
                val lotteryGame = firstArg as LotteryGame
                val onFailure = secondArg as ContestSyncFunction
                val specs = lotteryGame.specs
                if (isSuccessful) {
                    val result = task.result as DocumentSnapshot?
                    DocumentChecks.check(result)
                    if (result != null) {
                        val text = result.toString()
                        logger.log(text)
                        val gameData = result.toObject(GameData::class.java)
                        (targetArg as ContestSyncFunction).invoke(lotteryGame, gameData!!)
                    } else {
                        val message = android.support.v4.media.a_2.c("[", specs.name, "}]Null documment received")
                        val exc = Exception(message)
                        logger.logError(message)
                        onFailure.invoke(lotteryGame, exc)
                    }
                } else {
                    val application = AppLogger.application()
                    AnalyticsEvent(application, 8).submit()
                    val message = android.support.v4.media.a_2.c("[", specs.name, "}]Error getting document")
                    if (task.exception != null) {
                        val exc = Exception(message, task.exception)
                        logger.report(exc)
                        onFailure.invoke(lotteryGame, exc)
                    } else {
                        val exc = Exception(Strings.join(message, " - null exception"))
                        logger.report(exc)
                        onFailure.invoke(lotteryGame, exc)
                    }
                }
                return
            }
            9 -> {
                val handler: ResultHandler = targetArg as CredentialResultHandler
                if (task.isSuccessful) {
                    val result = task.result as String?
                    val credential = secondArg as Credential
                    val name = credential.name
                    val profilePictureUri: Uri? = credential.profilePictureUri
                    handler.setResult(Resource.success(UserInfo(result, firstArg as String?, null, name, profilePictureUri)))
                } else {
                    handler.setResult(Resource.failure(task.exception))
                }
                return
            }
            else -> {
                val isSuccessful = task.isSuccessful
                val signupActivity = targetArg as SignupActivity
                if (isSuccessful) {
                    val currentUser: FirebaseUser? = signupActivity.authHelper.auth().currentUser
                    currentUser?.sendEmailVerification()
                    val string = signupActivity.getString(2131886108)
                    Dialogs.show(signupActivity, string, DialogAction(2, firstArg as String?, signupActivity, secondArg as String?))
                } else {
                    val exception = task.exception
                    var localizedMessage: String? = null
                    if (exception?.localizedMessage != null) {
                        val exception1 = task.exception
                        if (exception1 != null) {
                            localizedMessage = exception1.localizedMessage
                        }
                        Dialogs.show(signupActivity, localizedMessage!!, kotlinx.serialization.json.b(5))
                    } else {
                        val string2 = signupActivity.getString(2131886109)
                        Dialogs.show(signupActivity, string2, kotlinx.serialization.json.b(5))
                    }
                }
                return
            }
        }
    }

    override fun onFailure(exc: Exception) {
        val handler = target as EmailResponseHandler
        if (exc is FirebaseAuthUserCollisionException) {
            val canUpgrade = AnonymousUpgrade.canUpgrade(handler.auth, handler.flowParams as FlowParams?)
            val email = first as String
            if (canUpgrade) {
                handler.handleCredential(EmailAuthProvider.getCredential(email, second as String))
                return
            }
            Log.w("EmailProviderResponseHa", "Got a collision error during a non-upgrade flow", exc)
            ProviderLookup.findProviders(handler.auth, handler.flowParams as FlowParams?, email)
                .continueWithTask(com.google.firebase.perf.transport.a_2(16))
                .addOnSuccessListener(CollisionSuccessListener(handler, email))
                .addOnFailureListener(com.google.gson.internal.a_2(handler, 15))
            return
        }
        handler.setResult(Resource.failure(exc))
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            6 -> return FirebaseRemoteConfig.h(target as FirebaseRemoteConfig?, first as Task<*>?, second as Task<*>?, task)
            else -> return ConfigRealtimeHttpClient.b(target as ConfigRealtimeHttpClient?, first as Task<*>?, second as Task<*>?, task)
        }
    }

    override fun apply(obj: Any?): Any? {
        val cacheFull = DropReason.CACHE_FULL
        val secondArg = second
        val firstArg = first
        val targetArg = target
        when (kind) {
            2 -> {
                val cursor = obj as Cursor
                val store = targetArg as SQLiteEventStore
                val list = firstArg as ArrayList<Any?>
                val transportContext = secondArg as TransportContext?
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = EventBuilder()
                    builder.metadata = HashMap()
                    val string = cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.transportName = string
                    builder.eventMillis = cursor.getLong(2)
                    builder.uptimeMillis = cursor.getLong(3)
                    if (inline) {
                        val string2 = cursor.getString(4)
                        val encoding = if (string2 == null) SQLiteEventStore.DEFAULT_ENCODING else Encoding(string2)
                        val blob = cursor.getBlob(5)
                        builder.payload = EncodedPayload(encoding, blob)
                    } else {
                        val string3 = cursor.getString(4)
                        val encoding = if (string3 == null) SQLiteEventStore.DEFAULT_ENCODING else Encoding(string3)
                        val payloadCursor = store.database()
                            .query("event_payloads", arrayOf("bytes"), "event_id = ?",
                                arrayOf(id.toString()), null, null, "sequence_num")
                        // Reassemble the payload from its chunks in sequence order
                        val bytes = try {
                            val chunks = ArrayList<ByteArray>()
                            var total = 0
                            while (payloadCursor.moveToNext()) {
                                val chunk = payloadCursor.getBlob(0)
                                chunks.add(chunk)
                                total += chunk.size
                            }
                            val joined = ByteArray(total)
                            var offset = 0
                            for (index in 0 until chunks.size) {
                                val chunk = chunks[index]
                                System.arraycopy(chunk, 0, joined, offset, chunk.size)
                                offset += chunk.size
                            }
                            joined
                        } finally {
                            payloadCursor.close()
                        }
                        builder.payload = EncodedPayload(encoding, bytes)
                    }
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }
                    val eventInternal = builder.build()
                    list.add(AutoValue_PersistedEvent(id, transportContext, eventInternal))
                }
                return null
            }
            4 -> {
                val cursor = obj as Cursor
                val store = targetArg as SQLiteEventStore
                val hashMap = firstArg as HashMap<Any?, Any?>
                while (cursor.moveToNext()) {
                    val logSource = cursor.getString(0)
                    val reasonCode = cursor.getInt(1)
                    var dropReason = DropReason.REASON_UNKNOWN
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            dropReason = DropReason.MESSAGE_TOO_OLD
                        } else if (reasonCode == 2) {
                            dropReason = cacheFull
                        } else if (reasonCode == 3) {
                            dropReason = DropReason.PAYLOAD_TOO_BIG
                        } else if (reasonCode == 4) {
                            dropReason = DropReason.MAX_RETRIES_REACHED
                        } else if (reasonCode == 5) {
                            dropReason = DropReason.INVALID_PAYLOD
                        } else if (reasonCode == 6) {
                            dropReason = DropReason.SERVER_ERROR
                        } else {
                            ConnectivityUtils.warn("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode)
                        }
                    }
                    val timestamp = cursor.getLong(2)
                    if (!hashMap.containsKey(logSource)) {
                        hashMap.put(logSource, ArrayList<Any?>())
                    }
                    (hashMap.get(logSource) as MutableList<Any?>).add(AutoValue_LogEventDropped(timestamp, dropReason))
                }
                val builder = secondArg as LogStoreSnapshotBuilder
                val iterator = hashMap.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val key = entry.key as String?
                    val dropped = DesugarCollections.unmodifiableList(entry.value as List<Any?>?)
                    (builder.batches as ArrayList<Any?>).add(EventBatch(key, dropped))
                }
                val time = store.clock.time()
                val database = store.database()
                database.beginTransaction()
                val globalLogState = try {
                    val stateCursor = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>())
                    val state = try {
                        stateCursor.moveToNext()
                        val lastUpload = stateCursor.getLong(0)
                        GlobalLogState(lastUpload, time)
                    } finally {
                        stateCursor.close()
                    }
                    database.setTransactionSuccessful()
                    state
                } finally {
                    database.endTransaction()
                }
                builder.globalState = globalLogState
                val pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val size = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                builder.snapshot = LogSnapshot(PayloadLimits(size))
                builder.appName = store.nameProvider.get() as String?
                return AutoValue_LogStoreSnapshot(builder.globalState as GlobalLogState?, DesugarCollections.unmodifiableList(builder.batches as ArrayList<Any?>?), builder.snapshot as LogSnapshot?,
                    builder.appName as String?)
            }
            3 -> {
                val sqLiteDatabase = obj as SQLiteDatabase
                val store = targetArg as SQLiteEventStore
                val pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val size = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.config
                val maxStorage = config.maxStorageBytes
                val eventInternal = firstArg as EventInternal
                val transportName = eventInternal.transportName
                if (size >= maxStorage) {
                    store.recordDroppedEvent(1L, cacheFull, transportName)
                    return -1L
                }
                val transportContext = secondArg as TransportContext
                val existingId = SQLiteEventStore.findTransportContextId(sqLiteDatabase, transportContext)
                val contextId: Long
                if (existingId != null) {
                    contextId = existingId
                } else {
                    val contentValues = ContentValues()
                    contentValues.put("backend_name", transportContext.backendName)
                    contentValues.put("priority", PriorityMapping.toInt(transportContext.priority))
                    contentValues.put("next_request_ms", 0)
                    val extras = transportContext.extras
                    if (extras != null) {
                        contentValues.put("extras", Base64.encodeToString(extras, 0))
                    }
                    contextId = sqLiteDatabase.insert("transport_contexts", null, contentValues)
                }
                val encodedPayload = eventInternal.payload
                val bytes = encodedPayload.bytes
                val maxBlob = config.maxBlobBytes
                val inline = bytes.size <= maxBlob
                val contentValues2 = ContentValues()
                contentValues2.put("context_id", contextId)
                contentValues2.put("transport_name", transportName)
                contentValues2.put("timestamp_ms", eventInternal.eventMillis)
                contentValues2.put("uptime_ms", eventInternal.uptimeMillis)
                contentValues2.put("payload_encoding", encodedPayload.encoding.name)
                contentValues2.put("code", eventInternal.code)
                contentValues2.put("num_attempts", 0)
                contentValues2.put("inline", inline)
                contentValues2.put("payload", if (inline) bytes else ByteArray(0))
                val insert = sqLiteDatabase.insert("events", null, contentValues2)
                // Payloads over the inline limit are stored in chunks of maxBlob bytes
                if (!inline) {
                    val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlob.toDouble()).toInt()
                    for (sequence in 1..chunkCount) {
                        val copyOfRange = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlob, Math.min(sequence * maxBlob, bytes.size))
                        val contentValues3 = ContentValues()
                        contentValues3.put("event_id", insert)
                        contentValues3.put("sequence_num", sequence)
                        contentValues3.put("bytes", copyOfRange)
                        sqLiteDatabase.insert("event_payloads", null, contentValues3)
                    }
                }
                for (entry in DesugarCollections.unmodifiableMap(eventInternal.metadata).entries) {
                    val contentValues4 = ContentValues()
                    contentValues4.put("event_id", insert)
                    contentValues4.put("name", entry.key as String?)
                    contentValues4.put("value", entry.value as String?)
                    sqLiteDatabase.insert("event_metadata", null, contentValues4)
                }
                return insert
            }
            else -> {
                val transaction = obj as Transaction?
                return FirebaseFirestore.c(targetArg as FirebaseFirestore?, firstArg as Executor?,
                    secondArg as com.google.firebase.firestore.Transaction.Function<Any?>?, transaction)
            }
        }
    }
}
