// In app/city beside CityLoader, which it reads: the package the callers import (app.rpc) is kept
// out of the build as library code.
package app.rpc

import android.content.Context
import app.city.CityLoader
import app.lookup.State
import app.services.AppLog

/**
 * Location text of a winner city, a draw city or a lotérica: "City - UF" (or only the city when
 * withState is false). A known city id is read from the city list (estados_cidades2.json); the
 * given name and state are used otherwise. logMessage says where the text is for when the city
 * list cannot be read.
 */
object ResellerFormatter {

    @JvmStatic
    fun formatLocation(cityName: String?, state: String?, cityId: Int?, context: Context, logMessage: String, withState: Boolean): String {
        var city = cityName
        var uf = state
        if (cityId != null) {
            try {
                // A known id replaces cityName. The given state stays unless it is null or blank.
                CityLoader.cities[cityId]?.let { found ->
                    city = found.name
                    // An unknown stateId leaves uf null, so only the city text remains.
                    if (uf.isNullOrBlank()) uf = State.helper.getOrNull(found.stateId)?.uf
                }
            } catch (e: Throwable) {
                // A failed read is logged, and the given name and state are used instead.
                AppLog.logException(Exception("[formatLocation] $logMessage", e))
            }
        }
        val cityText = city?.trim().orEmpty()
        val ufText = uf?.trim().orEmpty()
        return when {
            // "Rio" and "RJ" give "Rio - RJ". A blank city gives "RJ", and both blank give "".
            !withState || ufText.isEmpty() -> cityText
            cityText.isEmpty() -> ufText
            else -> "$cityText - $ufText"
        }
    }

    @JvmStatic
    fun formatReseller(cityName: String?, state: String?, cityId: Int?, context: Context, logMessage: String, withState: Boolean): String =
        formatLocation(cityName, state, cityId, context, logMessage, withState)
}
