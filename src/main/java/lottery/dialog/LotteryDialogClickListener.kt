/*
 * Handles a dialog click in one of two ways, chosen by kind. Kind 0 fetches the signed-in Firebase
 * user's record and hands it to UserLotteryUpdater. Any other kind draws random numbers for the
 * betting screen, leaving out the numbers the user listed, stores that list in prefs, and replaces
 * the current selection with the draw. Because source, prefs and extra are untyped, kind 0 casts
 * them to LotteryItem, LotteryDialogViews and a function, while the other kinds cast them to View,
 * SharedPreferences and BettingActivity. A mismatch throws ClassCastException.
 */
package lottery.dialog

import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity

import com.google.firebase.auth.FirebaseAuth

import app.catalog.LotteryHelper

import app.core.MultiCaseFunction

import lottery.LotteryItem

import repository.UserCollection

import java.util.ArrayList
import java.util.HashSet
import java.util.Random

class LotteryDialogClickListener(
    val source: Any?,
    val prefs: Any?,
    val extra: Any?,
    val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when(kind) {
            0 -> {
                // The !! throws NullPointerException when no user is signed in.
                val uid = FirebaseAuth.getInstance().currentUser?.uid!!
                UserCollection(3).getUser(
                    "LotteryAboutDialog",
                    uid,
                    UserLotteryUpdater(
                        source as LotteryItem,
                        uid,
                        dialog,
                        prefs as LotteryDialogViews,
                        extra as () -> Any?
                    ),
                    MultiCaseFunction(12)
                )
            }
            else -> {
                val bettingFilter = BettingActivity.defaultIndex
                val view = source as View
                val etExcluir = view.findViewById<AppCompatEditText>(R.id.et_excluir)
                // Text that toIntOrNull does not parse counts as 0, and 0 skips the whole draw.
                var quantidade = etExcluir.text.toString().toIntOrNull() ?: 0

                if (quantidade != 0) {
                    val etExcluidos = view.findViewById<AppCompatEditText>(R.id.et_excluidos)
                    val especificos = etExcluidos.text.toString()
                    (prefs as SharedPreferences).edit().putString("excluded", especificos).apply()
                    // Entries are not trimmed, so " 5" fails toIntOrNull and is dropped along with
                    // other unparsable entries.
                    val list = especificos.split(",")

                    // Entries that toIntOrNull does not parse are dropped, so for example "3,x,7" gives [3,
                    // 7].
                    val listint = ArrayList<Int?>()
                    for (item in list) {
                        item.toIntOrNull()?.let {
                            listint.add(it)
                        }
                    }

                    val activity = extra as BettingActivity
                    val maxNumber: Int = LotteryHelper.getMaxNumber(activity.gameType!!)
                    if (quantidade > maxNumber) {
                        //-- Corrige a quantidade de números desconsiderados
                        quantidade = maxNumber
                    }
                    // A HashSet ignores repeated draws, so the loop runs until quantidade distinct
                    // numbers are held.
                    val selecao = HashSet<Int>()
                    //-- Inicializa aleatoriamente entre 1 e X dependendo do game
                    while (selecao.size < quantidade) {
                        // The guard counts every listed entry, so a list with duplicates or
                        // out-of-range values can end the draw early. With maxNumber 60, 58 listed
                        // entries and quantidade 5, the loop stops once 2 numbers are drawn,
                        // because 2 + 58 >= 60.
                        if (selecao.size + listint.size >= maxNumber) {
                            // Sair, atingiu o máximo, pois não terá números aleatórios para gerar
                            break
                        }
                        val rand = Random()
                        // nextInt(maxNumber + 1) returns 0 to maxNumber, and 0 is rejected by the check
                        // below.
                        val nextInt = rand.nextInt(maxNumber + 1)

                        // Verifica se o número consta na lista de filtrados
                        // Se não consta na lista, verifica se respeita as restrições do game atual
                        if (!listint.contains(nextInt) && nextInt > 0 && nextInt <= maxNumber) {
                            selecao.add(nextInt)
                        }
                    }

                    // The old selection is cleared only when the draw produced numbers, so an
                    // empty draw leaves the current picks on screen.
                    if (selecao.isNotEmpty()) {
                        for (numero in 1..(LotteryHelper.getMaxNumber(activity.gameType!!))) {
                            // Number views are looked up with the number itself as the view id,
                            // and numbers outside 1..99 map to id 0, so in a 100-number game the
                            // 100 view has id 0.
                            val valor = (if (numero in 1..99) numero else 0)
                            val numero = activity.findViewById<AppCompatTextView>(valor)
                            numero.isSelected = false
                            activity.adapter.setNumberSelected(numero, false)
                        }
                        activity.adapter.selectedNumbers.clear()
                    }
                    // This matches that mapping: a drawn 100 is selected through the view with id
                    // 0.
                    if (selecao.contains(100)) {
                        selecao.remove(100)
                        selecao.add(0)
                    }
                    val qtd: TextView = activity.findViewById<TextView>(R.id.selected_txt)
                    for (valor in selecao) {
                        val numberView = activity.findViewById<AppCompatTextView>(valor)
                        numberView.isSelected = true
                        activity.adapter.setNumberSelected(numberView, true)
                    }
                    // The count shown is the adapter's set size.
                    qtd.text = activity.adapter.selectedNumbers.size.toString()
                }
            }
        }
    }
}
