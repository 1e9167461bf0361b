package listeners

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import lottery.LotteryGame

/**
 * One snapshot listener attached to a Firestore document or query: what it listens on, its
 * registration and the listener itself, so a screen can stop it on pause and attach it again.
 * kind: 0 = one game's document, 1 = a query over the results collection.
 */
class FirestoreListener(
    val game: LotteryGame? = null,
    val reference: Any?,
    var registration: ListenerRegistration?,
    val listener: EventListener<*>?,
    val kind: Int = 0
) {
    /** Removes the registration; the holder keeps the reference so it can be attached again. */
    fun stop() {
        // Calling stop again, or before any attach, is harmless.
        registration?.remove()
        // Null marks the stopped state that attach checks.
        registration = null
    }

    /** Same as stop: the snapshot listener no longer receives updates. */
    fun detach() = stop()

    /** Attaches the listener again after a stop (a screen coming back to the front). */
    @Suppress("UNCHECKED_CAST")
    fun attach() {
        // Returning when already registered keeps a second registration, and doubled events, from
        // being added. With no listener there is nothing to attach.
        if (registration != null || listener == null) return
        // A reference that is neither a document nor a query leaves the listener detached.
        registration = when (val ref = reference) {
            is com.google.firebase.firestore.DocumentReference ->
                ref.addSnapshotListener(listener as EventListener<com.google.firebase.firestore.DocumentSnapshot>)
            is com.google.firebase.firestore.Query ->
                ref.addSnapshotListener(listener as EventListener<com.google.firebase.firestore.QuerySnapshot>)
            else -> null
        }
    }
}
