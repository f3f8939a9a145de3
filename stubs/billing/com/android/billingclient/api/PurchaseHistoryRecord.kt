// Stand-in for Play Billing's PurchaseHistoryRecord (com.android.billingclient.api.PurchaseHistoryRecord).
package com.android.billingclient.api

import org.json.JSONObject

class PurchaseHistoryRecord(val originalJson: String) {
    val purchaseToken: String
        get() = JSONObject(originalJson).optString("purchaseToken")
}
