/*
 * Has the same shape as the Line nonce result: an integer code, a nullable message and a mutable
 * non-null nonce.
 */
package jp.co.zaltetec.app.data.entity

data class CreateNonceWithYahooResponse(
    val code: Int,
    val message: String?,
    var nonce: String,
)
