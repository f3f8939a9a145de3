/*
 * Drives LoginActivity under Robolectric against PortalStandIn and checks each sign-in route:
 * email and password, Yahoo, LINE, the guest skip, the sign-up and password reset pages, and the
 * biometric switch. setUp creates a fresh app user before each test. The helpers open the screen,
 * move from the button list ("loginMain") to the form ("loginDetail"), and fill and submit the
 * form. Outcomes are read from ApplicationState, from the next started activity Robolectric
 * recorded, and from the texts of the dialog Host finds. Host.run and Host.await let queued work
 * and server replies finish between a tap and its asserts.
 */
package jp.co.zaltetec.app.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.adjust.sdk.Adjust
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.linecorp.linesdk.LineLoginContract
import java.net.URI
import jp.co.yahoo.yconnect.YConnectImplicit
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.domain.usecase.CreateAppUserInteractor
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.lib.BiometricUtil
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.login.LoginDetailFragment
import jp.co.zaltetec.app.presentation.view.login.LoginFragment
import jp.co.zaltetec.app.presentation.view.login.LoginHeaderFragment
import jp.co.zaltetec.app.presentation.view.login.YConnectImplicitActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import stubs.portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * This is a getter, so every use reads the current Robolectric application instead of one
     * captured when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is also a getter: each access goes through ApplicationState.instance, the object the
     * screens write tokens, rank and login id into.
     */
    private val state get() = ApplicationState.instance

    @Before
    fun setUp() {
        // The portal must run before the user is created below, because the interactor and every
        // sign-in talk to it.
        Host.startPortal()
        // Reset to false so each test starts with the same biometric flag, whatever an earlier
        // test left.
        BiometricUtil.isAppealBiometric = false
        // Null means no Yahoo or LINE account is set up. Tests that need one assign it before
        // tapping the button, and the denied-Yahoo test relies on it staying null.
        YConnectImplicit.account = null
        LineLoginContract.account = null
        // The app user exists, as after the first boot's agreement.
        var done = false
        // The callback stores the returned id as appId and sets done. Host.await then holds setUp
        // until that has happened, so no test runs without an app id.
        CreateAppUserInteractor().handle("15", "device-1") { _, id -> state.appId = id; done = true }
        Host.await { done }
    }

    /**
     * With pick set, the intent carries ACTION_PICK. The picked-login test shows that this makes
     * the screen return a result instead of opening MainActivity, and hides the guest link.
     */
    private fun open(pick: Boolean = false): LoginActivity = Host.launch(LoginActivity::class.java,
        Intent(app, LoginActivity::class.java).apply { if (pick) action = Intent.ACTION_PICK })

    /**
     * Taps the email login button on the "loginMain" fragment and runs the pending transaction, so
     * the "loginDetail" fragment exists before it is looked up. The cast fails if it does not
     * exist.
     */
    private fun detail(login: LoginActivity): LoginDetailFragment {
        (login.supportFragmentManager.findFragmentByTag("loginMain") as LoginFragment).binding.zaltetecLoginBtn.performClick()
        Host.run()
        return login.supportFragmentManager.findFragmentByTag("loginDetail") as LoginDetailFragment
    }

    private fun header(login: LoginActivity) = login.supportFragmentManager.findFragmentByTag("header") as LoginHeaderFragment

    /**
     * single() throws unless the text holds exactly one ClickableSpan, so the tap cannot hit the
     * wrong link. Host.run then lets the click's navigation finish.
     */
    private fun clickSpan(tv: TextView) {
        (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java).single().onClick(tv)
        Host.run()
    }

    /**
     * Fills both fields and taps login but does not wait for the result, so each caller waits on
     * the outcome it expects.
     */
    private fun signIn(f: LoginDetailFragment, email: String, pass: String) {
        f.binding.loginIdTxt.setText(email)
        f.binding.loginPassTxt.setText(pass)
        f.binding.loginBtn.performClick()
    }

    /**
     * peekNextStartedActivity does not remove the intent, so the second call returns the same
     * intent the wait matched. A test that needs to see a later start must clear the queue first,
     * as the Yahoo test does.
     */
    private fun awaitStarted(cls: Class<*>): Intent {
        Host.await { shadowOf(app).peekNextStartedActivity()?.component?.className == cls.name }
        return shadowOf(app).peekNextStartedActivity()
    }

    private fun dialogTexts() = Host.texts(Host.dialog())

    /**
     * Masks the flags down to NEW_TASK and CLEAR_TASK and requires both. Other flags may also be
     * set, but a start missing either one, such as NEW_TASK alone, fails.
     */
    private fun assertMainAsNewTask() {
        val flags = awaitStarted(MainActivity::class.java).flags
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /**
     * Makes the shadowed BiometricManager report that strong biometrics are available, which the
     * biometric switch and the offer after sign-up depend on.
     */
    private fun canUseBiometrics() {
        val bm = app.getSystemService(Context.BIOMETRIC_SERVICE) as android.hardware.biometrics.BiometricManager
        Shadow.extract<ShadowBiometricManager>(bm).apply { setCanAuthenticate(true); setAuthenticatorType(BIOMETRIC_STRONG) }
    }

    @Test
    fun emailLoginStoresTokensAndRankThenOpensMain() {
        // The account is created with rank "basic", and the stored user rank must come back as
        // "month".
        val uuid = PortalStandIn.addAccount("aki@mail.example", "password123", rank = "basic")
        val login = open()
        // The back icon is hidden on the button list and shown once the form is open.
        assertEquals(View.GONE, header(login).binding.iconBack.visibility)
        val f = detail(login)
        assertEquals(View.VISIBLE, header(login).binding.iconBack.visibility)
        signIn(f, "aki@mail.example", "password123")
        assertMainAsNewTask()
        assertEquals(uuid, state.uuid)
        // Both tokens must be non-null, since the !! throws otherwise, and non-empty.
        assertTrue(state.accessToken!!.isNotEmpty() && state.refreshToken!!.isNotEmpty())
        assertEquals("aki@mail.example", state.loginId)
        assertEquals("month", state.userRank)
    }

    @Test
    fun fieldChecksAndServerMismatchShowTheirMessages() {
        PortalStandIn.addAccount("aki@mail.example", "password123")
        val f = detail(open())
        // With both fields empty, the login button starts disabled.
        assertFalse(f.binding.loginBtn.isEnabled)
        fun errors() = f.binding.loginIdErrorTxt.text.toString() to f.binding.loginPassErrorTxt.text.toString()
        // "aki@mail" fails the address format check and the seven-character password is below the
        // 8 to 64 range, so both local errors are expected.
        signIn(f, "aki@mail", "short77")
        Host.run()
        assertEquals(app.getString(R.string.login_error_msg_loginId_format) to
            app.getString(R.string.login_error_msg_password_range, "8", "64"), errors())
        // A 65-character password is one over the upper bound, while the valid address clears its
        // error to an empty string.
        signIn(f, "aki@mail.example", "x".repeat(65))
        Host.run()
        assertEquals("" to app.getString(R.string.login_error_msg_password_range, "8", "64"), errors())
        // A well-formed but wrong password passes the local checks, so the errors come from the
        // server's refusal. The wait ends once the id error text is filled in.
        signIn(f, "aki@mail.example", "password124")
        Host.await { errors().first.isNotEmpty() }
        assertEquals(app.getString(R.string.login_error_msg_loginId_unmatch) to
            app.getString(R.string.login_error_msg_password_unmatch), errors())
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(state.accessToken.isNullOrEmpty())
    }

    @Test
    fun loginWhileThePortalIsUnreachableShowsConnectionErrorWhoseOkRetries() {
        PortalStandIn.addAccount("aki@mail.example", "password123")
        val f = detail(open())
        // The port is read before stopping so the server can be restarted on the same port. The
        // finally block restarts it even if an assert fails, because the retry below and later
        // tests need it.
        val port = URI(System.getProperty("portal.url")).port
        PortalStandIn.stop()
        try {
            signIn(f, "aki@mail.example", "password123")
            Host.await { Host.dialog() != null }
            // The expected list is the title, message and button texts, in the order Host.texts
            // returns them.
            assertEquals(listOf("通信エラー", app.getString(R.string.msg_error_connection), "OK"), dialogTexts())
        } finally {
            PortalStandIn.start(port)
        }
        // OK resends the sign-in to the restarted portal, which now succeeds and opens
        // MainActivity.
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertMainAsNewTask()
    }

    @Test
    fun pickedLoginReturnsOkAndHeaderBackCancels() {
        PortalStandIn.addAccount("aki@mail.example", "password123")
        // In pick mode the guest link is hidden, and back from the button list finishes the screen
        // with RESULT_CANCELED.
        val cancel = open(pick = true)
        assertEquals(View.GONE, header(cancel).binding.noAccountUseLnk.visibility)
        header(cancel).binding.iconBack.performClick()
        Host.run()
        assertTrue(cancel.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).resultCode)

        // A second picked screen checks two things. Back from the form only returns to the button
        // list, and a successful sign-in finishes with RESULT_OK without starting any activity.
        val login = open(pick = true)
        detail(login)
        header(login).binding.iconBack.performClick()   // back from the form to the buttons
        Host.run()
        assertFalse(login.isFinishing)
        assertTrue(login.supportFragmentManager.findFragmentByTag("loginMain")!!.isVisible)
        signIn(detail(login), "aki@mail.example", "password123")
        Host.await { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun yahooSignInOpensMainAndLogsTheSignUpOnce() {
        // The account is known to both YConnectImplicit and the portal, so the exchange succeeds.
        // events holds the count of analytics events already logged, so only this test's events
        // are compared.
        YConnectImplicit.account = "y-100"
        PortalStandIn.addYahooUser("y-100")
        val events = Firebase.analytics.events.size
        val login = open()
        (login.supportFragmentManager.findFragmentByTag("loginMain") as LoginFragment).binding.yahooLoginBtn.performClick()
        // The Yahoo button first starts an ACTION_VIEW intent whose URI begins with the scheme
        // checked below. Host.follow then opens the target, which must be
        // YConnectImplicitActivity.
        Host.await { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertTrue(shadowOf(app).peekNextStartedActivity().data.toString().startsWith("yj-17gjp://"))
        assertTrue(Host.follow() is YConnectImplicitActivity)
        assertMainAsNewTask()
        assertTrue(state.accessToken!!.isNotEmpty())
        assertEquals("free", state.userRank)
        // The first Yahoo sign-in with this account logs one Firebase registration event and an
        // Adjust event with the token checked below.
        assertEquals(listOf("regist_yid_done"), Firebase.analytics.events.drop(events).map { it.name })
        assertEquals("4324zu", Adjust.trackedEvents.last().eventToken)
        // The queue is cleared so the next awaitStarted sees the MainActivity start from the
        // second sign-in, not the first one still queued.
        shadowOf(app).clearNextStartedActivities()

        (login.supportFragmentManager.findFragmentByTag("loginMain") as LoginFragment).binding.yahooLoginBtn.performClick()
        Host.await { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        Host.follow()
        awaitStarted(MainActivity::class.java)
        // A second sign-in with the same account adds a login event after the registration event,
        // not a second registration.
        assertEquals(listOf("regist_yid_done", "login_yid"), Firebase.analytics.events.drop(events).map { it.name })
    }

    @Test
    fun yahooUserThePortalRefusesGoesBackToLogin() {
        // This id is never added to the portal, so the portal refuses it. The app starts
        // LoginActivity again and stores no token.
        YConnectImplicit.account = "y-unknown"
        val login = open()
        (login.supportFragmentManager.findFragmentByTag("loginMain") as LoginFragment).binding.yahooLoginBtn.performClick()
        Host.await { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        Host.follow()
        awaitStarted(LoginActivity::class.java)
        assertTrue(state.accessToken.isNullOrEmpty())
    }

    @Test
    fun yahooSignInDeniedShowsAnErrorWhoseOkGoesBackToLogin() {
        // With no Yahoo account set, sign-in is denied: an error dialog appears, and its OK starts
        // LoginActivity.
        val login = open()
        (login.supportFragmentManager.findFragmentByTag("loginMain") as LoginFragment).binding.yahooLoginBtn.performClick()
        Host.await { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertTrue(Host.follow() is YConnectImplicitActivity)
        Host.await { Host.dialog() != null }
        assertEquals(listOf("エラー", "ログインに失敗しました"), dialogTexts().take(2))
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        awaitStarted(LoginActivity::class.java)
    }

    @Test
    fun lineSignInOpensMain() {
        // LINE sign-in has no ACTION_VIEW step: the tap alone leads to MainActivity, with a token,
        // a uuid and the free rank stored.
        LineLoginContract.account = "l-200"
        PortalStandIn.addLineUser("l-200")
        val login = open()
        (login.supportFragmentManager.findFragmentByTag("loginMain") as LoginFragment).binding.lineLoginBtn.performClick()
        assertMainAsNewTask()
        assertTrue(state.accessToken!!.isNotEmpty() && state.uuid!!.isNotEmpty())
        assertEquals("free", state.userRank)
    }

    @Test
    fun skipOpensMainAsGuest() {
        val login = open()
        // The guest link is the single clickable span in the header's text. Using it opens
        // MainActivity with no token stored.
        clickSpan(header(login).binding.noAccountUseLnk)
        assertMainAsNewTask()
        assertTrue(state.accessToken.isNullOrEmpty())
    }

    @Test
    fun signUpPageLogsInThenMainOffersBiometrics() {
        // Biometrics must be available for MainActivity to offer them after sign-up.
        canUseBiometrics()
        val login = open()
        val f = detail(login)
        // Opens the sign-up page in a "loginWeb" WebViewFragment. cancelSignup from the page's
        // script interface brings back the form.
        f.binding.singUpBtn.performClick()
        Host.run()
        val page = login.supportFragmentManager.findFragmentByTag("loginWeb") as WebViewFragment
        assertEquals("https://www.portal.example/entry/", shadowOf(page.binding.webview).lastLoadedUrl)
        page.jsi.cancelSignup()
        Host.run()
        assertTrue(f.isVisible)

        f.binding.singUpBtn.performClick()
        Host.run()
        // The portal's sign-up page registers the account, then tells the app.
        val uuid = PortalStandIn.addAccount("new@mail.example", "newpass123")
        (login.supportFragmentManager.findFragmentByTag("loginWeb") as WebViewFragment).jsi.registDone("new@mail.example", "newpass123")
        Host.await { state.uuid == uuid }
        assertEquals("new@mail.example", state.loginId)
        (login.supportFragmentManager.findFragmentByTag("loginWeb") as WebViewFragment).jsi.finishSignup()
        assertMainAsNewTask()
        // Following that start runs MainActivity, which shows the biometric offer dialog.
        Host.follow()
        Host.await { Host.dialog() != null }
        assertEquals(listOf(app.getString(R.string.biometric), app.getString(R.string.biometric_auth)),
            dialogTexts().take(2))
        // Declining asks once more whether to stop offering it.
        Host.clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(app.getString(R.string.biometric_appeal), dialogTexts()[1])
        // Confirming the second question leaves both the offer flag and biometric login off.
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(state.isBiometricAppeal || state.isBiometric)
    }

    @Test
    fun finishSignupWithARefusedSessionShowsTheRankError() {
        val login = open()
        detail(login).binding.singUpBtn.performClick()
        Host.run()
        val page = login.supportFragmentManager.findFragmentByTag("loginWeb") as WebViewFragment
        val uuid = PortalStandIn.addAccount("new@mail.example", "newpass123")
        page.jsi.registDone("new@mail.example", "newpass123")
        Host.await { state.uuid == uuid }
        // Tokens are expired after registDone has succeeded, so the request finishSignup makes is
        // refused. The access token then ends up as an empty string, not null, and no activity
        // starts.
        PortalStandIn.expireAccessTokens(uuid)
        page.jsi.finishSignup()
        Host.await { Host.dialog() != null }
        assertEquals(listOf("エラー", "ユーザ情報取得に失敗しました"), dialogTexts().take(2))
        assertEquals("", state.accessToken)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun rankRequestFailingAtTheGatewayShowsTheRankError() {
        PortalStandIn.addAccount("aki@mail.example", "password123")
        // Only the rank endpoint answers 502, so the credentials are accepted but the user
        // information error appears and no MainActivity starts.
        PortalStandIn.gatewayErrors = mapOf("/api/v1/user/rank" to 502)
        signIn(detail(open()), "aki@mail.example", "password123")
        Host.await { Host.dialog() != null }
        assertEquals(listOf("エラー", "ユーザ情報取得に失敗しました"), dialogTexts().take(2))
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun resetPageBacksToTheForm() {
        val login = open()
        val f = detail(login)
        // The forgot-password link opens the reset page in the "loginWeb" fragment, and resetBack
        // returns to the form.
        clickSpan(f.binding.forgetPasswordLnk)
        val page = login.supportFragmentManager.findFragmentByTag("loginWeb") as WebViewFragment
        assertEquals("https://www.portal.example/entry/reset/", shadowOf(page.binding.webview).lastLoadedUrl)
        page.jsi.resetBack()
        Host.run()
        assertTrue(f.isVisible)
    }

    @Test
    fun biometricSwitchRegistersAndTurnsOff() {
        canUseBiometrics()
        // Credentials are stored first, as after an earlier sign-in, and the switch is expected to
        // be enabled.
        state.loginId = "aki@mail.example"
        state.loginPassword = "password123"
        val f = detail(open())
        val switch = f.binding.biometricSwitch
        assertTrue(switch.isEnabled)
        // The tap alone does not check the switch. It first asks for confirmation, then runs the
        // biometric prompt, and only the completion dialog's OK leaves the switch checked and
        // isBiometric set.
        switch.performClick()
        Host.run()
        assertFalse(switch.isChecked)
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        Host.await { Host.dialog() != null }
        assertEquals(app.getString(R.string.biometric_completed), dialogTexts()[1])
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(state.isBiometric && switch.isChecked)

        // Turning the switch off needs no dialog: one tap clears both the flag and the switch.
        switch.performClick()
        Host.run()
        assertFalse(state.isBiometric || switch.isChecked)
    }
}
