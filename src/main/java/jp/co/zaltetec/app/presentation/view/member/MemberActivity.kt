/*
 * Shows the membership screen and runs subscription purchase through Google Play Billing. On
 * creation it connects the billing client and lays out header and member fragments for the stored
 * user rank. Once billing setup succeeds, it loads subscription product details, refreshes the
 * rank from the server and redraws. Fragment events pick a monthly or yearly plan and start
 * billing. A successful purchase is registered with the server using the token's subject, then
 * acknowledged; after that the rank is stored, analytics events are logged and the view is
 * rebuilt. Failures show alert dialogs, and confirming them retries the same step.
 */
package jp.co.zaltetec.app.presentation.view.member

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.util.Base64

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.TokenJson
import jp.co.zaltetec.app.domain.BillingService
import jp.co.zaltetec.app.domain.usecase.RankInteractor
import jp.co.zaltetec.app.domain.usecase.RegistSubscriptionInteractor
import jp.co.zaltetec.app.presentation.EventEmitter
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.HeaderFragment
import jp.co.zaltetec.app.presentation.view.HeaderPresenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Fragments send their events here through onEvent, and every error and success dialog goes
 * through DialogAccessor's alert.
 */
class MemberActivity : BaseFragmentActivity(), EventEmitter, DialogAccessor {

    internal val tag = "MemberActivity"

    /**
     * Owns the billing connection for this activity's lifetime: opened in onCreate, closed in
     * onDestroy, and given productDetailsList once querySkuDetails succeeds.
     */
    private val billingService = BillingService()
    /**
     * Assigned only when settingView actually rebuilds; the delayed header callback reads
     * whichever header was created last.
     */
    private lateinit var headerPresenter: HeaderPresenter
    /**
     * Plan identifiers copied into selectedSubType; they are also the rank values settingView
     * matches.
     */
    private var monthSubType = "month"
    private var yearSubType = "year"
    /**
     * Defaults to yearly, so a "contact" event with no earlier select event bills the yearly plan;
     * after successful registration this value becomes the stored userRank.
     */
    private var selectedSubType = "year"

    /**
     * settingView skips rebuilding while this is true.
     */
    private var isPause = false
    /**
     * Registration attempts made for the current purchase. With three failed server calls the
     * count reaches 3, and the next call shows the final failure dialog and resets it to 0.
     */
    private var retryCnt = 0
    /**
     * True when the rank seen by the last settingView(true) was paid. It selects the
     * change-of-plan registration code "3" instead of "2" and the change-subscription messages and
     * analytics events.
     */
    private var isChangeContact = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The connection is started before the first layout; its setup listener calls settingView
        // again later.
        startConnection()
        // Passing true lets isChangeContact reflect the rank the screen opened with.
        settingView(true)
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    /**
     * 画面情報設定
     */
    private fun settingView(isUpdateContact: Boolean = false) {
        // Committing fragment transactions after the state is saved throws IllegalStateException,
        // so nothing is rebuilt while paused or after destruction.
        if (!isPause && !supportFragmentManager.isDestroyed) {
            // A fresh header on every rebuild, because setContentView below replaces the layout
            // and its fragment containers.
            val headerFragment = HeaderFragment()
            headerPresenter = headerFragment

            // A null rank is treated as free; a value other than the three handled sets no layout
            // and adds no fragments.
            when (ApplicationState.instance.userRank ?: "free") {
                "free" -> {
                    // 無課金会員
                    setContentView(R.layout.activity_free_member)
                    supportFragmentManager.beginTransaction().apply {
                        add(R.id.header, headerFragment, "header")
                        add(R.id.member_main, PaidMemberFragment.newInstance("free"), "memberMain")
                    }.commit()
                    // Only settingView(true) calls change isChangeContact; redraws from billing
                    // setup and getMemberState leave it as it was.
                    if (isUpdateContact) {
                        isChangeContact = false
                    }
                }
                "year" -> {
                    // 有料(年間)会員
                    setContentView(R.layout.activity_paid_member)
                    supportFragmentManager.beginTransaction().apply {
                        add(R.id.header, headerFragment, "header")
                        add(R.id.member_main, PaidMemberFragment.newInstance("year"), "memberMain")
                    }.commit()
                    if (isUpdateContact) {
                        isChangeContact = true
                    }
                }
                "month" -> {
                    // 有料(月間)会員
                    setContentView(R.layout.activity_paid_member)
                    supportFragmentManager.beginTransaction().apply {
                        add(R.id.header, headerFragment, "header")
                        add(R.id.member_main, PaidMemberFragment.newInstance("month"), "memberMain")
                    }.commit()
                    if (isUpdateContact) {
                        isChangeContact = true
                    }
                }
            }

            Thread.sleep(5)
            // commit() runs asynchronously on the main thread, so the title is set from a later
            // main-looper message, after the header fragment has been attached.
            Handler(Looper.getMainLooper()).postDelayed({
                // 上部メニュー
                if ((ApplicationState.instance.userRank ?: "free") == "free") {
                    // 無課金状態
                    headerPresenter.setTitle(getString(R.string.free_member_header_title))
                } else {
                    // 有料状態
                    headerPresenter.setTitle(getString(R.string.paid_member_header_title))
                }
                // Both ranks get a back button, which emits "header_back".
                headerPresenter.showBack()
            }, 10)
        }
    }

    /**
     * Footerの切替処理
     *
     * @param kind 月額or年額
     */
    private fun changeFooterFragment(kind: String) {
        // replace keeps a single footer under the tag "memberFooter" however often the plan is
        // switched; only the free-member events call this.
        supportFragmentManager.beginTransaction()
            .replace(R.id.footer, FreeMemberFooterFragment.newInstance(kind), "memberFooter")
            .commit()
    }

    /**
     * コンフィグ変更時
     * @param newConfig Configuration
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.debug(tag, newConfig.toString())
    }

    /**
     * Events not listed here are only logged.
     */
    override fun onEvent(event: String, param: Any?) {

        Logger.debug(tag, "$event $param")

        when (event) {
            /** 各種リンククリック  */
            "click_link" -> {
                clickLink(param)
            }

            /** 月額選択(無課金会員)  */
            "select_month_free" -> {
                // The free-member variants also swap the footer; the paid variants only record the
                // chosen plan.
                selectedSubType = monthSubType
                changeFooterFragment(kind = "month")
            }

            /** 月額選択(有料会員)  */
            "select_month_paid" -> {
                selectedSubType = monthSubType
            }

            /** 年額選択(無課金会員)  */
            "select_year_free" -> {
                selectedSubType = yearSubType
                changeFooterFragment(kind = "year")
            }

            /** 年額選択(有料会員)  */
            "select_year_paid" -> {
                selectedSubType = yearSubType
            }

            /** 契約 (アプリ内決済開始)  */
            "contact" -> {
                launchBilling()
            }

            /** ヘッダーバック  */
            "header_back" -> {
                onBackPressed()
            }
        }
    }

    /**
     * 購入成功時
     * @param result
     * @param purchases
     */
    private fun purchasesSuccess(result: BillingResult, purchases: MutableList<Purchase>?) {
        // registSubscription reads only the first purchase and its first SKU.
        Logger.debug("onPurchasesUpdated", "purchases success")
        // サブスク登録処理
        registSubscription(purchases)
    }

    /**
     * 購入キャンセル時
     * @param result
     * @param purchases
     */
    private fun purchasesCancel(result: BillingResult, purchases: MutableList<Purchase>?) {
        Logger.debug("onPurchasesUpdated", "user canceled error")
    }

    /**
     * 購入失敗時
     * @param result
     * @param purchases
     */
    private fun purchasesFailure(result: BillingResult, purchases: MutableList<Purchase>?) {
        Logger.debug("onPurchasesUpdated", "other error")
        // Dismissing this dialog does nothing; no retry follows a failed purchase.
        alert(R.string.ttl_subscription, this, R.string.msg_failure_subscription) {_, _ ->}
    }

    /**
     * サブスク登録処理
     * @param purchases 取得対象（トークン等の情報を含む）
     */
    private fun registSubscription(purchases: List<Purchase>?) {
        // Gives up after three failed server attempts and resets the counter, so a later purchase
        // starts again from zero.
        if (retryCnt > 2) {
            retryCnt = 0
            alert(R.string.ttl_subscription, this, R.string.msg_failure_subscription) {_, _ ->}
        } else {
            // アクセストークン(JWT)のペイロードからsubを取得
            val userJwt = ApplicationState.instance.accessToken!!
            // JWT segments are base64url: '-' and '_' map back to the basic decoder's '+' and '/'.
            val token = userJwt.split(".")[1].replace('-', '+').replace('_', '/')

            // The second dot-separated JWT segment is the payload; it is decoded to UTF-8 JSON and
            // parsed into TokenJson, whose sub is sent as the user identifier. The basic decoder
            // accepts a payload without '=' padding.
            val decoder = Base64.getDecoder()
            val json = decoder.decode(token.toByteArray(Charsets.UTF_8)).toString(Charsets.UTF_8)
            val tokenJson: TokenJson = Json.decodeFromString(json)
            val interac = RegistSubscriptionInteractor()
            // Sends the registration code chosen by isChangeContact, the first purchase's first
            // SKU, the token subject and the purchase's raw JSON.
            interac.handle(
                "4.0.1",
                ApplicationState.instance.appId ?: "",
                if (isChangeContact) "3" else "2",
                purchases!!.first().skus.first(),
                tokenJson.sub!!,
                purchases.first().originalJson
            ) {
                Logger.debug(tag, "RegistSubscriptionInteractor#onResponse $it")
                // A non-null callback value means the server call failed.
                if (it != null) {
                    Logger.debug(tag, "RegistSubscriptionInteractor#onResponse has error")
                    // Confirming the dialog counts the attempt and resubmits the same purchases,
                    // so the guard at the top ends the loop.
                    alert(
                        R.string.ttl_error_regist_subscription,
                        this,
                        R.string.msg_error_regist_subscription
                    ) { _, _ ->
                        retryCnt++
                        registSubscription(purchases)
                    }
                } else {
                    for (purchase in purchases) {
                        Logger.debug("onPurchasesUpdated", "purchase:$purchase")
                    }
                    // The rank is stored before acknowledging, so the dialog in
                    // acknowledgePurchase picks its messages from the new rank.
                    retryCnt = 0
                    ApplicationState.instance.userRank = selectedSubType
                    // サブスク確定(acknowledge)
                    acknowledgePurchase(purchases)
                }
            }
        }

    }

    /**
     * サブスク確定(acknowledge)
     * @param purchases 取得対象（トークン等の情報を含む）
     */
    internal fun acknowledgePurchase(purchases: List<Purchase>) {
        val context = this
        GlobalScope.launch {
            // Only the first purchase is acknowledged.
            billingService.acknowledgePurchase(purchases.first()) { response ->
                Logger.debug(tag, "acknowledgePurchase responseCode:${response.responseCode}")
                // 0 is BillingResponseCode.OK.
                if (response.responseCode == 0 ) {
                    // Example: if isChangeContact is true and the rank is "year", the paid-success
                    // title and the year-change message are shown. If isChangeContact is false,
                    // the new-contract title and message are shown whatever the rank.
                    alert(
                        if ((isChangeContact && ApplicationState.instance.userRank == "year") || (isChangeContact && ApplicationState.instance.userRank == "month")) {
                            // 有料状態
                            R.string.paid_ttl_success_subscription
                        } else {
                            // 新規契約
                            R.string.ttl_subscription
                        },
                        context,
                        if (isChangeContact && ApplicationState.instance.userRank == "year") {
                            // 年間
                            R.string.paid_msg_year_change_subscription
                        } else if (isChangeContact && ApplicationState.instance.userRank == "month") {
                            // 月間
                            R.string.paid_msg_month_change_subscription
                        } else {
                            // 新規契約
                            R.string.free_msg_success_subscription
                        }) { _, _ ->
                        when {
                            // Analyticsアクション
                            // 年間課金
                            ApplicationState.instance.userRank == "year" -> {
                                // Runs when the success dialog is confirmed. Any rank other than
                                // "year" is logged as monthly, and the Adjust event is sent only
                                // for new subscriptions, not plan changes.
                                Firebase.analytics.logEvent(if (isChangeContact) "subscribe_change_annual" else "subscribe_new_annual", null)
                                if (!isChangeContact) {
                                    Adjust.trackEvent(AdjustEvent("hdf74m"))
                                }
                            }
                            // 月間課金
                            else -> {
                                Firebase.analytics.logEvent(if (isChangeContact) "subscribe_change_monthly" else "subscribe_new_monthly", null)
                                if (!isChangeContact) {
                                    Adjust.trackEvent(AdjustEvent("9i9e69"))
                                }
                            }
                        }
                        // Rebuilding with true now finds a paid rank, so isChangeContact becomes
                        // true for any later purchase here.
                        settingView(true)
                    }
                } else {
                    // Confirming retries the acknowledgement of the same purchases, with no
                    // attempt limit.
                    alert(
                        R.string.ttl_error_regist_subscription,
                        context,
                        R.string.msg_error_regist_subscription
                    ) { _, _ ->
                        GlobalScope.launch {
                            Logger.debug(tag, "acknowledgePurchase Retry")
                            acknowledgePurchase(purchases)
                        }
                    }
                }
            }
        }
    }

    /**
     * 初期接続処理
     */
    private fun startConnection() {

        // The purchase listener routes each result by response code: OK goes to registration, user
        // cancellation is only logged, and every other code shows the failure dialog.
        billingService.startConnection(
            this,
            PurchasesUpdatedListener { result, purchases ->
                when (result.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        purchasesSuccess(result, purchases)
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        purchasesCancel(result, purchases)
                    }
                    else -> {
                        purchasesFailure(result, purchases)
                    }
                }
            },
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Logger.debug("onBillingSetupFinished", "Setup finished.")

                    // Runs on the Main dispatcher. querySkuDetails launches its own coroutine and
                    // getMemberState answers through a callback, so neither is awaited.
                    // settingView redraws at once with the current rank, and getMemberState
                    // redraws again after the rank response.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        CoroutineScope(Dispatchers.Main).launch {
                            querySkuDetails()
                            getMemberState()
                            settingView()
                        }
                    } else {
                        Logger.debug(
                            "onBillingSetupFinished",
                            "onBillingSetupFinished:response error -> ${billingResult.responseCode}"
                        )
                    }
                }

                // Only logs; nothing here restarts the connection.
                override fun onBillingServiceDisconnected() {
                    Logger.debug("onBillingServiceDisconnected", "Service disconnected.")
                }
            }
        )
    }

    /**
     * 月額・年額の商品情報の取得
     */
    internal fun querySkuDetails() {
        CoroutineScope(Dispatchers.Main).launch {
            Logger.debug("TimeoutCancellationException", "time out.")
            billingService.querySkuDetailsSubs { response, params ->
                if (response.responseCode == 0) {
                    Logger.debug("setSkuDetailsResponseListener", "success.")
                    // 商品情報の保持
                    billingService.productDetailsList = params
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        alert(
                            R.string.ttl_error,
                            this@MemberActivity,
                            R.string.msg_select_subscription_error
                        ) { _, _ ->
                            Logger.debug(
                                "setSkuDetailsResponseListener",
                                "retry."
                            )
                            querySkuDetails()
                        }
                    }
                }
            }
        }
    }

    /**
     * アプリ内決済処理
     */
    private fun launchBilling() {
        val context = this
        // Checks existing subscriptions first. On success it passes the query result, assumed
        // non-null, and selectedSubType to billingService.billing. The purchase outcome is
        // delivered to the PurchasesUpdatedListener registered in startConnection. On failure,
        // confirming the dialog retries the whole step.
        billingService.queryPurchasesSubs { response, params ->
            Logger.debug(tag, "queryPurchasesSubs:response error -> ${response.responseCode}")
            if (response.responseCode == 0) {
                Logger.debug(tag, "launchBilling() Call")
                billingService.billing(context, selectedSubType, params!!)
            } else {
                // 不正の場合
                alert(R.string.ttl_error, context, R.string.msg_select_subscription_error) { _, _ ->
                    launchBilling()
                }
            }
        }
    }

    /**
     * 年間会員か無課金会員かを判断
     */
    internal fun getMemberState() {
        val context = this
        // A non-null callback value means the rank request failed and a retry dialog is shown;
        // otherwise settingView redraws from the current userRank.
        RankInteractor().handle {
            if (it != null) {
                alert("エラー", context, "ユーザ情報取得に失敗しました") { _, _ ->
                    getMemberState()
                }
            } else {
                settingView()
            }
        }
    }

    /**
     * アプリ内決済用 終了処理
     */
    override fun onDestroy() {
        super.onDestroy()
        // Closes the billing connection opened in onCreate.
        billingService.endConnection()
    }

    /**
     * リンクURLページ(別アプリ)に遷移する処理
     * @param param URL
     */
    private fun clickLink(param: Any?) {
        // Parameters that are not a String are ignored; ACTION_VIEW leaves the system to choose
        // which app opens the URL.
        if (param is String) {
            val url: Uri = Uri.parse(param)
            startActivity(Intent(Intent.ACTION_VIEW, url))
        }
    }

}
