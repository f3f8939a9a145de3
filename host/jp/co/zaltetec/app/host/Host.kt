// The host: plays Android's part for the app under Robolectric, for the start command and the tests.
// It starts the portal stand-in (stubs/portal) and points the app at it, answers the system's prompts,
// launches the activities the app starts, runs the main looper beside the app's real network calls,
// and tells which screen is showing (activity, fragments, dialog title and message).
package jp.co.zaltetec.app.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalStandIn

object Host {
    /** Every activity the host launched, newest last. */
    val activities = ArrayList<Activity>()
    private val deviceId = java.util.UUID.randomUUID().toString().replace("-", "").take(16)

    /**
     * Starts the portal stand-in once and points the app's API setting at it; later calls (a new
     * test) reset its state and forget the activities launched before.
     */
    fun startPortal(): String {
        PortalStandIn.reset()
        activities.clear()
        // The device's ANDROID_ID, which Android always has and Robolectric leaves unset.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, deviceId)
        val url = PortalStandIn.start()
        System.setProperty("portal.url", url)
        return url
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        activities.add(activity)
        return activity
    }

    /** Launches the next activity the app asked for, if there is one, as Android would. */
    fun follow(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val component = intent.component
            ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo
                ?.let { android.content.ComponentName(it.packageName, it.name) }
            ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        return launch(cls, intent)
    }

    /**
     * Runs the main looper for [deviceMs] of device time, in steps, giving the app's network calls
     * real time to answer between them; stops early once [until] holds.
     */
    fun run(deviceMs: Long = 0, until: () -> Boolean = { false }): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        var left = deviceMs
        var quiet = 0
        while (true) {
            looper.idle()
            if (until()) return true
            if (left <= 0 && quiet > 30) return false
            Thread.sleep(10)
            if (left > 0) {
                val step = minOf(left, 100)
                looper.idleFor(Duration.ofMillis(step))
                left -= step
            } else quiet++
        }
    }

    /** Runs until [until] holds, for at most [deviceMs]; fails with the screen shown otherwise. */
    fun await(deviceMs: Long = 10_000, until: () -> Boolean) {
        check(run(deviceMs, until) || until()) { "not reached; showing: " + screen() }
    }

    fun current(): Activity? = activities.lastOrNull { !it.isFinishing && !it.isDestroyed } ?: activities.lastOrNull()

    /** The dialog fragment on top of [activity], if any. */
    fun dialog(activity: Activity? = current()): Dialog? =
        (activity as? FragmentActivity)?.supportFragmentManager?.let { allFragments(it.fragments) }
            ?.filterIsInstance<DialogFragment>()?.lastOrNull { it.dialog?.isShowing == true }?.dialog

    /** The texts a dialog shows: title, message and buttons. */
    fun texts(dialog: Dialog?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View?) {
            if (v == null || !v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(dialog?.window?.decorView)
        return out
    }

    fun clickDialogButton(which: Int, dialog: Dialog? = dialog()) {
        when (dialog) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
            else -> error("no dialog with buttons: " + screen())
        }
        run()
    }

    private fun allFragments(list: List<Fragment>): List<Fragment> =
        list.flatMap { listOf(it) + allFragments(if (it.isAdded) it.childFragmentManager.fragments else emptyList()) }

    /** One line: the activity, its fragments and the dialog's texts. */
    fun screen(activity: Activity? = current()): String {
        if (activity == null) return "(no activity)"
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.let { allFragments(it) }?.filter { it.isAdded && it !is DialogFragment }
            ?.joinToString(", ") { it.javaClass.simpleName } ?: ""
        val dialog = texts(dialog(activity))
        return activity.javaClass.simpleName + " [" + fragments + "]" +
            (if (dialog.isEmpty()) "" else " dialog: " + dialog.joinToString(" / "))
    }
}
