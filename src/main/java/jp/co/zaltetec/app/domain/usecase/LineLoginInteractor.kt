/*
 * Signs in with LINE access and ID tokens by calling API.loginWithLine on the main dispatcher with
 * the stored appId, or an empty string when none is set. A failed request reaches onResponse as
 * the exception, and a null response as "invalid response"; both come with empty strings and zero.
 * A successful response passes the server's access token, refresh token, uuid and new_member.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.LoginWithLineResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LineLoginInteractor : LineLoginUseCase {

    override fun handle(
        access_token: String,
        id_token: String,
        onResponse: (e: Any?, accessToken: String, refreshToken: String, uuid: String, new_member: Int) -> Unit
    ) {

        Logger.debug("LineLoginUsecase", "handle")

        CoroutineScope(Dispatchers.Main).launch {
            var result: LoginWithLineResponse?
            try {
                val appId = ApplicationState.instance.appId ?: ""
                result = API.loginWithLine(access_token, id_token, appId)
            } catch (e: Exception) {
                onResponse(e, "", "", "", 0)
                return@launch
            }

            // Set just before the success callback runs, so the catch below can tell a throw from
            // that callback apart from a null new_member.
            var delivered = false
            try {
                result?.let {
                    // A null new_member throws here while delivered is still false, so the catch
                    // reports it to the caller as an error.
                    val newMember = it.new_member!!
                    delivered = true
                    onResponse(null, it.access_token, it.refresh_token, it.uuid, newMember)
                    return@launch
                }
                onResponse("invalid response", "", "", "", 0)
            } catch (e: java.lang.Exception) {
                // A throw from the success callback is only logged: the tokens were delivered once.
                if (delivered) Logger.error("LineLoginUsecase", "response callback ng. ${e.message}")
                else onResponse(e, "", "", "", 0)
                return@launch
            }
        }
    }
}
