/*
 * LINE sign-in contract; onResponse receives an error value, tokens, uuid and new_member.
 */
package jp.co.zaltetec.app.domain.usecase

interface LineLoginUseCase {

    fun handle(
        access_token: String,
        id_token: String,
        onResponse: (e: Any?, accessToken: String, refreshToken: String, uuid: String, new_member: Int) -> Unit
    )
}
