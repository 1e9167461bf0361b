package br.com.obteto.android.Loteria

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import storage.CursorHelper

/** A device id, an empty results store and an anonymous user, with no network set up. */
fun phoneWithAnAnonymousUser(app: Application) {
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c1e0a9b7d4c3e")
    // Drops the documents that an earlier test in this process wrote.
    FirebaseFirestore.reset()
    FirebaseAuth.getInstance().signInAnonymously()
}

/** The app keeps one open helper of Loteria.db per process; each test has its own (empty) files. */
fun forgetTheDatabaseHelper() = CursorHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)

/** What a phone has and Robolectric's device lacks: its process name, a device id and a Wi-Fi network that reaches the internet. */
fun onlinePhone(app: Application) {
    // Robolectric leaves the name out once the manifest's application has meta-data; WorkManager runs work only in the default process.
    app.applicationInfo.processName = app.packageName
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c1e0a9b7d4c3e")
    val cm = app.getSystemService(ConnectivityManager::class.java)
    // The network the app sees as active is the one marked as online Wi-Fi.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    })
}

/** WorkManager's instance and its constraint trackers are static and would outlive each test's application. */
fun freshWorkManager(app: Application) {
    // Relies on WorkManager's private static sInstance; clearing it makes the trackers be rebuilt
    // for this application.
    Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    // The application must implement Configuration.Provider, or this cast throws.
    val config = (app as Configuration.Provider).workManagerConfiguration
    // Replaces the static instance, so WorkManager.getInstance returns one bound to this
    // application.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
}
