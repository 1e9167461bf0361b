/*
 * Builds the settings screen inside the navigation shell. It holds a language spinner preselected
 * from the stored Language preference and one checkbox per LotteryGame that controls that game's
 * notifications. Checkbox state is read from BetNotificationConfiguration under the enum name,
 * defaulting to true, and changes go to NotificationToggleListener. Spinner choices go to
 * ItemSelectedListener.
 */
package br.com.obteto.android.Loteria.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.WindowCompat
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.component.LoteriaCheckBox
import app.ui.AppLanguage
import databinding.ActivityConfigurationBinding
import listeners.ItemSelectedListener
import lottery.LotteryGame
import settings.SettingsUtils
import app.ui.BaseActivity
import app.ui.NotificationToggleListener
import java.util.Locale

class ConfigurationActivity : BaseActivity() {

    lateinit var binding: ActivityConfigurationBinding
    private var languageApplied: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        binding = ActivityConfigurationBinding.inflate(layoutInflater)
        // The settings go inside the navigation shell, keeping its drawer, toolbar and banner.
        findViewById<LinearLayoutCompat>(R.id.navigation_content).addView(binding.root)

        binding.spLanguage.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, AppLanguage.values())
        // A missing or blank preference skips preselection, which leaves the spinner on its first
        // entry.
        SettingsUtils.getPreferences(null).getString("Language", "")?.replace("-", "_")?.trim()
            ?.takeIf { it.isNotBlank() }?.let { language ->
                val code = language.lowercase(Locale.ROOT).replace("-", "_").trim()
                // Sem correspondência exata, compara só o prefixo do idioma (antes de "_")
                val prefix = code.split("_").firstOrNull() ?: code
                // A stored pt-BR becomes pt_br with prefix pt. An entry whose code equals pt_br
                // wins; otherwise the first code starting with pt in any case; otherwise SYSTEM.
                // The exact match is case-sensitive against the lowercased string.
                val targetLanguage = AppLanguage.entries.firstOrNull { it.code == code }
                    ?: AppLanguage.entries.firstOrNull { it.code.startsWith(prefix, true) }
                    ?: AppLanguage.SYSTEM

                // targetLanguage always comes from the same entries, so its index is found.
                AppLanguage.values().indexOf(targetLanguage).takeIf { it >= 0 }?.let { index ->
                    binding.spLanguage.setSelection(index)
                }
            }

        // The listener is attached after the preselection has been made.
        binding.spLanguage.onItemSelectedListener = ItemSelectedListener(this, 1)

        LotteryGame.values().forEach { bet ->
            val id = when(bet) {
                LotteryGame.MEGA_SENA -> R.id.chbMegaSena
                LotteryGame.QUINA -> R.id.chbQuina
                LotteryGame.LOTOFACIL -> R.id.chbLotofacil
                LotteryGame.LOTOMANIA -> R.id.chbLotomania
                LotteryGame.TIMEMANIA -> R.id.chbTimeMania
                LotteryGame.DUPLA_SENA -> R.id.chbDuplaSena
                LotteryGame.LOTECA -> R.id.chbLoteca
                LotteryGame.DIA_DE_SORTE -> R.id.chbDiaDeSorte
                LotteryGame.SUPER_SETE -> R.id.chbSuperSete
                LotteryGame.MAIS_MILIONARIA -> R.id.chbMaisMilionaria
                LotteryGame.FEDERAL -> R.id.chbFederal
                LotteryGame.LOTOGOL -> R.id.chbDuploDeSena
            }
            val checkBox = findViewById<LoteriaCheckBox>(id)
            // Games whose codigo is disabled are hidden and unchecked, whatever value is stored
            // for them.
            if (!bet.codigo.isEnabled) {
                checkBox.visibility = View.GONE
                checkBox.isChecked = false
            } else {
                checkBox.visibility = View.VISIBLE
                checkBox.isChecked = LoteriaApplication.instance.applicationContext.getSharedPreferences("BetNotificationConfiguration", MODE_PRIVATE).getBoolean(bet.name, true)
            }
            checkBox.setOnCheckedChangeListener(NotificationToggleListener(bet, this))
            val configuration = LoteriaApplication.instance.applicationContext.getSharedPreferences("BetNotificationConfiguration", MODE_PRIVATE)
            // A bet with no stored preference is shown checked, matching the default of true used
            // above. Hidden, disabled bets stay unchecked, so their topics are not subscribed.
            if (!configuration.contains(bet.name) && bet.codigo.isEnabled) checkBox.isChecked = true
        }

        setAdMob()
        // The notification service row is always hidden on this screen.
        findViewById<LinearLayoutCompat>(R.id.ltNotificationService).visibility = View.GONE
    }
}
