/*
 * An AppCompatTextView whose init restyles the typeface set from its attributes as BOLD_ITALIC;
 * TextView fakes bold or skews the text when the font lacks those faces.
 */
package br.com.obteto.android.Loteria.ui.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's text view in its bold italic style.
 */
open class LoteriaTextViewBoldItalic @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        setTypeface(typeface, Typeface.BOLD_ITALIC)
    }
}
