/*
 * Checks that the signed-in user matches the receipt and the device's subscription, and reports
 * the outcome through a callback. It parses the optional receipt JSON, reads the "sub" claim from
 * the payload of the stored access token, and treats the last given purchase as the active
 * subscription. Depending on the receipt, the event type and the subscription's state, it either
 * answers at once or asks the billing service for purchase history and compares purchase tokens.
 * The callback gets an error marker or null, the sub or an empty string, and a purchase or null.
 */
package jp.co.zaltetec.app.domain.usecase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.ReceiptData
import jp.co.zaltetec.app.data.entity.TokenJson
import jp.co.zaltetec.app.domain.BillingService
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class CheckUserMatchInteractor(
    var billingService: BillingService) : CheckUserMatchUsecase{

    /**
     * These are error markers passed as the callback's first argument; userUnmatch is a var, so
     * its text can be reassigned.
     */
    companion object {

        val eventType9 = "eventType9"
        val queryPurchaseHistoryFailed = "queryPurchaseHistoryFailed"
        val parseError = "parseError"
        var userUnmatch = "user unmath"
    }

    override fun handle(eventType: String?, receiptData:String, purchasesSubs: List<Purchase>,
                        onResponse: (Any?, String, Purchase?) -> Unit) {

        // Runs in a new main-dispatcher scope, so handle returns before the callback fires and
        // results arrive later.
        CoroutineScope(Dispatchers.Main).launch {

            var receiptDataObject : ReceiptData? = null
            var apiResultErr : Any? = null
            // An empty receiptData skips parsing and leaves receiptDataObject null, which sends
            // control to the no-receipt branch below.
            if(receiptData!="") {
                try {
                    Logger.debug("CheckUserMatchInteractor", receiptData)
                    // Default Json settings reject unknown keys, so a receipt with any extra field
                    // also ends in the parseError branch.
                    receiptDataObject = Json.decodeFromString<ReceiptData>(receiptData)
                }
                catch (ex: Exception) {
                    Logger.warn("CheckUserMatchInteractor", ex.message.toString())
                    // A malformed receipt ends the check at once with parseError, an empty sub and
                    // no purchase.
                    apiResultErr = parseError
                    onResponse ( apiResultErr, "", null )
                    return@launch
                }
            }

            // read "sub" from the payload part of the access token
            val accessToken = ApplicationState.instance.accessToken!!
            // Takes the second dot-separated segment of the token, which holds the claims decoded
            // below.
            val token_sub_base64 = accessToken.split(".")[1]
            val token_sub = String(
                Base64.getDecoder().decode(token_sub_base64.toByteArray()),
                Charsets.UTF_8
            )
            // This decode sits outside the try, so a bad payload throws instead of reaching
            // onResponse.
            val tokenJson = Json.decodeFromString<TokenJson>(token_sub)
            // A missing sub claim becomes an empty string and then only matches a receipt account
            // equal to the empty string.
            val sub = tokenJson.sub?:""
            // Only the last purchase in the list counts as active; an empty list means there is no
            // subscription.
            val activeSubscription = if(purchasesSubs.isNotEmpty())purchasesSubs.last() else null

            // When there is no receipt or the event type is "9", only the subscription is checked.
            // Otherwise the receipt's account must equal sub. Then, with no subscription, purchase
            // history is searched. With a subscription, an unacknowledged purchase is returned, a
            // token that differs from the receipt's gives userUnmatch, and a matching token
            // returns the purchase.
            if(receiptDataObject==null || eventType=="9"){
                // A purchased but unacknowledged subscription is returned with no error; any other
                // subscription is returned with eventType9.
                if(activeSubscription==null){
                    //有効な購読がない場合はチェックせず終了
                    onResponse ( null, sub, null )
                }else{
                    //有効な購読がある場合は未承認チェックして未承認だったらこれで承認
                    if(activeSubscription.purchaseState==Purchase.PurchaseState.PURCHASED
                        && !activeSubscription.isAcknowledged) {
                        //承認させて終了
                        onResponse ( null, sub, activeSubscription )
                    }else{
                        //承認させても死ぬ場合
                        onResponse ( eventType9, sub, activeSubscription )
                    }
                }
            }else{
                //レセがある、
                if(receiptDataObject.account == sub){
                    //accountが一致した
                    if(activeSubscription == null){
                        //購入履歴を取得して一致チェック
                        billingService.queryPurchaseHistoryAsync { result, history ->
                            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                                // A null history is handled like an empty one and falls through to
                                // userUnmatch.
                                history?.let {
                                    for(t in it){
                                        // The receipt's purchase token must equal the token of
                                        // some history entry; a null receipt token never matches a
                                        // non-null entry token.
                                        if(receiptDataObject?.receipt_data?.purchaseToken
                                            == t.purchaseToken){
                                            //購入履歴内に一致した
                                            onResponse ( null, sub, null )
                                            // Returning from the lambda stops the loop, so the
                                            // userUnmatch reply below is not sent as well.
                                            return@queryPurchaseHistoryAsync
                                        }
                                    }
                                }
                                //購入履歴内に一致しなかった
                                onResponse ( userUnmatch, "", null )
                            } else {
                                //resultCodeがおかしい
                                onResponse ( queryPurchaseHistoryFailed, "", null )
                            }
                        }

                    }else{
                        //有効な購読がある場合は未承認チェックして未承認だったらこれで承認
                        if(activeSubscription.purchaseState==Purchase.PurchaseState.PURCHASED
                            && !activeSubscription.isAcknowledged) {
                            //承認させて終了
                            onResponse ( null, sub, activeSubscription )
                        }else if(activeSubscription.purchaseToken != receiptDataObject.receipt_data?.purchaseToken){
                            // レセとpurchaseが一致しなければ異常，落とす
                            onResponse ( userUnmatch, "", null )
                        }else{
                            //ok終了
                            onResponse ( null, sub, activeSubscription )
                        }
                    }
                }else{
                    //accountが一致しない
                    onResponse ( userUnmatch, "", null )
                }
            }
        }
    }
}
