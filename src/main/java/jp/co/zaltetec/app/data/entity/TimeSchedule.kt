/*
 * Holds one scheduled show entry: team, title, a start time kept as text, and two integer fields.
 */
package jp.co.zaltetec.app.data.entity

data class TimeSchedule(
        val schedule_terminator: Int,
        val now_up: Int,
        val show_start_time: String,
        val team_id: String,
        val team_name: String,
        val title: String
)
