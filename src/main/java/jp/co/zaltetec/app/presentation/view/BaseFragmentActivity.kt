/*
 * Polls the game schedule and the vote status every ten seconds while the activity is resumed,
 * turns string events from fragments and web views into judge and fav voting requests, and keeps
 * the shared ApplicationState counters in step with the server. One poll runs checkGameEnd to set
 * isGameStart, then getVoteFav stores the vote, getIsVoteFav refreshes the remaining counts, and
 * setJudgeData pushes the result into the fav/judge, round robin and video fragments. Votes go
 * through queryFav or queryJudgeChampionship; a 403 with error code 513 refreshes the token
 * through updateToken and then repeats the same request. State is shared through the
 * ApplicationState singleton and the vote and liveInfo fields, and onPause stops the poll loop.
 */
package jp.co.zaltetec.app.presentation.view

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.adjust.sdk.Adjust
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.application.trackingRank
import jp.co.zaltetec.app.application.userRank
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.ErrorJson
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import jp.co.zaltetec.app.data.entity.GetTeamsAndDancersListResponse
import jp.co.zaltetec.app.data.entity.GetVoteResponse
import jp.co.zaltetec.app.domain.usecase.FavDancerInteractor
import jp.co.zaltetec.app.domain.usecase.GetGameStartInteractor
import jp.co.zaltetec.app.domain.usecase.GetVoteFavInteractor
import jp.co.zaltetec.app.domain.usecase.IsVotableInteractor
import jp.co.zaltetec.app.domain.usecase.JudgeChampionshipInteractor
import jp.co.zaltetec.app.domain.usecase.UpdateTokenInteractor
import jp.co.zaltetec.app.presentation.EventEmitter
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.video.JudgeRoundRobinFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import jp.co.zaltetec.app.presentation.view.video.VideoFragment
import jp.co.zaltetec.app.presentation.view.video.VoteStateUpdatable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import java.util.Date

/**
 * Open base for the app's activities; subclasses override updateDisplayByOrientation and
 * onGameEnd. The layout needs a view with id fav_judge_fragment, or favJudgeFragmentLayout stays
 * null and every visibility change here does nothing.
 */
open class BaseFragmentActivity: AppCompatActivity(), EventEmitter, DialogAccessor {

    private val TAG = "BaseFragmentActivity"
    /**
     * Counts consecutive 403 failures of the token refresh in updateToken; a success sets it back
     * to 0, and once it is above 2 the next 403 logs the user out.
     */
    private var retryCnt: Int = 0
    /**
     * The done flags are true when the server reports zero remaining votes, and they can also be
     * set through the judge_done and fav_done events; both are passed on to VoteStateUpdatable
     * fragments.
     */
    protected var judgeDoneState: Boolean = false
    protected var favDoneState: Boolean = false

    /**
     * Last vote response from the poll; it is set to null when the game is not running, so the
     * vote_judge and vote_fav events do nothing then.
     */
    var vote: GetVoteResponse? = null

    /**
     * Copies of vote.judge and vote.fav, kept so getIsVoteFav can pass them to the fav/judge
     * fragment without the vote object.
     */
    protected var judgeState = 0
    protected var favState = 0
    /**
     * Raw schedule strings in the "yyyy/MM/dd HH:mm" form parsed by checkGameEnd; an empty string
     * means the interactor returned no date.
     */
    var startDate: String = ""
    var endDate: String = ""
    /**
     * Only subclasses can assign this, and getVoteFav dereferences it with !!, so a subclass must
     * set it before the first successful vote response arrives.
     */
    var liveInfo: GetLiveInfoResponse? = null
        protected set
    protected lateinit var judgeAnimation: AnimationDrawable
    protected lateinit var favAnimation: AnimationDrawable
    protected var favJudgeFragmentLayout: FrameLayout? = null
    protected var judgeRoundRobinFragment: JudgeRoundRobinFragment? = null
    protected lateinit var alljson: GetTeamsAndDancersListResponse
    protected var webViewDialogFragment: WebViewDialogFragment? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * poll runs on the main thread and can touch views directly.
     */
    private val handler: Handler = Handler()
    /**
     * Held in a field so onPause can cancel the very runnable that onResume posted; the empty
     * default keeps removeCallbacks harmless if onPause comes before any onResume.
     */
    protected var liveRunnable: Runnable = Runnable{}

    override fun onStart(){
        super.onStart()
        // Looked up again on each onStart so the reference matches the current content view.
        favJudgeFragmentLayout = findViewById<FrameLayout>(R.id.fav_judge_fragment)
    }
    /**
     * Hook that setJudgeData calls just before the fav/judge layout switches between shown and
     * hidden.
     */
    protected open fun updateDisplayByOrientation(){

    }
    override fun onResume(){
        super.onResume()
        Adjust.onResume()
        // Each run reposts itself after 10000 ms, which gives a ten-second poll that lasts until
        // onPause removes it.
        this.liveRunnable = Runnable{
            this.checkGameEnd()
            if (ApplicationState.instance.isGameStart) {
                this.getVoteFav()
            } else {
                this.favJudgeFragmentLayout?.visibility = View.GONE
                this.vote = null
            }
            handler.postDelayed(this.liveRunnable, 10000)
        }
        // The first poll runs at once instead of after ten seconds.
        handler.post(this.liveRunnable);

        // Applies the cached vote straight away so the fragments show the last known state before
        // the first poll reply comes back.
        vote?.also {
            this.setJudgeData(it)
        }
    }
    override fun onPause(){
        super.onPause()
        Adjust.onPause()
        handler.removeCallbacks(liveRunnable)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Notificationの処理
    ///////////////////////////////////////////////////////////////////////////
    override fun onEvent(event: String, param: Any?){
        Logger.debug(TAG, "$event $param")
        // Dispatches on the event name; names not listed here are ignored.
        when(event){
            "updateUserStatus"->{
                liveInfo?.also{
                    // Refreshes the remaining judge and fav counts, but only once liveInfo is
                    // known.
                    this.getIsVoteFav(it.tournament_id)
                }
            }
            "vote_judge"->{
                vote?.also {
                    // Judging is offered only while the championship status is 1; judge_type picks
                    // the UI: 0 opens the direct vote dialog, 1 the cypher web view, 2 the sd web
                    // view with the user rank, and any other value or a null liveInfo does
                    // nothing.
                    if (it.judge_championship_status==1) {
                        when(liveInfo?.judge_type) {
                            0 -> {
                                this.voteJudge(this)
                            }
                            1 -> {
                                webViewDialogFragment = selectJudgeCypher(this)
                            }
                            2 -> {
                                webViewDialogFragment = selectJudgeSd(this, userRank)
                            }
                            else ->{ }
                        }
                    }
                }
            }
            "judge_done"->{
                // The param must be a Boolean; anything else throws ClassCastException here.
                judgeDoneState = param as Boolean
            }
            "close_modal_web_view" -> {
                webViewDialogFragment?.dismiss()
                webViewDialogFragment = null
            }
            "select_dancer" -> {
                this.webViewDialogFragment = selectDancer(this)
            }
            "selected_dancer" -> {
                // commitAllowingStateLoss lets the dialog be removed even after the activity has
                // saved its state, for example when the event arrives while it is in the
                // background.
                webViewDialogFragment?.also {
                    this.supportFragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commitAllowingStateLoss()
                }
                judgeRoundRobinFragment?.updateText()
                judgeRoundRobinFragment?.updateButton()
            }
            "header_share" -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://twitter.com/share?url=https://app-link.example/share"))
                )
            }
            "vote_fav" -> {
                vote?.also {
                    // The return statements leave onEvent at once, so a fav is sent only when the
                    // vote allows fav (value 1) and both the team and dancer selections are set
                    // and not empty.
                    if (it.fav != 1) return
                    val selectTeamId = ApplicationState.instance.selectTeamId ?: return
                    val selectDancerId = ApplicationState.instance.selectDancerId ?: return

                    if (selectTeamId.isNotEmpty() && selectDancerId.isNotEmpty()){
                        this.queryFav(selectTeamId, selectDancerId)
                    }
                }
            }
            "header_back" -> {
                this.onBackPressed()
            }
            "logout" -> {
                this.logout()
            }
            "selected_judge_sd" -> {
                webViewDialogFragment?.also {
                    this.supportFragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commitAllowingStateLoss()
                }
                // The web view leaves the chosen count and team in ApplicationState; the request
                // is sent only when the count is above zero and the team id is not empty, and "sd"
                // tells the server which position was judged.
                val countVote = ApplicationState.instance.selectJudgeCount
                val selectTeamId = ApplicationState.instance.selectJudgeId ?: return
                if (countVote > 0 && selectTeamId.isNotEmpty()) {
                    this.queryJudgeChampionship(countVote, selectTeamId, "sd")
                }
            }
            "show_modal_web_view" -> {
                // With no path in ApplicationState no dialog opens and webViewDialogFragment keeps
                // its old value.
                val path = ApplicationState.instance.modalWebViewPath
                val height = ApplicationState.instance.modalWebViewHeight
                if (path != null) {
                    webViewDialogFragment = showModalWebView(this, path, height)
                }
            }
            "selected_judge_cypher" -> {
                webViewDialogFragment?.also {
                    this.supportFragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commitAllowingStateLoss()
                }

                val countVote = ApplicationState.instance.selectJudgeCount
                val selectTeamId = ApplicationState.instance.selectJudgeId ?: return
                if (countVote > 0 && selectTeamId.isNotEmpty()) {
                    // Same flow as the sd case, but the request is sent with the "cypher"
                    // position.
                    this.queryJudgeChampionship(countVote, selectTeamId, "cypher")
                }
            }
            "fav_done" -> {
                favDoneState = param as Boolean
            }
            "help_judge" -> {
                judgeHelp(this)
            }
            "help_fav" -> {
                favHelp(this)

            }
        }
    }
    /**
     * Maps the plan in favRestStatus to the fav allowance per tournament: free 20, month 50, year
     * 100, and guest, unknown or null 0.
     */
    protected fun getFavLimit() : Int {
        val favRestStatus = ApplicationState.instance.favRestStatus ?: ""
        return when(favRestStatus) {
            "free" -> 20
            "month" ->50
            "year" ->100
            "guest" -> 0
            else ->0
        }
    }
    /**
     * Sets isGameStart to true only while the current time is strictly after the start and before
     * the end. When the end has passed, onGameEnd runs on every poll, not just once; for example,
     * an end one minute ago gives a difference of -60000 ms, which is at most zero. An interactor
     * error leaves the flag as it was.
     */
    protected fun checkGameEnd(){
        GetGameStartInteractor().handle { error, startdate, enddate ->
            if (error==null) {
                try{
                    this.startDate = startdate ?: ""
                    this.endDate = enddate ?: ""
                    // Minute precision, parsed in the device's default time zone, since no zone is
                    // set on the format.
                    val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
                    val d = Date(System.currentTimeMillis())
                    // Empty dates (no game window, e.g. a 404) end the game before the parse below
                    // throws for them. If a date that is not empty fails to parse, the catch below
                    // leaves isGameStart and onGameEnd untouched for this poll.
                    if (this.startDate == "" || this.endDate == "") ApplicationState.instance.isGameStart = false
                    val start_date_time = dateFormat.parse(startdate)
                    val end_date_time = dateFormat.parse(enddate)
                    if (startdate != "" && enddate != "") {
                        if (d.after(start_date_time) && d.before(end_date_time)) {
                            // ゲーム中
                            ApplicationState.instance.isGameStart = true
                        } else {
                            ApplicationState.instance.isGameStart = false
                        }
                    } else {
                        ApplicationState.instance.isGameStart = false
                    }
                    if (end_date_time.time - d.time <= 0) {
                        ApplicationState.instance.isGameStart = false
                        this.onGameEnd()
                    }
                } catch (e: Exception) {
                    // do nothing
                }
            }
        }
    }
    protected open fun onGameEnd(){

    }
    /**
     * On success it stores the vote, copies its judge and fav flags, updates the fragment tagged
     * fav_judge, requests fresh remaining counts and reapplies the vote to the screen;
     * MainActivity also resizes its web view. Errors and null data are ignored until the next
     * poll.
     */
    protected fun getVoteFav(){
        GetVoteFavInteractor().handle { error, data ->
            if (error == null) {
                data?.also {
                    this.vote = it
                    judgeState = it.judge
                    favState = it.fav
                    supportFragmentManager.findFragmentByTag("fav_judge")?.also {
                        if(it is VoteStateUpdatable) {
                            it.updateState(favState, judgeState, favDoneState, judgeDoneState)
                        }
                    }

                    this.getIsVoteFav(this.liveInfo!!.tournament_id)

                    this.setJudgeData(vote)

                    if (this is MainActivity) {
                        this.adjustWebViewHeight()
                    }
                }
            }
        }
    }
    /**
     * Recomputes the local fav allowance. For the same tournament, only a change of plan by a
     * logged-in user takes effect: switching to month with 12 favs used gives 50 - 12 = 38, and
     * with 60 used it gives 0. favRestStatus is written first because getFavLimit reads it. A new
     * tournament id resets the used count and grants the full allowance for the stored rank.
     */
    protected fun getFavRest(id: String){
        val tournamentId = ApplicationState.instance.tournamentId
        val rank = ApplicationState.instance.userRank ?: "free"
        var r = rank
        val token = ApplicationState.instance.accessToken ?: ""
        // With no access token the user counts as guest only for the comparison below; the stored
        // status still takes the original rank.
        if (token == "") r = "guest"
        if (id == tournamentId) {
            if (r!="guest" && r!=ApplicationState.instance.favRestStatus) {
                ApplicationState.instance.favRestStatus = rank
                if ((getFavLimit()-ApplicationState.instance.favUseCount)>0){
                    ApplicationState.instance.favRest = getFavLimit() - ApplicationState.instance.favUseCount
                } else {
                    ApplicationState.instance.favRest = 0
                }

            }
        } else {
            ApplicationState.instance.tournamentId = id
            ApplicationState.instance.favRestStatus = rank
            ApplicationState.instance.favRest = getFavLimit()
            ApplicationState.instance.favUseCount = 0
        }
    }

    /**
     * Stores the server's remaining judge and fav counts, derives how many favs were used from the
     * plan allowance (free with 15 left gives 20 - 15 = 5 used), marks each kind done exactly when
     * its count is zero, then refreshes the fav/judge fragment and the rest of the screen.
     */
    protected fun getIsVoteFav(tournamentId: String){
        IsVotableInteractor().handle(tournamentId){ judge, fav ->
            val judgeRest = judge.toInt()
            val favRest = fav.toInt()
            ApplicationState.instance.judgeRest = judgeRest
            ApplicationState.instance.favRest = favRest
            ApplicationState.instance.favUseCount = getFavLimit() - favRest
            if (judgeRest==0) {
                judgeDoneState = true
            } else {
                judgeDoneState = false
            }
            if (favRest==0) {
                favDoneState = true
            } else {
                favDoneState = false
            }
            supportFragmentManager.findFragmentByTag("fav_judge")?.also {
                if(it is VoteStateUpdatable) {
                    it.updateState(favState, judgeState, favDoneState, judgeDoneState)
                }
            }
            this.setJudgeData(vote)
        }
    }

    /**
     * Does nothing while the game is not running. The layout is shown only in portrait when the
     * vote has a championship game number above zero; a null vote counts as 0 and hides it. The
     * orientation hook runs before the new visibility is set, so it still sees the old one.
     */
    protected fun setJudgeData(vote : GetVoteResponse?){

        if (ApplicationState.instance.isGameStart) {
            val visibility =
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && vote?.judge_championship_game_number?:0 > 0) View.VISIBLE else View.GONE
            if (favJudgeFragmentLayout?.visibility != visibility) {
                updateDisplayByOrientation()
            }
            favJudgeFragmentLayout?.visibility = visibility

            supportFragmentManager.findFragmentByTag(JudgeRoundRobinFragment.TAG)?.also {
                if (it is JudgeRoundRobinFragment) {
                    it.setVoteData(vote)
                }
            }
            supportFragmentManager.findFragmentByTag(VideoFragment.TAG)?.also {
                if (it is VideoFragment) {
                    it.updateUI(vote)
                }
            }
        }
    }

    /**
     * Runs after the server accepts a fav. It signals fav_done when no favs are left, logs an
     * analytics event with the tracking rank, starts the fav animation and refreshes the round
     * robin fragment.
     */
    private fun executeFav() {
        if (ApplicationState.instance.favRest<=0) {
            emit(this,"fav_done", true)
        }
        val bundle = Bundle()
        bundle.putString("rank", trackingRank)
        Firebase.analytics.logEvent("fav", bundle)
        emit(this, "fav_animation", this)
        judgeRoundRobinFragment?.updateText()
        judgeRoundRobinFragment?.updateButton()
    }

    /**
     * Same steps as executeFav, for judge votes, using the remaining championship judge count.
     */
    private fun executeJudge() {
        if (ApplicationState.instance.judgeChampionshipRest<=0) {
            emit(this, "judge_done", true)
        }

        val bundle = Bundle()
        bundle.putString("rank", trackingRank)
        Firebase.analytics.logEvent("judge", bundle)
        emit(this, "judge_animation", this)
        judgeRoundRobinFragment?.updateText()
        judgeRoundRobinFragment?.updateButton()
    }

    /**
     * Sends a fav for the current tournament, which must already be set. For a failed request, an
     * HttpException with status 403 and body code 513 means the token has expired: the token is
     * refreshed and the same fav is sent again. Other errors show the server message, or a generic
     * connection message when it is empty, and a cast or JSON decode failure falls back to the
     * generic message.
     */
    private fun queryFav(selectedTeamId: String, selectedDancerId: String) {
        FavDancerInteractor().handle(ApplicationState.instance.tournamentId!!, selectedTeamId, selectedDancerId){ error ->
            if (error == null) {
                this.executeFav()
            } else {
                try{
                    val exception = error as HttpException
                    val response = exception.response()
                    val statusCode = response?.code() ?: 0
                    // An OkHttp error body can be read only once, so it is read into a string
                    // before decoding.
                    val errorBody = response?.errorBody()?.string() ?: ""

                    val json = Json.decodeFromString<ErrorJson>(errorBody)

                    if (statusCode == 403 && json.code == 513) {
                        this.updateToken {
                            this.queryFav(selectedTeamId, selectedDancerId)
                        }
                        // Leaving here skips the button refresh below, because the retried request
                        // runs the success or error path again.
                        return@handle
                    } else {
                        if (json.message == "") {
                            this.alert(
                                getString(R.string.ttl_error_connection),
                                this,
                                getString(R.string.msg_error_connection)
                            ) { _, _ -> }
                        }else{
                            this.alert(
                                getString(R.string.ttl_error_fav_failed), this,
                                json.message
                            ) { _, _ -> }
                        }
                    }
                } catch(e:Exception){
                    this.alert(getString(R.string.ttl_error_connection), this, getString(R.string.msg_error_connection)) { _, _ -> }
                }
                judgeRoundRobinFragment?.updateButton()
                if (this is VideoActivity) {
                    videoFragment.updateUI()
                }
            }
        }
    }

    fun queryJudgeChampionship(countVote: Int, selectedTeamId: String, selectedPosition: String){
        // The game number comes from the cached vote and is 0 when there is none; error handling
        // matches queryFav, with retry after a token refresh.
        JudgeChampionshipInteractor().handle(ApplicationState.instance.tournamentId!!, vote?.judge_championship_game_number?:0, selectedTeamId, selectedPosition, countVote) { error ->
            if (error == null) {
                this.executeJudge()
            } else {
                try{
                    val exception = error as HttpException
                    val response = exception.response()
                    val statusCode = response?.code() ?: 0
                    val errorBody = response?.errorBody()?.string() ?: ""

                    val json = Json.decodeFromString<ErrorJson>(errorBody)

                    if (statusCode == 403 && json.code == 513) {
                        this.updateToken {
                            this.queryJudgeChampionship(countVote, selectedTeamId, selectedPosition)
                        }
                        return@handle
                    } else {
                        if (json.message == "") {
                            this.alert(
                                getString(R.string.ttl_error_connection),
                                this,
                                getString(R.string.msg_error_connection)
                            ) { _, _ -> }
                        }else{
                            this.alert(
                                getString(R.string.ttl_error_judge_failed), this,
                                json.message
                            ) { _, _ -> }
                        }
                    }
                } catch(e:Exception){
                    this.alert(getString(R.string.ttl_error_connection), this, getString(R.string.msg_error_connection)) { _, _ -> }
                }
                judgeRoundRobinFragment?.updateButton()
                if (this is VideoActivity) {
                    videoFragment.updateUI()
                }
            }
        }
    }
    /**
     * Needs non-null uuid and refresh token. On a 403 the user is shown an alert and the refresh
     * is tried again when it is dismissed; retryCnt goes 0→1→2→3, so the fourth consecutive 403
     * emits logout instead. Other errors only show an alert, and the completion does not run. A
     * success stores both tokens, resets the counter and runs the pending request.
     */
    private fun updateToken(completion: ()->Unit){
        UpdateTokenInteractor().handle(ApplicationState.instance.uuid!!, ApplicationState.instance.refreshToken!!) { error, access_token, refresh_token ->
            Logger.debug(JudgeRoundRobinFragment.TAG, "UpdateTokenInteractor $error " )
            if (error != null) {
                val pair= API.getHttpError(error)
                if (pair!=null && pair.first==403) {
                    if (retryCnt>2) {
                        emit(this, "logout")
                    } else {
                        retryCnt+=1
                        this.alert(
                            getString(R.string.ttl_error_connection),
                            this,
                            getString(R.string.msg_error_connection)
                        ) { _, _ ->
                            updateToken(completion)
                        }
                    }
                } else {
                    this.alert(
                        getString(R.string.ttl_error_connection),
                        this,
                        getString(R.string.msg_error_connection)
                    ) { _, _ -> }
                }
            } else {
                retryCnt = 0
                ApplicationState.instance.accessToken = access_token
                ApplicationState.instance.refreshToken = refresh_token
                completion()
            }
        }
    }
    protected fun logout(){
        // Clearing the tokens to empty strings makes getFavRest treat the user as guest from now
        // on.
        ApplicationState.instance.accessToken = ""
        ApplicationState.instance.refreshToken = ""
        val intent = Intent(this, LoginActivity::class.java)
        // These flags start the login screen in a new task and clear the old one, so Back cannot
        // return to the logged-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        this.startActivity(intent)
    }



    /**
     * Registered while the activity is being constructed, which the Activity Result API requires
     * before the activity reaches STARTED.
     */
    val startBiometricForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // ここでインテント結果を処理します
            if (result != null) {
                result.resultCode
            }
        }

}
