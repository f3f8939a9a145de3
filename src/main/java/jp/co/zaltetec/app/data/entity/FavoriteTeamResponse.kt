/*
 * Like FavoriteDancerResponse without dancer_id: dl_id and updated_date required, team_id
 * nullable.
 */
package jp.co.zaltetec.app.data.entity

data class FavoriteTeamResponse(
    val dl_id: String,
    val team_id: String?,
    val updated_date: String
)
