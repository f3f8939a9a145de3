/*
 * Callback contract for the favorite team lookup: error first, then the team ID.
 */
package jp.co.zaltetec.app.domain.usecase

interface GetFavoriteTeamUsecase {
    fun handle(onResponse: (error: Any?, teamId: String?) -> Unit)
}
