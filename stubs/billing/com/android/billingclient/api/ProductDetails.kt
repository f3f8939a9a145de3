// Stand-in for Play Billing's ProductDetails (com.android.billingclient.api.ProductDetails): a
// subscription in PlayStoreStandIn's catalogue with its one base-plan offer.
package com.android.billingclient.api

class ProductDetails internal constructor(val productId: String, val productType: String) {

    class SubscriptionOfferDetails internal constructor(val offerToken: String)

    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails("$productId:base")) else null
}
