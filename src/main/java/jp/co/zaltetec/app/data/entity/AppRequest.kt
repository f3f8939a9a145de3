/*
 * Carries an os string and an id, both declared var so callers can change them after construction.
 */
package jp.co.zaltetec.app.data.entity

data class AppRequest(
    var os: String,
    var id: String,
)
