/*
 * Builds the list of ad test device hashes. It hashes the device's ANDROID_ID with MD5 into an
 * uppercase string, then returns a fixed list of hash strings.
 */
package app.ads

import android.provider.Settings
import app.core.MultiCaseFunction
import app.ui.BaseActivity2
import java.security.MessageDigest
import java.util.ArrayList
import java.util.Locale

class DeviceHashProvider(val activity: BaseActivity2) {
    fun getTestDeviceHashes(): ArrayList<String> {
        var testDeviceHashes = ArrayList<String>()

        // ANDROID_ID is the per-device identifier that Settings.Secure exposes.
        val androidId: String =
            Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)
        val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
        // An MD5 digest is always 16 bytes. Each byte is mapped through MultiCaseFunction(1), and
        // the results are joined.
        var digest = messageDigest.digest(androidId.toByteArray(Charsets.UTF_8))
        // deviceHash is computed but not added to the list.
        val deviceHash = digest.joinToString("") { MultiCaseFunction(1).invoke(it) as CharSequence }.uppercase(Locale.getDefault())



        // The list is built fresh on each call. Entries are returned exactly as written, in this
        // order and case, with no normalizing.
        testDeviceHashes.add("4DDECCDA95CDEADBAA3C50C7B72A3795")
        testDeviceHashes.add("AD604EE0DA53753AF63C7679396AA4B3")
        testDeviceHashes.add("3A9521A6BD7D4010FF2F4057B496C3BD")
        testDeviceHashes.add("4DDECCDA95CDEADBAA3C50C7B72A3795")

        testDeviceHashes.add("9501e7fd29b6d8ddbfc2a2196fbccc96")

        testDeviceHashes.add("58078639536a0553ee6faf9246e3927a")
        testDeviceHashes.add("AE8E119DD22171505F3CFE3E6E3CE4FC")
        testDeviceHashes.add("B3EEABB8EE11C2BE770B684D95219ECB")
        return testDeviceHashes
    }
}
