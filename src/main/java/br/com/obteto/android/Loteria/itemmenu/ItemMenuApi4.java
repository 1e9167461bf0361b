/*
 * Offers a popup-menu entry point whose body does nothing with the context, view or game type.
 */
package br.com.obteto.android.Loteria.itemmenu;

import android.content.Context;
import android.view.View;

import br.com.obteto.android.Loteria.common.GameType;

public class ItemMenuApi4 {

    public static void showPopupMenu(final Context mContext, View v, GameType tipoJogo) {

    }
}
