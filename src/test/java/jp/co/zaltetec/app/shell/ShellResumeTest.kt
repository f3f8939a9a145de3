/*
 * Robolectric tests of how MainActivity answers geolocation requests, what it does on pause and
 * resume, how its WebViewClient routes links, and how its WebChromeClient handles page dialogs and
 * new windows. Each test opens the shell through open(), takes the clients from the WebView shadow
 * and calls their callbacks directly with locations, requests and JsResult objects built in the
 * test. Outcomes show up as the last loaded javascript: URL, as dialogs, or as intents taken from
 * the application shadow. The fix and request helpers build those inputs.
 */
package jp.co.zaltetec.app.shell

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.JsResult
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.platform.app.InstrumentationRegistry
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.portal.PortalStandIn

/** The shell's geolocation answer and what it does on resume and with the page's links and JS dialogs (JOBS.md 13, 15). */
@RunWith(RobolectricTestRunner::class)
class ShellResumeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.startPortal()
        VideoActivity.isPlaying = false
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun requestGeolocationAnswersDeniedOrThePositionOnce() {
        val main = open()
        // Every geolocation answer is a javascript: URL that calls this page callback with a JSON
        // object.
        val answer = "javascript:window.__dlapp.callbacks['requestGeolocation']"
        // Without location permission the answer comes at once: denied, with latitude and
        // longitude both 0.
        jsi(main).requestGeolocation()
        Host.run()
        assertEquals("$answer({\"permissionStatus\":\"denied\",\"latitude\":0,\"longitude\":0})", loaded(main))
        // Once permission is granted and GPS is enabled, the answer waits for a fix and sends that
        // fix's coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        jsi(main).requestGeolocation()
        Host.run()
        shadowOf(lm).simulateLocation(fix(35.6812, 139.7671))
        Host.run()
        val granted = "$answer({\"permissionStatus\":\"granted\",\"latitude\":35.6812,\"longitude\":139.7671})"
        assertEquals(granted, loaded(main))
        // A second fix does not change the last loaded URL, so each request is answered only once.
        shadowOf(lm).simulateLocation(fix(34.7025, 135.4959))
        Host.run()
        assertEquals(granted, loaded(main))
    }

    @Test
    fun resumeBlocksTheAppWhenTheServerAsksForANewerVersion() {
        val main = open()
        assertNull(Host.dialog(main))
        // A minimum of 4.0.2 is above the app version 4.0.1 that the bridge reports, so the next
        // resume must block the app.
        PortalStandIn.minimumVersion = "4.0.2"
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // On pause the shell calls onSuspend only if $nuxt and its $dlapp exist, so a page without
        // them does not throw.
        instrumentation.callActivityOnPause(main)
        assertEquals("javascript: '\$nuxt' in window && '\$dlapp' in window.\$nuxt && window.\$nuxt.\$dlapp.onSuspend()", loaded(main))
        instrumentation.callActivityOnResume(main)
        Host.run()
        // The dialog has a single OK button. It opens an ACTION_VIEW intent aimed at the store
        // package.
        val dialog = Host.dialog(main)!!
        assertEquals(listOf("アップデートのお願い", "新しいバージョンのアプリが公開されています。アップデートしてからご利用ください。", "OK"),
            Host.texts(dialog))
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE, dialog)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
    }

    @Test
    fun openBrowserAndMailtoLinksLeaveTheAppOthersStay() {
        val main = open()
        val client = shadowOf(webView(main)).webViewClient
        // A true return means the shell handled the URL itself. An open_browser=true query goes
        // out as ACTION_VIEW with the full URL, and mailto goes out as ACTION_SENDTO.
        assertTrue(client.shouldOverrideUrlLoading(webView(main), request("https://www.portal.example/news/2/?open_browser=true")))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.portal.example/news/2/?open_browser=true", browser.dataString)
        assertTrue(client.shouldOverrideUrlLoading(webView(main), request("mailto:info@portal.example")))
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:info@portal.example", mail.dataString)
        // false leaves the URL to the WebView itself, and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(webView(main), request("https://www.portal.example/login/")))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun linksOfALivePageOpenAnotherShellOrTheLogin() {
        val main = open(Intent().putExtra("externalUrl", "https://site.example/liveview/"))
        val client = shadowOf(webView(main)).webViewClient
        // On a live page opened by externalUrl, portal links open another MainActivity with the
        // link as its externalUrl.
        assertTrue(client.shouldOverrideUrlLoading(webView(main), request("https://www.portal.example/teams/101/")))
        val shell = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, shell.component!!.className)
        assertEquals("https://www.portal.example/teams/101/", shell.getStringExtra("externalUrl"))
        // The login URL instead starts LoginActivity for a result, with ACTION_PICK and request
        // code 1.
        assertTrue(client.shouldOverrideUrlLoading(webView(main), request("https://www.portal.example/login/")))
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals(Intent.ACTION_PICK, login.intent.action)
        assertEquals(1, login.requestCode)
    }

    @Test
    fun pageAlertAndConfirmBecomeDialogs() {
        val main = open()
        val chrome = shadowOf(webView(main)).webChromeClient
        val confirmed = ArrayList<JsResult>()
        // confirmed collects each JsResult whose receiver was called, so the list shows which page
        // dialogs ended through the receiver.
        val alerted = JsResult { confirmed.add(it) }
        // A true return means the shell shows its own dialog. Pressing OK completes the alert's
        // result.
        assertTrue(chrome.onJsAlert(webView(main), "https://www.portal.example/", "保存しました", alerted))
        val alert = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(listOf("保存しました", "OK"), Host.texts(alert))
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE, alert)
        assertEquals(listOf(alerted), confirmed)
        val asked = JsResult { confirmed.add(it) }
        assertTrue(chrome.onJsConfirm(webView(main), "https://www.portal.example/", "削除しますか？", asked))
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(listOf("削除しますか？", "キャンセル", "OK"), Host.texts(confirm))
        // Cancel dismisses the dialog and cancels the result. confirmed still holds only the
        // alert's result.
        Host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE, confirm)
        assertTrue(shadowOf(asked).wasCancelled())
        assertFalse(confirm.isShowing)
        assertEquals(listOf(alerted), confirmed)
    }

    @Test
    fun aNewWindowToALinkNoInstalledAppOpensKeepsThePage() {
        val main = open()
        shadowOf(app).checkActivities(true)
        // the page opens a new window to a link it has focused, as the WebView reports it
        val page = object : WebView(main) {
            override fun getHandler() = Handler(Looper.getMainLooper())
            override fun requestFocusNodeHref(hrefMsg: Message?) = hrefMsg!!.data.putString("url", "line://ti/p/@portal")
        }
        // onCreateWindow still returns true: the failed start is absorbed, and the page stays.
        assertTrue(shadowOf(webView(main)).webChromeClient.onCreateWindow(page, false, true, null))
    }

    /**
     * A GPS location stamped with the current time.
     */
    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis()
    }

    /**
     * A main-frame GET request with a user gesture, not a redirect, and with no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
