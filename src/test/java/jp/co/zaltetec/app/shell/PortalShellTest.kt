package jp.co.zaltetec.app.shell

import jp.co.zaltetec.app.signIn
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.view.WebViewDialogFragment
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.main.MiniVideoPlayerFragment
import jp.co.zaltetec.app.presentation.view.member.MemberActivity
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalStandIn

/** The portal shell (JOBS.md 10-13): MainActivity, its header, navigation and WebView, and the page's bridge calls. */
@RunWith(RobolectricTestRunner::class)
class PortalShellTest {
    /**
     * A getter rather than a stored value: Robolectric builds a new Application for each test, so
     * the current one is fetched on every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.startPortal()
        // With isPlaying false the mini player fragment stays hidden, which the first test
        // asserts.
        VideoActivity.isPlaying = false
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun opensThePortalAtTheStartUrlADeepLinkPathOrAnExternalUrl() {
        // Without extras the shell loads the start page of the home host.
        val start = open()
        assertEquals("https://home.sample-app.example/app/", loaded(start))
        assertTrue(start.supportFragmentManager.fragments.single { it is MiniVideoPlayerFragment }.isHidden)
        // BootActivity passes the deep-link path as "url"
        val deep = open(Intent().putExtra("url", "/games/")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        // The deep-link path "/games/" is resolved against the home host, and the header stays
        // visible.
        assertEquals("https://home.sample-app.example/games/", loaded(deep))
        assertEquals(View.VISIBLE, deep.findViewById<View>(R.id.header).visibility)
        // a live page's link and VideoActivity's goods button
        val external = open(Intent().putExtra("externalUrl", "https://www.portal.example/news/1/").putExtra("hideHeader", true))
        // An externalUrl is loaded as given, and hideHeader true sets the header to GONE.
        assertEquals("https://www.portal.example/news/1/", loaded(external))
        assertEquals(View.GONE, external.findViewById<View>(R.id.header).visibility)
    }

    @Test
    fun backFromTheLiveReopensThePortalAndReloadsIt() {
        signIn()
        // CLEAR_TOP is the flag the shell itself uses to start the live. Host.follow then takes
        // the activity that the back press started.
        val video = Host.launch(VideoActivity::class.java, Intent(app, VideoActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        Host.run()
        video.onBackPressed()
        val main = Host.follow() as MainActivity
        Host.run()
        assertTrue(video.isFinishing)
        assertEquals("https://home.sample-app.example/app/", loaded(main))
        // Exactly one reload, and isBackFromLive is cleared, so a later resume does not reload
        // again.
        assertEquals(1, shadowOf(webView(main)).reloadInvocations)
        assertFalse(state.isBackFromLive)
    }

    @Test
    fun tabsAndTheHeaderLogoLoadTheirPages() {
        val main = open()
        // Each tab maps to one page. The loop checks that every click loads that page, and that
        // the clicks are logged in this same order.
        val tabs = mapOf(R.id.btn_home to "https://www.portal.example/app/", R.id.btn_content to "https://www.portal.example/vod/",
            R.id.btn_goods to "https://shop.portal.example/", R.id.btn_mypage to "https://www.portal.example/mypage/",
            R.id.btn_leaguer to "https://www.portal.example/dleaguer/")
        for ((id, url) in tabs) {
            main.findViewById<View>(id).performClick()
            Host.run()
            assertEquals(url, loaded(main))
        }
        // A team page is loaded first so that the logo click visibly changes the URL back to the
        // home page.
        loadPage(main, "https://www.portal.example/teams/101/")
        main.findViewById<View>(R.id.header_logo).performClick()
        Host.run()
        assertEquals("https://www.portal.example/app/", loaded(main))
        // takeLast(6) ignores any events logged earlier. Only the five tab clicks and the logo
        // click, in order, must end the list.
        val events = Firebase.analytics.events.map { it.name }
        assertEquals(listOf("navi_home", "navi_content", "navi_goods", "navi_mypage", "navi_leaguer", "header_push"), events.takeLast(6))
    }

    @Test
    fun headerBackAndSystemBackGoBackInTheWebViewThenLeave() {
        val main = open()
        val web = webView(main)
        // Three history entries are pushed through loadPage, so the header back button shows and
        // has entries to return to.
        loadPage(main, "https://www.portal.example/app/")
        loadPage(main, "https://www.portal.example/teams/")
        loadPage(main, "https://www.portal.example/teams/101/")
        val back = main.findViewById<View>(R.id.header_back)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        Host.run()
        assertEquals("https://www.portal.example/teams/", web.url)
        // Even with the header hidden by the page, system back still goes back in the WebView and
        // shows the header again.
        main.onEvent("hide_header", null)
        Host.run()
        main.onBackPressed()
        Host.run()
        assertEquals("https://www.portal.example/app/", web.url)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.header).visibility)
        assertFalse(main.isFinishing)
        // After the second back press the test expects the activity to finish rather than stay on
        // the page.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun bridgeAnswersUserDataAndStoresWhatThePageGives() {
        // signIn returns the app id that the bridge must echo in its answer.
        val appId = signIn()
        val main = open()
        val jsi = jsi(main)
        jsi.requestUserData()
        Host.run()
        // The answer comes back as a javascript: URL that calls the page callback keyed by the
        // method name. Its JSON holds the app version, app id, both tokens, the uuid and
        // subscription "none".
        assertEquals("javascript:window.__dlapp.callbacks['requestUserData']({\"app_version\":\"4.0.1\",\"app_id\":\"$appId\"," +
            "\"access_token\":\"${state.accessToken}\",\"refresh_token\":\"${state.refreshToken}\",\"uuid\":\"${state.uuid}\"," +
            "\"subscription\":\"none\"})", loaded(main))
        // updateUserData replaces the three session values. Of updateUserInfo's two arguments,
        // only the second is checked, stored as userStatus.
        jsi.updateUserData("access-2", "refresh-2", "uuid-2")
        jsi.updateUserInfo("free", "gold")
        Host.run()
        assertEquals(listOf("access-2", "refresh-2", "uuid-2", "gold"),
            listOf(state.accessToken, state.refreshToken, state.uuid, state.userStatus))
    }

    @Test
    fun bridgePageCallsReachTheShell() {
        val main = open()
        val jsi = jsi(main)
        // ping answers synchronously, so no Host.run is needed before the check.
        assertEquals("pong", jsi.ping())
        // The header back button depends on the reported path: "/teams/101/" shows it and
        // "/teams/" hides it.
        jsi.pageLoaded("/teams/101/")
        Host.run()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.header_back).visibility)
        jsi.pageLoaded("/teams/")
        Host.run()
        assertEquals(View.GONE, main.findViewById<View>(R.id.header_back).visibility)
        // logEvent records the named event with its JSON parameters; hide_navigator and
        // show_navigator toggle the global navigation bar.
        jsi.logEvent("view_team", "{\"team_id\":\"101\"}")
        jsi.sendMessage("hide_navigator")
        Host.run()
        assertEquals("view_team", Firebase.analytics.events.last().name)
        assertEquals(View.GONE, main.findViewById<View>(R.id.global_navigation).visibility)
        jsi.sendMessage("show_navigator")
        Host.run()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.global_navigation).visibility)
    }

    @Test
    fun liveviewModalOpensAndCloses() {
        val main = open()
        // The path is resolved against the liveview site. A requested 348 yields a dialog height
        // of 300, while 40 yields 1000.
        jsi(main).showLiveviewModal("/liveview/cypher/", 348)
        Host.run()
        val modal = main.supportFragmentManager.fragments.filterIsInstance<WebViewDialogFragment>().single()
        assertTrue(modal.dialog!!.isShowing)
        assertEquals(300, modal.height)
        assertEquals("https://site.example/liveview/cypher/", shadowOf(modal.view as WebView).lastLoadedUrl)
        // The modal closes through its own bridge, which removes the fragment entirely, not just
        // the dialog.
        modal.jsi.closeLiveviewModal()
        Host.run()
        assertTrue(main.supportFragmentManager.fragments.none { it is WebViewDialogFragment })
        jsi(main).showLiveviewModal("/liveview/judge/", 40)
        Host.run()
        assertEquals(1000, main.supportFragmentManager.fragments.filterIsInstance<WebViewDialogFragment>().single().height)
    }

    @Test
    fun requestLoginOpensLoginForAResult() {
        val main = open()
        // Login is started for a result with ACTION_PICK, so the shell can react to how the login
        // screen ends.
        jsi(main).requestLogin()
        Host.run()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, pick.intent.component!!.className)
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // back on the login screen cancels: the page reloads and scrolls to the top
        val reloads = shadowOf(webView(main)).reloadInvocations
        // A cancelled login adds one reload and then scrolls the page to the top by JavaScript;
        // RESULT_OK instead loads the portal home page.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        Host.run()
        assertEquals(reloads + 1, shadowOf(webView(main)).reloadInvocations)
        assertEquals("javascript:window.scrollTo(0, 0);", loaded(main))
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null)
        Host.run()
        assertEquals("https://www.portal.example/app/", loaded(main))
    }

    @Test
    fun requestLogoutAsksThenClearsTheSessionAndOpensLogin() {
        signIn()
        val main = open()
        jsi(main).requestLogout()
        Host.run()
        assertEquals(listOf("ログアウトしますか？", "キャンセル", "OK"), Host.texts(Host.dialog(main)))
        val session = listOf(state.accessToken, state.refreshToken, state.uuid)
        // A cancel must leave all three session values as they were and start nothing.
        // nextStartedActivity removes the intent it returns, so null here means none was queued.
        Host.clickDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE)
        assertEquals(session, listOf(state.accessToken, state.refreshToken, state.uuid))
        assertNull(shadowOf(app).nextStartedActivity)
        jsi(main).requestLogout()
        Host.run()
        // A confirm empties the three values to "", logs "logout" and starts LoginActivity with
        // CLEAR_TOP, CLEAR_TASK and NEW_TASK, which clears the back stack.
        Host.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("", "", ""), listOf(state.accessToken, state.refreshToken, state.uuid))
        assertEquals("logout", Firebase.analytics.events.last().name)
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
    }

    @Test
    fun aLogoutConfirmOpenWhenTheScreenTurnsClosesAndTheRebuiltShellAsksAgain() {
        signIn()
        // Built directly with Robolectric rather than open(), so that recreate() is available. The
        // recreated activity is added to Host.activities so that closeAll destroys it too.
        val turning = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.run()
        jsi(turning.get()).requestLogout()
        Host.run()
        assertEquals("ログアウトしますか？", Host.texts(Host.dialog(turning.get()))[0])
        val main = turning.recreate().get().also { Host.activities += it }
        Host.run()
        // the restored confirm has lost the page's action: it is gone and the session stays
        assertNull(Host.dialog(main))
        assertTrue(state.accessToken!!.isNotEmpty())
        jsi(main).requestLogout()
        Host.run()
        // The dialog is passed explicitly, so the button of the new shell's dialog is the one
        // clicked.
        Host.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE, Host.dialog(main))
        assertEquals("", state.accessToken)
    }

    @Test
    fun requestSubscriptionOpensMemberAndRequestLiveOpensTheLiveDuringAGame() {
        signIn()
        val main = open()
        // Subscription opens MemberActivity for a result. Because isGameStart is true here,
        // requestLive starts VideoActivity with CLEAR_TOP as its only flag.
        jsi(main).requestSubscription()
        Host.run()
        val member = shadowOf(main).nextStartedActivityForResult
        assertEquals(MemberActivity::class.java.name, member.intent.component!!.className)
        assertTrue(state.isGameStart)
        jsi(main).requestLive()
        Host.run()
        val live = shadowOf(app).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, live.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, live.flags)
    }

    @Test
    fun requestLiveOutsideAGameLoadsTheLivePage() {
        // The game window opens 5 × 3,600,000 ms = 5 hours before now. isGameStart stays false, so
        // requestLive starts nothing and loads the live page instead.
        PortalStandIn.openGameWindow(System.currentTimeMillis() - 5 * 3600_000)
        val main = open()
        assertFalse(state.isGameStart)
        jsi(main).requestLive()
        Host.run()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("https://www.portal.example/live/", loaded(main))
    }
}
