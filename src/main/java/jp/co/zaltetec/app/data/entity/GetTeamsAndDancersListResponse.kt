/*
 * Holds a version string, two string lists and a list of Image records, all non-null.
 */
package jp.co.zaltetec.app.data.entity

data class GetTeamsAndDancersListResponse(
    val version: String,
    val teams: ArrayList<String>,
    val dancers: ArrayList<String>,
    val data: ArrayList<Image>
)
