/*
 * Contract for a championship judge request; onResponse receives an error value or null.
 */
package jp.co.zaltetec.app.domain.usecase

interface JudgeChampionshipUsecase {
    fun handle(
        tournament_id: String,
        game_number: Int,
        team_id: String,
        position: String,
        count: Int,
        onResponse: (e: Any?) -> Unit
    )
}
