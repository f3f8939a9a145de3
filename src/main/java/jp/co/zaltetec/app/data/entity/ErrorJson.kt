/*
 * Non-null code and message pair, marked @Serializable so kotlinx.serialization generates its
 * serializer.
 */
package jp.co.zaltetec.app.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class ErrorJson(
    val code: Int,
    val message: String
)
