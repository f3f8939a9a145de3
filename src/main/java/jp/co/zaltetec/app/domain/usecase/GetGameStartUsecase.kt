/*
 * Callback contract for the game period: error, then start and end date-times.
 */
package jp.co.zaltetec.app.domain.usecase

interface GetGameStartUsecase {
    fun handle(onResponse: (error: Any?, startDateTime: String?, endDateTime: String?) -> Unit)
}
