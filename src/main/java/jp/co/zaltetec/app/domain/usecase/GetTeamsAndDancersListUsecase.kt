/*
 * Contract for fetching teams and dancers; teams is null on error.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.entity.GetTeamsAndDancersListResponse

interface GetTeamsAndDancersListUsecase {
    fun handle(onResponse: (error: Any?, teams: GetTeamsAndDancersListResponse?) -> Unit)
}
