/*
 * Contract for matching the user against a receipt and subscriptions, answering through a
 * three-argument callback.
 */
package jp.co.zaltetec.app.domain.usecase

import com.android.billingclient.api.Purchase

interface CheckUserMatchUsecase {

    fun handle(eventType: String?, receiptData: String, purchasesSubs: List<Purchase>,
               onResponse: (Any?, String, Purchase?) -> Unit)

}
