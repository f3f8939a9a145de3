// Stand-in for the Google Play Store as the Play Billing stand-in (com.android.billingclient.api)
// sees it: the app's subscription catalogue and the purchases the store holds. It holds NO purchase
// until a test calls setPurchase; nothing else makes a user paid.
package com.android.billingclient.api

import org.json.JSONObject
import java.util.Random

object PlayStoreStandIn {

    /** The products the app sells, by id, with their product type. */
    internal val catalogue: Map<String, String> = linkedMapOf(
        "jp.co.zaltetec.app.subscription_monthly" to BillingClient.ProductType.SUBS,
        "jp.co.zaltetec.app.subscription_annual" to BillingClient.ProductType.SUBS
    )

    internal class StoredPurchase(
        val productId: String,
        val purchaseToken: String,
        val orderId: String,
        val purchaseTime: Long
    ) {
        var acknowledged = false

        /** The purchase as Play reports it (Purchase.originalJson). */
        fun toJson(packageName: String): String = JSONObject()
            .put("orderId", orderId)
            .put("packageName", packageName)
            .put("productId", productId)
            .put("purchaseTime", purchaseTime)
            .put("purchaseState", 0)
            .put("purchaseToken", purchaseToken)
            .put("autoRenewing", true)
            .put("acknowledged", acknowledged)
            .toString()
    }

    // Owned purchases by product id, oldest first.
    private val purchases = LinkedHashMap<String, StoredPurchase>()
    private var setupResponseCode = BillingClient.BillingResponseCode.OK

    /**
     * For tests only: the store now holds an unacknowledged purchase of [productId] (one of the
     * catalogue's) with [purchaseToken], replacing any earlier one of that product.
     */
    @Synchronized
    fun setPurchase(productId: String, purchaseToken: String) {
        require(productId in catalogue) { "Unknown product $productId" }
        val orderId = "GPA." + List(4) { "%04d".format(Random().nextInt(10000)) }.joinToString("-")
        purchases.remove(productId)
        purchases[productId] = StoredPurchase(productId, purchaseToken, orderId, System.currentTimeMillis())
    }

    /** For tests only: the response code later BillingClient.startConnection calls finish with. */
    @Synchronized
    fun setSetupResponse(responseCode: Int) {
        setupResponseCode = responseCode
    }

    /** For tests only: no purchases, and connections succeed again. */
    @Synchronized
    fun clear() {
        purchases.clear()
        setupResponseCode = BillingClient.BillingResponseCode.OK
    }

    @Synchronized
    internal fun setupResponse(): Int = setupResponseCode

    @Synchronized
    internal fun purchasesOfType(productType: String): List<StoredPurchase> =
        purchases.values.filter { catalogue[it.productId] == productType }

    @Synchronized
    internal fun purchaseOf(productId: String): StoredPurchase? = purchases[productId]

    /** Marks the purchase with [purchaseToken] acknowledged; false if the store holds none. */
    @Synchronized
    internal fun acknowledge(purchaseToken: String): Boolean {
        val purchase = purchases.values.firstOrNull { it.purchaseToken == purchaseToken } ?: return false
        purchase.acknowledged = true
        return true
    }
}
