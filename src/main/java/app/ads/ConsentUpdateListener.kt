package app.ads

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import app.services.AppLog

/**
 * Consent information answer for [loader]: when consent is required the form is shown, then the
 * consent flag is stored and [callback] runs; a failed update is logged and [callback] runs.
 */
class ConsentUpdateListener(val loader: BannerAdLoader, val callback: () -> Unit) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener {

    override fun onConsentInfoUpdateSuccess() {
        // The block runs whether or not a form was needed or shown, so the flag and the callback
        // always follow.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(loader.activity) { formError: FormError? ->
            if (formError != null) {
                AppLog.logInfo("Consent form: " + formError.errorCode + " " + formError.message)
            }
            // Stored even after a form error, from what the consent information allows now.
            loader.setHasConsent(loader.consentInformation.canRequestAds())
            callback.invoke()
        }
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        AppLog.logInfo("Consent update: " + formError.errorCode + " " + formError.message)
        // callback also runs on failure, so the waiting step still goes on.
        callback.invoke()
    }
}
