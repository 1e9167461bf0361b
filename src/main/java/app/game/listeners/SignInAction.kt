package app.game.listeners

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.core.AppLogger
import app.ads.RemoteConfigManager
import com.google.firebase.auth.FirebaseAuth
import app.prefs.PrefsHelper
import app.sync.UserSync

/**
 * @param activity Activity de resultado do jogo
 * @param action 0=shareApp no item de menu, outros=compartilhar o link do app
 */
class SignInAction(
    @JvmField val activity: GameResultActivity,
    @JvmField val action: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (action) {
            0 -> {
                activity.shareApp(R.id.share_app, true)
                Unit
            }
            else -> {
                // Everything from here up to the listener call only reads values; the only effect
                // is the UserSync refresh below.
                val loteriaApp = LoteriaApplication.instance
                val context = AppLogger.application
                val remoteConfigManager = RemoteConfigManager(context, true)
                val remoteConfig = remoteConfigManager.build()
                remoteConfig.getNonBlankString("enckey1")
                remoteConfig.getNonBlankString("enckey1")
                val listener = GameMenuListener(activity, 0)
                val storedId = PrefsHelper.getStoredId()
                val firebaseUser = FirebaseAuth.getInstance().currentUser
                // Only a signed-in, non-anonymous Firebase user triggers UserSync.refresh; a
                // null or anonymous user skips it, and the link is shared either way.
                if (firebaseUser != null && !firebaseUser.isAnonymous) {
                    UserSync.refresh(storedId)
                }
                // Action 0 of GameMenuListener expects a String URL, so the Play Store link is
                // passed as the argument.
                listener.invoke(activity.getString(R.string.link_play_store_game))
                Unit
            }
        }
    }
}
