/*
 * Android update settings, serializable with kotlinx.serialization; start_date and whitelist
 * accept null, while the other three fields cannot be null.
 */
package jp.co.zaltetec.app.data.entity

import kotlinx.serialization.Serializable

@Serializable
data class AndroidUpdateInfo (
    val minimum_version: String,
    val url: String,
    val kind: Int,
    val start_date: String?,
    val whitelist: List<String>?
)
