/*
 * Polls the game status and current title for one tournament every ten seconds on the main thread,
 * and turns status changes into presenter calls. start builds a single Runnable that fetches the
 * status, then the title, then queues itself again on the main Handler. pause, resume and stop add
 * or remove that Runnable from the Handler queue and share the started and paused flags. Some
 * status changes start a one-second Timer that counts down the remaining viewing time, posts
 * updates to the main thread and calls stop when time runs out; stop saves any positive remaining
 * time to ApplicationState.
 */
package jp.co.zaltetec.app.domain.usecase

import android.os.Handler
import android.os.Looper
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.UserType
import jp.co.zaltetec.app.data.entity.GetNowUpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

class LiveViewingControlInteractor: LiveViewingControlUsecase {
    var presenter:LiveViewingControlPresenter? = null
    var tournamentId = ""
    /**
     * Starts at -1, so the first status fetched, even 0, counts as a change and reaches the
     * presenter.
     */
    var gameStatus = -1      // どのような状態か
    /**
     * Stays -1 until the countdown ticks; stop saves it only when it is above zero.
     */
    var remain = -1           // 残り時間
    var handler = Handler(Looper.getMainLooper())
    var task : Runnable? = null
    var getNowUpResponse:GetNowUpResponse? = null
    /**
     * Counts null status responses in a row; any non-null response resets it to zero.
     */
    var errorCount = 0
    private var timer: Timer? = Timer(false)
    private var started = false
    private var paused = false

    override fun start(tournamentId:String, presenter:LiveViewingControlPresenter){
        this.presenter = presenter
        this.tournamentId = tournamentId
        // A second start while running only replaces the presenter and tournament id; the existing
        // poll chain keeps going and uses the new values.
        if( !started ) {
            started = true
            paused = false
            task = Runnable {
                CoroutineScope(Dispatchers.Main).launch {
                    Logger.debug("LiveViewingControlUsecase", "getGameStatus")
                    try {
                        val response = API.getGameStatus();
                        if (response != null) {
                            setGameStatus(response.game)
                            errorCount = 0
                        } else {
                            errorCount += 1
                        }
                    } catch (e: Exception) {
                        Logger.debug("getGameStatus", "error " + e)
                    }
                    // After three null responses in a row, status 9 is forced; setGameStatus
                    // ignores repeats, so abortViewing fires once while the failures continue.
                    if( errorCount >= 3 ){
                        this@LiveViewingControlInteractor.setGameStatus(9)
                    }

                    Logger.debug("LiveViewingControlUsecase","getNowUp")
                    try {
                        getNowUpResponse = API.getNowUp();
                        getNowUpResponse?.let {
                            this@LiveViewingControlInteractor.setNowUp(it.title, it.team_name)
                        }

                    } catch (e: Exception) {
                        Logger.debug("getGameStatus", "error " + e)
                    }
                    // The next poll is queued only after both requests finish, and not after a
                    // pause or stop that came while they ran. Queuing replaces any poll a resume
                    // posted meanwhile, so only one chain polls.
                    if( started && !paused ) {
                        handler.removeCallbacks(task!!)
                        handler.postDelayed(task!!, 10000)
                    }
                }
            }
            // The first poll runs as soon as the main looper reaches it, without the ten-second
            // wait.
            handler.post(task!!)
        }
        Logger.debug("LiveViewingControlUsecase","start " + tournamentId)
    }

    override fun pause(){
        paused = true
        // Removes only a queued poll; a poll already running sees paused and does not queue
        // another.
        task?.let{ handler.removeCallbacks(task!!) }
    }
    override fun resume(){
        if( started ) {
            paused = false
            // Polls at once instead of waiting out the interval; does nothing before start or
            // after stop.
            task?.let { handler.post(task!!) }
        }
    }

    internal fun setGameStatus(status:Int){
        // The presenter is called only on a change, so repeated polls returning the same value do
        // nothing.
        if( gameStatus != status ) {
            Logger.debug("LiveViewingControlUsecase", "setGameStatus " + status)
            gameStatus = status
            when (status) {
                0 -> {
                    // 未開始
                    presenter?.notProvidedViewing()
                }
                3 -> {
                    // レビュー
                    presenter?.requestReview()
                }
                9 -> {
                    // 配信未実施
                    presenter?.abortViewing()
                }
                else -> {
                    presenter?.hideAnnounce()
                    presenter?.showVideoView()
                    // Each change to a status in this branch may restart the countdown with a new
                    // start time.
                    countdown()
                }
            }
        }
    }

    internal  fun setNowUp(title:String? ,subTitle:String?){
        presenter?.updateData(title, subTitle, null)
    }

    override fun stop(){
        task?.let { handler.removeCallbacks(task!!) }
        // The timer is cancelled and dropped; a later countdown creates a new one.
        timer?.cancel()
        timer = null
        started = false
        // Only positive time is saved here; the expiry path stores 0 itself before calling stop.
        if( remain > 0 ) {
            ApplicationState.instance.setRemainViewingTime(tournamentId, remain)
        }
    }

    /**
     * 残時間管理タイマー
     *
     */
    private fun countdown(){
        Logger.debug("LiveViewingControlUsecase","countdown")
        val userType = ApplicationState.instance.userType
        // The timer runs for guests, or for free members while gameStatus is 1 or 3; other users
        // get no countdown.
        if((userType == UserType.GUEST) ||
          ((userType == UserType.FREE_MEMBER) && ((gameStatus == 1) || (gameStatus == 3))) ){
            // 残り時間のカウントダウンを行う
            val startTime = System.currentTimeMillis()
            timer?.cancel()
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // 経過時間を秒単位に変換
                    val time = ((System.currentTimeMillis() - startTime)/1000).toInt()
                    remain = ApplicationState.instance.getRemainViewingTime(tournamentId, userType) - time
                    // The TimerTask runs on the Timer's own thread, so presenter calls and stop
                    // are posted to the main looper.
                    handler.post {
                        if( remain > 0 ) {
                            // 残り時間あり
                            presenter?.updateCountDown(remain)
                        }else{
                            // 再生時間なし
                            ApplicationState.instance.setRemainViewingTime(tournamentId, 0)
                            // stop cancels this timer and the polling; because remain is not
                            // positive, it does not overwrite the 0 just saved.
                            stop()
                            // 視聴時間切れ
                            presenter?.expireViewing(userType, gameStatus)
                        }
                    }
                }
            }, 0, 1000L)
        }

    }
}
