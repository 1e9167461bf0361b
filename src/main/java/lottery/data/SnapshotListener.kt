package lottery.data

import app.catalog.LotteryHelper
import app.gamedata.GameData
import app.lottery.ShortDataLocal
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import lottery.LotteryGame
import repository.GameListenerFactory

/**
 * Snapshot listener of the results store. The document form follows one game's document
 * (GameCollection kind 1: the full contest, GameData; kind 2: ShortDataLocal); the query form
 * follows every game document of a query and hands each changed one to onOk as ShortDataLocal.
 * onOk(game, data) on success, onErr(game, Exception) on failure; neither gets null.
 */
class SnapshotListener<T> internal constructor(
    private val game: LotteryGame?,
    private val onErr: (Any?, Any?) -> Any?,
    private val onOk: (Any?, Any?) -> Any?,
    private val dataClass: Class<*>
) : EventListener<T> {

    override fun onEvent(value: T?, error: FirebaseFirestoreException?) {
        // The form is chosen by the value's type, not by whether game is set.
        if (value is QuerySnapshot) {
            if (error != null) {
                // A query error is reported once for every game.
                LotteryGame.values().forEach { onErr(it, error) }
                return
            }
            // Every document of the snapshot is delivered on each event, not only the changed
            // ones.
            for (document in value.documents) {
                // Documents whose id is not a number or not a known game are skipped.
                deliver(document.id.toIntOrNull()?.let { LotteryHelper.getGameById(it) } ?: continue, document)
            }
            return
        }
        // In the query form game is null, so a value that is not a QuerySnapshot ends here without
        // any callback.
        val game = game ?: return
        when {
            error != null -> onErr(game, error)
            value == null -> onErr(game, Exception("[${game.codigo.name}]Null document received"))
            else -> deliver(game, value as DocumentSnapshot)
        }
    }

    private fun deliver(game: LotteryGame, document: DocumentSnapshot) {
        // A field that does not map makes toObject throw. The exception goes to onErr instead of
        // out of the listener.
        val data = try {
            if (document.exists()) document.toObject(dataClass) else null
        } catch (e: Exception) {
            onErr(game, e)
            return
        }
        // An absent or deleted document is reported as an error, so onOk never gets null.
        if (data == null) {
            onErr(game, Exception("[${game.codigo.name}]Document not found"))
            return
        }
        // The document id is the game id; the screens compare the contest's id with it.
        if (data is GameData && data.id == null) data.id = game.codigo.id.toLong()
        if (data is ShortDataLocal && data.id == null) data.id = game.codigo.id.toLong()
        onOk(game, data)
    }
}

/** Follows one game's document of [collection]: (game, onErr, collection, onOk). */
fun SnapshotListener(
    game: LotteryGame,
    onErr: (Any?, Any?) -> Any?,
    collection: GameCollection,
    onOk: (Any?, Any?) -> Any?
): SnapshotListener<DocumentSnapshot> = SnapshotListener(game, onErr, onOk, collection.dataClass())

/** Follows a query of the factory's collection: (onErr, factory, onOk). */
fun SnapshotListener(
    onErr: (Any?, Any?) -> Any?,
    factory: GameListenerFactory,
    onOk: (Any?, Any?) -> Any?
): SnapshotListener<QuerySnapshot> = SnapshotListener(null, onErr, onOk, factory.getGameCollection().dataClass())
