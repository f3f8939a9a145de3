/*
 * Holds update settings; start_date and whitelist are nullable, so callers must handle their
 * absence.
 */
package jp.co.zaltetec.app.data.entity

data class IosUpdateInfo(
    val minimum_version: String,
    val url: String,
    val kind: Int,
    val start_date: String?,
    val whitelist: List<String>?
)
