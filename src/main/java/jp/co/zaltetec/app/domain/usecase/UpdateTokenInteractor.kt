/*
 * Exchanges a refresh token for a new access and refresh token pair through API.updateToken, in a
 * coroutine on the main dispatcher, and returns the results through onResponse. Both failure paths
 * pass empty strings for the two tokens.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateTokenInteractor : UpdateTokenUsecase {
    override fun handle(uuid: String, refreshToken: String, onResponse: (error: Any?, access_token: String, refresh_token: String) -> Unit) {
        Logger.debug("UpdateTokenUsecase", "handle $uuid")


        CoroutineScope(Dispatchers.Main).launch {
            try {
                val res = API.updateToken(uuid, refreshToken)
                if (res != null) {
                    val access_token = res.access_token
                    // A null refresh_token makes !! throw, and the catch below turns that into
                    // onResponse(e, "", "").
                    val refresh_token = res.refresh_token!!
                    onResponse(null, access_token, refresh_token)
                    Logger.debug("LoginUsecase", "response ok")
                } else {
                    onResponse("invalid response", "", "")
                }
            } catch (e: Exception) {
                onResponse(e, "", "")
            }
        }
    }
}
