/*
 * Contract for the dancer ranking; on error the Ranking holds an empty list.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.entity.Image
import jp.co.zaltetec.app.data.entity.Ranking

interface GetDancerRankingUsecase {
    fun handle(data: ArrayList<Image>, onResponse: (error: Any?, ranking: Ranking)->Unit)
}
