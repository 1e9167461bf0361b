package app.game.listeners

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.core.AppLogger
import app.ads.RemoteConfigManager
import com.google.firebase.auth.FirebaseAuth
import app.format.CurrencyFormat
import app.security.KeyProvider

/**
 * @param fragment Activity de resultado do jogo
 * @param action 0=shareApp no item de menu, outros=compartilhar o link do app
 */
class SignInAction(
    @JvmField val fragment: GameResultActivity,
    @JvmField val action: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (action) {
            0 -> {
                fragment.shareApp(R.id.share_app, true)
                Unit
            }
            else -> {
                // Everything from here up to the listener call only reads values; the only effect
                // is the CurrencyFormat update below.
                val loteriaApp = LoteriaApplication.instance
                val context = AppLogger.getApplication()
                val remoteConfigManager = RemoteConfigManager(context, true)
                val remoteConfig = remoteConfigManager.getHelper()
                remoteConfig.getNonBlankString("enckey1")
                remoteConfig.getNonBlankString("enckey1")
                val listener = GameMenuListener(fragment, 0)
                val gameName = KeyProvider.get()
                val firebaseUser = FirebaseAuth.getInstance().currentUser
                // Only a signed-in, non-anonymous Firebase user triggers CurrencyFormat.update; a
                // null or anonymous user skips it, and the link is shared either way.
                if (firebaseUser != null && !firebaseUser.isAnonymous) {
                    CurrencyFormat.update(gameName)
                }
                // Action 0 of GameMenuListener expects a String URL, so the Play Store link is
                // passed as the argument.
                listener.invoke(fragment.getString(R.string.link_play_store_game))
                Unit
            }
        }
    }
}
