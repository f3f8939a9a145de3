/*
 * Holds an integer code, an optional message and a non-null nonce that stays reassignable.
 */
package jp.co.zaltetec.app.data.entity

data class CreateNonceWithLineResponse(
    val code: Int,
    val message: String?,
    var nonce: String,
)
