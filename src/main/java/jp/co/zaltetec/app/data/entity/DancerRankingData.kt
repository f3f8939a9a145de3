/*
 * Immutable data class linking a rank and fav count to one dancer and team; equality and copy come
 * from the data class.
 */
package jp.co.zaltetec.app.data.entity

data class DancerRankingData(
    val rank: Int,
    val team_id: String,
    val team_name: String,
    val dancer_id: String,
    val dancer_name: String,
    val fav_count: Int
)
