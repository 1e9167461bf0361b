/*
 * Runs the app inside one Robolectric test as a phone that is driven by script commands. main runs
 * PhoneSession through JUnit and exits with 1 on any failure. PhoneSession.run prepares the device
 * and launches the launcher activity, then reads one command per line from standard input. Each
 * command passes through step, which runs it, lets the main looper and background scheduler
 * settle, then follows started and finished activities on its own controller stack and prints the
 * screen. launch, follow, command and the printers share the stack, forResult, anyActivity,
 * lastToast and googleSignIn.
 */
package br.com.obteto.android.Loteria.phone

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
import android.app.Dialog
import android.app.Notification.EXTRA_TEXT
import android.app.Notification.EXTRA_TITLE
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.navigation.NavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.xmlpull.v1.XmlPullParser

/** The start: runs the app on a Robolectric phone, driven by commands on standard input (README). */
object Phone {
    /**
     * Static, so the JVM can start Phone directly as a main class.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        // The session is the single @Test of PhoneSession, so it runs under the Robolectric runner
        // configured on that class; a failure's trace is printed and the exit code is 0 only when
        // the run succeeded.
        val result = JUnitCore.runClasses(PhoneSession::class.java)
        result.failures.forEach { println("failure: ${it.trace}") }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * Native graphics lets shot render real pixels; the qualifiers fix the screen at 360x640 dp at
 * xhdpi (density 2), so the decor view measures 720x1280 pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhoneSession {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers in launch order; the last one is the activity on screen. follow drops finished
     * entries from it.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Null once the stack is empty; printScreen then prints "(no activity)".
     */
    private val top get() = stack.lastOrNull()?.get()
    /**
     * Only activities in this set hand their result to the activity below them when they finish.
     */
    private val forResult = HashSet<Activity>()  // started with startActivityForResult
    /**
     * The most recently launched activity; follow reads the request code of the next for-result
     * start from it.
     */
    private var anyActivity: Activity? = null
    /**
     * Lets printScreen print each toast only once across steps.
     */
    private var lastToast: Toast? = null
    /**
     * While this is set, `back` answers the sign-in as cancelled instead of navigating.
     */
    private var googleSignIn: Pair<Activity, Intent>? = null  // the screen waiting for Google's sign-in, what it asked

    @Test
    fun run() {
        // A phone has a device id; Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5f2c1e0a9b7d4c3e")
        // and is online: Robolectric's network is connected but neither reaches the internet nor is validated.
        val net = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        // Its app runs in the package's process (Robolectric drops the name when the application has meta-data).
        app.applicationInfo.processName = app.packageName
        // and got the app from the store.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        // The lotérica search server (stubs/elasticsearch) runs on this machine; the remote-config settings point at it.
        if (System.getProperty("remoteconfig.elasticurl") == null) {
            // Only when no URL is given from outside; a random password per run keeps the server
            // and the remote-config properties in agreement within this process.
            val password = java.util.UUID.randomUUID().toString()
            System.setProperty("remoteconfig.elasticurl", elasticsearch.LotterySearchServer("loterias", password).start().url)
            System.setProperty("remoteconfig.elasticu", "loterias")
            System.setProperty("remoteconfig.elasticp", password)
        }
        // A missing launcher intent throws inside step, which prints the error and still prints
        // the screen.
        step { launch(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")) }
        val input = System.`in`.bufferedReader()
        while (true) {
            // End of input ends the session like `quit`; lines are trimmed and blank ones skipped.
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            println("> $line")
            if (line == "quit") break
            step { command(line.substringBefore(' '), line.substringAfter(' ', "").trim()) }
        }
    }

    /** Runs one command, lets the app settle, follows its activities and prints the screen. */
    private fun step(action: () -> Unit) {
        // Each part has its own try, so a failing command still settles, follows and prints; every
        // Throwable, assertion errors included, is printed with its cause and the loop goes on.
        for (part in listOf(action, ::settle, ::follow, ::printScreen)) {
            try { part() } catch (e: Throwable) { println("error: $e"); e.cause?.let { println("  cause: $it") } }
        }
    }

    /**
     * rest is split once more: for "type email a b", arg is "email" and more is "a b". tap and
     * long match on the whole rest, so text containing spaces can be found.
     */
    private fun command(name: String, rest: String) {
        val arg = rest.substringBefore(' ')
        val more = rest.substringAfter(' ', "").trim()
        when (name) {
            "tap" -> if (!pickPopup(rest)) click(find(rest), long = false)
            "long" -> click(find(rest), long = true)
            "type" -> (find(arg) as TextView).text = more
            "check" -> (find(arg) as CompoundButton).performClick()
            "pick" -> (find(arg) as Spinner).setSelection(more.toInt())
            "drawer" -> views(top!!.window.decorView, all = true).filterIsInstance<NavigationView>().first()
                .menu.performIdentifierAction(id(arg), 0)
            "menu" -> if (!pickPopup(arg)) require(shadowOf(top!!).clickMenuItem(id(arg))) { "menu item $arg not handled" }
            "google" -> googleAccount(arg, more)
            "back" -> if (googleSignIn != null) googleAccount(null, "") else dialog()?.onBackPressed() ?: popup()?.dismiss()
                ?: (top as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: top?.onBackPressed()
            "wait" -> {
                // Advances the main looper's clock in slices of up to 100 ms, sleeping 5 ms of
                // real time and flushing background work after each; "wait 250" idles 100, 100 and
                // 50 ms, and left then falls to -50.
                var left = arg.toLong()
                while (left > 0) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 100)))
                    Thread.sleep(5); background(); left -= 100
                }
            }
            "shot" -> shot(File(arg))
            "doc" -> @Suppress("UNCHECKED_CAST")
                // JSONObject requires an object at the top level; json() turns it into nested maps
                // and lists with Ints widened to Long.
                FirebaseFirestore.getInstance().setFromServer(arg, json(JSONObject(more)) as Map<String, Any>)
            "push" -> push(rest)
            "open" -> app.getSystemService(NotificationManager::class.java).let { nm ->  // as the system does on a tap
                val shown = nm.activeNotifications.first { it.tag == arg || it.id.toString() == arg }
                // Any activity the content intent starts is picked up by follow in this same step.
                shown.notification.contentIntent.send()
                // Auto-cancel notifications are removed after being sent, as a tap would do.
                if (shown.notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0) nm.cancel(shown.tag, shown.id)
            }
            "notifications" -> app.getSystemService(NotificationManager::class.java).activeNotifications.forEach {
                val x = it.notification.extras
                // Prints the id, the tag or "-", then the quoted title and text extras.
                println("notification ${it.id} ${it.tag ?: "-"} \"${x.getCharSequence(EXTRA_TITLE)}\" \"${x.getCharSequence(EXTRA_TEXT)}\"")
            }
            "boot" -> {
                // Each receiver for BOOT_COMPLETED in this package is built with its no-argument
                // constructor and receives the intent directly on this thread, with the
                // application as context.
                val intent = Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName)
                for (info in app.packageManager.queryBroadcastReceivers(intent, 0)) {
                    val receiver = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver
                    receiver.onReceive(app, intent)
                }
            }
            "widget" -> if (arg == "add") addWidget() else printWidgets()
            else -> println("error: unknown command $name")
        }
    }

    // --- following the app's activities ---

    private fun launch(intent: Intent, requestCode: Int = -1) {
        // An explicit component gives the class; otherwise the intent is resolved, and an activity
        // of another package counts as outside the app.
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.takeIf { it.packageName == app.packageName }?.name
        if (name == null) return println("(started outside the app: $intent)")
        if (name.endsWith(".SignInHubActivity")) {  // Google's sign-in (Play services): the phone stands in for it
            // The request is kept with the activity on top so that googleAccount can answer that
            // activity with the original intent.
            googleSignIn = Pair(stack.last().get(), intent)
            return println("(Google sign-in: `google EMAIL NAME` chooses the account, `back` cancels)")
        }
        val cls = Class.forName(name).asSubclass(Activity::class.java)
        // CLEAR_TASK finishes every stacked activity; follow removes and destroys them later, not
        // this method.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            // CLEAR_TOP finishes the first instance of the class and everything above it; a new
            // instance is built below anyway.
            val at = stack.indexOfFirst { it.get().javaClass == cls }
            if (at >= 0) stack.drop(at).forEach { it.get().finish() }
        }
        // Order of the lifecycle calls: the covered activity is paused, the new one is created,
        // started and resumed, and only then is the covered one stopped.
        val below = stack.lastOrNull()
        below?.pause()
        stack += Robolectric.buildActivity(cls, intent).setup()
        anyActivity = stack.last().get()
        // requestCode is -1 unless the start was for a result.
        if (requestCode >= 0) forResult += stack.last().get()
        below?.stop()
    }

    /** Starts the activities the app asked for and closes the ones it finished, until nothing changes. */
    private fun follow() {
        // Loops because a newly started or resumed activity can start or finish others in turn; it
        // returns only after a pass that launches nothing and finds nothing finished.
        while (true) {
            var changed = false
            while (true) {  // Robolectric logs each start twice: with and without its request code
                val intent = shadowOf(app).nextStartedActivity ?: break
                // Takes the request code from anyActivity's for-result queue, or -1 when that
                // queue is empty.
                launch(intent, anyActivity?.let { shadowOf(it).nextStartedActivityForResult?.requestCode } ?: -1)
                changed = true
            }
            val oldTop = stack.lastOrNull()
            // Finishing and already destroyed controllers leave the stack together.
            val gone = stack.filter { it.get().isFinishing || it.get().isDestroyed }
            if (gone.isEmpty() && !changed) return
            stack.removeAll(gone)
            for (c in gone) {
                if (c.get().isDestroyed) continue
                // Only the old top was on screen, so only it is paused and, when something remains
                // beneath it, the activity under it receives the result and resumes before the old
                // top stops and is destroyed.
                if (c === oldTop) {
                    c.pause()
                    stack.lastOrNull()?.let { under ->  // the result, if it was started for one, then back on screen
                        val done = shadowOf(c.get())
                        // remove both tests membership and clears the entry, so each finished
                        // activity delivers at most one result.
                        if (forResult.remove(c.get())) shadowOf(under.get()).receiveResult(c.intent, done.resultCode, done.resultIntent)
                        under.restart().resume()
                    }
                    c.stop()
                }
                c.destroy()
            }
            // Runs the work of the resumed screens before the next pass checks again.
            settle()
        }
    }

    private fun settle() {
        // The app is in the foreground while one of its activities is on screen, in the background (cached) once none is.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(
            app.packageName, android.os.Process.myPid(), null).apply { importance = if (stack.isEmpty()) IMPORTANCE_CACHED else IMPORTANCE_FOREGROUND }))
        // Five rounds of idling the main looper, flushing background tasks and sleeping 20 ms let
        // work from real threads post back to the main looper; the final idle runs whatever the
        // last round posted.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); background(); Thread.sleep(20) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * runCatching swallows any failure of the flush, so settle and wait keep going.
     */
    private fun background() = runCatching { Robolectric.flushBackgroundThreadScheduler() }

    /** Google's sign-in answers: the account of [email] (ID token: a JWT with its claims), or cancelled when null. */
    private fun googleAccount(email: String?, name: String) {
        // Cleared before answering, so a second `back` no longer goes to the sign-in; with nothing
        // pending the error is printed by step.
        val (asker, request) = googleSignIn ?: error("no Google sign-in is open")
        googleSignIn = null
        var data: Intent? = null
        if (email != null) {
            // Lowercasing first makes the id ignore the case of the email, and String.hashCode is
            // the same on every run: "A" becomes "a" with hash 97, so id "97".
            val id = Integer.toUnsignedString(email.lowercase().hashCode())
            // The claims JSON is encoded as URL-safe Base64 with no padding and no line breaks,
            // the encoding of a JWT segment.
            val claims = android.util.Base64.encodeToString(JSONObject(mapOf("sub" to id, "email" to email, "name" to name))
                .toString().toByteArray(), android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING)
            data = Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(id, "e30.$claims.c2ln", email, name,
                name, null, null, 0L, id, emptySet<com.google.android.gms.common.api.Scope>()))
        }
        // RESULT_OK with the account data, or RESULT_CANCELED with null data, goes to the activity
        // that asked, together with its original request intent.
        shadowOf(asker).receiveResult(request, if (data != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
    }

    // --- the home screen's widgets ---

    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * The first receiver in the package that answers APPWIDGET_UPDATE, loaded with its meta-data;
     * first() throws when the app has none.
     */
    private val provider: ActivityInfo get() = app.packageManager.queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setPackage(app.packageName), PackageManager.GET_META_DATA).first().activityInfo
    private fun widgetIds(): IntArray = AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app.packageName, provider.name))

    /** Places a widget of the app's provider (its appwidget-provider XML), then opens its configure activity as a launcher does. */
    private fun addWidget() {
        // The provider's meta-data names the XML resource that describes the widget.
        val xml = app.resources.getXml(provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        // Skips to the first start tag, the root element whose attributes are read below.
        while (xml.next() != XmlPullParser.START_TAG) continue
        val ns = "http://schemas.android.com/apk/res/android"
        val cls = Class.forName(provider.name).asSubclass(AppWidgetProvider::class.java)
        // The widget is created with its initialLayout resource, or 0 when the XML has none.
        val id = widgets.createWidget(cls, xml.getAttributeResourceValue(ns, "initialLayout", 0))
        // Without a configure attribute the widget is placed and no activity opens.
        val configure = xml.getAttributeValue(ns, "configure") ?: return
        launch(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
    }

    /** Each placed widget's last drawing, in a frame of its own. */
    private fun widgetViews(): List<View> = widgetIds().toList().mapNotNull { id: Int -> widgets.getViewFor(id)?.let { v: View ->
        (v.parent as? ViewGroup)?.removeView(v)
        // The tag carries the widget id for the header printWidgets writes.
        FrameLayout(app).also { it.tag = id; it.addView(v) } } }

    private fun printWidgets() = widgetViews().forEach { f ->
        println("== widget ${f.tag}")
        // Detached widget views are not shown in a window, so the walk takes all views and
        // visibility is filtered here instead.
        views((f as ViewGroup).getChildAt(0), all = true).filter { it.visibility == View.VISIBLE }.forEach { println(describe(it)) }
    }

    // --- what is on the screen ---

    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
    private fun popup() = ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }

    /** The window frame's own groups, left out of the print. */
    private val frame = setOf("content", "action_bar_root", "decor_content_parent", "action_bar_container",
        "parentPanel", "topPanel", "title_template", "contentPanel", "scrollView", "buttonPanel", "customPanel", "custom")

    /**
     * Pre-order walk; when all is false, any view that is not shown is skipped together with its
     * subtree.
     */
    private fun views(root: View, all: Boolean = false): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (!all && !v.isShown) return
            // Plain views are always listed; a group is listed only when it has an id whose name
            // is not in frame, so layouts without an id disappear from the print and only their
            // children appear.
            if (v !is ViewGroup || v.id != View.NO_ID && idName(v.id) !in frame) out += v
            // A Spinner's children are not walked; the spinner itself is described by its selected
            // item.
            if (v is ViewGroup && v !is Spinner) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * "-" stands for no id; ids without a resource entry, such as generated ones, print as "#"
     * followed by their hex value.
     */
    private fun idName(id: Int) =
        if (id == View.NO_ID) "-" else runCatching { app.resources.getResourceEntryName(id) }.getOrDefault("#${Integer.toHexString(id)}")

    /**
     * getIdentifier returns 0 for an unknown name, which fails the require.
     */
    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName).also { require(it != 0) { "no id $name" } }
    /**
     * The text used both for matching and for printing: a TextView's text, a Spinner's selected
     * item, otherwise the content description, with empty in place of null.
     */
    private fun textOf(v: View) = when (v) {
        is TextView -> v.text?.toString() ?: ""
        is Spinner -> v.selectedItem?.toString() ?: ""
        else -> v.contentDescription?.toString() ?: ""
    }

    private fun describe(v: View): String {
        // Anonymous classes have an empty simple name, so the first named superclass is used: an
        // anonymous subclass of Button prints "Button".
        val type = generateSequence<Class<*>>(v.javaClass) { it.superclass }.first { it.simpleName.isNotEmpty() }.simpleName
        val hint = (v as? TextView)?.takeIf { it.text.isNullOrEmpty() }?.hint?.let { " hint \"$it\"" } ?: ""
        val checked = (v as? CompoundButton)?.let { if (it.isChecked) " [x]" else " [ ]" } ?: ""
        val error = (v as? TextView)?.error?.let { " error \"$it\"" } ?: ""
        // Prints a line such as `  email EditText "" hint "E-mail"`, with the check mark and error
        // only for views that have them.
        return "  ${idName(v.id)} $type \"${textOf(v)}\"$hint$checked$error"
    }

    private fun printScreen() {
        println("== " + (top?.javaClass?.simpleName ?: "(no activity)"))
        top?.let { views(it.window.decorView).forEach { v -> println(describe(v)) } }
        dialog()?.window?.let { w -> println("== dialog"); views(w.decorView).forEach { println(describe(it)) } }
        popup()?.let { p -> println("== popup"); items(p).forEach { println("  ${idName(it.itemId)} \"${it.title}\"") } }
        // Compared by identity, so a toast already printed is skipped while a new toast with the
        // same text still prints.
        ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
            lastToast = it
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }

    private fun items(p: PopupMenu) = (0 until p.menu.size()).map { p.menu.getItem(it) }

    /** Chooses the showing popup menu's item whose id name or title is [x]; false when there is none. */
    private fun pickPopup(x: String): Boolean {
        // false when no popup is showing or no item matches, so tap and menu fall back to views
        // and the options menu.
        val p = popup() ?: return false
        val item = items(p).firstOrNull { idName(it.itemId) == x || "${it.title}" == x } ?: return false
        // The popup closes first; its click listener then gets the item directly.
        p.dismiss()
        shadowOf(p).onMenuItemClickListener?.onMenuItemClick(item)
        return true
    }

    /** The shown view whose id name or text is [x]: in the top dialog first, else in the activity, else on a widget. */
    private fun find(x: String): View {
        // The top dialog is searched before the activity and the first match wins, by id name or
        // by text.
        val roots = listOfNotNull(dialog()?.window?.decorView, top?.window?.decorView)
        return roots.firstNotNullOfOrNull { r -> views(r).firstOrNull { idName(it.id) == x || textOf(it) == x } }
            ?: widgetViews().firstNotNullOfOrNull { r -> views(r, all = true).firstOrNull { idName(it.id) == x } }
            ?: error("no view $x on the screen")
    }

    /** Clicks [v], or its nearest clickable parent (a list row through its AdapterView). */
    private fun click(v: View, long: Boolean) {
        var x = v
        // Climbs to the nearest ancestor that is clickable, or long-clickable for a long press; if
        // no ancestor is, the outermost view reached is clicked anyway.
        while (!(if (long) x.isLongClickable else x.isClickable)) {
            val p = x.parent as? View ?: break
            if (p is AdapterView<*> && !long) {
                // A short click inside an AdapterView becomes an item click with the row's
                // position and item id.
                val at = p.getPositionForView(x)
                p.performItemClick(x, at, p.getItemIdAtPosition(at)); return
            }
            if (p is RecyclerView && !long) {  // its rows answer touches (item touch listeners), not clicks
                // The hit rect is in the parent's coordinates, so the down and up events land at
                // the row's centre with the same timestamp.
                val r = Rect().also { x.getHitRect(it) }
                val t = SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { a ->
                    MotionEvent.obtain(t, t, a, r.exactCenterX(), r.exactCenterY(), 0).also { p.dispatchTouchEvent(it); it.recycle() }
                }
                return
            }
            x = p
        }
        if (long) x.performLongClick() else x.performClick()
    }

    private fun shot(file: File) {
        // Throws when no activity is on screen; step prints the error.
        val decor = top!!.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).also { decor.draw(it) }
        dialog()?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.translate((decor.width - d.width) / 2f, (decor.height - d.height) / 2f)
            d.draw(canvas)
        }
        // absoluteFile makes a bare file name still have a parent directory to create.
        file.absoluteFile.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path} (${decor.width}x${decor.height})")
    }

    /**
     * {"n":3,"a":[1,null]} becomes a map with n=3L and a=[1L, null]; strings, booleans and doubles
     * pass through unchanged.
     */
    private fun json(x: Any?): Any? = when (x) {
        is JSONObject -> x.keys().asSequence().associateWith { json(x.get(it)) }
        is JSONArray -> (0 until x.length()).map { json(x.get(it)) }
        JSONObject.NULL -> null
        is Int -> x.toLong()
        else -> x
    }

    /** Delivers `push K=V ...` (words without `=` continue the previous value) to the app's messaging service. */
    private fun push(args: String) {
        val pairs = LinkedHashMap<String, String>()
        var key = ""
        // Splits on spaces and drops empty words: "title=Hi there body=Done x=a=b" gives title "Hi
        // there", body "Done" and x "a=b", since a key ends at its first '='.
        for (word in args.split(" ").filter { it.isNotEmpty() }) {
            if ('=' in word) { key = word.substringBefore('='); pairs[key] = word.substringAfter('=') }
            else if (key.isNotEmpty()) pairs[key] += " $word"
        }
        // title and body go to the notification part of the message; only the remaining pairs stay
        // as data.
        val title = pairs.remove("title"); val body = pairs.remove("body")
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // The first service in the package that answers the messaging action; none is an error.
        val info = app.packageManager.queryIntentServices(intent, 0).firstOrNull() ?: error("no messaging service")
        val cls = Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService::class.java)
        // The service is created and onMessageReceived is called directly on this thread, without
        // going through the messaging intent.
        Robolectric.buildService(cls).create().get().onMessageReceived(RemoteMessage(pairs, title, body))
    }
}
