/*
 * Holds a live movie's URL together with its key ID, signature and policy strings.
 */
package jp.co.zaltetec.app.data.entity

data class LiveMovieInfo(
    val url: String,
    val key_id: String,
    val signature: String,
    val policy: String
)
