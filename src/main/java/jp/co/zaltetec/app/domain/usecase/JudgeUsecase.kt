/*
 * Contract for a judge request by tournament and team, reporting through onResponse.
 */
package jp.co.zaltetec.app.domain.usecase

interface JudgeUsecase {
    fun handle(tournament_id: String, team_id: String, onResponse: (e: Any?) -> Unit)
}
