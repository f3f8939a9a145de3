/*
 * Sends Yahoo access and ID tokens with the stored app ID to the backend login on a main-thread
 * coroutine, then reports tokens, uuid and new_member through onResponse; failures pass empty
 * strings and 0.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YahooLoginInteractor : YahooLoginUsecase {
    override fun handle(
        access_token: String,
        id_token: String,
        onResponse: (error: Any?, access_token: String, refresh_token: String, uuid: String, new_member: Int) -> Unit
    ) {
        Logger.debug("YahooLoginUsecase", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // A null app ID is sent as an empty string, not treated as an error.
                val appId = ApplicationState.getInstance().appId ?: ""
                val response = API.loginWithYahoo(access_token, id_token, appId)
                if (response != null) {
                    // A null new_member throws here and is reported by the catch block instead.
                    onResponse(null, response.access_token, response.refresh_token, response.uuid, response.new_member!!)
                } else {
                    onResponse("invalid response", "", "", "", 0)
                }
            } catch (error: Exception) {
                onResponse(error, "", "", "", 0)
            }
        }
    }
}
