/*
 * Looks up the install source of this app's own package, whose name comes from the application
 * singleton.
 */
package core

import android.content.pm.InstallSourceInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import br.com.obteto.android.Loteria.application.LoteriaApplication

/**
 * Where this app was installed from (API 30+).
 */
object InstallSourceHelper {
    /**
     * Callers must check for API 30+ and handle NameNotFoundException.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    @Throws(PackageManager.NameNotFoundException::class)
    fun getInstallSourceInfo(packageManager: PackageManager): InstallSourceInfo =
        packageManager.getInstallSourceInfo(LoteriaApplication.instance.packageName)
}
