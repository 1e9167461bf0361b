package br.com.obteto.android.Loteria.ui.activity.login

import adapter.LotteryListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.RemoteConfigHelper
import app.auth.RecyclerTouchListener
import app.auth.SearchClickAction
import app.ui.BaseActivity2
import br.com.obteto.android.Loteria.R
import lottery.LotteryItem
import retrofit2.Retrofit

/**
 * The user's lotérica: search by name, tap a row for its about dialog, choose it.
 * [selectedGame] is the subject the screen was opened with ("CHANGE" from the drawer).
 */
class ListOfLotteryActivity : BaseActivity2() {

    /** The Elasticsearch client, built on the first search and kept for the next ones. */
    class ElasticSearch {
        /**
         * Null until the first search builds it.
         */
        var restAdapter: Retrofit? = null
        lateinit var remoteConfigUtil: RemoteConfigHelper
    }

    val elasticSearch = ElasticSearch()

    /**
     * Read from the intent on every access; null when the screen was opened without a subject.
     */
    val selectedGame: String?
        get() = intent.getStringExtra(Intent.EXTRA_SUBJECT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_of_lottery)
        findViewById<View>(R.id.search_button).setOnClickListener { SearchClickAction(1, this).invoke(it) }
        findViewById<View>(R.id.close_button).setOnClickListener { SearchClickAction(0, this).invoke(it) }
        // The screen starts with an empty list until a search fills it.
        setupRecyclerView(true)
    }

    /** Empties the list ([clear]) or keeps the rows shown. */
    fun setupRecyclerView(clear: Boolean) {
        val recyclerView = findViewById<RecyclerView>(R.id.lottery_list)
        // The layout manager is set once, since this method runs again later.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(this)
        }
        if (clear) {
            // An empty list replaces the adapter, so old rows disappear.
            showLotteries(emptyList())
        }
    }

    fun showLotteries(lotteries: List<LotteryItem>) {
        val recyclerView = findViewById<RecyclerView>(R.id.lottery_list)
        val adapter = LotteryListAdapter(this, lotteries)
        recyclerView.adapter = adapter
        // Each adapter gets its own touch listener. The old ones are removed first so that one tap
        // is not handled twice or against the old adapter.
        for (i in 0 until touchListeners.size) recyclerView.removeOnItemTouchListener(touchListeners[i])
        touchListeners.clear()
        val touchListener = RecyclerTouchListener(this, recyclerView, adapter)
        touchListeners.add(touchListener)
        recyclerView.addOnItemTouchListener(touchListener)
    }

    /**
     * Kept so the listeners can be removed when a new list is shown.
     */
    private val touchListeners = ArrayList<RecyclerTouchListener>()
}
