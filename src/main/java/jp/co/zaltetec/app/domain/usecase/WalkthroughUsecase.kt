/*
 * Fetches a key-selected document, reporting (error, text) through onResponse.
 */
package jp.co.zaltetec.app.domain.usecase

interface WalkthroughUsecase {
    fun handle(
        key: String, termOfMemberTitle: String, privacy: String, onResponse: (Any?, String) -> Unit)
}
