package outlet

import app.lottery.Lottery
import app.prefs.PrefsHelper
import app.status.PayingStatus

/**
 * Keeps the user's chosen lotérica in the preferences the main screen reads for its title
 * (shown while a lotérica is kept; [update]'s showInfo, the user's mostrarInfoLot, travels in the
 * user document).
 */
object OutletSettings {
    fun update(lottery: Lottery?, code: String?, showInfo: Boolean) {
        // The preferences are written once, by apply() at the end, in the background.
        val editor = PrefsHelper.getPrefs(null).edit()
        if (lottery == null) {
            editor.remove("mainLoterica")
            editor.remove("mainLotericaStatus")
        } else {
            editor.putString("mainLoterica", lottery.nomeFantasia)
            // A lotérica without a status is stored as not paying.
            editor.putInt("mainLotericaStatus", lottery.status ?: PayingStatus.NAO_PAGANTE.code)
            // Without its own setting the pool banner is shown.
            editor.putBoolean("showLotteryPoolBannerUser", lottery.showLotteryPoolBanner ?: true)
        }
        // Stored in both branches; a null code removes the key.
        editor.putString("mainLotericaCode", code)
        // Follows whether a lotérica was given, not whether a code was.
        editor.putBoolean("showLoterica", lottery != null)
        editor.apply()
    }
}
