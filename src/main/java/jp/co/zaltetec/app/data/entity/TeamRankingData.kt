/*
 * One ranking row for a team: rank, id, name and fav_count.
 */
package jp.co.zaltetec.app.data.entity

data class TeamRankingData(
    val rank: Int,
    val team_id: String,
    val team_name: String,
    val fav_count: Int
)
