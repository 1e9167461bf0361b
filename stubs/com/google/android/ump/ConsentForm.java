// Stand-in for the User Messaging Platform consent SDK (no registry serves it): ConsentForm,
// here only the callback of UserMessagingPlatform.loadAndShowConsentFormIfRequired.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error: null when the form was shown (or not needed) without error. */
        void onConsentFormDismissed(FormError error);
    }
}
