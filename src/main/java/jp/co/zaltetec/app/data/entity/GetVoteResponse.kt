/*
 * Holds four Int values, then a team id, team name and dancer name for each side, left and right;
 * no field is nullable.
 */
package jp.co.zaltetec.app.data.entity

data class GetVoteResponse(
    val judge: Int,
    val fav: Int,
    val judge_championship_game_number: Int,
    val judge_championship_status: Int,
    val left_team_id: String,
    val left_team_name: String,
    val left_dancer_name: String,
    val right_team_id: String,
    val right_team_name: String,
    val right_dancer_name: String
)
