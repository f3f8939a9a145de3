/*
 * Contract for the voting check, where onResponse receives the judge and fav values.
 */
package jp.co.zaltetec.app.domain.usecase

interface IsVotableUsecase {
    fun handle(tournament_id: String, onResponse: (isVotable: Int, fav: Int) -> Unit)
}
