/*
 * Describes what is up now: a start time and title, plus a team ID and name that may both be null.
 */
package jp.co.zaltetec.app.data.entity

data class GetNowUpResponse(
        val show_start_time: String,
        val team_id: String?,
        val team_name: String?,
        val title: String,
)
