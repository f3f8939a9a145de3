/*
 * Login contract: credentials go in and the result comes back through a four-argument callback.
 */
package jp.co.zaltetec.app.domain.usecase

interface LoginUsecase{
    fun handle( app_id:String, email:String, password:String, onResponse: (error: Any?, access_token:String?, refresh_token:String?, uuid:String?) -> Unit )
}
