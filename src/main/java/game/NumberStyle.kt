package game

import androidx.annotation.DrawableRes
import br.com.obteto.android.Loteria.R

/**
 * Background of a number cell on the bet screen: whether the number is marked, and whether it
 * was drawn in the first, the second or both draws of the bet's contest.
 */
enum class NumberStyle(@DrawableRes @JvmField val drawableRes: Int) {
    /**
     * Eight styles: the four drawn states (none, first, second, both), each with and without a
     * mark.
     */
    UNMARKED(R.drawable.bg_dezena),
    MARKED(R.drawable.bg_dezena_selecionada),
    DRAWN1_UNMARKED(R.drawable.bg_dezena_drawn1),
    DRAWN1_MARKED(R.drawable.bg_dezena_drawn1_selecionada),
    DRAWN2_UNMARKED(R.drawable.bg_dezena_drawn2),
    DRAWN2_MARKED(R.drawable.bg_dezena_drawn2_selecionada),
    DRAWN1_DRAWN2_UNMARKED(R.drawable.bg_dezena_drawn12),
    DRAWN1_DRAWN2_MARKED(R.drawable.bg_dezena_drawn12_selecionada)
}
