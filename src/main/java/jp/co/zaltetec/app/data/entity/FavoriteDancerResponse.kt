/*
 * Requires dl_id and updated_date, while team_id and dancer_id may be null.
 */
package jp.co.zaltetec.app.data.entity

data class FavoriteDancerResponse(
    val dl_id: String,
    val team_id: String?,
    val dancer_id: String?,
    val updated_date: String
)
