/*
 * Loads the current subscription on the main dispatcher, using a bearer token built from the
 * access token stored in ApplicationState. The callback gets a null error with the response, or
 * the caught exception with a null response.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetSubscriptionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetBillingInteractor : GetBillingUsecase {
    override fun handle(onResponse: (error: Any?, getSubscriptionRes: GetSubscriptionResponse?) -> Unit) {
        Logger.debug("GetBillingInteractor", "handle")

        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            try {
                val auth="Bearer ${ApplicationState.getInstance().accessToken}"
                val response = API.getSubscription(auth)
                Logger.debug("GetBillingInteractor", "GetSubscriptionResponse $response")
                onResponse(null, response)
            } catch (e: Exception) {
                onResponse(e, null)
            }
        }
    }
}
