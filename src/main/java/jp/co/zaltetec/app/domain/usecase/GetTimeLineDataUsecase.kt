/*
 * Contract for loading a timeline page, with results passed only through onResponse.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.entity.FavList

interface GetTimeLineDataUsecase {
    fun handle(index: Int, lastIndex: Int, onResponse: (error: Any?, result: Int, total: String, timeLineData: ArrayList<FavList>) -> Unit)
}
