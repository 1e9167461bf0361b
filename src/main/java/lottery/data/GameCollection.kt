package lottery.data

import android.app.Application
import android.content.Context
import analytics.AnalyticsEvent
import app.ads.CallbackDispatcher
import app.core.CallbackFunction
import app.core.MultiCaseFunction
import app.gamedata.GameData
import app.lottery.ShortDataLocal
import app.lottery.User
import br.com.obteto.android.Loteria.application.LoteriaApplication
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import lottery.LotteryGame
import repository.UserCollection

/**
 * The app's Firestore repository. kind selects the role:
 * 0 and 1 = the game results, collection "results" (document id = the game id, the full contest
 * as GameData; one contest under results/<id>/contests/<number>);
 * 2 = the short game results, collection "results_short" (same ids, ShortDataLocal);
 * 3 = the user documents ("users", id = uid; call/execute read the payload's "uid").
 */
class GameCollection(private val kind: Int) {

    /**
     * Both return the application instance, so they outlive any screen.
     */
    val app: Application
        get() = LoteriaApplication.instance

    val context: Context
        get() = LoteriaApplication.instance

    /** The collection of this kind. */
    fun collection(): CollectionReference = FirebaseFirestore.getInstance().collection(
        when (kind) {
            // Kinds 0 and 1 share the same collection.
            0, 1 -> RESULTS
            2 -> SHORT_RESULTS
            else -> UserCollection.USERS
        }
    )

    /** The model a document of this collection maps to. */
    fun dataClass(): Class<*> = if (kind == 2) ShortDataLocal::class.java else GameData::class.java

    /** The contests of one game, results/<id>/contests (document id = the contest number). */
    fun contests(game: LotteryGame): CollectionReference =
        FirebaseFirestore.getInstance().collection(RESULTS).document(game.codigo.id.toString()).collection(CONTESTS)

    /** Reads a game's document once: onOk(game, ShortDataLocal) or onErr(game, Exception). */
    fun fetchResult(game: LotteryGame, onOk: (LotteryGame, ShortDataLocal) -> Any?, onErr: (LotteryGame, Exception) -> Any?) {
        // A single get(), so no listener stays attached. The document is mapped to ShortDataLocal
        // for every kind, not to dataClass().
        collection().document(game.codigo.id.toString()).get().addOnCompleteListener { task ->
            val data = if (task.isSuccessful) task.result?.toObject(ShortDataLocal::class.java) else null
            if (data != null) {
                // The document id is the game id; filling a missing id lets callers match the data
                // to its game.
                if (data.id == null) data.id = game.codigo.id.toLong()
                onOk(game, data)
            } else {
                // A missing document is a successful task with no exception, so an error is made
                // here. onErr never gets null.
                onErr(game, task.exception ?: Exception("[${game.codigo.name}]Null document received"))
            }
        }
    }

    /** Same read as fetchResult, used by the notification worker. */
    fun loadResults(game: LotteryGame, onOk: (LotteryGame, ShortDataLocal) -> Any?, onErr: (LotteryGame, Exception) -> Any?) =
        fetchResult(game, onOk, onErr)

    /**
     * Each call creates a new UserCollection of this kind.
     */
    fun saveUser(user: User) = UserCollection(kind).saveUser(user)

    fun setUser(user: User, onOk: () -> Any?, onErr: (Any?) -> Any?) = UserCollection(kind).setUser(user, onOk, onErr)

    /** Reads the user document of the payload's uid ([name] tags the log): onOk(User), else onErr(null) or onErr(Exception). */
    fun call(name: String, payload: Any?, onOk: (Any?) -> Any?, onErr: (Exception?) -> Any?) =
        UserCollection(kind).getUser(name, uidOf(payload), onOk, onErr)

    /** Looks up the payload's user document: onFound() when it exists, else onNotFound(null), or onNotFound(Exception) on failure. */
    fun execute(name: String, payload: Any?, onFound: Any?, onNotFound: (Any?) -> Any?) {
        // The uid is taken before the read, so a bad payload throws here rather than inside the
        // listener.
        collection().document(uidOf(payload)).get().addOnCompleteListener { task ->
            @Suppress("UNCHECKED_CAST")
            when {
                // Failure is checked first, so onFound runs only for a successful read of an
                // existing document.
                !task.isSuccessful -> onNotFound(task.exception ?: Exception("[$name]failed"))
                // onFound must be a no-argument function; anything else throws ClassCastException
                // inside the listener.
                task.result?.exists() == true -> (onFound as () -> Any?).invoke()
                else -> onNotFound(null)
            }
        }
    }

    /**
     * payload must be a non-null Map whose "uid" is a String or missing; a missing one becomes an
     * empty string.
     */
    private fun uidOf(payload: Any?): String = (payload as Map<*, *>)["uid"] as String? ?: ""

    /**
     * Brings back the signed-in user's lotérica ([name] tags the log): the user's document is read
     * (saved from the account when there is none) and the lotérica it names is stored.
     */
    fun updateMainLot(name: String) {
        // session and store are shared by the success path and the CallbackDispatcher failure
        // path.
        val session = AnalyticsEvent(context, 8)
        val store = MultiCaseFunction(13)
        // A blank or missing lotérica code stops here. A failed lotérica read calls nothing, since
        // only a success listener is added.
        UserCollection(kind).getUser(name, session.userId(), { user ->
            user.codLoterica?.takeIf { it.isNotBlank() }?.let { code ->
                FirebaseFirestore.getInstance().collection(LotteryCollection.LOTTERIES).document(code).get()
                    .addOnSuccessListener { CallbackFunction(4, store, user).invoke(it) }
            }
        }, CallbackDispatcher(session, this, store, 1))
    }

    /**
     * Firestore collection names; changing one points every reader at a different collection.
     */
    companion object {
        const val RESULTS = "results"
        const val SHORT_RESULTS = "results_short"
        const val CONTESTS = "contests"
    }
}
