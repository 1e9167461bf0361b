/*
 * Inflates the settings layout with no parent and looks up its language spinner once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Spinner
import br.com.obteto.android.Loteria.R

/**
 * View binding of the settings layout (activity_configuration).
 */
class ActivityConfigurationBinding private constructor(val root: View) {

    /**
     * This runs when the binding is built, so a layout without spLanguage makes construction fail.
     */
    val spLanguage: Spinner = root.findViewById(R.id.spLanguage)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityConfigurationBinding =
            ActivityConfigurationBinding(inflater.inflate(R.layout.activity_configuration, null, false))
    }
}
