/*
 * Lists each followed game once with its GameInfo code and the resources its screens use:
 * background, game and text colours, tile image, widget icon and main-screen tile view id. Widgets
 * take widgetIconId, and comparators read codigo. Because the constants are Serializable, a game
 * can be put in an Intent or Bundle.
 */
package lottery

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import app.model.GameInfo
import br.com.obteto.android.Loteria.R
import java.io.Serializable

/**
 * The games the app follows, in the order the code lists them, with what each one is drawn with.
 */
enum class LotteryGame(
    @JvmField val codigo: GameInfo,
    @ColorRes @JvmField val bgColor: Int,
    @ColorRes @JvmField val bgGameColor: Int,
    @ColorRes @JvmField val textColor: Int,
    @DrawableRes @JvmField val gameImage: Int,
    @DrawableRes @JvmField val widgetIconId: Int,
    @IdRes @JvmField val viewId: Int
) : Serializable {
    /**
     * In every entry the game colour also serves as the text colour, and one drawable serves as
     * both tile image and widget icon. To give a game different ones, change only that entry's
     * arguments; the other entries are unaffected.
     */
    MEGA_SENA(GameInfo.MEGA_SENA, R.color.megasena_background, R.color.megasena_color, R.color.megasena_color, R.drawable.ic_megasena, R.drawable.ic_megasena, R.id.tile_megasena),
    QUINA(GameInfo.QUINA, R.color.quina_background, R.color.quina_color, R.color.quina_color, R.drawable.ic_quina, R.drawable.ic_quina, R.id.tile_quina),
    LOTOFACIL(GameInfo.LOTOFACIL, R.color.lotofacil_background, R.color.lotofacil_color, R.color.lotofacil_color, R.drawable.ic_lotofacil, R.drawable.ic_lotofacil, R.id.tile_lotofacil),
    DUPLA_SENA(GameInfo.DUPLA_SENA, R.color.duplasena_background, R.color.duplasena_color, R.color.duplasena_color, R.drawable.ic_duplasena, R.drawable.ic_duplasena, R.id.tile_duplasena),
    LOTOMANIA(GameInfo.LOTOMANIA, R.color.lotomania_background, R.color.lotomania_color, R.color.lotomania_color, R.drawable.ic_lotomania, R.drawable.ic_lotomania, R.id.tile_lotomania),
    TIMEMANIA(GameInfo.TIMEMANIA, R.color.timemania_background, R.color.timemania_color, R.color.timemania_color, R.drawable.ic_timemania, R.drawable.ic_timemania, R.id.tile_timemania),
    FEDERAL(GameInfo.FEDERAL, R.color.federal_background, R.color.federal_color, R.color.federal_color, R.drawable.ic_federal, R.drawable.ic_federal, R.id.tile_federal),
    LOTECA(GameInfo.LOTECA, R.color.loteca_background, R.color.loteca_color, R.color.loteca_color, R.drawable.ic_loteca, R.drawable.ic_loteca, R.id.tile_loteca),
    LOTOGOL(GameInfo.LOTOGOL, R.color.lotogol_background, R.color.lotogol_color, R.color.lotogol_color, R.drawable.ic_lotogol, R.drawable.ic_lotogol, R.id.tile_lotogol),
    DIA_DE_SORTE(GameInfo.DIA_DE_SORTE, R.color.diadesorte_background, R.color.diadesorte_color, R.color.diadesorte_color, R.drawable.ic_diadesorte, R.drawable.ic_diadesorte, R.id.tile_diadesorte),
    SUPER_SETE(GameInfo.SUPER_SETE, R.color.supersete_background, R.color.supersete_color, R.color.supersete_color, R.drawable.ic_supersete, R.drawable.ic_supersete, R.id.tile_supersete),
    /**
     * The last entry has no trailing semicolon because the enum declares no body.
     */
    MAIS_MILIONARIA(GameInfo.MAIS_MILIONARIA, R.color.maismilionaria_background, R.color.maismilionaria_color, R.color.maismilionaria_color, R.drawable.ic_maismilionaria, R.drawable.ic_maismilionaria, R.id.tile_maismilionaria)
}
