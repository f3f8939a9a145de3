/*
 * Holds a login reply in which only access_token is non-null; refresh_token, uuid, code, message
 * and validate may each be null.
 */
package jp.co.zaltetec.app.data.entity

data class LoginResponse(
        val access_token: String,
        val refresh_token: String?,
        val uuid: String?,
        val code: Int?,
        val message: String?,
        val validate: String?)
