/*
 * Holds an integer result code; message and app_id are nullable, so readers must handle their
 * absence.
 */
package jp.co.zaltetec.app.data.entity

data class AppResponse(
    val code: Int,
    val message: String?,
    val app_id: String?
)
