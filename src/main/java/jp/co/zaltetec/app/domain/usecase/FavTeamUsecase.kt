/*
 * Contract for favoriting a team; a null error means success.
 */
package jp.co.zaltetec.app.domain.usecase

interface FavTeamUsecase {
    fun handle(tournament_id:String, team_id:String, onResponse: (error: Any?)->Unit)
}
