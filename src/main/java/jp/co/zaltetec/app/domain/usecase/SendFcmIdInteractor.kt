/*
 * Sends the FCM registration id to the server through API.updateRegistrationId in a coroutine on
 * the main dispatcher. The call's result is ignored: onResponse gets null once it completes and
 * the caught exception when it fails.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendFcmIdInteractor : SendFcmIdUsecase {
    override fun handle(app_id: String, registration_id: String, onResponse: (error: Any?) -> Unit) {
        Logger.debug("SendFcmIdUsecase", "handle $app_id $registration_id")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                API.updateRegistrationId(app_id, registration_id)
                onResponse(null)
            } catch (e: Exception) {
                onResponse(e)
            }
        }
    }
}
