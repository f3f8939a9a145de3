/*
 * Runs a login request in a main-dispatcher coroutine and reports the result through the callback.
 * On success the error is null and the tokens and uuid are passed. A null response gives "invalid
 * response" and a caught exception is passed as the error; both failure cases pass empty strings.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginInteractor : LoginUsecase{
    override fun handle( app_id:String, email:String, password:String, onResponse: (error: Any?, access_token: String?, refresh_token: String?, uuid: String? ) -> Unit ){
        Logger.debug( "LoginUsecase","handle $app_id $email")

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = API.login(app_id, email, password)
                if (response != null) {
                    // A null refresh_token or uuid throws here and is reported as the exception.
                    onResponse(null, response.access_token, response.refresh_token!!, response.uuid!!)
                    Logger.debug("LoginUsecase", "response ok")
                }
                else{
                    onResponse("invalid response", "", "", "" )
                }
            } catch (e: Exception) {
                onResponse( e, "", "", "" )
            }
        }
    }
}
