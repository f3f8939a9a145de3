/*
 * Contract for refreshing tokens; onResponse gets an error value plus both tokens.
 */
package jp.co.zaltetec.app.domain.usecase

interface UpdateTokenUsecase {
    fun handle(uuid: String, refreshToken: String, onResponse: (error: Any?, access_token: String, refresh_token:String)->Unit)
}
