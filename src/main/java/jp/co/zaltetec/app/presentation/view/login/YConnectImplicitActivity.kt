/*
 * Finishes a Yahoo implicit-flow login when the activity is opened by a VIEW intent carrying the
 * authorization redirect. It exchanges the Yahoo tokens for the app's own tokens, stores them in
 * the shared ApplicationState singleton and opens MainActivity once the rank lookup succeeds. A
 * second chain of private methods handles subscriptions: startConnection connects billingService,
 * sendBilling fetches the server's subscription record, and queryPurchasesSubs reads Play
 * purchases and runs the account match check. That check's outcome leads to sendSubscription,
 * sendInvalidStatasSubscription or unmatch. Most failures show a dialog whose button either
 * retries the same step or routes to LoginActivity with the task cleared.
 */
package jp.co.zaltetec.app.presentation.view.login

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.io.IOException

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetSubscriptionResponse
import jp.co.zaltetec.app.domain.BillingService
import jp.co.zaltetec.app.domain.usecase.CheckUserMatchInteractor
import jp.co.zaltetec.app.domain.usecase.GetBillingInteractor
import jp.co.zaltetec.app.domain.usecase.RankInteractor
import jp.co.zaltetec.app.domain.usecase.RegistSubscriptionInteractor
import jp.co.zaltetec.app.domain.usecase.YahooLoginInteractor
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.yahoo.yconnect.YConnectImplicit
import jp.co.yahoo.yconnect.core.oauth2.AuthorizationException

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Yahooログイン処理
 */
class YConnectImplicitActivity : FragmentActivity(), DialogAccessor {

    /**
     * One BillingService per activity instance. The connection, purchase queries, the match check
     * and acknowledgement all go through it, and onDestroy ends its connection.
     */
    private val billingService = BillingService()

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        val yConnectImplicit = YConnectImplicit.getInstance()
        // Only a VIEW intent carries the redirect URI; any other launch returns here without
        // parsing, navigating or finishing the activity.
        if (Intent.ACTION_VIEW != intent.action) {
            return
        }
        try {
            // The state value kept in ApplicationState is passed with the redirect data for the
            // OAuth 2.0 state check; an error returned by the library surfaces as the
            // AuthorizationException caught below.
            val state = ApplicationState.instance!!.state
            yConnectImplicit.parseAuthorizationResponse(intent.data, "yj-17gjp://", state)
            val accessToken = yConnectImplicit.accessToken
            val yahooIdToken = yConnectImplicit.idToken
            // Both tokens are force-unwrapped, so a null access or ID token throws
            // NullPointerException here, and only AuthorizationException is caught below.
            YahooLoginInteractor().handle(accessToken!!, yahooIdToken!!) { error, newAccessToken, refreshToken, uuid, resultCode ->
                Logger.debug(TAG, "YahooLoginInteractor#onResponse $error")
                if (error != null) {
                    Logger.debug(TAG, "YahooLoginInteractor#onResponse has error")
                    // A server-side login failure goes back to LoginActivity with no dialog;
                    // NEW_TASK plus CLEAR_TASK empties the task first, so back navigation does not
                    // return here.
                    val backIntent = Intent(this@YConnectImplicitActivity, LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    startActivity(backIntent)
                } else {
                    Logger.debug(TAG, "YahooLoginInteractor#onResponse success")
                    // A resultCode of 1 is treated as a new Yahoo registration and is reported to
                    // both Firebase and Adjust. Any other success code is logged to Firebase only,
                    // as a login.
                    if (resultCode == 1) {
                        // Yahooユーザ登録完了のアナリティクスを送信
                        Firebase.analytics.logEvent("regist_yid_done", null)
                        Adjust.trackEvent(AdjustEvent("4324zu"))
                    } else {
                        // yahooログインのアナリティクスを送信
                        Firebase.analytics.logEvent("login_yid", null)
                    }
                    // The new session replaces the stored one before getUserRank is called, so it
                    // is already in place when MainActivity opens.
                    ApplicationState.instance!!.accessToken = newAccessToken!!
                    ApplicationState.instance!!.refreshToken = refreshToken!!
                    ApplicationState.instance!!.uuid = uuid!!
                    getUserRank()
                }
            }

        } catch (e: AuthorizationException) {
            // The dialog's button runs login(), which returns to LoginActivity with the task
            // cleared.
            Logger.error(TAG, "error=" + e.error + ", error_description=" + e.errorDescription)
            // 認可エラー (キャンセル・拒否) はログイン画面へ
            this.alert("エラー", this, "ログインに失敗しました") { _, _ -> this.login() }
        }
    }

    /**
     *  定期購入情報を取得
     */
    private fun sendBilling() {
        Logger.debug(TAG, "sendBilling")
        // Any error, IOException or not, shows the same connection dialog whose button calls
        // sendBilling again, so retries repeat for as long as the user keeps tapping.
        GetBillingInteractor().handle() { error, response ->
            Logger.debug(TAG,  "sendBillingResponse $error ")
            // On success, a null response or a missing receipt_data becomes an empty token, which
            // is still passed on together with the possibly null response.
            error?.let {
                if (it is IOException) {
                    this.alert(
                        R.string.ttl_error_connection,
                        this,
                        R.string.msg_error_connection
                    ) { _, _ ->
                        this.sendBilling()
                    }
                } else {
                    this.alert(
                        R.string.ttl_error_connection,
                        this,
                        R.string.msg_error_connection
                    ) { _, _ ->
                        this.sendBilling()
                    }
                }
            } ?: run {
                // 決済トークンを取得
                val userToken = response?.receipt_data ?: ""
                // 購入済み商品一覧を取得
                queryPurchasesSubs(userToken, response)
            }
        }
    }

    /**
     * Reads the device's current subscription purchases. If that succeeds, it hands them to
     * CheckUserMatchInteractor with the server's event_type and receipt token, and the
     * interactor's error value picks one of three paths.
     */
    private fun queryPurchasesSubs(
            userToken: String,
            response: GetSubscriptionResponse?
    ) {
        billingService.queryPurchasesSubs { billingResult, purchases ->
            Logger.debug(TAG,  "queryPurchasesSubs:response error -> ${billingResult.responseCode}")
            // 購入済み商品一覧を取得エラーの場合
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                this.alert(
                        R.string.ttl_select_member_error,
                        this,
                        R.string.msg_select_member_error
                ) { _, _ ->
                    // ログイン画面へ
                    this.login()
                }
            } else {
                // アカウント整合性チェックI/F呼び出し
                CheckUserMatchInteractor(billingService).handle(
                        response?.event_type,
                        userToken,
                        purchases
                ) { error, uuid, purchase ->
                    // アカウント整合性チェックI/F呼び出しでエラーの場合
                    error?.let {
                        // eventType9 goes to sendInvalidStatasSubscription with the uuid and
                        // purchase from the check. parseError and queryPurchaseHistoryFailed
                        // restart from sendBilling after a dialog, and any other non-null error
                        // ends in unmatch, which wipes the session.
                        if (it == CheckUserMatchInteractor.eventType9) {
                            // 不正者フラグ登録します。
                            this.sendInvalidStatasSubscription(uuid, purchase)
                        } else if (it == CheckUserMatchInteractor.parseError || it == CheckUserMatchInteractor.queryPurchaseHistoryFailed) {
                            this.alert(
                                    R.string.ttl_boot_error,
                                    this,
                                    R.string.msg_boot_error
                            ) { _, _ ->
                                this.sendBilling()
                            }
                        } else {
                            this.unmatch()
                        }
                    } ?: run {
                        // 購読登録I/F呼び出し
                        this.sendSubscription(uuid, purchase)
                    }
                }
            }
        }
    }

    /**
     * Google接続エラー表示
     */
    private fun connectionFail() {
        // connectionFail and startConnection call each other: a failed setup shows this dialog,
        // and its button calls startConnection again.
        this.alert(
                R.string.ttl_error_store_connection,
                this,
                R.string.msg_error_store_cooperation
        ) { _, _ ->
            // リトライ
            this.startConnection()
        }
    }

    /**
     * アカウント整合性エラーダイアログ表示
     */
    private fun unmatch() {
        // Credentials are cleared only when the user taps the dialog button, so until then
        // ApplicationState still holds the earlier tokens.
        this.alert(
                R.string.ttl_error_userinfo_unmatch,
                this,
                R.string.msg_error_userinfo_unmatch
        ) { _, _ ->
            // 保持しているアクセストークン、リフレッシュトークン、UUIDをクリアする
            ApplicationState.instance!!.accessToken = ""
            ApplicationState.instance!!.refreshToken = ""
            ApplicationState.instance!!.uuid = ""
            // ログイン画面へ
            this.login()
        }
    }

    /**
     * ログイン処理
     */
    private fun login() {
        Logger.debug(TAG, "login")
        val intent = Intent(this, LoginActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK empties the task before LoginActivity starts, so back
            // navigation cannot reach this activity or any earlier screen of the task.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        this.startActivity(intent)
    }

    /**
     * 購読登録処理
     *
     * @param userToken アカウント・トークン
     * @param purchase 購入情報
     */
    private fun sendSubscription(userToken: String, purchase: Purchase? = null) {
        // The arguments are, in order: the constant "4.0.1", the app id or an empty string, the
        // constant "1" (sendInvalidStatasSubscription sends "9" in this slot), the first SKU, the
        // token and the raw purchase JSON. With no purchase, both SKU and JSON are sent as empty
        // strings.
        RegistSubscriptionInteractor().handle(
                "4.0.1",
                ApplicationState.instance!!.appId ?: "",
                "1",
                purchase?.skus?.first() ?: "",
                userToken,
                purchase?.originalJson ?: ""
        ) { error ->
            Logger.debug(TAG, "RegistSubscriptionInteractor#onResponse $error")
            // レスポンスエラーの場合
            error?.let {
                // ログイン画面に遷移する
                this.alert(
                        R.string.ttl_error,
                        this,
                        R.string.msg_regist_error
                ) { _, _ ->
                    this.login()
                }
            } ?: run {
                // 購入した定期購入情報に対する承認処理を行う
                if (purchase != null
                        && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                        && !purchase.isAcknowledged) {
                    // Only a purchase that is PURCHASED and not yet acknowledged is acknowledged;
                    // every other success, including a null purchase, goes straight to
                    // startMainActivity.
                    this.acknowledgePurchase(purchase)
                } else {
                    // Purchaseが無い、PurchaseStateが未購入、承認済みの場合は、メイン画面に遷移する
                    this.startMainActivity()
                }
            }
        }
    }

    /**
     * 購入した定期購入情報に対する承認処理を行う
     *
     * @param purchase 購入情報
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        // Launched in GlobalScope, so the coroutine is not tied to this activity's lifecycle and
        // is not cancelled when it is destroyed.
        GlobalScope.launch {
            billingService.acknowledgePurchase(purchase, AcknowledgePurchaseResponseListener {
                // Response code 0 is BillingResponseCode.OK; any other code shows the registration
                // error dialog, which leads to login.
                if (it.responseCode == 0) {
                    this@YConnectImplicitActivity.startMainActivity()
                } else {
                    // ログイン画面に遷移する
                    this@YConnectImplicitActivity.alert(
                            R.string.ttl_error,
                            this@YConnectImplicitActivity,
                            R.string.msg_regist_error
                    ) { _, _ ->
                        this@YConnectImplicitActivity.login()
                    }
                }
            })
        }
    }

    /**
     * メイン画面に遷移する
     */
    private fun startMainActivity() {
        // 購読情報チェック
        billingService.queryPurchasesSubs { billingResult, _ ->
            Logger.debug("sendBilling",  "queryPurchasesSubs:response error -> ${billingResult.responseCode}")
            // The re-query serves only as a check that billing still answers: the purchase list is
            // ignored, and only the response code decides between MainActivity and the
            // member-error dialog.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                this.alert(
                        R.string.ttl_select_member_error,
                        this,
                        R.string.msg_select_member_error
                ) { _, _ ->
                    // ログイン画面へ
                    this.login()
                }
            } else {
                val mainIntent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                this.startActivity(mainIntent)
            }
        }
    }

    /**
     * 不正者情報を登録します。
     *
     * @param userToken ユーザートークン
     * @param purchase 購入情報
     */
    private fun sendInvalidStatasSubscription(userToken: String, purchase: Purchase? = null) {
        // Makes the same registration call as sendSubscription, but with "9" in the third slot. An
        // IOException gets a connection dialog and any other error a boot-error dialog, and both
        // retry with the same token and purchase. Success does not open the main screen; it calls
        // unmatch, which clears the session and returns to login.
        RegistSubscriptionInteractor().handle(
                "4.0.1",
                ApplicationState.instance!!.appId ?: "",
                "9",
                purchase?.skus?.first() ?: "",
                userToken,
                purchase?.originalJson ?: ""
        ) { error ->
            Logger.debug(TAG, "RegistSubscriptionInteractor#onResponse $error")
            // レスポンスエラーの場合
            // もう一回APIコールするか、UUIDとトークン破棄してログイン画面に遷移する必要
            // APIエラーなど発生時のレスポンスでエラーになっている場合
            error?.let {
                if (it is IOException) {
                    this.alert(
                            R.string.ttl_error_connection,
                            this,
                            R.string.msg_error_connection
                    ) { _, _ ->
                        // リトライ
                        this.sendInvalidStatasSubscription(userToken, purchase)
                    }
                } else {
                    this.alert(
                            R.string.ttl_boot_error,
                            this,
                            R.string.msg_boot_error
                    ) { _, _ ->
                        // リトライ
                        this.sendInvalidStatasSubscription(userToken, purchase)
                    }
                }
            } ?: run {
                this.unmatch()
            }
        }
    }

    /**
     * BillingClientの起動処理
     */
    private fun startConnection() {
        // The second argument is an empty two-parameter callback, so whatever billingService
        // reports through it is dropped, and only the state listener below drives the flow.
        billingService.startConnection(
                this,
                { _, _ ->  },
                object : BillingClientStateListener {
                    // A disconnection is only logged; nothing here reconnects or notifies the
                    // user.
                    override fun onBillingServiceDisconnected() {
                        Logger.debug("onBillingServiceDisconnected", "Service disconnected.")
                    }

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        Logger.debug("onBillingSetupFinished", "Setup finished.")
                        // OK continues to sendBilling; any other code goes to connectionFail and
                        // its retry dialog. Both branches log the same "response error" text.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Logger.debug("onBillingSetupFinished",  "onBillingSetupFinished:response error -> ${billingResult.responseCode}")
                            // 購読情報取得API呼び出し
                            this@YConnectImplicitActivity!!.sendBilling()
                        } else {
                            Logger.debug("onBillingSetupFinished", "onBillingSetupFinished:response error -> ${billingResult.responseCode}")
                            this@YConnectImplicitActivity!!.connectionFail()
                        }
                    }
                }
        )
    }


    /**
     * ユーザ取得APIを呼ぶ
     */
    private fun getUserRank()
    {
        // On success, opens MainActivity in a cleared task. On error, the dialog's button does
        // nothing, so the user stays on this activity.
        RankInteractor().handle { error ->
            error?.let {
                this.alert("エラー", this, "ユーザ情報取得に失敗しました") { _, _ -> }
            } ?: run {
                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                startActivity(intent)
            }
        }
    }

    /**
     * The billing connection is ended each time the activity is destroyed, including when a later
     * navigation clears the task.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 決済APIの接続を切る
        billingService.endConnection()
    }

    /**
     * TAG is used by most log calls; the billing-setup and startMainActivity logs use their own
     * literal tags instead.
     */
    companion object {

        // Activityの名称をタグにします
        private const val TAG = "YConnectImplicitActivity"
    }
}
