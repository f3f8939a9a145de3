/*
 * Contract for Yahoo token login; onResponse receives the error first, then tokens, uuid and
 * new_member.
 */
package jp.co.zaltetec.app.domain.usecase

interface YahooLoginUsecase {
    fun handle(
        access_token: String,
        id_token: String,
        onResponse: (error: Any?, access_token: String,refresh_token: String, uuid: String, new_member:Int) -> Unit)
}
