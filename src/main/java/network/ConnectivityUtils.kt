/*
 * Answers network and foreground questions from the system services on each call, keeping nothing
 * between calls. The private capabilities lookup feeds every network check, and a missing service,
 * active network or capability set becomes false.
 */
package network

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Network and process state checks.
 */
object ConnectivityUtils {

    private fun capabilities(context: Context): NetworkCapabilities? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return null
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    /** True when the active network reaches the internet (any transport). */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val caps = capabilities(context) ?: return false
        // Only the INTERNET capability is asked for, not VALIDATED, so a network that has not yet
        // proven access still counts.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Same answer as isConnected, as isNativeAdEnabled also gives.
     */
    @JvmStatic
    fun isOnline(context: Context): Boolean = isConnected(context)

    /**
     * Checks the transport alone: Wi-Fi without internet access still gives true.
     */
    @JvmStatic
    fun isWifiConnected(context: Context): Boolean =
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false

    @JvmStatic
    fun isMobileConnected(context: Context): Boolean =
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false

    /** Native ads are asked for only while online. */
    @JvmStatic
    fun isNativeAdEnabled(context: Context): Boolean = isConnected(context)

    /** True when one of this app's processes is in the foreground. */
    @JvmStatic
    fun isAppInForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            ?: return false
        val processes = manager.runningAppProcesses ?: return false
        // processName must equal the package name, so a secondary process named with a colon
        // suffix is never counted.
        return processes.any {
            it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                it.processName == context.packageName
        }
    }

    @JvmStatic
    fun isAppOnForeground(context: Context): Boolean = isAppInForeground(context)
}
