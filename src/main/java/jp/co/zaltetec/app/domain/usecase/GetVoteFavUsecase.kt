/*
 * Contract for fetching vote data, delivered through the onResponse callback.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.entity.GetVoteResponse

interface GetVoteFavUsecase {
    fun handle(onResponse: (error: Any?, result: GetVoteResponse?) -> Unit)
}
