// The start command's entry (README): launches BootActivity as Android's launcher does, against the
// portal stand-in, walks through the first boot as a user would (ticks the agreement, taps start), and
// prints each screen it reaches. Run through surefire so that Robolectric hosts it:
//   mvn -B -ntp -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package jp.co.zaltetec.app.host

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.VideoView
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.presentation.view.boot.BootActivity
import jp.co.zaltetec.app.presentation.view.boot.WalkthroughFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        println("portal stand-in at " + Host.startPortal())
        val app = RuntimeEnvironment.getApplication()
        val boot = Host.launch(BootActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, BootActivity::class.java))
        var last = ""
        var played = false
        var agreed = false
        fun show() {
            val now = Host.screen()
            if (now != last) println("screen: $now")
            last = now
        }
        show()
        // The location prompt: the user allows it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        boot.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        repeat(60) {
            Host.run(500)
            show()
            // The splash video plays to its end.
            if (!played) Host.current()?.findViewById<VideoView>(jp.co.zaltetec.app.R.id.video)
                ?.let { played = true; shadowOf(it).onCompletionListener?.onCompletion(null) }
            // The walkthrough: the user ticks the agreement and taps the start button.
            if (!agreed) (boot.supportFragmentManager.findFragmentById(R.id.boot_fragment) as? WalkthroughFragment)
                ?.binding?.let { agreed = true; it.checkbox.performClick(); it.tosAgreeBtn.performClick() }
            while (Host.follow() != null) show()
        }
    }
}
