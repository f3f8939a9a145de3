/*
 * Holds the sub, iss and exp values of a token, read through kotlinx.serialization; each field may
 * be null.
 */
package jp.co.zaltetec.app.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class TokenJson(
    val sub: String?,
    val iss: String?,
    val exp: Int?
)
