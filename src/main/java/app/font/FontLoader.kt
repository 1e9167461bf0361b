/*
 * Turns a font resource id into a Typeface without ever failing: load does the work, and loadFont
 * and loadTypeface only delegate to it.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import app.services.AppLog

/**
 * Loads a font resource; the default typeface when it cannot be loaded.
 */
object FontLoader {

    @JvmStatic
    fun load(context: Context, fontRes: Int): Typeface = try {
        // A null result from ResourcesCompat also falls back to the default typeface.
        ResourcesCompat.getFont(context, fontRes) ?: Typeface.DEFAULT
    } catch (t: Throwable) {
        AppLog.logDebug("Fonte nao carregada [$fontRes]: ${t.message}")
        Typeface.DEFAULT
    }

    @JvmStatic
    fun loadFont(context: Context, fontRes: Int): Typeface = load(context, fontRes)

    @JvmStatic
    fun loadTypeface(context: Context, fontRes: Int): Typeface = load(context, fontRes)
}
