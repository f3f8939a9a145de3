// Stand-in for Play Billing's Purchase (com.android.billingclient.api.Purchase): reads its fields
// from the purchase JSON, as the library does.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String) {

    object PurchaseState {
        const val PURCHASED = 1
    }

    private val json = JSONObject(originalJson)

    val products: List<String>
        get() = listOf(json.optString("productId"))

    val skus: ArrayList<String>
        get() = ArrayList(products)

    val purchaseToken: String
        get() = json.optString("purchaseToken")

    val purchaseState: Int
        get() = PurchaseState.PURCHASED

    val isAcknowledged: Boolean
        get() = json.optBoolean("acknowledged", true)

    override fun toString(): String = "Purchase. Json: $originalJson"
}
