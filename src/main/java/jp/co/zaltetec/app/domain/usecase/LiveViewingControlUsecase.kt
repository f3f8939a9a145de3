/*
 * Lifecycle contract for live viewing control: start, pause, resume, stop.
 */
package jp.co.zaltetec.app.domain.usecase

interface LiveViewingControlUsecase{
    fun start(tournamentId:String, presenter: LiveViewingControlPresenter)
    fun stop()
    fun pause()
    fun resume()
}
