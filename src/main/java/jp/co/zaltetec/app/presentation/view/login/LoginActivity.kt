/*
 * Runs the login screen. onCreate places a header and a login fragment, and every tap or page
 * message then arrives in onEvent, which either swaps fragments or starts one of the login routes.
 * LINE and signup logins store the returned tokens in ApplicationState here. getUserRank then
 * either returns RESULT_OK to a caller that started this screen with ACTION_PICK or opens
 * MainActivity. A failed request shows an alert and leaves the screen as it is.
 */
package jp.co.zaltetec.app.presentation.view.login

import android.content.Intent
import android.os.Bundle
import android.widget.Switch

import androidx.activity.result.ActivityResultLauncher

import com.linecorp.linesdk.LineLoginContract

import java.util.UUID

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.domain.usecase.GetNonceInteractor
import jp.co.zaltetec.app.domain.usecase.LineLoginInteractor
import jp.co.zaltetec.app.domain.usecase.LoginInteractor
import jp.co.zaltetec.app.domain.usecase.RankInteractor
import jp.co.zaltetec.app.lib.BiometricUtil
import jp.co.zaltetec.app.presentation.EventEmitter
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment

import jp.co.yahoo.yconnect.YConnectImplicit

/**
 * ログイン画面
 * Started plainly (boot, logout), a login opens MainActivity; started with ACTION_PICK, it returns
 * RESULT_OK to the caller instead.
 */
class LoginActivity : BaseFragmentActivity(), EventEmitter, DialogAccessor {

    private val TAG = "LoginActivity"

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val lineLoginForResult: ActivityResultLauncher<String> =
        registerForActivityResult(LineLoginContract()) { result ->
            if (result.isSuccess) {
                // A successful LINE result goes on to lineLogin; a cancel or failure is only
                // logged, and the screen stays as it is.
                this.lineLogin(result.accessToken!!, result.idToken!!)
            } else {
                Logger.debug(TAG, "LINE login canceled")
            }
        }

    /**
     * 呼び出し元に結果を返すか (ACTION_PICK)
     */
    private val isPick get() = Intent.ACTION_PICK == intent.action

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // A caller that picked a login can be returned to, so back is shown and skipping is not
        // offered.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.header, LoginHeaderFragment.newInstance(isPick, isPick), "header")
            add(R.id.login_main, LoginFragment.newInstance(isPick), "loginMain")
        }.commit()
    }

    override fun onEvent(event: String, param: Any?) {
        Logger.debug(TAG, "$event $param")
        when (event) {
            /** メールアドレスでログイン */
            "click_zaltetec_login" -> {
                // Both containers are replaced in one transaction added to the back stack, so one
                // back press restores the header and LoginFragment together; the header's first
                // flag is true here even when not picking.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.header, LoginHeaderFragment.newInstance(true, isPick), "header")
                    .replace(R.id.login_main, LoginDetailFragment(), "loginDetail")
                    .addToBackStack(null)
                    .commit()
            }
            /** Yahoo! JAPAN IDでログイン */
            "click_yahoo_login" -> yahooLogin()
            /** LINEでログイン */
            "click_line_login" -> {
                // handleLine fetches a nonce; a failure shows the connection alert, and a success
                // launches the LINE contract registered above with that nonce.
                GetNonceInteractor().handleLine { error, nonce ->
                    if (error != null) {
                        this.alert(R.string.ttl_error_connection, this, R.string.msg_error_connection) { _, _ -> }
                    } else {
                        lineLoginForResult.launch(nonce)
                    }
                }
            }
            /** ログイン完了 (トークンはLoginDetailFragmentで保存済み) */
            "click_login" -> getUserRank()
            /** 新規登録 */
            "click_signup" -> showWebPage(SIGNUP_URL)
            /** パスワードを忘れた方 */
            "click_reset" -> showWebPage(RESET_URL)
            /** 新規登録せずに利用する */
            "click_skip" -> startMainActivity()
            /** 生体認証の切替 */
            "switch_biometric" -> {
                // param must be the Switch that sent the event; any other value throws
                // ClassCastException.
                val biometricSwitch = param as Switch
                // Turning off takes effect at once. Turning on goes through
                // BiometricUtil.register, and the switch then shows the result it reports, so a
                // failed registration leaves it unchecked.
                if (ApplicationState.instance.isBiometric) {
                    ApplicationState.instance.setIsBiometric(false)
                    biometricSwitch.isChecked = false
                } else {
                    BiometricUtil.register(this, false) {
                        biometricSwitch.isChecked = it
                    }
                }
            }
            /** 新規登録完了 (ログイン情報はJSIで保存済み) */
            "registDone" -> signupLogin()
            /** 新規登録画面を閉じてアプリを開始 */
            "finishSignup" -> getUserRank()
            /** 新規登録・パスワード再設定画面を閉じる */
            "cancelSignup", "resetBack" -> supportFragmentManager.popBackStack()
            /** header_back is handled by BaseFragmentActivity */
            else -> super.onEvent(event, param)
        }
    }

    /**
     * Yahoo!ログイン: nonceを取得して認可を要求する。結果はYConnectImplicitActivityが受け取る。
     */
    private fun yahooLogin() {
        // On a connection error only the alert is shown. Otherwise a fresh random UUID becomes the
        // state for this request, and the state and nonce are stored in ApplicationState before
        // the authorization request is sent.
        GetNonceInteractor().handle { error, nonce ->
            if (error != null) {
                this.alert(R.string.ttl_error_connection, this, R.string.msg_error_connection) { _, _ -> }
            } else {
                val state = UUID.randomUUID().toString()
                ApplicationState.instance.setNonce(nonce)
                ApplicationState.instance.state = state
                YConnectImplicit.getInstance().requestAuthorization(this, "yj-17gjp://", state, nonce)
            }
        }
    }

    /**
     * LINEのトークンでログインする
     */
    private fun lineLogin(lineAccessToken: String, lineIdToken: String) {
        // The fifth callback value is ignored; a non-null e means failure, and otherwise the
        // access token, refresh token and uuid are used.
        LineLoginInteractor().handle(lineAccessToken, lineIdToken) { e, accessToken, refreshToken, uuid, _ ->
            Logger.debug(TAG, "LineLoginInteractor#onResponse $e")
            if (e != null) {
                this.alert(R.string.ttl_error_connection, this, R.string.msg_error_connection) { _, _ -> }
            } else {
                // The tokens are stored before getUserRank runs, so they are in ApplicationState
                // by the time the rank request is sent.
                ApplicationState.instance.accessToken = accessToken
                ApplicationState.instance.refreshToken = refreshToken
                ApplicationState.instance.uuid = uuid
                getUserRank()
            }
        }
    }

    /**
     * 新規登録したアカウントでログインする
     */
    private fun signupLogin() {
        // If any of the three stored values is missing, this returns silently, with no request and
        // no alert.
        val appId = ApplicationState.instance.appId ?: return
        val loginId = ApplicationState.instance.loginId ?: return
        val loginPassword = ApplicationState.instance.loginPassword ?: return
        // On success this only stores the tokens; moving on is left to the finishSignup event,
        // which calls getUserRank.
        LoginInteractor().handle(appId, loginId, loginPassword) { error, access_token, refresh_token, uuid ->
            Logger.debug(TAG, "LoginInteractor#onResponse $error")
            if (error != null) {
                this.alert(R.string.ttl_error_connection, this, R.string.msg_error_connection) { _, _ -> }
            } else {
                ApplicationState.instance.accessToken = access_token!!
                ApplicationState.instance.refreshToken = refresh_token!!
                ApplicationState.instance.uuid = uuid!!
            }
        }
    }

    /**
     * 新規登録・パスワード再設定のページを表示する。ページのJSI呼び出しはこの画面に届く。
     */
    private fun showWebPage(url: String) {
        // The transaction is added to the back stack, so cancelSignup, resetBack or the back
        // button pops it and shows the previous login content again.
        supportFragmentManager.beginTransaction()
            .replace(R.id.login_main, WebViewFragment.newInstance(url), "loginWeb")
            .addToBackStack(null)
            .commit()
    }

    /**
     * ユーザ取得APIを呼ぶ
     */
    private fun getUserRank() {
        // On failure a fixed error alert is shown and the screen stays. On success, a picking
        // caller gets RESULT_OK and this activity finishes; otherwise MainActivity opens.
        RankInteractor().handle { error ->
            error?.let {
                this.alert("エラー", this, "ユーザ情報取得に失敗しました") { _, _ -> }
            } ?: run {
                if (isPick) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    startMainActivity()
                }
            }
        }
    }

    /**
     * メイン画面に遷移する
     */
    private fun startMainActivity() {
        // NEW_TASK with CLEAR_TASK drops every activity already in the task, this one included, so
        // back from MainActivity does not return to login.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    /**
     * The signup and password-reset pages, opened in a WebViewFragment inside the login container.
     */
    companion object {
        private const val SIGNUP_URL = "https://www.portal.example/entry/"
        private const val RESET_URL = "https://www.portal.example/entry/reset/"
    }
}
