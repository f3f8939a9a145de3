/*
 * Fetches live stream info in a coroutine on the main dispatcher, choosing the request by the
 * user's plan, and passes the response or the exception message to the callback.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetLiveInfoInteractor: GetLiveInfoUsecase{
    override fun handle(onResponse: (Any?, GetLiveInfoResponse?) -> Unit) {
        Logger.debug("GetLiveInfoInteractor", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                //Freeユーザーには360pのライブ情報を返す
                val res = if (ApplicationState.instance.isFreeUser) {
                    API.getLiveInfo360p()
                } else {
                    API.getLiveInfo()
                }
                // The response is passed on as returned, with a null error, and is not checked for
                // null here.
                onResponse(null, res)
            } catch (e: Exception) {
                // The error is the exception's message, which may itself be null.
                onResponse(e.message, null)
            }
        }
    }
}
