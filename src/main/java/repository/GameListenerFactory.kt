package repository

import com.google.firebase.firestore.CollectionReference
import listeners.FirestoreListener
import lottery.LotteryGame
import lottery.data.GameCollection
import lottery.data.SnapshotListener

/**
 * Attaches snapshot listeners on the results store for the main screen; kind is the
 * GameCollection kind it reads (2 = the short results).
 */
class GameListenerFactory(private val kind: Int) {

    /**
     * One GameCollection per factory, so every listener it attaches reads the same kind.
     */
    private val gameCollection = GameCollection(kind)

    fun getGameCollection(): GameCollection = gameCollection

    fun getCollection(): CollectionReference = gameCollection.collection()

    /** Follows one game's document: onOk(game, data), onErr(game, Exception). */
    fun listenToGame(game: LotteryGame, onOk: (Any?, Any?) -> Any?, onErr: (Any?, Any?) -> Any?): FirestoreListener {
        val listener = SnapshotListener(game, onErr, gameCollection, onOk)
        // The document id is the game's code id written as text.
        val reference = getCollection().document(game.codigo.id.toString())
        val registration = reference.addSnapshotListener(listener)
        // The reference and registration travel with the listener, so the caller holds what
        // detaching it needs; 0 is its kind.
        return FirestoreListener(game, reference, registration, listener, 0)
    }
}
