package device

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Tells whether the device looks rooted: a test-keys build or an su binary in the usual places.
 */
class RootChecker(val context: Context) {

    fun isDeviceRooted(): Boolean {
        // Build.TAGS may be null, and null counts as not test-keys.
        if (Build.TAGS?.contains("test-keys") == true) return true
        // Any one path that exists is enough.
        return SU_PATHS.any { File(it).exists() }
    }

    companion object {
        private val SU_PATHS = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
        )
    }
}
