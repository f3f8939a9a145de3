/*
 * Callback contract for live info: error first, then the response.
 */
package jp.co.zaltetec.app.domain.usecase

import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse

interface GetLiveInfoUsecase {
    fun handle(onResponse: (error: Any?, res: GetLiveInfoResponse?) -> Unit)
}
