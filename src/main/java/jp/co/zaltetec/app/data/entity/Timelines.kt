/*
 * Records one favorite entry tying a team and a dancer to a time kept as text; only dl_name may be
 * null.
 */
package jp.co.zaltetec.app.data.entity

data class Timelines(
	val dl_id: String,
	val dl_name: String?,
	val type: String,
	val team_id: String,
	val team_name: String,
	val dancer_id: String,
	val dancer_name: String,
	val fav_datetime: String
)
