/*
 * Registers a subscription purchase with the server. An optional purchase receipt JSON is decoded
 * into Purchases, then rewrapped with the account into a new JSON string. That string is posted
 * together with a bearer token built from ApplicationState. The request runs in a coroutine on the
 * main dispatcher, and onResponse reports the outcome, with null meaning success.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.Purchases
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class RegistSubscriptionInteractor : RegistSubscriptionUsecase {
    override fun handle(
        app_ver: String, app_id: String, event_type: String,
        item_id: String, account: String, receiptJson: String,
        onResponse: (error: Any?) -> Unit
    ) {
        Logger.debug("RegistSubscriptionUsecase", "handle $app_ver $app_id $event_type $item_id $account $receiptJson")

        // Stays empty when receiptJson is empty, so the request then carries an empty receipt
        // string instead of a JSON object.
        var receiptData = ""
        if (receiptJson != "") {
            // ignoreUnknownKeys lets the receipt hold fields beyond those in Purchases. Decoding
            // errors are thrown here, outside the coroutine's try, so they reach the caller rather
            // than onResponse.
            var format = Json {
                ignoreUnknownKeys =  true
            }
            val encoded = receiptJson
            val purchases = format.decodeFromString<Purchases>(encoded)

            receiptData = JsonObject(mapOf(
                "account" to JsonPrimitive(account),
                "receipt_data" to JsonObject(mapOf(
                    "orderId" to JsonPrimitive(purchases.orderId),
                    "packageName" to JsonPrimitive(purchases.packageName),
                    "productId" to JsonPrimitive(purchases.productId),
                    "purchaseTime" to JsonPrimitive(purchases.purchaseTime),
                    "purchaseState" to JsonPrimitive(purchases.purchaseState),
                    "purchaseToken" to JsonPrimitive(purchases.purchaseToken),
                    "autoRenewing" to JsonPrimitive(purchases.autoRenewing),
                    "acknowledged" to JsonPrimitive(purchases.acknowledged)
                ))
            )).toString()

        }
        val bear = "Bearer "+ApplicationState.instance.accessToken
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val res = API.registSubscription(bear, app_ver, app_id, event_type, item_id, receiptData)
                // A null result is reported as the string "invalid response", and exceptions from
                // the call are passed to onResponse unchanged.
                if (res != null) {
                    onResponse(null)
                    Logger.debug("RegistSubscriptionUsecase", "response ok")
                } else {
                    onResponse("invalid response")
                }
            } catch (e: Exception) {
                onResponse(e)
            }
        }
    }
}
