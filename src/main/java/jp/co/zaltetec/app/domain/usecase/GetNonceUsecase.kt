/*
 * Contract for requesting a nonce through two callback-based entry points.
 */
package jp.co.zaltetec.app.domain.usecase

interface GetNonceUsecase {
    fun handle(onResponse: (error: Any?, nonce: String) -> Unit)
    fun handleLine(onResponse: (error: Any?, nonce: String) -> Unit)
}
