package repository

import app.ads.CallbackDispatcher
import app.lottery.User
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The user documents, collection "users" (document id = the user's uid).
 */
class UserCollection(private val kind: Int) {

    /**
     * Every call goes through FirebaseFirestore.getInstance(); this class holds no instance.
     */
    private fun document(uid: String) = FirebaseFirestore.getInstance().collection(USERS).document(uid)

    /** Writes the user's document; failures are only logged. */
    fun saveUser(user: User) {
        // An empty id has no document to write, so the save is skipped without a log.
        val uid = user.id.ifEmpty { return }
        document(uid).set(user).addOnFailureListener { e ->
            app.services.AppLog.logException(Exception("Erro ao salvar usuario", e))
        }
    }

    /** Writes the user's document: onOk() on success, onErr(Exception) on failure. */
    fun setUser(user: User, onOk: () -> Any?, onErr: (Any?) -> Any?) {
        // Unlike saveUser, an empty id is reported through onErr and nothing is written.
        val uid = user.id.ifEmpty { onErr(Exception("user without id")); return }
        // set() without merge options replaces the whole document with this user.
        document(uid).set(user).addOnCompleteListener { task ->
            if (task.isSuccessful) onOk() else onErr(task.exception)
        }
    }

    /**
     * Reads the user's document through CallbackDispatcher 3 (which also stores the user type):
     * onOk(User) when it exists, else onErr(null), or onErr(Exception) when the read fails.
     */
    fun getUser(tag: String, uid: String, onOk: (User) -> Any?, onErr: (Exception?) -> Any?) {
        // A missing document still succeeds here; CallbackDispatcher chooses between onOk and
        // onErr(null).
        document(uid).get()
            .addOnSuccessListener { CallbackDispatcher(uid, onOk, onErr, 3).invoke(it) }
            .addOnFailureListener { e -> onErr(Exception("[$tag]Error getting user", e)) }
    }

    companion object {
        const val USERS = "users"
    }
}
