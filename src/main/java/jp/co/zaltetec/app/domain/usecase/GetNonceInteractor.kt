/*
 * Fetches a nonce and passes it to a callback on the main thread. handle and handleLine differ
 * only in which API nonce call they make. Each call starts a new main-dispatcher coroutine that is
 * tied to no lifecycle, and returns at once. On success the error is null; on failure the nonce is
 * empty.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetNonceInteractor : GetNonceUsecase {

    override fun handle(onResponse: (error: Any?, nonce: String) -> Unit) {
        Logger.debug("GetNonceUsecase", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = API.createNonceWithYahoo()

                // A null response reports the string "invalid response", but a thrown exception
                // passes the exception itself, so callers can receive either type as the error.
                if (response == null) {
                    onResponse("invalid response", "")
                } else {
                    onResponse(null, response.nonce)
                }
            }catch (error: Exception) {
                onResponse(error, "")
            }
        }
    }

    override fun handleLine(onResponse: (error: Any?, nonce: String) -> Unit) {
        Logger.debug("GetLineNonceUsecase", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = API.createNonceWithLine()

                if (response == null) {
                    onResponse("invalid response", "")
                } else {
                    onResponse(null, response.nonce)
                }
            } catch (error: Exception) {
                onResponse(error, "")
            }
        }
    }
}
