package app.sync

import analytics.AnalyticsEvent
import app.services.AppLog
import br.com.obteto.android.Loteria.application.LoteriaApplication

/**
 * Keeps the stored user id in step with the signed-in user.
 */
object UserSync {

    /** Stores the signed-in user's id when it differs from [storedId]. */
    @JvmStatic
    fun refresh(storedId: String?) {
        val session = AnalyticsEvent(LoteriaApplication.instance, 8)
        // A null uid means no user is signed in, so nothing is saved. An id equal to the stored
        // one also skips the write.
        if (session.uid != null && session.uid != storedId) {
            AppLog.logInfo("UserSync: atualizando id")
            session.saveLogin()
        }
    }
}
