/*
 * Wraps a list of TeamRankingData entries as one response.
 */
package jp.co.zaltetec.app.data.entity

data class GetTeamRankingResponse(
    val ranking_list: ArrayList<TeamRankingData>,
)
