/*
 * Wraps a list of DancerRankingData entries as one response.
 */
package jp.co.zaltetec.app.data.entity

data class GetDancerRankingResponse(
    val ranking_list: ArrayList<DancerRankingData>,
)
