// Stand-in for Play Billing's BillingResult (com.android.billingclient.api.BillingResult).
package com.android.billingclient.api

class BillingResult internal constructor(val responseCode: Int) {
    override fun toString(): String = "Response Code: $responseCode"
}
