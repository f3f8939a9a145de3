/*
 * Fetches the current vote data on the main dispatcher and passes it to onResponse. A null
 * response is reported as the string "invalid response", while a thrown exception is passed on as
 * the error itself, so error holds either a String or an Exception.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.entity.GetVoteResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetVoteFavInteractor : GetVoteFavUsecase{
    override fun handle(onResponse: (error: Any?, result: GetVoteResponse?) -> Unit) {
        Logger.debug("GetVoteFavUsecase", "handle")

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = API.getVote()
                if (response == null) return@launch onResponse("invalid response", null)
                onResponse(null, response)
            } catch (e: java.lang.Exception) {
                onResponse(e, null)
            }

        }
    }

}
