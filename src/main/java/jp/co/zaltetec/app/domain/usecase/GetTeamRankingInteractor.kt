/*
 * Builds a ranking ready for display by joining the API's ranking list with caller-supplied images
 * by team id. The work runs in a main-dispatcher coroutine, so handle returns before the callback
 * fires. Any failure yields "invalid response" and an empty Ranking, never a partial one.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.entity.Image
import jp.co.zaltetec.app.data.entity.Ranking
import jp.co.zaltetec.app.data.entity.RankingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetTeamRankingInteractor : GetTeamRankingUsecase {

    override fun handle(data: ArrayList<Image>, onResponse: (error: Any?, ranking: Ranking) -> Unit) {
        Logger.debug("GetTeamRankingInteractor", "handle")
        CoroutineScope(Dispatchers.Main).launch() {
            try{
                val ranking_data = ArrayList<RankingData>()

                val response = API.getTeamRanking()

                for (item in response.ranking_list) {
                    // Teams without a matching image get an empty URL
                    var imgUrl = ""
                    try {
                        // first throws when no image id equals team_id, and the empty catch keeps
                        // the empty URL.
                        imgUrl = data.first { img -> img.id == item.team_id }.image
                    } catch (e: Exception) {
                    }

                    // "%,d" groups digits by the default locale, so 1234567 becomes "1,234,567";
                    // the rank is also passed as text.
                    ranking_data.add(RankingData(item.rank.toString(), imgUrl, item.team_name, "%,d".format(item.fav_count)))
                }

                onResponse(null, Ranking(ranking_data))
            } catch (e: Exception){
                onResponse("invalid response", Ranking(ArrayList()))
            }
        }
    }
}
