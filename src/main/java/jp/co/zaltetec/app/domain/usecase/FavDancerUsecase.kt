/*
 * Contract for the dancer favorite call; the callback receives null or an error.
 */
package jp.co.zaltetec.app.domain.usecase

interface FavDancerUsecase {

    fun handle(tournament_id: String, team_id: String, dancer_id: String,
               onResponse: (Any?) -> Unit)

}
