/*
 * Holds the application's shared Firebase handles and the per-launch notification setup. Both
 * database getters create their instance on the first call, turn on offline persistence, and then
 * return the cached field. Because the getters and initialize are synchronized on this object, two
 * threads never build an instance twice. initialize keeps a launch counter in a PreferenceStore
 * and re-registers topic subscriptions when that counter starts or passes 100.
 */
package app.services

import app.ads.BetNotificationManager
import app.preferences.PreferenceStore
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.messaging.FirebaseMessaging

class LocaleContext(@JvmField val application: LoteriaApplication) {

    /**
     * Filled by getDatabase on its first call and reused afterwards.
     */
    @JvmField
    var database: FirebaseDatabase? = null

    /**
     * Filled by getFirestore on its first call and reused afterwards.
     */
    @JvmField
    var firestore: FirebaseFirestore? = null

    @JvmField
    var token: String? = null

    @JvmField
    var initialized = false

    /** The store page of this app for the store it was installed from; null when unknown. */
    @Volatile
    var storeLink: String? = null

    /** Set by the root check; rooted devices get no ads. */
    @Volatile
    var isRooted: Boolean = false

    /** Forgets the per-session state so the next [initialize] starts afresh. */
    @Synchronized
    fun reset() {
        initialized = false
        token = null
    }

    /**
     * Obtain the singleton Firestore database instance.
     */
    @Synchronized
    fun getFirestore(): FirebaseFirestore {
        return if (firestore != null) {
            AppLog.logInfo("Obtendo dbs")
            firestore!!
        } else {
            AppLog.logInfo("Criando instancia do dbs")
            val firestore = FirebaseFirestore.getInstance()
            // Firestore takes settings only before the instance is first used, so they are applied
            // here, right after creation.
            val settings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
            firestore.firestoreSettings = settings
            this.firestore = firestore
            firestore
        }
    }

    /**
     * Obtain the singleton Firebase Database instance.
     */
    @Synchronized
    fun getDatabase(): FirebaseDatabase {
        return if (database != null) {
            AppLog.logInfo("Obtendo db")
            database!!
        } else {
            AppLog.logInfo("Criando instancia do ws")
            val firebaseDatabase = FirebaseDatabase.getInstance()
            // The Realtime Database allows persistence to be turned on only before any other use
            // of the instance, which is why this call comes before the instance is cached.
            firebaseDatabase.setPersistenceEnabled(true)
            database = firebaseDatabase
            AppLog.logInfo("Instancia do ws criada")
            database!!
        }
    }

    @Synchronized
    fun initialize() {
        AppLog.logInfo("Application: starting initialize")
        // Turning on auto-init lets the messaging SDK fetch its token without an explicit call.
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = true
        val notificationManager = BetNotificationManager(application)
        notificationManager.createNotificationChannel()
        val preferenceStore = PreferenceStore(application, 1)
        // This is the launch counter kept in the store with id 1.
        val initializationTime = preferenceStore.getNumber()
        // For example, 0 (the value when none is stored) or 101 triggers registration and resets
        // the counter to 1, while 5 becomes 6. Registration therefore runs again about every
        // hundred initializations.
        if (initializationTime == 0 || initializationTime > 100) {
            BetNotificationManager(application)
            BetNotificationManager.registerTopicSubscriptions()
            preferenceStore.setNumber(1)
        } else {
            preferenceStore.setNumber(initializationTime + 1)
        }
    }
}
