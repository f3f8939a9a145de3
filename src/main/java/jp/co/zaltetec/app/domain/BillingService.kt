/*
 * Wraps a Google Play BillingClient for two subscription products, one monthly and one annual. The
 * caller first calls startConnection, which builds the client and connects it. It then queries
 * product details and assigns the result to productDetailsList. After that, billing can start a
 * new subscription or a replacement flow. Purchase results reach the PurchasesUpdatedListener
 * given at connection time, and the caller then passes each purchase to acknowledgePurchase. The
 * methods share billingClient and productDetailsList, so calls must follow this order.
 */
package jp.co.zaltetec.app.domain

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import jp.co.zaltetec.app.application.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingService() : BaseService() {
    override val tag: String = BillingService::class.java.simpleName
    /**
     * Stays null until startConnection runs. Until then, every method here reaches the client
     * through a safe call, so each does nothing and the listeners passed in are never called.
     */
    var billingClient: BillingClient? = null
    /**
     * Nothing in this class assigns this list, so the caller must set it before billing. Otherwise
     * getSelectedProductDetails throws UninitializedPropertyAccessException.
     */
    lateinit var productDetailsList: List<ProductDetails>
    private val monthSkuId: String = "jp.co.zaltetec.app.subscription_monthly"
    private val yearSkuId: String = "jp.co.zaltetec.app.subscription_annual"

    fun startConnection(
        context: Context,
        purchaseUpdateListener: PurchasesUpdatedListener,
        clientStateListener: BillingClientStateListener
    ) {
        // Results of any billing flow launched later on this client go to purchaseUpdateListener.
        // The connection outcome reaches clientStateListener asynchronously.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchaseUpdateListener)
            .build()
        billingClient?.startConnection(clientStateListener)
    }

    fun endConnection() {
        billingClient?.endConnection()
    }

    fun querySkuDetailsSubs(productDetailsResponseListener: ProductDetailsResponseListener) {
        val queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder()
        // Both subscription products are requested in one query, and the listener receives the
        // details that the store returns for them.
        queryProductDetailsParamsBuilder.setProductList(getProductList())
        billingClient?.queryProductDetailsAsync(
            queryProductDetailsParamsBuilder.build(),
            productDetailsResponseListener
        )
    }

    private fun getProductList(): ArrayList<QueryProductDetailsParams.Product> {
        return arrayListOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId(monthSkuId).setProductType(BillingClient.ProductType.SUBS).build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId(yearSkuId).setProductType(BillingClient.ProductType.SUBS).build()
        )
    }

    private fun getSelectedProductDetails(subscriptionType : String): ProductDetails{

        // Only the exact string "month" selects the monthly product; any other value, such as
        // "year" or "", selects the annual one.
        var skuId = yearSkuId
        if (subscriptionType == "month"){
            skuId = monthSkuId
        }
        // Throws NoSuchElementException if the stored list has no entry for the chosen product ID.
        return productDetailsList.first{it.productId ==  skuId}
    }

    /**
     * Only the first SKU of the last purchase in the list is checked. An empty list, or a SKU
     * matching neither product, gives "free".
     */
    fun getMemberState(purchases: List<Purchase>): String {
        var memberState = "free"

        if (purchases.isNotEmpty()) {
            if (purchases.last().skus.first() == yearSkuId) {
                memberState = "year"
            } else if (purchases.last().skus.first() == monthSkuId) {
                memberState = "month"
            }
        }
        return memberState
    }

    /**
     * With no purchases, a new subscription flow starts. If the last purchase is already for the
     * selected product, nothing is launched. Otherwise that purchase is replaced: for example, a
     * current monthly purchase with subscriptionType "year" launches the annual flow with the
     * monthly purchase token.
     */
    fun billing(activity: Activity, subscriptionType: String, purchases: List<Purchase>) {
        CoroutineScope(Dispatchers.Main).launch {
            val productDetails = getSelectedProductDetails(subscriptionType)
            if (purchases.isEmpty()) {
                launchBilling(activity, productDetails)

            } else if (purchases.last().products.first() != productDetails.productId) {
                launchBilling(activity, productDetails, purchases.last().purchaseToken)
            }
        }
    }

    private fun launchBilling(activity: Activity, productDetails: ProductDetails) {
        CoroutineScope(Dispatchers.Main).launch {
            val formatedProductDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(
                        productDetails.subscriptionOfferDetails?.get(0)?.offerToken!!
                    )
                    .build()
            )
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(formatedProductDetailsParamsList)
                .build()

            // The returned BillingResult only reports whether the flow could be shown. The
            // purchase outcome arrives at the PurchasesUpdatedListener.
            val responseCode = billingClient?.launchBillingFlow(activity, billingFlowParams)
            Logger.debug(tag, "launchBilling responseCode:" + responseCode?.responseCode)
            Logger.debug(tag, "launchBilling ret:" + responseCode)
        }
    }

    private fun launchBilling(activity: Activity, productDetails: ProductDetails, purchaseToken: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val formatedProductDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(
                        productDetails.subscriptionOfferDetails?.get(0)?.offerToken!!
                    )
                    .build()
            )
            // The old subscription is replaced at once, and its remaining time is prorated and
            // credited toward the new one.
            val replacementParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldSkuPurchaseToken(purchaseToken)
                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                .build()
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(formatedProductDetailsParamsList)
                .setSubscriptionUpdateParams(replacementParams)
                .build()

            val responseCode = billingClient?.launchBillingFlow(activity, billingFlowParams)
            Logger.debug(tag, "launchBilling responseCode:" + responseCode?.responseCode)
            Logger.debug(tag, "launchBilling ret:" + responseCode)
        }
    }

    /**
     * The acknowledgement outcome arrives only at the listener. The value logged below is what the
     * call itself returns: Unit, or null when billingClient is null.
     */
    suspend fun acknowledgePurchase(purchase: Purchase, acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
        withContext(Dispatchers.IO) {
            billingClient?.acknowledgePurchase(
                acknowledgePurchaseParams.build(),
                acknowledgePurchaseResponseListener
            )
        }.also {
            Logger.debug(tag, "acknowledgePurchase ret:" + it)
        }
    }

    /**
     * Returns the subscriptions currently held, which gives the purchase list that getMemberState
     * and billing take.
     */
    fun queryPurchasesSubs(purchasesResponseListener: PurchasesResponseListener) {
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                .build(),
            purchasesResponseListener
        )
    }

    /**
     * Unlike queryPurchasesSubs, the history includes past subscription purchases, not only the
     * ones held now.
     */
    fun queryPurchaseHistoryAsync(purchaseHistoryResponseListener: PurchaseHistoryResponseListener) {
        billingClient?.queryPurchaseHistoryAsync(
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(),
            purchaseHistoryResponseListener
        )
    }
}
