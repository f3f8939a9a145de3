/*
 * Mirrors the Line login reply field for field: required tokens, uuid and code, with nullable
 * new_member and message.
 */
package jp.co.zaltetec.app.data.entity

data class LoginWithYahooResponse(
    var access_token: String,
    var refresh_token: String,
    var uuid: String,
    var new_member: Int?,
    val code: Int,
    val message: String?
)
