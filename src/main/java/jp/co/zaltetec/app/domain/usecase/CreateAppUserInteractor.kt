/*
 * Calls API.app on the main dispatcher with the OS version prefixed by "Android/" and the device
 * id, then passes the returned app_id or an error to the callback.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateAppUserInteractor : CreateAppUserUsecase {

    override fun handle(osVersion: String, deviceId: String, onResponse: (Any?, String) -> Unit) {

        Logger.debug("CreateAppUserUsecase", "handle $osVersion $deviceId")

        CoroutineScope(Dispatchers.Main).launch {

            try {

                // A null response reports "invalid response"; a null app_id throws inside the try
                // and reaches the callback as the exception.
                API.app("Android/$osVersion", deviceId)?.let{
                    onResponse(null, it.app_id!!)
                }?:run{
                    onResponse("invalid response", "")
                }

            } catch (ex: Exception) {
                onResponse(ex, "")
            }
        }
    }

}
