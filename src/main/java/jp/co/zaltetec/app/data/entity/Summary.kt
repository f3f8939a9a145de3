/*
 * Three totals: an overall count plus separate team and dancer counts.
 */
package jp.co.zaltetec.app.data.entity

data class Summary(
    val total_count: Int,
    val total_count_team: Int,
    val total_count_dancer: Int
)
