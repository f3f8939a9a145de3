/*
 * Fetches the dancer ranking on the main dispatcher and turns each entry into a display row,
 * pairing it with an image from the caller's list. Any failure while fetching or mapping yields
 * the error string and an empty Ranking, so rows built before the failure are not returned.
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

class GetDancerRankingInteractor : GetDancerRankingUsecase {
    override fun handle(data: ArrayList<Image>, onResponse: (error: Any?, ranking: Ranking) -> Unit) {
        Logger.debug("GetDancerRankingInteractor", "handle")
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            var items: ArrayList<RankingData> = ArrayList()
            try {
                val response = API.getDancerRanking()
                response.ranking_list.forEach { dancerRanking ->
                    var image: String = ""
                    try {
                        // Image ids are team_id, an underscore, then dancer_id, so team "T1" and
                        // dancer "7" give "T1_7". When nothing matches, first throws, and the
                        // catch leaves the image path empty.
                        val selected: Image =
                                data.first { it.id == dancerRanking.team_id + "_" + dancerRanking.dancer_id }
                        image = selected.image
                    } catch(e: Exception) {
                        // no image for this dancer; keep it empty
                    }
                    val item = RankingData(
                            rank = dancerRanking.rank.toString(),
                            imagePath = image,
                            name = dancerRanking.dancer_name,
                            total = String.format("%,d", dancerRanking.fav_count)
                    )
                    items.add(item)
                }
                onResponse(null, Ranking(items))
            } catch (e: Exception) {
                onResponse("invalid response", Ranking(ArrayList()))
            }
        }
    }
}
