/*
 * Loads the team and dancer list for the season stored in ApplicationState and passes it to a
 * callback on the main thread. seasonId is read when the coroutine runs, not when handle is
 * called. Every failure collapses to "invalid response" with null teams.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetTeamsAndDancersListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetTeamsAndDancersListInteractor : GetTeamsAndDancersListUsecase {

    override fun handle(onResponse: (error: Any?, teams: GetTeamsAndDancersListResponse?) -> Unit) {
        Logger.debug("GetTeamsAndDancersListInteractor", "handle")

        CoroutineScope(Dispatchers.Main).launch() {

            try {
                // AppStateに保存されているseasonIdを取得
                val appState = ApplicationState.getInstance()
                val seasonId = appState.seasonId

                // リクエスト実行
                val response = API.getTeamsAndDancersList(seasonId!!)
                onResponse(null, response)
            } catch (e: Exception) {
                onResponse("invalid response", null)
            }
        }
    }
}
