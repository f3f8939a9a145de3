/*
 * Contract for turning team images into a ranking delivered by callback.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.entity.Image
import jp.co.zaltetec.app.data.entity.Ranking

interface GetTeamRankingUsecase {

    fun handle(data: ArrayList<Image>, onResponse: (error: Any?, ranking: Ranking) -> Unit)
}
