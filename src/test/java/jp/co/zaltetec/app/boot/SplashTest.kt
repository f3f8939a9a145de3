/*
 * Checks that on first launch BootActivity asks only for fine location and, once that is denied,
 * shows SplashFragment with its video visible and pointing at the app's raw splash resource.
 */
package jp.co.zaltetec.app.boot

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.VideoView
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.boot.BootActivity
import jp.co.zaltetec.app.presentation.view.boot.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun firstBootShowsTheSplashVideoOnceLocationIsAnswered() {
        Host.startPortal()
        val app = RuntimeEnvironment.getApplication()
        val boot = Host.launch(BootActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, BootActivity::class.java))
        // Exactly one permission, fine location, is requested at launch, and single throws if
        // there are more.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
            shadowOf(boot).lastRequestedPermission.requestedPermissions.single())
        // Request code 1 and result -1 (PERMISSION_DENIED): the splash must appear even when
        // location is refused.
        boot.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(-1))
        Host.run()
        assertTrue(boot.supportFragmentManager.findFragmentById(R.id.boot_fragment) is SplashFragment)
        val video = boot.findViewById<VideoView>(R.id.video)
        assertEquals(View.VISIBLE, video.visibility)
        // An android.resource URI built from the package name and the raw resource id.
        assertEquals("android.resource://jp.co.zaltetec.app/${R.raw.splash}", shadowOf(video).videoURIString)
    }
}
