/*
 * Bridges a WebView page's JavaScript and the native app. Page scripts call the annotated methods,
 * and most of them post work to the main looper. That work updates the shared ApplicationState
 * singleton and then signals the presenter with a message string, a dialog or a navigation target.
 * Where state changes, it is written before the message is sent, so anything reading
 * ApplicationState in response sees the new values. Data goes back to the page through
 * callbackToJS, which loads a javascript: URL that invokes the page callback keyed by the method
 * name.
 */
package jp.co.zaltetec.app.data

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.lib.BiometricUtil
import jp.co.zaltetec.app.presentation.view.main.WebViewPresenter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class JSI(
    private var webView: WebViewPresenter
) {
    private val tag = "JSI"
    /**
     * The first %s is the callback key and the second is the argument, e.g. method
     * "requestSdJudgeData" with {"data":"x"} gives
     * javascript:window.__dlapp.callbacks['requestSdJudgeData']({"data":"x"}).
     */
    private val callbackFormat: String = "javascript:window.__dlapp.callbacks['%s'](%s)"

    @JavascriptInterface
    fun requestUserData() {
        // Null state values become empty strings, so every key is always present in the JSON sent
        // back.
        val appId: String = ApplicationState.getInstance().appId ?: ""
        val accessToken: String = ApplicationState.getInstance().accessToken ?: ""
        val refreshToken: String = ApplicationState.getInstance().refreshToken ?: ""
        val uuid: String = ApplicationState.getInstance().uuid ?: ""
        callbackToJS("requestUserData", buildJsonObject {
            put("app_version", "4.0.1")
            put("app_id", appId)
            put("access_token", accessToken)
            put("refresh_token", refreshToken)
            put("uuid", uuid)
            // The subscription value is fixed here and does not read any state.
            put("subscription", "none")
        })
    }

    @JavascriptInterface
    fun requestGeolocation() {
        // Unlike most methods here, this one and updateUserInfo call the presenter directly on the
        // JavaScript bridge thread instead of posting to the main looper.
        webView.sendMessage("requestGeolocation")
    }

    @JavascriptInterface
    fun updateUserData(accessToken: String, refreshToken: String, uuid: String) {
        // Overwrites all three values as given, with no check for empty strings.
        val appState = ApplicationState.getInstance()
        appState.accessToken = accessToken
        appState.refreshToken = refreshToken
        appState.uuid = uuid
    }

    @JavascriptInterface
    fun updateUserInfo(userRank: String, userStatus: String) {
        // The userRank argument is not used; only the status is stored before the presenter is
        // notified.
        ApplicationState.getInstance().userStatus = userStatus
        webView.sendMessage("updateUserStatus")
    }

    @JavascriptInterface
    fun requestLogin() {
        // JavascriptInterface calls arrive off the main thread, so presenter work is posted to the
        // main looper.
        Handler(Looper.getMainLooper()).post {
            webView.sendMessage("login")
        }
    }

    @JavascriptInterface
    fun requestLogout() {
        Handler(Looper.getMainLooper()).post {
            // Credentials are cleared only inside the lambda passed to confirm, not when the
            // request arrives.
            webView.confirm("", R.string.confirm_logout
            ) { _, _ ->
                Logger.debug(tag, "ログアウト処理")
                // ログイン情報クリア
                ApplicationState.getInstance().accessToken = ""
                // Cleared values are empty strings, which requestUserData reports the same way it
                // reports null.
                ApplicationState.getInstance().refreshToken = ""
                ApplicationState.getInstance().uuid = ""
                webView.sendMessage("logout")
                //Firebase イベント記録
                Firebase.analytics.logEvent("logout", null)
            }
        }
    }

    @JavascriptInterface
    fun requestSubscription() {
        Handler(Looper.getMainLooper()).post {
            webView.navigateTo("subscription")
        }
    }

    @JavascriptInterface
    fun requestLive() {
        Handler(Looper.getMainLooper()).post {
            webView.navigateTo("live")
        }
    }

    @JavascriptInterface
    fun cancelSignup() {
        Handler(Looper.getMainLooper()).post {
            webView.sendMessage("cancelSignup")
        }
    }

    @JavascriptInterface
    fun registDone(email: String, password: String) {
        Handler(Looper.getMainLooper()).post {
            // ログイン情報保存
            ApplicationState.getInstance().loginId = email
            ApplicationState.getInstance().loginPassword = password
            // The flag and the credentials are set before registDone is sent, so a reader of that
            // message sees them.
            BiometricUtil.isAppealBiometric = true
            webView.sendMessage("registDone")
        }
    }

    @JavascriptInterface
    fun finishSignup() {
        Handler(Looper.getMainLooper()).post {
            webView.sendMessage("finishSignup")
        }
    }

    @JavascriptInterface
    fun resetBack() {
        Handler(Looper.getMainLooper()).post {
            webView.sendMessage("resetBack")
        }
    }

    @JavascriptInterface
    fun sendMessage(message: String) {
        Handler(Looper.getMainLooper()).post {
            webView.sendMessage(message)
        }
    }

    @JavascriptInterface
    fun logEvent(name: String, params: String) {
        Handler(Looper.getMainLooper()).post {
            webView.logEvent(name, params)
        }
    }

    @JavascriptInterface
    fun pageLoaded(url: String) {
        Handler(Looper.getMainLooper()).post {
            webView.pageLoaded(url)
        }
    }

    @JavascriptInterface
    fun selectJudgeTeam(teamId: String, count: Int) {
        Handler(Looper.getMainLooper()).post {
            // Both values are stored before the message, so the receiver can read the selected
            // team and count.
            ApplicationState.getInstance().selectJudgeId = teamId
            ApplicationState.getInstance().selectJudgeCount = count
            webView.sendMessage("selected_judge_cypher")
        }
    }

   @JavascriptInterface
    fun selectSdJudgeTeam(teamId: String, count: Int) {
        Handler(Looper.getMainLooper()).post {
            // This writes the same fields as selectJudgeTeam; only the message name differs.
            ApplicationState.getInstance().selectJudgeId = teamId
            ApplicationState.getInstance().selectJudgeCount = count
            webView.sendMessage("selected_judge_sd")
        }
    }

    @JavascriptInterface
    fun requestSdJudgeData() {
        // The value is read on the bridge thread; only the page load is posted to the main looper.
        val judgedSd: String = ApplicationState.getInstance().judgedSd
        callbackToJS("requestSdJudgeData", buildJsonObject {
            put("data", judgedSd)
        })
    }

    @JavascriptInterface
    fun selectFavDancer(teamId: String, dancerId: String) {
        Handler(Looper.getMainLooper()).post {
            ApplicationState.getInstance().selectTeamId = teamId
            ApplicationState.getInstance().selectDancerId = dancerId
            webView.sendMessage("selected_dancer")
        }
    }

    fun suspend() {
        // Native code calls this because it has no JavascriptInterface annotation. The script
        // checks that $nuxt and $dlapp exist, so pages without them ignore it. It loads without
        // posting, so it runs on the caller's thread.
        Logger.info("JSI", "suspend -> javascript: '\$nuxt' in window && '\$dlapp' in window.\$nuxt && window.\$nuxt.\$dlapp.onSuspend()")
        webView.loadUrl("javascript: '\$nuxt' in window && '\$dlapp' in window.\$nuxt && window.\$nuxt.\$dlapp.onSuspend()")
    }

    @JavascriptInterface
    fun showLiveviewModal(url: String, height: Int) {
        Handler(Looper.getMainLooper()).post {
            ApplicationState.getInstance().modalWebViewPath = url
            // For example, a height of 600 stores 552, while 48 or less, including zero or
            // negative values, stores 1000.
            if(height > 48) {
                ApplicationState.getInstance().modalWebViewHeight = height - 48
            }else {
                ApplicationState.getInstance().modalWebViewHeight = 1000
            }
            webView.sendMessage("show_modal_web_view")
        }
    }

    @JavascriptInterface
    fun closeLiveviewModal() {
        Handler(Looper.getMainLooper()).post {
            webView.sendMessage("close_modal_web_view")
        }
    }

    @JavascriptInterface
    fun ping(): String {
        Logger.debug(tag, "ping")
        return "pong"
    }

    fun callbackToJS(method: String, params: JsonObject?) {
        var json: String?
        if (params == null) {
            json = ""
        } else {
            // Serialization happens on the calling thread; only formatting and loading are posted
            // to the main looper.
            json = Json.encodeToString(JsonObject.serializer(), params)
        }
        Handler(Looper.getMainLooper()).post {
            val query = this.callbackFormat.format(method, json)
            this.webView.loadUrl(query)
        }
    }
}
