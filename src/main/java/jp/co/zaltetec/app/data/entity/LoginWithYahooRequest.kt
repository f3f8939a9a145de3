/*
 * Bundles the same three required, mutable strings as the Line request: access token, ID token and
 * app ID.
 */
package jp.co.zaltetec.app.data.entity

data class LoginWithYahooRequest(
    var access_token: String,
    var id_token: String,
    var app_id: String
)
