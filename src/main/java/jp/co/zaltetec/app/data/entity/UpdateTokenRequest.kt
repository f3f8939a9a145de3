/*
 * Bundles a uuid and refresh_token as mutable, non-null properties.
 */
package jp.co.zaltetec.app.data.entity

data class UpdateTokenRequest(var uuid: String, var refresh_token: String)
