/*
 * Runs the live-viewing screen. On creation it fetches live info, then adds the video player
 * fragment and either the free or the member content fragment; logged-in users also get a
 * round-robin judging fragment. It then logs the watch to the backend and to analytics. Fragments
 * report user actions through onEvent string events, which change resolution, rotate to
 * fullscreen, swap the favorite/judge panel, navigate to other screens and play animations. Live
 * info is shared state: fragments get it before the first commit, and checkLiveInfo fetches it
 * again if it is missing when playback starts. Orientation sets the system UI flags, the inset
 * padding and the constraints of the video area, and leaving while playing enters
 * picture-in-picture.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.app.PictureInPictureParams
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Rational
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.application.trackingRank
import jp.co.zaltetec.app.application.userRank
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import jp.co.zaltetec.app.data.entity.LogWatchRequest
import jp.co.zaltetec.app.databinding.ActivityVideoBinding
import jp.co.zaltetec.app.domain.usecase.GetFavoriteDancerInteractor
import jp.co.zaltetec.app.domain.usecase.GetFavoriteTeamInteractor
import jp.co.zaltetec.app.domain.usecase.GetLiveInfoInteractor
import jp.co.zaltetec.app.domain.usecase.GetTeamsAndDancersListInteractor
import jp.co.zaltetec.app.domain.usecase.LiveViewingControlInteractor
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.member.MemberActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoActivity : BaseFragmentActivity() {
    companion object {
        /**
         * Global playing flag shared across instances; this class only reads it, in
         * onUserLeaveHint, to decide whether to enter picture-in-picture.
         */
        var isPlaying: Boolean = false
    }

    private lateinit var binding: ActivityVideoBinding
    /**
     * Assigned when live info first arrives in onCreate, so the event handlers that call into it
     * depend on that callback having run.
     */
    lateinit var videoFragment: VideoFragment
    private val TAG = "VideoActivity"

    /**
     * One controller per activity. The lifecycle callbacks and the video_attached and
     * video_detached events drive its start, resume, pause and stop. Its getNowUpResponse, when
     * present, overrides the schedule's title and team in updateVideoFragment.
     */
    private val liveViewingControlInteractor = LiveViewingControlInteractor()

    /**
     * Key into live_movie_info. It starts at 720p, is lowered to 360p for free users near the end
     * of onCreate, and is replaced by the change_360p and change_720p events.
     */
    private var resolution = "720p"

    /**
     * Read by the inset listener and by updateDisplayByOrientation. Only onConfigurationChanged
     * writes it, so it stays true until the first landscape configuration change arrives.
     */
    private var portrait = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug(TAG, "onCreate start")

        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Applies the system UI flags for the orientation the activity is created in, before the
        // portrait lock at the end of onCreate.
        setOrientationSettings(resources.configuration.orientation)
        // In portrait the root is padded by the status bar and navigation bar heights so content
        // sits between them. In landscape the vertical padding is zeroed so the video can reach
        // the screen edges while the bars are hidden.
        binding.rootLayout.setOnApplyWindowInsetsListener { v, insets ->
            Logger.debug(TAG, "insets $insets")
            if (portrait) {
                val statusTop = insets.systemWindowInsetTop
                val navigationBottom = insets.systemWindowInsetBottom
                v.setPadding(v.paddingLeft, statusTop, v.paddingRight, navigationBottom)
            } else {
                v.setPadding(v.paddingLeft, 0, v.paddingRight, 0)
            }
            return@setOnApplyWindowInsetsListener insets
        }

        // ラウンドロビン非表示
        binding.favJudgeFragment.visibility = View.GONE

        getVoteFav()

        // Everything else on the screen depends on this answer: failure shows a reload alert, and
        // success builds the fragments and starts the follow-up requests.
        GetLiveInfoInteractor().handle { code, response ->
            when {
                // Any error code or a null body counts as failure. Confirming the alert finishes
                // this activity and starts it again with its own intent, with transitions
                // suppressed on both sides, so the whole load is retried.
                code != null || response == null -> {
                    Logger.debug("", "GetLiveInfoInteractor error:" + code)
                    this.alert(
                        this.getString(R.string.ttl_error_connection),
                        this,
                        this.getString(R.string.msg_error_connection)
                    ) { _, _ ->
                        val intent = this.intent
                        this.overridePendingTransition(0, 0)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        finish()
                        this.overridePendingTransition(0, 0)
                        startActivity(intent)
                    }
                }
                else -> {
                    Logger.debug(TAG, "GetLiveInfoInteractor $response")
                    liveInfo = response
                    // The season id is stored globally before the round-robin fetch below, which
                    // runs only when that id is non-empty.
                    ApplicationState.instance.seasonId = liveInfo!!.season_id
                    getFavRest(liveInfo!!.tournament_id)
                    getIsVoteFav(liveInfo!!.tournament_id)

                    // All fragments for the first screen go into one transaction so they appear
                    // together.
                    val transaction = supportFragmentManager.beginTransaction()
                    videoFragment = VideoFragment()
                    transaction.replace(
                        R.id.video_fragment,
                        videoFragment,
                        VideoFragment.TAG
                    )
                    // A null or empty access token means the user is not logged in. The free
                    // content fragment is shown and no round-robin fragment is created, so
                    // judgeRoundRobinFragment keeps whatever value it had.
                    if (ApplicationState.instance.accessToken ?: "" == "") {
                        transaction.replace(
                            R.id.video_content_fragment,
                            VideoContentFreeFragment.newInstance(
                                response.title,
                                response.event_date + " " + response.event_time,
                                response.detail ?: ""
                            ),
                            "video_content"
                        )
                    } else {
                        // Logged-in users get the member content fragment, with the VR and FR
                        // movie URLs defaulting to empty strings when absent. The round-robin
                        // fragment is added to the favorite/judge container.
                        transaction.replace(
                            R.id.video_content_fragment,
                            VideoContentMemberFragment.newInstance(
                                response.title,
                                response.event_date + " " + response.event_time,
                                response.detail ?: "",
                                response.vr_movie_url ?: "",
                                response.fr_movie_url ?: ""
                            ),
                            "video_content"
                        )
                        // ラウンドロビン表示
                        judgeRoundRobinFragment = JudgeRoundRobinFragment()
                        judgeRoundRobinFragment?.let {
                            transaction.add(
                                R.id.fav_judge_fragment,
                                it,
                                JudgeRoundRobinFragment.TAG
                            )
                        }
                    }
                    // The animation-list resources are set first so the drawables can be read back
                    // as AnimationDrawable. startFavAnimation and startJudgeAnimation rely on
                    // these two fields being assigned here.
                    binding.favAnimation.setImageResource(R.drawable.animation_fav)
                    favAnimation = binding.favAnimation.drawable as AnimationDrawable
                    binding.judgeAnimation.setImageResource(R.drawable.animation_judge)
                    judgeAnimation = binding.judgeAnimation.drawable as AnimationDrawable

                    // liveInfo is handed over before the commit so both fragments already have it
                    // when their views are created. The answer can come after the user has left the
                    // screen and its state is saved, so the commit allows that state loss.
                    videoFragment.liveInfo = liveInfo
                    judgeRoundRobinFragment?.liveInfo = liveInfo
                    transaction.commitAllowingStateLoss()

                    // ユーザーの行動ログを送信
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val request = LogWatchRequest(
                                userRank, liveInfo!!.season_id,
                                liveInfo!!.tournament_id,
                                null
                            )
                            API.logWatch(
                                "Bearer ${ApplicationState.instance.accessToken}",
                                request
                            )
                        } catch (e: Exception) {
                            Logger.debug("API.logWatch", e.message ?: e.toString())
                        }
                    }

                    val seasonId = ApplicationState.instance.seasonId
                    // Teams-and-dancers data is fetched only when a season id exists. On success
                    // it is kept both in this activity and globally; an error shows the same
                    // reload alert as the live-info failure.
                    if (seasonId != null && seasonId.isNotEmpty()) {
                        // ラウンドロビン情報取得
                        GetTeamsAndDancersListInteractor().handle { code, response ->
                            when (code) {
                                null -> {
                                    alljson = response!!
                                    ApplicationState.instance.teamsAndDancersAll = alljson
                                }
                                else -> {
                                    this.alert(
                                        this.getString(R.string.ttl_error_connection),
                                        this,
                                        this.getString(R.string.msg_error_connection)
                                    ) { _, _ ->
                                        val intent = this.intent
                                        overridePendingTransition(0, 0)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                        finish()
                                        overridePendingTransition(0, 0)
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Clears any judge selection left from an earlier visit before the screen loads.
        ApplicationState.instance.selectJudgeId = ""
        // The favorite dancer and team lookups are started separately from the live-info request.
        // An error leaves the stored id untouched, while a null id on success is stored as an
        // empty string.
        GetFavoriteDancerInteractor().handle { code, dancerId ->
            when {
                code != null -> {
                    // do nothing
                }
                else -> {
                    ApplicationState.instance.favoriteDancerId = dancerId ?: ""
                }
            }
        }

        GetFavoriteTeamInteractor().handle { code, teamId ->
            when {
                code != null -> {
                    // do nothing
                }
                else -> {
                    ApplicationState.instance.favoriteTeamId = teamId ?: ""
                }
            }
        }

        // 行動ログのトラッキング：ライブ視聴
        val params = bundleOf(
            "rank" to trackingRank
        )
        // Records a live_view analytics event carrying the user's tracking rank.
        Firebase.analytics.logEvent("live_view", params)

        if (ApplicationState.instance.isFreeUser) {
            resolution = "360p"
        }

        // The screen starts locked to portrait; only the fullscreen event changes the requested
        // orientation afterwards.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("VideoActivity", "onDestroy : ${isFinishing}")
    }

    override fun onResume() {
        super.onResume()
        liveViewingControlInteractor.resume()
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture the activity is paused but still visible, so the controller is
        // paused only outside that mode.
        if (!isInPictureInPictureMode) {
            liveViewingControlInteractor.pause()
        }
    }

    /**
     * Called when the user leaves, for example with the home button. While a video plays, the
     * activity shrinks to a 16:9 picture-in-picture window instead of going to the background.
     */
    override fun onUserLeaveHint() {
        if (isPlaying) {
            val builder = PictureInPictureParams.Builder()
            builder.setAspectRatio(Rational(16, 9))
            enterPictureInPictureMode(builder.build())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The steps run in order: system UI flags, then panel visibility and the portrait flag,
        // then constraints, because updateDisplayByOrientation reads portrait. Orientations other
        // than landscape and portrait leave the flag and the panel as they were.
        setOrientationSettings(newConfig.orientation)
        when {
            newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                binding.favJudgeFragment.visibility = View.GONE
                portrait = false
            }
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                binding.favJudgeFragment.visibility = View.VISIBLE
                portrait = true
            }
        }
        updateDisplayByOrientation()
        // Each attached fragment that implements OnConfigChangesListener is told about the new
        // configuration after the layout is rebuilt.
        supportFragmentManager.fragments.filterIsInstance<OnConfigChangesListener>()
            .forEach { fragment ->
                fragment.onConfigurationChanged(newConfig)
            }
    }

    /**
     * When live info is cached, next runs immediately. Otherwise the info is fetched again and
     * next runs only on success; on failure the action is dropped and only logged.
     */
    private fun checkLiveInfo(next: () -> Unit) {
        if (liveInfo == null) {
            // 配信情報を再取得
            GetLiveInfoInteractor().handle { code, response ->
                when {
                    code == null && response != null -> {
                        Logger.debug(TAG, "resetLiveInfo $response")
                        liveInfo = response
                        next()
                    }
                    else -> {
                        Logger.debug("", "resetLiveInfo error:" + code)
                    }
                }
            }
        } else {
            next()
        }
    }

    private fun updateVideoFragment(liveInfo: GetLiveInfoResponse?, resolution: String) {
        // Looks up the movie entry for the resolution key, for example "360p", and passes its URL
        // and a cookie string to the video fragment.
        val movie = liveInfo?.live_movie_info!![resolution]!!

        // The policy, signature and key-pair id are joined into one string in CloudFront's
        // signed-cookie format, which is handed to the fragment's play call.
        val cookie = "CloudFront-Policy=" + movie.policy +
                ";CloudFront-Signature=" + movie.signature +
                ";CloudFront-Key-Pair-Id=" + movie.key_id +
                ";domain=media.example; path=/; secure"
        // Title and team come from the first schedule entry whose now_up equals 1, and fall back
        // to empty strings. A now-up answer already held by the viewing controller takes
        // precedence.
        val nowUp = liveInfo!!.time_schedule.firstOrNull { it.now_up == 1 }
        var title = nowUp?.title ?: ""
        var teamName = liveInfo!!.time_schedule.firstOrNull { it.now_up == 1 }?.team_name ?: ""
        if (liveViewingControlInteractor.getNowUpResponse != null) {
            // 取得済みの今アップ情報を優先
            title = liveViewingControlInteractor.getNowUpResponse!!.title
            teamName = liveViewingControlInteractor.getNowUpResponse!!.team_name ?: ""
        }

        if (videoFragment == null) {
            videoFragment = VideoFragment()
        }
        // The fragment's labels are updated before play so they match the stream being started.
        videoFragment.updateData(title, teamName, resolution)
        val uri = Uri.parse(movie.url)
        videoFragment.play(uri, cookie)
    }

    override fun onGameEnd() {
        // Clears the global game-start flag and leaves through onBackPressed, which opens a fresh
        // main screen.
        ApplicationState.instance.isGameStart = false
        onBackPressed()
    }

    /**
     * Rebuilds the video container's vertical constraints from the current layout. In portrait it
     * wraps its height, sits below the favorite/judge panel, and the content area is shown. In
     * landscape its height is 0 (match constraint) between the parent's top and bottom, so the
     * video fills the screen and the content area is hidden.
     */
    override fun updateDisplayByOrientation() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.rootLayout)
        // Old top and bottom links are cleared first so connections from the two modes never
        // combine.
        constraintSet.clear(binding.videoFragment.id, ConstraintSet.TOP)
        constraintSet.clear(binding.videoFragment.id, ConstraintSet.BOTTOM)
        if (portrait) {
            constraintSet.constrainHeight(binding.videoFragment.id, ConstraintSet.WRAP_CONTENT)
            constraintSet.connect(
                binding.videoFragment.id,
                ConstraintSet.TOP,
                binding.favJudgeFragment.id,
                ConstraintSet.BOTTOM,
                0
            )
            binding.content.visibility = View.VISIBLE
        } else {
            constraintSet.constrainHeight(binding.videoFragment.id, 0)
            constraintSet.connect(
                binding.videoFragment.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                0
            )
            constraintSet.connect(
                binding.videoFragment.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
            binding.content.visibility = View.GONE
        }
        constraintSet.applyTo(binding.rootLayout)
    }

    override fun onEvent(event: String, param: Any?) {
        Logger.debug(TAG, "${event} ${param}")
        when (event) {
            "fullscreen" -> {
                // The orientation toggles from the current configuration: landscape requests
                // portrait, anything else requests landscape. The video fragment is then told the
                // vote and whether the requested orientation is now landscape.
                requestedOrientation = when {
                    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    else -> {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
                videoFragment.updateUI(vote,
                    requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }

            "video_attached" -> {
                // Playback waits for the video view to attach and for live info to exist. Then the
                // stream is loaded and the controller starts with the video fragment as its
                // target.
                checkLiveInfo {
                    updateVideoFragment(liveInfo, resolution)
                    liveViewingControlInteractor.start(
                        "0",
                        videoFragment
                    )
                }
            }

            "video_detached" -> {
                // Outside picture-in-picture, a detached video view stops the controller; inside
                // it, playback control keeps running.
                if (!isInPictureInPictureMode) {
                    liveViewingControlInteractor.stop()
                }
            }

            "click_link" -> {
                // Both link events pass the param to clickLink, which opens it when it is a String
                // URL.
                clickLink(param)
            }

            "click_vr_fr" -> {
                clickLink(param)
            }

            "change_360p" -> {
                changeResolution("360p")
            }

            "change_720p" -> {
                changeResolution("720p")
            }

            "judge_active" -> {
                showJudgeArea()
            }

            "fav_team_active" -> {
                showFavArea("team")
            }

            "fav_dancer_active" -> {
                showFavArea("dancer")
            }

            "fav_team_select" -> {
                // お気に入り(チーム)選択
                showFavSelectTeam()
            }

            "fav_dancer_select" -> {
                // お気に入り(ダンサー)選択
                showFavSelectDancer()
            }

            "fav_done" -> {
                // This flag and judgeDoneState are kept and passed to every favorite/judge panel
                // the show methods build next. A param that is not a Boolean throws
                // ClassCastException.
                favDoneState = param as Boolean
            }

            "judge_select_team" -> {
                // 審査(チーム選択)選択
                showJudgeSelectTeam()
            }

            "judge_done" -> {
                judgeDoneState = param as Boolean
            }

            "selected_dancer" -> {
                // Removes the web dialog if one is open, then refreshes the round-robin text and
                // button and the video overlay with the current vote.
                val dialog = webViewDialogFragment
                if (dialog != null) {
                    supportFragmentManager.beginTransaction().remove(dialog)
                        .commitAllowingStateLoss()
                }
                judgeRoundRobinFragment?.updateText()
                judgeRoundRobinFragment?.updateButton()

                videoFragment.updateUI(vote)
            }

            "fav_judge_close" -> {
                // お気に入り/審査チーム選択テーブルを閉じる
                showFavJudge()
            }

            "move_login" -> {
                // ログインへ移動
                moveLogin()
            }

            "move_subscription" -> {
                // サブスクリプションへ移動
                moveSubscription()
            }

            "regist_subscription" -> {
                // サブスクリプション登録確認
                confirm(
                    getString(R.string.ttl_live_detail_regist_subscription),
                    this,
                    R.string.msg_live_detail_regist_subscription,
                    { _, _ ->
                        moveSubscription()
                    })
            }

            "move_season" -> {
                // シーズンへ移動
                moveSeason()
            }

            "move_goods" -> {
                // GOODSへ移動
                moveGoods()
            }

            "help_fav" -> {
                // 推しチーム・推しダンサーヘルプ
                favHelp(this)
            }

            "help_judge" -> {
                // 審査員ヘルプ
                judgeHelp(this)
            }

            "header_share" -> {
                // シェア
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri
                            .parse("http://twitter.com/share?url=https://share.example/Tbeh")
                    )
                )
            }
            "header_back" -> {
                // 前画面に戻る
                onBackPressed()
            }

            "fav_animation" -> {
                // お気に入りアニメーション
                startFavAnimation()
            }

            "judge_animation" -> {
                // 審査会アニメーション
                startJudgeAnimation()
            }

            "logout" -> {
                logout()
            }

            else -> super.onEvent(event, param)
        }
    }

    /**
     * Replaces the favorite/judge container with the team or dancer panel, passing the four state
     * values. Any other string does nothing. Because replace removes whatever the container holds,
     * the round-robin fragment is also taken off screen.
     */
    private fun showFavArea(active: String) {
        Logger.debug(TAG, "showFavArea")

        if (active == "team") {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fav_judge_fragment,
                    FavTeamFragment.newInstance(
                        favState,
                        judgeState,
                        favDoneState,
                        judgeDoneState
                    ),
                    "fav_judge"
                )
                .commit()
        } else if (active == "dancer") {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fav_judge_fragment,
                    FavDancerFragment.newInstance(
                        favState,
                        judgeState,
                        favDoneState,
                        judgeDoneState
                    ),
                    "fav_judge"
                )
                .commit()
        }
    }

    /**
     * Same container swap, this time showing the judge panel with the same four state values.
     */
    private fun showJudgeArea() {
        Logger.debug(TAG, "showJudgeArea")

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fav_judge_fragment,
                JudgeFragment.newInstance(
                    favState,
                    judgeState,
                    favDoneState,
                    judgeDoneState
                ),
                "fav_judge"
            )
            .commit()
    }

    /**
     * Restores the combined favorite/judge panel; the fav_judge_close event uses it to close the
     * selection tables.
     */
    private fun showFavJudge() {
        Logger.debug(TAG, "showFavJudge")

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fav_judge_fragment,
                FavJudgeFragment.newInstance(
                    favState,
                    judgeState,
                    favDoneState,
                    judgeDoneState
                ),
                "fav_judge"
            )
            .commit()
    }

    /**
     * The selection tables below get no state values and no tag, unlike the panels above.
     */
    private fun showJudgeSelectTeam() {
        Logger.debug(TAG, "showJudgeSelectTeam")

        supportFragmentManager.beginTransaction()
            .replace(R.id.fav_judge_fragment, JudgeSelectFragment())
            .commit()
    }

    private fun showFavSelectTeam() {
        Logger.debug(TAG, "showFavSelectTeam")

        supportFragmentManager.beginTransaction()
            .replace(R.id.fav_judge_fragment, FavSelectTeamFragment())
            .commit()
    }

    private fun showFavSelectDancer() {
        Logger.debug(TAG, "showFavSelectDancer")

        supportFragmentManager.beginTransaction()
            .replace(R.id.fav_judge_fragment, FavSelectDancerFragment())
            .commit()
    }

    /**
     * Login is started for a result with request code 1, which keeps it apart from the
     * subscription screen's code 0.
     */
    private fun moveLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.action = Intent.ACTION_PICK
        startActivityForResult(intent, 1)
    }

    /**
     * Opens the main screen and passes the target path in the url extra.
     */
    private fun moveSeason() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", "/games/")
        startActivity(intent)
    }

    /**
     * Besides the path, this sets the hideHeader extra to true for the main screen.
     */
    private fun moveGoods() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", "/go_ec/")
        intent.putExtra("hideHeader", true)
        startActivity(intent)
    }

    private fun moveSubscription() {
        startActivityForResult(Intent(this, MemberActivity::class.java), 0)
    }

    /**
     * Back always leads to a new main screen. The global isBackFromLive flag is set, the task is
     * cleared, and this activity finishes.
     */
    override fun onBackPressed() {
        ApplicationState.instance.isBackFromLive = true
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * The new resolution is stored first so later loads, such as a later video_attached, use it.
     * The stream is then reloaded and restarted through checkLiveInfo.
     */
    private fun changeResolution(resolution: String) {
        Logger.debug(TAG, "changeResolution")
        this.resolution = resolution
        checkLiveInfo {
            updateVideoFragment(liveInfo, resolution)
            videoFragment.startVideo()
        }
    }

    private fun clickLink(url: Any?) {
        // Null or any param that is not a String is ignored.
        if (url == null || url !is String) return

        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // When no app can open the URL, a warning is logged instead of letting the exception
            // end the activity.
            Logger.warn(TAG, "${e} ${url}")
        }
    }

    /**
     * Landscape hides the status and navigation bars in sticky immersive mode, so a swipe shows
     * them only briefly. Portrait keeps the bars and uses a stable layout. Other orientation
     * values leave the flags unchanged.
     */
    private fun setOrientationSettings(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        .or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                        .or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                        .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                        .or(View.SYSTEM_UI_FLAG_FULLSCREEN)
                        .or(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        .or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            }
        }
    }

    /**
     * お気に入りアニメーション
     */
    protected fun startFavAnimation() {
        // The image is made visible, and a running sequence is stopped so that start plays it
        // again from the first frame. Rapid repeated events therefore replay the animation instead
        // of being ignored.
        binding.favAnimation.visibility = View.VISIBLE
        if (favAnimation.isRunning) {
            favAnimation.stop()
        }
        favAnimation.start()
        // Each call creates a new player at 5% volume, released once the sound has played.
        MediaPlayer.create(this, R.raw.fav).apply {
            setVolume(0.05f, 0.05f)
            setOnCompletionListener { it.release() }
            start()
        }
    }

    /**
     * 審査会アニメーション
     */
    protected fun startJudgeAnimation() {
        // Same restart logic as the favorite animation, but without any sound.
        binding.judgeAnimation.visibility = View.VISIBLE
        if (judgeAnimation.isRunning) {
            judgeAnimation.stop()
        }
        judgeAnimation.start()
    }
}
