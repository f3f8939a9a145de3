// Stand-in for Play Billing's BillingClient (com.android.billingclient.api.BillingClient): answers
// from PlayStoreStandIn on the main looper instead of from Google Play. The store holds no purchase
// unless a test set one, so a launched purchase flow ends USER_CANCELED.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(
    private val packageName: String,
    private val purchasesUpdatedListener: PurchasesUpdatedListener
) {

    /**
     * Only six of the library's response codes are declared in this stub; the values given match
     * Play Billing's.
     */
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        /**
         * This stub declares only SUBS; Play Billing also has INAPP for one-time products.
         */
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchasesEnabled = false

        fun enablePendingPurchases(): Builder {
            pendingPurchasesEnabled = true
            return this
        }

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): BillingClient {
            val listener = requireNotNull(listener) { "Please provide a valid listener for purchases updates." }
            require(pendingPurchasesEnabled) { "Support for pending purchases must be enabled." }
            return BillingClient(context.packageName, listener)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var ready = false
    // Counts startConnection/endConnection calls, so a setup answer that endConnection overtook is dropped.
    private var connectionGeneration = 0

    private fun post(call: () -> Unit) {
        mainHandler.post(call)
    }

    /**
     * Unlike Play Billing, this stub never contacts a service: setup answers with whatever code
     * PlayStoreStandIn gives, on the main looper.
     */
    fun startConnection(listener: BillingClientStateListener) {
        val generation = ++connectionGeneration
        post {
            if (generation != connectionGeneration) return@post
            val code = PlayStoreStandIn.setupResponse()
            ready = code == BillingResponseCode.OK
            listener.onBillingSetupFinished(BillingResult(code))
        }
    }

    fun endConnection() {
        connectionGeneration++
        ready = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        post {
            if (!ready) {
                listener.onProductDetailsResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
                return@post
            }
            // Products the store does not sell are left out, as Play does.
            val details = params.productList
                .filter { PlayStoreStandIn.catalogue[it.productId] == it.productType }
                .map { ProductDetails(it.productId, it.productType) }
            listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), details)
        }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        post {
            if (!ready) {
                listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
                return@post
            }
            val purchases = PlayStoreStandIn.purchasesOfType(params.productType).map { Purchase(it.toJson(packageName)) }
            listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases)
        }
    }

    fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {
        post {
            if (!ready) {
                listener.onPurchaseHistoryResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
                return@post
            }
            val history = PlayStoreStandIn.purchasesOfType(params.productType)
                .map { PurchaseHistoryRecord(it.toJson(packageName)) }
            listener.onPurchaseHistoryResponse(BillingResult(BillingResponseCode.OK), history)
        }
    }

    /**
     * Returns whether the flow could start. The outcome reaches the PurchasesUpdatedListener later:
     * OK with the purchase when the store holds one of the product, otherwise USER_CANCELED.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!ready) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        val productParams = params.productDetailsParamsList.firstOrNull()
            ?: return BillingResult(BillingResponseCode.DEVELOPER_ERROR)
        val productDetails = productParams.productDetails
        val offerTokens = productDetails.subscriptionOfferDetails?.map { it.offerToken }.orEmpty()
        if (productParams.offerToken !in offerTokens) return BillingResult(BillingResponseCode.DEVELOPER_ERROR)
        post {
            val owned = PlayStoreStandIn.purchaseOf(productDetails.productId)
            if (owned != null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                    BillingResult(BillingResponseCode.OK), mutableListOf(Purchase(owned.toJson(packageName))))
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        post {
            val code = when {
                !ready -> BillingResponseCode.SERVICE_DISCONNECTED
                PlayStoreStandIn.acknowledge(params.purchaseToken) -> BillingResponseCode.OK
                else -> BillingResponseCode.ITEM_NOT_OWNED
            }
            listener.onAcknowledgePurchaseResponse(BillingResult(code))
        }
    }
}
