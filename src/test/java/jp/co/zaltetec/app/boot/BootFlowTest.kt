package jp.co.zaltetec.app.boot

import android.Manifest
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.VideoView
import java.io.IOException
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.boot.BootActivity
import jp.co.zaltetec.app.presentation.view.boot.SplashFragment
import jp.co.zaltetec.app.presentation.view.boot.WalkthroughFragment
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class BootFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state get() = ApplicationState.instance

    /** Launched from the home screen; the location prompt is answered (denied). */
    private fun boot(): BootActivity {
        val boot = Host.launch(BootActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, BootActivity::class.java))
        // Request code 1 with result -1, which is PackageManager.PERMISSION_DENIED, stands for the
        // user refusing location.
        boot.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(-1))
        // Android's permission prompt, answered here, is none of the app's screens.
        shadowOf(app).peekNextStartedActivity()?.takeIf { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?.let { shadowOf(app).nextStartedActivity }
        // The work queued by the refusal runs here, before the activity is handed back to the
        // test.
        Host.run()
        return boot
    }

    /**
     * Reads the boot container's fragment on each call, so it follows page changes.
     */
    private fun BootActivity.page() = supportFragmentManager.findFragmentById(R.id.boot_fragment)

    /** First boot up to the walkthrough: the splash video plays to its end. */
    private fun toWalkthrough(): WalkthroughFragment {
        val boot = boot()
        // Robolectric's VideoView never plays, so the test fires the completion listener itself,
        // with no player, to end the splash.
        shadowOf(boot.findViewById<VideoView>(R.id.video)).onCompletionListener.onCompletion(null)
        Host.await { boot.page() is WalkthroughFragment }
        return boot.page() as WalkthroughFragment
    }

    private fun awaitStarted(): Intent {
        // Peeks first so the wait does not consume the intent; nextStartedActivity then removes it
        // from the queue.
        Host.await { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun dialogTexts(): List<String> {
        Host.await { Host.dialog() != null }
        return Host.texts(Host.dialog())
    }

    private fun fcmToken(): String {
        // Starts the token request, and the task's result is read only after Host.run.
        val task = FirebaseMessaging.getInstance().token
        Host.run()
        return task.result
    }

    /** What an earlier boot and login left: the app user (made through the portal) and a session. */
    private fun seedSession(rank: String) = runBlocking {
        // The account and its rank must exist on the portal before the login below.
        PortalStandIn.addAccount("kana@example.com", "password123", rank)
        // The app user is keyed by this device's ANDROID_ID, and a null app_id fails here through
        // !!.
        val appId = API.app("Android/15", Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)).app_id!!
        val login = API.login(appId, "kana@example.com", "password123")
        state.appId = appId
        state.uuid = login.uuid
        state.accessToken = login.access_token
        state.refreshToken = login.refresh_token
    }

    @Test
    fun firstBootShowsTermsAndPrivacyThenAgreementCreatesAppUserAndOpensLogin() {
        Host.startPortal()
        val wt = toWalkthrough()
        // The agreement text's clickable spans; zip pairs the first with terms and the second with
        // privacy and drops any beyond.
        val links = (wt.binding.agreements.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        for ((link, name) in links.zip(listOf("terms", "privacy"))) {
            link.onClick(wt.binding.agreements)
            val title = wt.getString(if (name == "terms") R.string.term_of_member_title else R.string.privacy_title)
            // Each link opens a dialog whose texts are the matching title, the portal's text for
            // that document and OK, in that order.
            assertEquals(listOf(title, PortalStandIn.texts.getValue(name), "OK"), dialogTexts())
            Host.clickDialogButton(BUTTON_POSITIVE)
        }
        // The start button takes no tap until the agreement is ticked.
        assertFalse(wt.binding.tosAgreeBtn.isEnabled)
        wt.binding.checkbox.performClick()
        assertTrue(wt.binding.tosAgreeBtn.isEnabled)
        wt.binding.tosAgreeBtn.performClick()
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
        val token = fcmToken()
        // The push token the device holds must be the one the portal stored for the new app id, so
        // agreeing also registers it.
        assertEquals(token, PortalStandIn.registrationId(state.appId!!))
    }

    @Test
    fun laterBootRefreshesTokenStoresRankAndOpensMainWithDeepLinkPath() {
        Host.startPortal()
        // Seeds a session whose account has the basic rank on the portal.
        seedSession("basic")
        val oldAccess = state.accessToken
        // Location is already granted, so no prompt has to be answered in this test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/live/?from=share"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        assertTrue(Host.follow() is BootActivity)
        val main = awaitStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("/live/?from=share", main.getStringExtra("url"))
        // The stored rank is the portal's answer for a basic account, month, not the name used to
        // seed it.
        assertEquals("month", state.userRank)
        // A changed access token shows that boot refreshed the session.
        assertNotEquals(oldAccess, state.accessToken)
        assertEquals(fcmToken(), PortalStandIn.registrationId(state.appId!!))
    }

    @Test
    fun maintenanceWindowSentInUtcHoldsBootUntilItEnds() {
        // A device set to Japan time. Android's TimeZone.setDefault also drops ICU's cached zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        android.icu.util.TimeZone.setICUDefault(null)
        try {
            Host.startPortal()
            val now = System.currentTimeMillis()
            // A window that began 10 minutes ago and ends in 50, given as a pair of epoch
            // milliseconds.
            PortalStandIn.maintenance = now - 10 * 60_000 to now + 50 * 60_000
            val boot = boot()
            shadowOf(boot.findViewById<VideoView>(R.id.video)).onCompletionListener.onCompletion(null)
            // The expected end is formatted in the default zone, now Tokyo, so the dialog must
            // show the window's end in device time.
            val end = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Date(now + 50 * 60_000))
            assertEquals(listOf("メンテナンス中", boot.getString(R.string.msg_boot_maintenance, end), "OK"), dialogTexts())
            // OK asks the server again: while maintenance lasts the dialog comes back, once over boot goes on.
            Host.clickDialogButton(BUTTON_POSITIVE)
            assertEquals("メンテナンス中", dialogTexts()[0])
            PortalStandIn.maintenance = null
            Host.clickDialogButton(BUTTON_POSITIVE)
            Host.await { boot.page() is WalkthroughFragment }
        } finally {
            // Restores the zone and drops ICU's cache again, so later tests see the original zone
            // even if an assertion failed.
            TimeZone.setDefault(zone)
            android.icu.util.TimeZone.setICUDefault(null)
        }
    }

    @Test
    fun minimumVersionAboveCurrentForcesUpdateThroughPlayStore() {
        Host.startPortal()
        // A minimum version the test expects to be above the installed one.
        PortalStandIn.minimumVersion = "4.0.2"
        val boot = boot()
        shadowOf(boot.findViewById<VideoView>(R.id.video)).onCompletionListener.onCompletion(null)
        assertEquals(listOf("アップデートのお願い", boot.getString(R.string.msg_boot_forcedupdate), "OK"), dialogTexts())
        Host.clickDialogButton(BUTTON_POSITIVE)
        val store = awaitStarted()
        // OK opens the Play Store app by package, with the store page as its data.
        assertEquals("com.android.vending", store.`package`)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", store.dataString)
        // Boot stays on the splash and no app id is stored while the update is pending.
        assertTrue(boot.page() is SplashFragment)
        assertNull(state.appId)
    }

    @Test
    fun connectionErrorOkRetriesTheFailedStep() {
        // The port is kept so the portal can be restarted on the same address after it is stopped.
        val port = URI(Host.startPortal()).port
        val wt = toWalkthrough()
        wt.binding.checkbox.performClick()
        // The portal goes down after the walkthrough is shown, so only the agreement's requests
        // fail.
        PortalStandIn.stop()
        try {
            wt.binding.tosAgreeBtn.performClick()
            assertEquals(listOf("通信エラー", wt.getString(R.string.msg_error_connection), "OK"), dialogTexts())
        } finally {
            // Restarted in finally, so a failed assertion does not leave the portal down.
            PortalStandIn.start(port)
        }
        // OK retries the failed step against the restarted portal, and boot then reaches login.
        Host.clickDialogButton(BUTTON_POSITIVE)
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
        assertEquals(fcmToken(), PortalStandIn.registrationId(state.appId!!))
    }

    @Test
    fun failedPushTokenFetchShowsBootErrorWhoseOkRetries() {
        Host.startPortal()
        val wt = toWalkthrough()
        wt.binding.checkbox.performClick()
        // Makes the push-token fetch fail with this IOException until finally clears it.
        FirebaseMessaging.failure = IOException("SERVICE_NOT_AVAILABLE")
        try {
            wt.binding.tosAgreeBtn.performClick()
            assertEquals(listOf("起動エラー", wt.getString(R.string.msg_boot_error), "OK"), dialogTexts())
        } finally {
            FirebaseMessaging.failure = null
        }
        Host.clickDialogButton(BUTTON_POSITIVE)
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
        // After the retry, the token is fetched and registered as on a normal first boot.
        assertEquals(fcmToken(), PortalStandIn.registrationId(state.appId!!))
    }

    @Test
    fun failedTokenRefreshClearsSessionAndOpensLogin() {
        Host.startPortal()
        seedSession("free")
        // A refresh token the portal does not know, so boot's refresh fails.
        state.refreshToken = "refresh-token-the-portal-no-longer-knows"
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        boot()
        val login = awaitStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // In a new task in place of boot's, so Back from login does not return to the boot screen.
        val task = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The mask checks that both flags are set, whatever other flags the intent carries.
        assertEquals(task, login.flags and task)
        // The uuid and both tokens are reset to empty strings, not null.
        assertEquals(listOf("", "", ""), listOf(state.uuid, state.accessToken, state.refreshToken))
    }
}
