/*
 * Holds the Line login reply: tokens, uuid and code are required, while new_member and message may
 * be null.
 */
package jp.co.zaltetec.app.data.entity

data class LoginWithLineResponse(
    var access_token: String,
    var refresh_token: String,
    var uuid: String,
    var new_member: Int?,
    val code: Int,
    val message: String?
)
