/*
 * Read-only holder where access_token is non-null, while refresh_token, code and message may each
 * be null.
 */
package jp.co.zaltetec.app.data.entity

data class UpdateTokenResponse(val access_token: String,
                               val refresh_token: String?,
                               val code: Int?,
                                val message: String?
    )
