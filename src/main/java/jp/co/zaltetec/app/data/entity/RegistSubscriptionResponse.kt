/*
 * Response holding an integer code and an optional, possibly null message.
 */
package jp.co.zaltetec.app.data.entity

data class RegistSubscriptionResponse(
    val code: Int,
    val message: String?
)
