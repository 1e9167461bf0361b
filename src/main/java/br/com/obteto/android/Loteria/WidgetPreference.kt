package br.com.obteto.android.Loteria

import handlers.ViewClickHandler

import games.GameComparator
import lottery.LotteryGame

import strings.StringUtils

import app.catalog.LotteryHelper

import android.app.Activity
import android.content.Context
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner

import callbacks.ItemSelectionHandler

import java.util.ArrayList

/**
 * App Widget Configuration implements an activity that gets launched
 * when the user adds a new widget, allowing them to configure the widget before it is placed
 * on the home screen.
 */
class WidgetPreference : Activity() {
    var appWidgetId = DEFAULT_WIDGET_ID
    lateinit var gameSpinner: Spinner
    var selectedGameName = ""

    /**
     * Listener for the save button click
     */
    val saveClickListener = ViewClickHandler(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cancelled is set first, so backing out before saving leaves the widget unplaced.
        setResult(RESULT_CANCELED)

        // Dialog
        setContentView(R.layout.widget_preference)
        // Size the window like its root layout
        val baseLayout = findViewById<LinearLayout>(R.id.preference_base_layout)

        // The window takes the root layout's declared size, so the dialog matches the layout.
        val attributes = window.attributes
        attributes.height = baseLayout.layoutParams.height
        attributes.width = baseLayout.layoutParams.width
        window.attributes = attributes

        // Find the spinner elements
        gameSpinner = findViewById(R.id.background_game)
        // Only enabled games are offered, in the comparator's order.
        val enabledGames = LotteryHelper.filterGamesByEnabled(true)
        val gamesByName = enabledGames.sortedWith(GameComparator(0))

        val games = ArrayList<String>(gamesByName.size)
        for (item in gamesByName) {
            games.add(item.codigo.displayName)
        }

        // Build the spinner adapter
        val adapterGames = ArrayAdapter(
            this, android.R.layout.simple_spinner_item,
            games.toTypedArray()
        )
        adapterGames.setDropDownViewResource(R.layout.simple_spinner_dd_item)
        gameSpinner.adapter = adapterGames
        gameSpinner.onItemSelectedListener = ItemSelectionHandler(this, 0)

        // Mount **button listener**
        findViewById<Button>(R.id.save_button).setOnClickListener(saveClickListener)

        // Locate the widget ID carried on
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, DEFAULT_WIDGET_ID
            )
        }
        // Without a valid widget ID there is nothing to configure
        if (appWidgetId == DEFAULT_WIDGET_ID) {
            // finish() only schedules closing; the rest of onCreate still runs with the default
            // id.
            finish()
        }
        // Restore the game saved for this widget
        val tab = getPreferenceTab(this, appWidgetId)
        if (tab != null && !StringUtils.isBlank(tab)) {
            // Editing an existing widget
            var position = adapterGames.getPosition(tab)
            // The saved title may not be a display name; look the game up by name
            if (position < 0) {
                val gameInfo = LotteryHelper.findGameByName(tab.lowercase())?.codigo
                position = adapterGames.getPosition(gameInfo?.displayName)
            }

            // If both lookups fail, the position stays -1 and is passed on unchanged.
            gameSpinner.setSelection(position, true)
        } else {
            // New widgets start on MEGASENA when it is in the list.
            gameSpinner.setSelection(adapterGames.getPosition(LotteryGame.MEGA_SENA.codigo.displayName), true)
        }
    }

    companion object {
        const val DEFAULT_WIDGET_ID = 0
        const val PREFS_NAME = "br.com.obteto.android.Loteria.LotWidget"
        const val PREF_PREFIX_KEY = "prefix_"

        /** The reserved tag that stands for every game rather than one. */
        const val GLOBAL_PREFERENCE_TAG = "all"

        @JvmStatic
        fun isGlobalPreferenceTag(tag: String): Boolean = tag.equals(GLOBAL_PREFERENCE_TAG, ignoreCase = true)

        /** The game title saved for the widget, or null when it was never configured. */
        @JvmStatic
        fun getPreferenceTab(context: Context, appWidgetId: Int): String? =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_PREFIX_KEY + appWidgetId, null)

        @JvmStatic
        fun savePreferenceTab(context: Context, appWidgetId: Int, title: String) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREF_PREFIX_KEY + appWidgetId, title).apply()
        }
    }
}
