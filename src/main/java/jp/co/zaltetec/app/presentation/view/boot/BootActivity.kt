/*
 * Runs the app's startup sequence, moving from one remote check to the next through callbacks and,
 * at the end, opening either the main screen or the login screen. The order is: splash,
 * maintenance check, version check, walkthrough and app-user creation on first boot only, FCM
 * token registration, ban check, token refresh, user rank, and then MainActivity. A separate
 * billing sequence enters through startConnection: it loads the server's subscription record,
 * matches it against Play purchases, registers the result and acknowledges the purchase before
 * opening MainActivity. A dynamic-link path captured in onCreate is held in url and passed along
 * when MainActivity is started. Most failed steps show an alert whose OK button runs that same
 * step again.
 */
package jp.co.zaltetec.app.presentation.view.boot

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.application.moveAppPlayStore
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetSubscriptionResponse
import jp.co.zaltetec.app.domain.BillingService
import jp.co.zaltetec.app.domain.usecase.BanUserCheckInteractor
import jp.co.zaltetec.app.domain.usecase.CheckUserMatchInteractor
import jp.co.zaltetec.app.domain.usecase.CreateAppUserInteractor
import jp.co.zaltetec.app.domain.usecase.GetBillingInteractor
import jp.co.zaltetec.app.domain.usecase.LookupMaintenanceInteractor
import jp.co.zaltetec.app.domain.usecase.LookupUpdateInfoInteractor
import jp.co.zaltetec.app.domain.usecase.RankInteractor
import jp.co.zaltetec.app.domain.usecase.RegistSubscriptionInteractor
import jp.co.zaltetec.app.domain.usecase.SendFcmIdInteractor
import jp.co.zaltetec.app.domain.usecase.UpdateTokenInteractor
import jp.co.zaltetec.app.presentation.EventEmitter
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fragments call back into this activity through EventEmitter.onEvent. The activity reports every
 * boot result through DialogAccessor alerts or by starting the next activity.
 */
class BootActivity : BaseFragmentActivity(), DialogAccessor, EventEmitter {
    private val tag = BootActivity::class.java.simpleName!!
    /**
     * Holds the dynamic-link path after the host prefix is removed. The Firebase success listener
     * sets it asynchronously. It stays null when no link arrives before MainActivity is launched,
     * and in that case no "url" extra is added.
     */
    private var url : String? = null
    /**
     * One billing connection exists per activity instance and is closed in onDestroy. The purchase
     * queries, CheckUserMatchInteractor and purchase acknowledgement all use it.
     */
    private val billingService : BillingService = BillingService()
    /**
     * onRequestPermissionsResult compares against this code so it reacts only to the location
     * request made in onCreate.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boot)
        // Logged on every onCreate, so a recreated activity logs it again.
        Firebase.analytics.logEvent("app_start", null)

        // ダイナミックリンクを取得
        Firebase.dynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    var deepLink: Uri? = null
                    pendingDynamicLinkData?.let { it ->
                        deepLink = it.link
                        url = deepLink.toString().replace("https://deeplink.example", "")
                    }
                    Logger.info(tag, "getDynamicLink:onSuccess $deepLink")
                }
                .addOnFailureListener(this) { e -> Logger.warn(tag, "getDynamicLink:onFailure $e") }

        // The splash is added here only when the permission is already granted. Otherwise
        // onRequestPermissionsResult adds it, so in both cases the boot flow starts after the
        // permission prompt is settled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
        } else {
            // add is used here, but showWalkthrough uses replace. The walkthrough therefore takes
            // the place of the splash in the same container.
            supportFragmentManager.beginTransaction()
                    .add(R.id.boot_fragment, SplashFragment())
                    .commit()
        }
    }

    /**
     * Event names that do not match are ignored. param is read only for "click_link", where it is
     * expected to be the URL string.
     */
    override fun onEvent(event: String, param: Any?) {
        when (event) {
            "splash_end" -> onSplashEnd()
            "click_tos_agree" -> clickAgree()
            "click_link" -> clickLink(param)
        }
    }

    /**
     * This is the first remote step of boot. An IOException gets the connection message and any
     * other error gets the generic boot message. In both cases OK calls this method again, so
     * retries have no limit and each one waits for a tap.
     */
    private fun onSplashEnd() {
        Logger.debug(tag, "onSplashEnd")
        LookupMaintenanceInteractor().handle { error, isMaintenance, message ->
            Logger.debug(tag, "maintenanceInfoResponse $error $isMaintenance")
            if (error != null) {
                Logger.debug(tag, "error $error")
                if (error is IOException) {
                    alert(
                            R.string.ttl_error_connection,
                            this@BootActivity,
                            R.string.msg_error_connection
                    ) { _, _ ->
                        onSplashEnd()
                    }
                } else {
                    alert(
                            R.string.ttl_boot_error,
                            this@BootActivity,
                            R.string.msg_boot_error
                    ) { _, _ ->
                        onSplashEnd()
                    }
                }
            } else {
                // The server message is substituted into msg_boot_maintenance. Because OK repeats
                // the check, the user stays on this screen until maintenance ends.
                if (isMaintenance) {
                    alert(
                            getString(R.string.ttl_boot_maintenance),
                            this@BootActivity,
                            getString(R.string.msg_boot_maintenance, message)
                    ) { _, _ ->
                        onSplashEnd()
                    }
                } else {
                    // Only a successful, non-maintenance response moves on to the version check.
                    checkVersion()
                }
            }
        }
    }

    /**
     * This is the second boot step. Its error handling follows the same pattern as onSplashEnd,
     * with OK repeating the version lookup.
     */
    private fun checkVersion() {
        Logger.debug(tag, "checkVersion")
        LookupUpdateInfoInteractor().handle { error, isForcedUpdate ->
            Logger.debug(tag, "updateInfoInfoResponse $error $isForcedUpdate")
            if (error != null) {
                Logger.debug(tag, "error $error")
                if (error is IOException) {
                    alert(
                            R.string.ttl_error_connection,
                            this@BootActivity,
                            R.string.msg_error_connection
                    ) { _, _ ->
                        checkVersion()
                    }
                } else {
                    alert(
                            R.string.ttl_boot_error,
                            this@BootActivity,
                            R.string.msg_boot_error
                    ) { _, _ ->
                        checkVersion()
                    }
                }
            } else {
                // OK on a forced update opens the store page, and boot does not continue from
                // here.
                if (isForcedUpdate) {
                    alert(
                            R.string.ttl_boot_forcedupdate,
                            this@BootActivity,
                            R.string.msg_boot_forcedupdate
                    ) { _, _ ->
                        moveAppPlayStore(this@BootActivity)
                    }
                } else {
                    // On first boot the walkthrough's agree button goes through onEvent,
                    // clickAgree and startClick, which creates the app user and then calls
                    // permissionPushNotification. Later boots call it directly. Both paths
                    // therefore reach push registration, with appId already set.
                    if (ApplicationState.instance.isFirstBoot()) {
                        showWalkthrough()
                    } else {
                        permissionPushNotification()
                    }
                }
            }
        }
    }

    /**
     * This runs only after the FCM token has been sent. A failure retries just the ban check, not
     * the earlier steps.
     */
    private fun checkBan() {
        Logger.debug(tag, "checkBan")
        BanUserCheckInteractor().handle { error, isBanned ->
            Logger.debug(tag, "banUserCheckResponse $error $isBanned")
            if (error != null) {
                Logger.debug(tag, "error $error")
                if (error is IOException) {
                    alert(
                            R.string.ttl_error_connection,
                            this@BootActivity,
                            R.string.msg_error_connection
                    ) { _, _ ->
                        checkBan()
                    }
                } else {
                    alert(
                            R.string.ttl_boot_error,
                            this@BootActivity,
                            R.string.msg_boot_error
                    ) { _, _ ->
                        checkBan()
                    }
                }
            } else {
                // A banned user never reaches loginCheck.
                if (isBanned) {
                    showBanDialog()
                } else {
                    loginCheck()
                }
            }
        }
    }

    /**
     * Fetches the FCM token and sends it to the server together with the stored appId. Only a
     * successful send moves on to checkBan.
     */
    private fun permissionPushNotification() {
        // If the token fetch fails, the boot error dialog's OK fetches it again. A null token or
        // appId stops the flow here with no dialog.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // This branch covers a failure of the token task itself, not of the server call
                // below.
                Logger.warn(tag, "getInstanceId failed. ${task.exception}")
                alert(
                        R.string.ttl_boot_error,
                        this@BootActivity,
                        R.string.msg_boot_error
                ) { _, _ ->
                    permissionPushNotification()
                }
                return@addOnCompleteListener
            }
            val fcmToken: String? = task.result
            val appId = ApplicationState.instance.appId
            if (fcmToken != null && appId != null) {
                // An IOException from the send gets the connection dialog and any other error gets
                // the generic one. Both run the whole method again, which also fetches the token
                // again.
                SendFcmIdInteractor().handle(appId, fcmToken) { error ->
                    Logger.debug(tag, "FcmSendInteractor#onResponse $error")
                    if (error != null) {
                        Logger.debug(tag, "FcmIdSendInteractor#onResponse has error")
                        if (error is IOException) {
                            alert(
                                    R.string.ttl_error_connection,
                                    this@BootActivity,
                                    R.string.msg_error_connection
                            ) { _, _ ->
                                permissionPushNotification()
                            }
                        } else {
                            alert(
                                    R.string.ttl_boot_error,
                                    this@BootActivity,
                                    R.string.msg_boot_error
                            ) { _, _ ->
                                permissionPushNotification()
                            }
                        }
                    } else {
                        Logger.debug(tag, "FcmIdSendInteractor#onResponse success")
                        checkBan()
                    }
                }
            }
        }
    }

    /**
     * OK only shows the same dialog again, so the flow has no path onward from here.
     */
    private fun showBanDialog() {
        alert(
                R.string.ttl_boot_banuser,
                this@BootActivity,
                R.string.msg_boot_banuser
        ) { _, _ ->
            showBanDialog()
        }
    }

    /**
     * Both uuid and refreshToken must be non-null to try a refresh. If either is missing, the user
     * goes straight to login. A successful refresh stores both returned tokens before getUserRank,
     * which relies on them. Any refresh error clears uuid and both tokens to "" and sends the user
     * to login.
     */
    private fun loginCheck() {
        val uuid = ApplicationState.instance.uuid
        val refreshToken = ApplicationState.instance.refreshToken
        if (uuid == null || refreshToken == null) {
            login()
        } else {
            UpdateTokenInteractor().handle(
                    uuid,
                    refreshToken
            ) { error, access_token, refresh_token ->
                Logger.debug(tag, "UpdateAccessTokenResponse $error ")
                if (error == null) {
                    ApplicationState.instance.accessToken = access_token
                    ApplicationState.instance.refreshToken = refresh_token
                    getUserRank()
                } else {
                    ApplicationState.instance.uuid = ""
                    ApplicationState.instance.accessToken = ""
                    ApplicationState.instance.refreshToken = ""
                    login()
                }
            }
        }
    }

    /**
     * Connects the billing client. Only an OK setup result continues to sendBilling, and any other
     * result goes to connectionFail, whose OK button calls this method again. A disconnect after
     * setup is logged.
     */
    private fun startConnection() {
        billingService.startConnection(
                this,
                PurchasesUpdatedListener { billingResult, purchases ->

                },
                object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        Logger.debug("onBillingSetupFinished", "Setup finished.")
                        if (billingResult.responseCode ==  BillingResponseCode.OK) {
                            Logger.debug("onBillingSetupFinished", "onBillingSetupFinished:response error -> ${billingResult.responseCode}")
                            sendBilling()
                        } else {
                            Logger.debug("onBillingSetupFinished", "onBillingSetupFinished:response error -> ${billingResult.responseCode}")
                            connectionFail()
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        Logger.debug("onBillingServiceDisconnected", "Service disconnected.")
                    }
                }
        )
    }

    /**
     * Closes the connection that the purchase queries and acknowledgement use, once this activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        billingService.endConnection()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The splash is added whatever grantResults contains, so a denied permission still
        // continues boot.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.boot_fragment, SplashFragment())
                    .commit()
        }
    }

    /**
     * Fetches the server's subscription record. Errors retry this call. On success, receipt_data
     * is passed on, or "" when the response or the field is null, together with the full response
     * so its event_type can be read.
     */
    private fun sendBilling() {
        Logger.debug(tag, "sendBilling")
        GetBillingInteractor().handle { error, response  ->
            Logger.debug(tag, "sendBillingResponse $error ")
            if (error != null) {
                if (error is IOException) {
                    alert(
                            R.string.ttl_error_connection,
                            this@BootActivity,
                            R.string.msg_error_connection
                    ) { _, _ ->
                        sendBilling()
                    }
                } else {
                    alert(
                            R.string.ttl_boot_error,
                            this@BootActivity,
                            R.string.msg_boot_error
                    ) { _, _ ->
                        sendBilling()
                    }
                }
            } else {
                queryPurchasesSubs(response?.receipt_data?:"", response)
            }
        }
    }

    // サブスクチェック
    private fun queryPurchasesSubs(receiptData: String, response : GetSubscriptionResponse?) {
        // Lists the current Play subscriptions. Inside the CheckUserMatchInteractor callback,
        // receiptData and purchase are the values that callback returns, which hide the parameter
        // of the same name.
        billingService.queryPurchasesSubs {
            billingResult, purchases ->
                Logger.debug(tag, "queryPurchasesSubs:response error -> ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // The interactor's result picks the next step. eventType9 registers an invalid
                    // status. Purchase-history or parse errors restart from sendBilling. Any other
                    // error clears the user through unmatch. No error registers the subscription.
                    CheckUserMatchInteractor(billingService).handle(response?.event_type, receiptData, purchases) { error, receiptData, purchase ->
                        if (error != null) {
                            if (error == CheckUserMatchInteractor.eventType9) {
                                sendInvalidStatasSubscription(receiptData, purchase)
                            } else if (error == CheckUserMatchInteractor.queryPurchaseHistoryFailed || error == CheckUserMatchInteractor.parseError) {
                                // 課金履歴取得エラーは再トライ
                                alert(R.string.ttl_boot_error, this@BootActivity, R.string.msg_boot_error) { _, _ ->
                                    sendBilling()
                                }
                            } else {
                                unmatch()
                            }
                        } else {
                            sendSubscription(receiptData, purchase)
                        }
                    }
                } else {
                    // A query result other than OK gives a choice: OK repeats the query with the
                    // same receipt and response, and Cancel goes to login.
                    AlertDialog.Builder(this)
                            .setTitle(R.string.ttl_error)
                            .setMessage(R.string.msg_boot_error)
                            .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                                queryPurchasesSubs(receiptData, response)
                            }
                            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                                login()
                            }
                            .create()
                            .show()
                }
        }
    }

    /**
     * Shown when billing setup does not return OK. Retrying restarts the connection, not
     * sendBilling.
     */
    private fun connectionFail() {
        // Dialog表示
        alert(
                R.string.ttl_error_store_connection,
                this@BootActivity,
                R.string.msg_error_store_cooperation
        ) { _, _ ->
            startConnection()
        }
    }

    /**
     * The stored uuid and tokens are cleared only after the user taps OK, and then the user goes
     * to login.
     */
    private fun unmatch() {
        // ユーザ情報をクリアしてログインへ
        alert(
                R.string.ttl_error_userinfo_unmatch,
                this@BootActivity,
                R.string.msg_error_userinfo_unmatch
        ) { _, _ ->
            ApplicationState.instance.accessToken = ""
            ApplicationState.instance.refreshToken = ""
            ApplicationState.instance.uuid = ""
            login()
        }
    }

    /**
     * Registers the subscription with the first SKU and the purchase's original JSON, using "" for
     * any value that is missing. It passes "1" where sendInvalidStatasSubscription passes "9". A
     * failure offers a retry from sendBilling or a move to login.
     */
    private fun sendSubscription(receiptData: String, purchases : Purchase? = null) {
        val interactor = RegistSubscriptionInteractor()
        val appId = ApplicationState.instance.appId?: ""
        val subscriptionId = purchases?.skus?.first()?: ""
        val receipt = purchases?.originalJson?: ""
        interactor.handle("4.0.1", appId, "1", subscriptionId, receiptData, receipt) {
            error ->
            Logger.debug(tag, "RegistSubscriptionInteractor#onResponse $error")
            if (error != null) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.ttl_error)
                        .setMessage(R.string.msg_boot_error)
                        .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                            sendBilling()
                        }
                        .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                            login()
                        }
                        .create()
                        .show()
            } else {
                // Acknowledgement is attempted only for a purchase that is PURCHASED and not yet
                // acknowledged. A null purchase, a pending one or an already acknowledged one goes
                // straight to MainActivity.
                if (purchases != null) {
                    if (purchases.purchaseState == Purchase.PurchaseState.PURCHASED && !purchases.isAcknowledged) {
                        acknowledgePurchase(purchases)
                    } else {
                        startMainActivity()
                    }
                } else {
                    startMainActivity()
                }
            }
        }
    }

    /**
     * Acknowledges the purchase through billingService inside a coroutine on GlobalScope. An OK
     * response continues to startMainActivity. Any other code offers a retry of the
     * acknowledgement or a move to login.
     */
    private fun acknowledgePurchase(purchase : Purchase) {
        GlobalScope.launch {
            billingService.acknowledgePurchase(
                purchase,
                AcknowledgePurchaseResponseListener {
                    if (it.responseCode == BillingResponseCode.OK) {
                        startMainActivity()
                    } else {
                        AlertDialog.Builder(this@BootActivity)
                                .setTitle(R.string.ttl_error)
                                .setMessage(R.string.msg_boot_error)
                                .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                                    acknowledgePurchase(purchase)
                                }
                                .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                                    login()
                                }
                                .create()
                                .show()
                    }
                }
            )
        }
    }

    /**
     * Queries subscriptions once more before launching, and only an OK result opens MainActivity.
     * CLEAR_TASK with NEW_TASK removes this activity from the back stack. The query result is not
     * passed to MainActivity. A failure offers a retry of this method or a move to login.
     */
    private fun startMainActivity() {
        billingService.queryPurchasesSubs {
            billingResult, purchases ->
                Logger.debug("sendBilling", "queryPurchasesSubs:response error -> ${billingResult.responseCode}")
            if (billingResult.responseCode == BillingResponseCode.OK) {
                val intent = Intent(this@BootActivity, MainActivity::class.java)
                url?.let {
                    intent.putExtra("url", url)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                AlertDialog.Builder(this@BootActivity)
                        .setTitle(R.string.ttl_error)
                        .setMessage(R.string.msg_boot_error)
                        .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                            startMainActivity()
                        }
                        .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                            login()
                        }
                        .create()
                        .show()
            }
        }
    }

    /**
     * This is the last step after a successful token refresh. On success it starts MainActivity
     * directly, without the purchase query that startMainActivity makes. An error shows a fixed
     * message and then goes to login, with no retry.
     */
    private fun getUserRank() {
        RankInteractor().handle { error ->
            if (error != null) {
                alert("エラー", this, "ユーザ情報取得に失敗しました") { _, _ ->
                    login()
                }
            } else {
                val intent = Intent(this@BootActivity, MainActivity::class.java)
                url?.let {
                    intent.putExtra("url", url)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    /**
     * Sends the same fields as sendSubscription but with "9". Errors retry this registration with
     * the same arguments. Success always ends in unmatch, which clears the user and moves to
     * login.
     */
    private fun sendInvalidStatasSubscription(receiptData: String, purchases : Purchase? = null) {
        val interactor = RegistSubscriptionInteractor()
        val appId = ApplicationState.instance.appId?: ""
        val subscriptionId = purchases?.skus?.first()?: ""
        val receipt = purchases?.originalJson?: ""
        interactor.handle("4.0.1", appId, "9", subscriptionId, receiptData, receipt) {
            error ->
                Logger.debug(tag, "RegistSubscriptionInteractor#onResponse $error")
                if (error != null) {
                    if (error is IOException) {
                        alert(
                                R.string.ttl_error_connection,
                                this@BootActivity,
                                R.string.msg_error_connection
                        ) { _, _ ->
                            sendInvalidStatasSubscription(receiptData, purchases)
                        }
                    } else {
                        alert(
                                R.string.ttl_boot_error,
                                this@BootActivity,
                                R.string.msg_boot_error
                        ) { _, _ ->
                            sendInvalidStatasSubscription(receiptData, purchases)
                        }
                    }
                } else {
                    unmatch()
                }
            }
    }

    /**
     * replace swaps the splash for the walkthrough in boot_fragment, so the splash is not left
     * underneath it.
     */
    private fun showWalkthrough() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.boot_fragment, WalkthroughFragment())
                .commit()
    }

    /**
     * The flags clear the existing task, so pressing Back from login does not return to boot.
     */
    private fun login() {
        Logger.debug(tag, "login")
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Creates the app user first. The analytics event is logged right away, without waiting for
     * the server response.
     */
    private fun clickAgree() {
        startClick()
        Firebase.analytics.logEvent("use_start", null)
    }

    private fun startClick() {
        // ANDROID_ID and the OS release are sent to create the app user. appId is stored before
        // permissionPushNotification runs, and that method needs a non-null appId to send the
        // token.
        val id = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        CreateAppUserInteractor()
                .handle(Build.VERSION.RELEASE, id) { error, appId ->
                    Logger.debug(tag, "CreateAppUserInteractor#onResponse $error, $appId")
                    if (error != null) {
                        Logger.debug(tag, "CreateAppUserInteractor#onResponse has error")
                        if (error is IOException) {
                            alert(
                                    R.string.ttl_error_connection,
                                    this@BootActivity,
                                    R.string.msg_error_connection
                            ) { _, _ ->
                                startClick()
                            }
                        } else {
                            alert(
                                    R.string.ttl_boot_error,
                                    this@BootActivity,
                                    R.string.msg_boot_error
                            ) { _, _ ->
                                startClick()
                            }
                        }
                    } else {
                        Logger.debug(tag, "CreateAppUserInteractor#onResponse success")
                        ApplicationState.instance.appId = appId
                        permissionPushNotification()
                    }
                }
    }

    /**
     * A param that is not a String is ignored. A string is parsed and opened with ACTION_VIEW in
     * whichever app handles the URI.
     */
    private fun clickLink(url : Any?) {
        (url as? String)?.let {
            val uri = Uri.parse(it)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
