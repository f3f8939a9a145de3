/*
 * Callback contract for the favorite dancer lookup: error first, then the ID.
 */
package jp.co.zaltetec.app.domain.usecase

interface GetFavoriteDancerUsecase {
    fun handle(onResponse: (error: Any?, dancerId: String?) -> Unit)
}
