/*
 * Bundles three required, mutable strings for a Line login request: access token, ID token and app
 * ID.
 */
package jp.co.zaltetec.app.data.entity

data class LoginWithLineRequest(
    var access_token: String,
    var id_token: String,
    var app_id: String
)
