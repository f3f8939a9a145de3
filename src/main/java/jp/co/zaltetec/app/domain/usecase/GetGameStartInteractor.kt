/*
 * Fetches the game period without a token in a coroutine on the main dispatcher, stores the season
 * ID in shared application state, and passes the start and end date-time strings to the callback.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.HttpException

class GetGameStartInteractor: GetGameStartUsecase {
    override fun handle(onResponse: (Any?, String?, String?) -> Unit) {
        Logger.debug("GetGameStartUsecase", "handle")
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val res = API.gameStart()
                if (res != null) {
                    // Set before the callback, so code run from it already sees the new season.
                    ApplicationState.instance.seasonId = res.season_id
                    onResponse(null, res.game_start_datetime, res.game_end_datetime)
                } else {
                    onResponse("invalid response", "", "")
                }
            } catch (e: HttpException) {
                if (e.code() == 404) {
                    // 404 はエラー扱いにせず、空の日時を返す
                    onResponse(null, "", "")
                } else {
                    // Any other HTTP status reports an error with empty date-times, as other
                    // exceptions do below.
                    onResponse("invalid response", "", "")
                }
            } catch (e: Exception) {
                onResponse("invalid response", "", "")
            }
        }
    }
}
