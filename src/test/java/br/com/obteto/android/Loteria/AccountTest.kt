/*
 * Robolectric tests of the account flows: the login options screen, e-mail and Google sign-in,
 * sign-up, sign-out, account deletion and choosing a lotérica from a search. Each test drives real
 * activities by setting field text, clicking views and idling the main looper. It then checks
 * Firebase Auth's current user, the users/<uid> document in Firestore and the next started
 * activity. Remote settings are set as system properties followed by fetchAndActivate, and their
 * keys are kept in properties so the @After step can clear them. A local HttpServer answers the
 * configured-server search test and is stopped afterwards.
 */
package br.com.obteto.android.Loteria

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.UserAction
import app.prefs.PrefsHelper
import app.ui.dialog.ConfirmDialog
import br.com.obteto.android.Loteria.ui.activity.games.LoteriaActivity
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import br.com.obteto.android.Loteria.ui.activity.login.LoginFirebaseOptionActivity
import br.com.obteto.android.Loteria.ui.activity.login.SigninActivity
import br.com.obteto.android.Loteria.ui.activity.login.SignupActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * A getter, so every use asks Robolectric for the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every system property key that setting() or a test sets, so forgetSettings can clear them
     * and later tests see the defaults again.
     */
    private val properties = ArrayList<String>()
    /**
     * Only the configured-server search test creates this; it stays null otherwise, which the safe
     * call in forgetSettings allows.
     */
    private var server: HttpServer? = null

    @Before
    fun phoneIsOnlineAndNobodySignedIn() {
        // Each test starts online, with a freshly reset Firestore and nobody signed in, so no
        // document or session carries over from another test.
        onlinePhone(app)
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().signOut()
    }

    @After
    fun forgetSettings() {
        // A delay of 0 stops the server at once, even if an exchange is still open.
        server?.stop(0)
        // The properties are cleared first, then fetchAndActivate runs. This is the same step
        // setting() takes after setting a key, so the next test does not activate this test's
        // values.
        properties.forEach { System.clearProperty(it) }
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        FirebaseAuth.getInstance().signOut()
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    fun loginOptionsSkipToTheMainScreenOrOpenSignIn() {
        val options = Robolectric.buildActivity(LoginFirebaseOptionActivity::class.java).setup().get()
        // The e-mail option must start SigninActivity and finish the options screen, so Back does
        // not return to it.
        options.findViewById<View>(R.id.email_button).performClick()
        assertEquals(SigninActivity::class.java.name, shadowOf(options).nextStartedActivity.component!!.className)
        assertTrue(options.isFinishing)

        // A second, fresh instance is used because the first one is already finishing.
        val skipping = Robolectric.buildActivity(LoginFirebaseOptionActivity::class.java).setup().get()
        skipping.findViewById<View>(R.id.skip_button).performClick()
        assertEquals(LoteriaActivity::class.java.name, shadowOf(skipping).nextStartedActivity.component!!.className)
        assertTrue(skipping.isFinishing)
        // The default of getBoolean is true, so this passes only if skipping really wrote
        // showLogin = false into UserPreference.
        assertFalse(app.getSharedPreferences("UserPreference", 0).getBoolean("showLogin", true))
    }

    @Test
    fun emailSignInSavesTheUserThenTheFirstLoginChoosesALoterica() {
        // account() leaves nobody signed in, so the sign-in below is what makes currentUser
        // non-null.
        val email = account("segredo1")
        val signin = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        type(signin, R.id.login_email, email)
        type(signin, R.id.login_password, "segredo1")
        // tap() idles the main looper after the click, so the sign-in callbacks have run before
        // the assertions.
        tap(signin, R.id.signin_button)

        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals(email, user.email)
        // userDocument returns null when users/<uid> does not exist, so the !! fails the test if
        // sign-in did not save the user.
        assertEquals(email, userDocument(user.uid)!!.getString("email"))
        // The account has no codLoterica yet, so the first login sends the user to the lotérica
        // list instead of the main screen.
        assertEquals(ListOfLotteryActivity::class.java.name, shadowOf(signin).nextStartedActivity.component!!.className)
        assertTrue(signin.isFinishing)
    }

    @Test
    fun googleSignInSignsInWithTheChosenAccountAndSavesTheUser() {
        val signin = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        tap(signin, R.id.sign_in_button)
        val asked = shadowOf(signin).nextStartedActivityForResult
        // The Google button starts the account picker for a result with request code 100; the
        // result below is sent back to that same intent.
        assertEquals(100, asked.requestCode)

        // Google's sign-in screen hands back the chosen account with an ID token (a JWT: header.claims.signature).
        val claims = android.util.Base64.encodeToString("""{"sub":"1078","email":"bia@gmail.com","name":"Bia"}""".toByteArray(),
            android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING)
        // The ID token is three dot-separated parts. Only the middle part carries the claims
        // encoded above; the first and last are fixed literals.
        val account = GoogleSignInAccount.zaa("1078", "e30.$claims.c2ln", "bia@gmail.com", "Bia", "Bia", null, null, 0L, "1078", emptySet<com.google.android.gms.common.api.Scope>())
        // The account goes back under the extra key "googleSignInAccount" with RESULT_OK, as if
        // the picker had returned it.
        shadowOf(signin).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        // Sign-in with the token finishes through main-looper callbacks, which need this idle
        // before the user can be read.
        idle()

        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals("bia@gmail.com", user.email)
        // The display name of the account is what ends up in the document's "nome" field.
        assertEquals("Bia", userDocument(user.uid)!!.getString("nome"))
        assertEquals(ListOfLotteryActivity::class.java.name, shadowOf(signin).nextStartedActivity.component!!.className)
    }

    @Test
    fun signUpSendsTheVerificationMailThenSavesTheUser() {
        // A random address makes the account new in every run, so sign-up cannot hit an address
        // already in use.
        val email = "bia-${UUID.randomUUID()}@example.com"
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        type(signup, R.id.field_new_name, "Bia")
        type(signup, R.id.field_new_email, email)
        type(signup, R.id.field_new_password, "segredo1")
        type(signup, R.id.field_new_password2, "segredo1")
        tap(signup, R.id.signup_submit_button)

        // The dialog message is looked up by a raw numeric resource id. The dialog has to be on
        // screen right after submitting.
        assertEquals(signup.getString(2131886108), dialogMessage())
        // The user document and the next screen are checked only after this dialog is dismissed
        // and the looper has run.
        pressOk()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("Bia", userDocument(uid)!!.getString("nome"))
        assertEquals(ListOfLotteryActivity::class.java.name, shadowOf(signup).nextStartedActivity.component!!.className)
    }

    @Test
    fun signOutLeavesAnAnonymousSessionWithTheLoginMenuAndTheAppTitle() {
        signInWithEmail()
        // The chosen lotérica is written to the prefs before the main screen is built, so that
        // screen starts with it as the toolbar title.
        PrefsHelper.getPrefs(null).edit().putString("mainLoterica", "Lotérica Sorte Grande").putInt("mainLotericaStatus", 1).apply()
        val main = Robolectric.buildActivity(LoteriaActivity::class.java).setup().get()
        idle()
        assertEquals("Lotérica Sorte Grande", main.findViewById<TextView>(R.id.toolbar_title).text.toString())

        // performIdentifierAction runs the drawer's logout item as if it were tapped, without
        // opening the drawer.
        drawer(main).performIdentifierAction(R.id.nav_logout, 0)
        idle()

        // Signing out does not leave currentUser null but an anonymous user, which is why the !!
        // is fine here.
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertTrue(drawer(main).findItem(R.id.nav_login).isVisible)
        assertFalse(drawer(main).findItem(R.id.nav_logout).isVisible)
        assertEquals(main.getString(R.string.lotteryNameApp), main.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Sign-out also removes mainLoterica from the prefs, so the title falls back to the app
        // name checked just above.
        assertNull(PrefsHelper.getPrefs(null).getString("mainLoterica", null))
    }

    @Test
    fun deleteAccountMarksTheUserDeletedAndSignsOut() {
        // The key is recorded so forgetSettings clears it, and the next line activates the value
        // before the main screen reads it.
        System.setProperty("remoteconfig.show_delete_account", "true").also { properties += "remoteconfig.show_delete_account" }
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val uid = signInWithEmail()
        val main = Robolectric.buildActivity(LoteriaActivity::class.java).setup().get()
        idle()
        fun deleteAndConfirm() {
            drawer(main).performIdentifierAction(R.id.nav_delete, 0)
            idle()
            // single() fails the test when the delete item opened no ConfirmDialog or more than
            // one.
            val confirm = main.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single()
            (confirm.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        deleteAndConfirm()  // no user document: the request fails and the drawer can be used again
        assertTrue(drawer(main).findItem(R.id.nav_delete).isEnabled)

        // Once the document exists, the second delete below can succeed.
        FirebaseFirestore.getInstance().setFromServer("users/$uid", hashMapOf<String, Any>("nome" to "Ana", "email" to "x@example.com", "tipo" to 0))
        deleteAndConfirm()

        // The delete is recorded in the user document's "ac" field as the action code; getLong is
        // used because Firestore reads whole numbers back as Long.
        assertEquals(UserAction.DELETE.code.toLong(), userDocument(uid)!!.getLong("ac"))
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        // ShadowToast keeps the last toast shown, which must be the account-deleted text.
        assertEquals(main.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun choosingAPayingLotericaFoundByAlgoliaMakesItTheTitle() {
        // This selects the Algolia search path; the configured-server test sets the same key to
        // false.
        setting("use_algolia", "true")
        val uid = signInWithEmail()
        FirebaseFirestore.getInstance().setFromServer("users/$uid", hashMapOf<String, Any>("nome" to "Ana", "email" to "x@example.com", "tipo" to 0))
        // Two lotéricas are stored but only the first name contains "sorte", so the search must
        // return exactly one row.
        FirebaseFirestore.getInstance().setFromServer("lotteries/123456789", hashMapOf<String, Any>(
            "codigo" to "123456789", "nomeFantasia" to "Lotérica Sorte Grande", "status" to 1L,
            "endereco" to "Rua A, 10", "cidade" to "Campinas", "uf" to "SP"))
        FirebaseFirestore.getInstance().setFromServer("lotteries/987654321", hashMapOf<String, Any>(
            "codigo" to "987654321", "nomeFantasia" to "Casa da Fortuna", "status" to 1L))

        // The list is opened with EXTRA_SUBJECT "CHANGE", the extra this flow of choosing a
        // lotérica is started with.
        val list = Robolectric.buildActivity(ListOfLotteryActivity::class.java,
            Intent(app, ListOfLotteryActivity::class.java).putExtra(Intent.EXTRA_SUBJECT, "CHANGE")).setup().get()
        type(list, R.id.name_search, "sorte")
        tap(list, R.id.search_button)
        // The search answers off the main thread, so the rows are polled for instead of read right
        // after the tap.
        val rows = waitForRows(list, 1)
        assertEquals("Lotérica Sorte Grande", (rows.adapter as adapter.LotteryListAdapter).lotteries[0].info!!.name)

        // The row is tapped by dispatching touch events, because the list reacts to touches and
        // not to performClick.
        tapRow(rows, 0)
        pressOk() // about dialog: choose it
        pressOk() // "Lotérica escolhida."

        // Choosing the lotérica saves its code in the user document's codLoterica field.
        assertEquals("123456789", userDocument(uid)!!.getString("codLoterica"))
        assertEquals(LoteriaActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        // A new main screen has to show the chosen name as its title without any further idling.
        val main = Robolectric.buildActivity(LoteriaActivity::class.java).setup().get()
        assertEquals("Lotérica Sorte Grande", main.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    fun signInFlagsEmptyFieldsWrongPasswordUnknownResetAddressAndNoNetwork() {
        val email = account("segredo1")
        val signin = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        // Both fields are empty, so each shows the input_required error and nothing is sent.
        tap(signin, R.id.signin_button)
        assertEquals(signin.getString(R.string.input_required), signin.findViewById<EditText>(R.id.login_email).error)
        assertEquals(signin.getString(R.string.input_required), signin.findViewById<EditText>(R.id.login_password).error)

        type(signin, R.id.login_email, email)
        // The account exists but this password is wrong; the app shows the "account does not
        // exist" message for it, and the session stays anonymous.
        type(signin, R.id.login_password, "errada12")
        tap(signin, R.id.signin_button)
        assertEquals(signin.getString(R.string.error_account_not_exists), dialogMessage())
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        pressOk()

        // The e-mail field still holds the real account address, so the reset succeeds and says
        // the mail was sent.
        tap(signin, R.id.reset_button)
        assertEquals(signin.getString(R.string.error_email_sent), dialogMessage())
        pressOk()
        // An address with no account makes the same reset button report an incorrect e-mail.
        type(signin, R.id.login_email, "ninguem@example.com")
        tap(signin, R.id.reset_button)
        assertEquals(signin.getString(R.string.error_incorrect_email), dialogMessage())
        pressOk()

        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Empty NetworkCapabilities have no transports, so the active network counts as offline
        // and sign-in shows net_require instead of calling Firebase.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        tap(signin, R.id.signin_button)
        assertEquals(signin.getString(R.string.net_require), dialogMessage())
    }

    @Test
    fun aReturningUserSignsInStraightToTheMainScreenWithTheLotericaTheyChose() {
        val uid = signInWithEmail()
        val email = FirebaseAuth.getInstance().currentUser!!.email!!
        // The user is given a codLoterica and the matching lotteries document, so on the next
        // sign-in the app can find the chosen lotérica's name.
        FirebaseFirestore.getInstance().setFromServer("users/$uid", hashMapOf<String, Any>("nome" to "Ana", "email" to email, "tipo" to 0, "codLoterica" to "123456789"))
        FirebaseFirestore.getInstance().setFromServer("lotteries/123456789", hashMapOf<String, Any>(
            "codigo" to "123456789", "nomeFantasia" to "Lotérica Sorte Grande", "status" to 1L))
        // Signing out here makes the sign-in below go through the screen like a returning user.
        FirebaseAuth.getInstance().signOut()
        val signin = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        type(signin, R.id.login_email, email)
        type(signin, R.id.login_password, "segredo1")
        tap(signin, R.id.signin_button)
        // With a lotérica already chosen, sign-in goes straight to LoteriaActivity and skips the
        // list.
        assertEquals(LoteriaActivity::class.java.name, shadowOf(signin).nextStartedActivity.component!!.className)
        val main = Robolectric.buildActivity(LoteriaActivity::class.java).setup().get()
        assertEquals("Lotérica Sorte Grande", main.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun signUpChecksEveryFieldAndReportsATakenAddress() {
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        // The name is left empty, the e-mail has no @ and the password has three characters, so
        // three field errors are expected.
        type(signup, R.id.field_new_email, "sem-arroba")
        type(signup, R.id.field_new_password, "123")
        type(signup, R.id.field_new_password2, "123")
        tap(signup, R.id.signup_submit_button)
        assertEquals(signup.getString(R.string.error_value_empty), signup.findViewById<EditText>(R.id.field_new_name).error)
        assertEquals(signup.getString(R.string.error_incorrect_email), signup.findViewById<EditText>(R.id.field_new_email).error)
        assertEquals(signup.getString(R.string.error_password_length), signup.findViewById<EditText>(R.id.field_new_password).error)

        type(signup, R.id.field_new_name, "Bia")
        type(signup, R.id.field_new_email, "bia@example.com")
        type(signup, R.id.field_new_password, "segredo1")
        // Every field is valid now except the confirmation, which differs; that case is reported
        // in a dialog and not as a field error.
        type(signup, R.id.field_new_password2, "segredo2")
        tap(signup, R.id.signup_submit_button)
        assertEquals(signup.getString(R.string.error_passwords_not_match), dialogMessage())
        pressOk()

        // account() leaves the address registered. The extra signOut makes sure nobody is signed
        // in when sign-up runs.
        val taken = account("outra123")
        FirebaseAuth.getInstance().signOut()
        // Only the e-mail and the confirmation change; the name and the first password keep the
        // values typed earlier.
        type(signup, R.id.field_new_email, taken)
        type(signup, R.id.field_new_password2, "segredo1")
        tap(signup, R.id.signup_submit_button)
        // This literal is Firebase's own message for an address in use, which sign-up shows
        // unchanged.
        assertEquals("The email address is already in use by another account.", dialogMessage())
    }

    @Test
    fun elasticSearchAsksTheConfiguredServerWithItsCredentialsAndAGameNameIsNotSearched() {
        var asked: String? = null
        var auth: String? = null
        // Port 0 lets the system pick a free port, read back below through server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                asked = exchange.requestBody.bufferedReader().readText()
                auth = exchange.requestHeaders.getFirst("Authorization")
                val body = """{"data":{"lotteries":[{"info":{"name":"Lotérica Estrela","address":"Av. B, 5","city":"Santos","state":"SP"},"code":"555000111"}]}}"""
                    .toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                // use() closes the response body, which ends the exchange after the 200 answer of
                // body.size bytes.
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // use_algolia false selects the configured-server path. The URL, user and password come
        // from the three settings below.
        setting("use_algolia", "false")
        setting("elasticurl", "http://127.0.0.1:${server!!.address.port}/")
        setting("elasticu", "app")
        setting("elasticp", "senha")

        val list = Robolectric.buildActivity(ListOfLotteryActivity::class.java).setup().get()
        type(list, R.id.name_search, "Mega-Sena")
        tap(list, R.id.search_button)
        // A game name is refused before any request: the field gets the lottery_name error and the
        // server is never called.
        assertEquals(list.getString(R.string.lottery_name), list.findViewById<EditText>(R.id.name_search).error)
        assertNull(asked)

        type(list, R.id.name_search, "estrela")
        tap(list, R.id.search_button)
        val rows = waitForRows(list, 1)
        assertEquals("555000111", (rows.adapter as adapter.LotteryListAdapter).lotteries[0].code)
        // The query body must search the nome.autocomplete field for the typed term.
        assertTrue(asked!!.contains("nome.autocomplete") && asked!!.contains("estrela"))
        // Credentials.basic builds the "Basic " header from the user and password, so this checks
        // that the configured credentials were sent.
        assertEquals(okhttp3.Credentials.basic("app", "senha"), auth)
    }

    // ---- helpers ------------------------------------------------------------------------------

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun setting(key: String, value: String) {
        // The key is set under the remoteconfig. prefix and recorded for forgetSettings, then
        // fetchAndActivate makes it take effect.
        System.setProperty("remoteconfig.$key", value)
        properties += "remoteconfig.$key"
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    /** An e-mail account that exists in the auth stand-in; nobody is signed in afterwards. */
    private fun account(password: String): String {
        // A random address keeps each created account apart from every other run and test.
        val email = "ana-${UUID.randomUUID()}@example.com"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
        FirebaseAuth.getInstance().signOut()
        return email
    }

    private fun signInWithEmail(): String {
        val email = account("segredo1")
        // The sign-in result is read at once through currentUser, without waiting on the task.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "segredo1")
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    private fun userDocument(uid: String) =
        FirebaseFirestore.getInstance().document("users/$uid").get().result?.takeIf { it.exists() }

    private fun type(activity: Activity, id: Int, text: String) {
        // The text is set directly, without key events, which is enough for screens that read the
        // field on submit.
        activity.findViewById<TextView>(id).text = text
    }

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling after each click lets callbacks queued on the main looper run before the test
        // goes on.
        idle()
    }

    /**
     * This is the menu of the navigation drawer, so items can be found and fired by id.
     */
    private fun drawer(activity: Activity) = activity.findViewById<NavigationView>(R.id.nav_view).menu

    /**
     * Each dialog helper fails at once if no dialog was shown or the latest one is already gone.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertNotNull(it); assertTrue(it.isShowing) }

    private fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun pressOk() {
        // android.R.id.button1 is the positive button of a platform alert dialog.
        dialog().findViewById<Button>(android.R.id.button1).performClick()
        idle()
    }

    /** The search answers on another thread; the list fills once the main thread gets it. */
    private fun waitForRows(activity: Activity, count: Int): RecyclerView {
        val rows = activity.findViewById<RecyclerView>(R.id.lottery_list)
        // Polling gives up after 10 s. The assertion below then fails and reports the actual row
        // count.
        val end = System.currentTimeMillis() + 10000
        while ((rows.adapter?.itemCount ?: 0) < count && System.currentTimeMillis() < end) {
            // The short sleep gives the background thread time to answer before the main looper is
            // idled again.
            Thread.sleep(20)
            idle()
        }
        assertEquals(count, rows.adapter!!.itemCount)
        // Measuring and laying out at 1080 x 1920 creates the row views, which tapRow needs in
        // order to find a child and its bounds.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        return rows
    }

    /** A finger tap on row [position], as the list's touch listener sees it. */
    private fun tapRow(rows: RecyclerView, position: Int) {
        val row = rows.getChildAt(position)
        // The tap lands on the centre of the row. For a 1080 x 200 row at the top this is x = 540,
        // y = 100.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // DOWN and UP share the same down time and event time, so the list sees one instant
            // tap; metaState is 0.
            val event = MotionEvent.obtain(t, t, action, x, y, 0)
            rows.dispatchTouchEvent(event)
            // Each obtained event is recycled after dispatch, as MotionEvent.obtain requires.
            event.recycle()
        }
        idle()
    }
}
