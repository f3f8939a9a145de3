/*
 * Plays a live stream in a VideoView and surrounds it with vote controls, announcements and a
 * fullscreen sidebar layout. The host drives it through the LiveViewingControlPresenter callbacks,
 * and user taps are passed back as event names through emit. play() only prepares the VideoView
 * and stores the url and cookie. Playback begins in startVideo, either at once when
 * VideoActivity.isPlaying is already set or after the user confirms the start dialog. currentInfo,
 * liveInfo, isFullscreen, isViewSidebar and the ApplicationState singleton feed updateUI, which
 * onConfigurationChanged runs before it recomputes the video size and constraints.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.util.HashMap

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.BasicAuthorization
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.application.userRank
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.UserType
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import jp.co.zaltetec.app.data.entity.GetVoteResponse
import jp.co.zaltetec.app.data.entity.LogPlayRequest
import jp.co.zaltetec.app.databinding.FragmentVideoBinding
import jp.co.zaltetec.app.domain.usecase.LiveViewingControlPresenter
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoFragment : Fragment(), LiveViewingControlPresenter, OnConfigChangesListener {

    companion object {
        val TAG: String = VideoFragment::class.java.simpleName
    }

    /**
     * Set in onCreateView. Methods the host may call at any time (updateData, updateCountDown,
     * hideAnnounce) check view != null first, because the binding getter throws when this is null.
     */
    private var _binding: FragmentVideoBinding? = null

    val binding get() = _binding!!

    /**
     * These exact strings are compared both with the resolution reported by updateData and with
     * the current state before the toggle emits its request.
     */
    private val resolution360p = "360p"
    private val resolution720p = "720p"
    /**
     * Default 640x360 (scale 0.5625) until the prepared player reports the real size through
     * OnVideoSizeChangedListener.
     */
    private var videoWidth = 640.0
    private var videoHeight = 360.0
    private var resolution = resolution720p
    private var displayWidth = 0
    private var displayHeight = 0
    private var position = -1
    private var isFullscreen = false
    /**
     * Whether the landscape fav/judge sidebar is shown. updateUI and onConfigurationChanged read
     * it, and the fullscreen, close and open buttons set it.
     */
    private var isViewSidebar: Boolean = true
    /**
     * Last vote response given to updateUI. The no-argument updateUI overload and the fullscreen
     * button reuse it.
     */
    var currentInfo: GetVoteResponse? = null
    /**
     * Only judge_type is read. A value of 2 switches the vote area into SD mode in updateUI.
     */
    var liveInfo: GetLiveInfoResponse? = null
    /**
     * Position among audio tracks only, 0 or 1, flipped by toggleAudioTrack and applied when the
     * player is prepared.
     */
    private var selectedAudioTrack = 0

    /**
     * Kept by setupVideoView so startVideo can load the stream later, from the start dialog or
     * from toggleAudioTrack.
     */
    private var url: Uri? = null
    private var cookie: String? = null
    private var userType: UserType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The fragment instance survives activity recreation, so url, cookie, selectedAudioTrack
        // and the vote state stay set across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        Logger.debug(TAG, "onCreateView $savedInstanceState")
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host learns about attach and detach only through these emitted event names.
        emit(context, "video_attached")
    }

    override fun onDetach() {
        super.onDetach()
        context?.let { emit(it, "video_detached") }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.iconBack.setOnClickListener {
            context?.let { emit(it, "header_back") }
        }

        binding.iconShare.setOnClickListener {
            Firebase.analytics.logEvent("share_push", null)
            context?.let { emit(it, "header_share") }
        }

        // Hidden until playback has started. The branch below, the dialog's OK action and
        // hideAnnounce show it again for non-free users.
        binding.btnResolutionToggle.visibility = View.GONE
        binding.btnResolutionToggle.setOnClickListener {
            Logger.debug(TAG, "swich resolution $resolution")
            // The button asks for the other resolution but does not change the resolution field.
            // The field and icon change only when updateData reports the new value. For example,
            // with "720p" a tap emits "change_360p", and a later updateData(..., "360p") sets the
            // low-quality icon.
            if (resolution == resolution720p) {
                context?.let { emit(it, "change_360p") }
            } else if (resolution == resolution360p) {
                context?.let { emit(it, "change_720p") }
            }
        }

        binding.btnAudioToggle.visibility = View.GONE
        binding.btnAudioToggle.setOnClickListener {
            toggleAudioTrack()
        }

        // When playback already started, for example when the view is recreated while the shared
        // flag is set, the start button is skipped. Otherwise it opens a confirmation dialog.
        if (VideoActivity.isPlaying) {
            binding.btnStartLive.visibility = View.GONE
            binding.btnResolutionToggle.visibility =
                if (ApplicationState.instance.isFreeUser) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        } else {
            binding.btnStartLive.setOnClickListener {
                // The message is a TextView so the HTML markup in the string resource is rendered.
                val messageView = TextView(this.context)
                messageView.setTextColor(Color.parseColor("#000000"))
                messageView.text = Html.fromHtml(getString(R.string.msg_confirm_start_live))
                messageView.setPadding(50, 50, 50, 50)
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                // Only the OK action does anything: it hides the start button, shows the
                // resolution toggle for non-free users, starts playback and logs the play.
                AlertDialog.Builder(activity, R.style.CustomAlertDialogStyle)
                    .setView(messageView)
                    .setNegativeButton(getString(R.string.dialog_ok)) { _, _ ->
                        binding.btnStartLive.visibility = View.GONE
                        binding.btnResolutionToggle.visibility =
                            if (ApplicationState.instance.isFreeUser) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        startVideo()

                        // The play log runs in its own coroutine after startVideo, so playback
                        // does not wait for it. Any exception, including the one from a null
                        // seasonId or tournamentId, is caught and only logged.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val header = "Bearer " + ApplicationState.instance.accessToken
                                val body = LogPlayRequest(
                                    userRank,
                                    ApplicationState.instance.seasonId!!,
                                    ApplicationState.instance.tournamentId!!,
                                    null,
                                )
                                API.logPlay(header, body)
                            } catch (e: Exception) {
                                Logger.debug("API.logWatch", e.message ?: e.toString())
                            }
                        }
                    }
                    .setPositiveButton(R.string.dialog_cancel) { _, _ ->
                        // Do nothing
                    }
                    .create()
                    .show()
            }
        }

        binding.favDancer.setOnClickListener {
            context?.let { emit(it, "select_dancer") }
        }

        binding.btnFav.setOnClickListener {
            context?.let { emit(it, "vote_fav") }
        }

        binding.btnJudge.setOnClickListener {
            context?.let { emit(it, "vote_judge") }
        }

        binding.btnFullscreen.setOnClickListener {
            // Guests never get the sidebar. Non-guests keep their current choice only while
            // judge_championship_game_number is above 0, so a null response (counted as 0) also
            // turns it off.
            isViewSidebar = if (ApplicationState.instance.isGuestUser) {
                false
            } else if ((currentInfo?.judge_championship_game_number ?: 0) > 0) {
                isViewSidebar
            } else {
                false
            }
            // The fragment does not change its own layout here; it only emits "fullscreen" to the
            // host.
            context?.let { emit(it, "fullscreen") }
        }

        binding.btnFullscreenClose.setOnClickListener {
            // No real configuration change happens, so onConfigurationChanged is called with the
            // current configuration to redo visibility, sizes and constraints.
            isViewSidebar = false
            onConfigurationChanged(resources.configuration)
        }

        binding.btnFullscreenOpen.setOnClickListener {
            isViewSidebar = true
            onConfigurationChanged(resources.configuration)
        }

        binding.btnFr.visibility = View.GONE
        binding.btnVr.visibility = View.GONE
        // The first pass may run with currentInfo still null, which shows the inactive vote icons.
        updateUI()
    }

    override fun onPause() {
        Logger.debug(TAG, "onPause")
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.debug(TAG, "onSaveInstanceState")
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume $position")
    }

    override fun play(url: Uri, cookie: String?) {
        // The announcement is hidden first. Playback only begins inside setupVideoView when
        // VideoActivity.isPlaying is already true.
        hideAnnounce()
        setupVideoView(binding.videoView, url, cookie)
    }

    override fun requestReview() {
        // The review prompt is requested only when the hosting activity is a BaseFragmentActivity;
        // any other host does nothing.
        activity?.apply {
            if (this is BaseFragmentActivity) {
                requestAppReview(this)
            }
        }
    }

    override fun showVideoView() {
        binding.videoView.visibility = View.VISIBLE
    }

    override fun updateData(title: String?, subTitle: String?, resolution: String?) {
        if (view == null)
            return
        // Posting to the main looper lets callers on other threads use this method. The view check
        // runs before the post.
        Handler(Looper.getMainLooper()).post {
            if (title != null) {
                binding.liveProgramTitle.text = title
            }

            // A null subtitle leaves the subtitle text unchanged. A null or empty subtitle hides
            // the "now up" label, and a non-empty one shows it.
            if (subTitle != null) {
                binding.liveProgramSubtitle.text = subTitle
                if (subTitle.isNotEmpty()) {
                    binding.liveProgramSubtitleNowup.visibility = View.VISIBLE
                    binding.liveProgramSubtitleNowup.text =
                        getString(R.string.live_program_sub_title_nowup)
                } else {
                    binding.liveProgramSubtitleNowup.visibility = View.GONE
                }
            } else {
                binding.liveProgramSubtitleNowup.visibility = View.GONE
            }

            // Values other than the two known strings are ignored, so both the field and the icon
            // keep their previous state.
            resolution?.let {
                if (resolution == resolution360p) {
                    this.resolution = resolution
                    binding.btnResolutionToggle.setImageResource(R.mipmap.btn_quality_low)
                } else if (resolution == resolution720p) {
                    this.resolution = resolution
                    binding.btnResolutionToggle.setImageResource(R.mipmap.btn_quality_high)
                }
            }
        }
    }

    fun updateUI() {
        // Re-renders from the stored response and fullscreen state.
        updateUI(currentInfo, isFullscreen)
    }

    fun updateUI(res: GetVoteResponse?) {
        // Stores the new response but keeps the current fullscreen state.
        updateUI(res, isFullscreen)
    }

    fun updateUI(res: GetVoteResponse?, isFullscreen: Boolean) {
        // 応援投票のレイアウト表示制御
        val showVotePanel =
            if (ApplicationState.instance.isGuestUser) {
                false
            } else if ((res?.judge_championship_game_number ?: 0) > 0) {
                true
            } else
                false

        // Stored before the rest of the method, because the fav and judge checks below read
        // currentInfo rather than res.
        currentInfo = res
        this.isFullscreen = isFullscreen

        // 応援画像
        val teamId = ApplicationState.instance.selectTeamId
        val dancerId = ApplicationState.instance.selectDancerId
        ApplicationState.instance.teamsAndDancersAll?.let {
            try {
                // Looks up the image whose id is "teamId_dancerId". If nothing matches, first
                // throws and the catch shows the default thumbnail. If teamsAndDancersAll is null,
                // the image is left as it was.
                val image = it.data.first { image -> image.id == "${teamId}_$dancerId" }
                Glide.with(requireContext())
                    .load(BasicAuthorization.path(image.image))
                    .apply(RequestOptions.circleCropTransform())
                    .into(binding.favDancerImg)
            } catch (e: Exception) {
                binding.favDancerImg.setImageResource(R.mipmap.favjudgeui_thumbnail_dancer_default)
            }
        }
        binding.favCount.text = ApplicationState.instance.favRest.toString()
        binding.judgeCount.text = ApplicationState.instance.judgeChampionshipRest.toString()

        if (this.isFullscreen) {
            binding.btnFullscreen.setImageResource(R.mipmap.fullscreen_off_icon)
        } else {
            binding.btnFullscreen.setImageResource(R.mipmap.fullscreen_on_icon)
        }

        // In SD mode (judge_type 2), the judge counter shows "SD" instead of the remaining count,
        // and all fav controls are hidden.
        val isSd = liveInfo?.judge_type == 2
        if (isSd) {
            binding.judgeCount.text = "SD"
        }
        binding.btnFav.visibility = if (isSd) View.GONE else View.VISIBLE
        binding.favCount.visibility = if (isSd) View.GONE else View.VISIBLE
        binding.favDancerImg.visibility = if (isSd) View.GONE else View.VISIBLE
        binding.favDancer.visibility = if (isSd) View.GONE else View.VISIBLE

        // お気に入りの状態
        if (currentInfo?.fav == 1 && ApplicationState.instance.favRest > 0) {
            binding.btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_active)
        } else {
            binding.btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_inactive)
        }

        // りごジャの状態
        if (currentInfo?.judge_championship_status == 1) {
            // With judging open, the icon is active while judge votes remain, and in SD mode even
            // when none remain.
            if (ApplicationState.instance.judgeChampionshipRest > 0) {
                binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_active)
            } else if (liveInfo?.judge_type == 2) {
                binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_active)
            } else {
                binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_inactive)
            }
        } else {
            binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_inactive)
        }

        // In picture-in-picture, both fullscreen buttons are hidden and the sidebar visibility is
        // left as it was.
        if (requireActivity().isInPictureInPictureMode) {
            binding.btnFullscreen.visibility = View.GONE
            binding.btnFullscreenOpen.visibility = View.GONE
        } else {
            binding.btnFullscreen.visibility = View.VISIBLE

            if (isViewSidebar) {
                binding.landscapeFavJudgeArea.visibility = View.VISIBLE
            } else {
                binding.landscapeFavJudgeArea.visibility = View.GONE
            }

            // The reopen button appears only when the sidebar is closed, the view is fullscreen
            // and the vote panel applies. For example, a guest in fullscreen never sees it.
            if (!isViewSidebar && this.isFullscreen && showVotePanel) {
                binding.btnFullscreenOpen.visibility = View.VISIBLE
            } else {
                binding.btnFullscreenOpen.visibility = View.GONE
            }
        }
    }

    private fun stopVideo() {
        // stopPlayback is called only while playing. INVISIBLE, unlike GONE, keeps the view's
        // space in the layout.
        if (binding.videoView.isPlaying) {
            binding.videoView.stopPlayback()
        }
        binding.videoView.visibility = View.INVISIBLE
    }

    private fun setupVideoView(videoView: VideoView, url: Uri, cookie: String?) {
        // Display size is refreshed first so that updateVideoSize, once the size listener fires,
        // scales against the current screen.
        setDisplaySize()
        Logger.debug(
            TAG,
            "setupVideoView $url displayWidth: $displayWidth, displayHeight: $displayHeight"
        )

        videoView.setOnPreparedListener { mp ->
            mp.setOnVideoSizeChangedListener { _, width, height ->
                videoWidth = width.toDouble()
                videoHeight = height.toDouble()

                updateVideoSize()
            }

            // selectedAudioTrack counts audio tracks only; selectTrack wants the index among all
            // tracks, where the video track usually comes first.
            var audioTrackCount = 0
            var selectedTrackIndex = -1
            // Example: tracks [video, audio, audio] with selectedAudioTrack 1 give
            // selectedTrackIndex 2 and audioTrackCount 2. If the wanted audio track does not
            // exist, the index stays -1 and the player keeps its default track.
            for ((index, trackInfo) in mp.trackInfo.withIndex()) {
                if (trackInfo.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    if (audioTrackCount == selectedAudioTrack) selectedTrackIndex = index
                    audioTrackCount += 1
                }
            }
            // The audio toggle appears only when the stream has at least two audio tracks.
            binding.btnAudioToggle.visibility = if (audioTrackCount <= 1) View.GONE else View.VISIBLE

            if (selectedTrackIndex >= 0) mp.selectTrack(selectedTrackIndex)
            videoView.start()
        }

        videoView.setOnCompletionListener {
            // -1 marks "no position"; it is only logged in onResume.
            position = -1
        }

        videoView.setOnErrorListener { player, what, extra ->
            Logger.error("setOnErrorListener", String.format("動画再生失敗 %d %d", what, extra))
            player.isPlaying
            true
        }

        this.url = url
        this.cookie = cookie
        // Listeners and stream data are set up in any case. Loading waits until playback has been
        // started once.
        if (VideoActivity.isPlaying) {
            startVideo()
        }
    }

    private fun updateVideoSize() {
        Logger.debug(TAG, "updateVideoSize videoWidth: $videoWidth, videoHeight: $videoHeight")
        // Portrait takes the full display width and derives the height from the video's aspect
        // ratio. For example, a 1080x2340 display with a 1280x720 video gives scale 0.5625, so
        // 1080 x 607.5, stored as 607 after toInt.
        var scale = videoHeight / videoWidth
        var scaledWidth = 0.0
        var scaledHeight = 0.0

        if (displayWidth < displayHeight) {
            scaledWidth = displayWidth.toDouble()
            scaledHeight = scaledWidth * scale
        } else {
            // Landscape fills the display height and takes the display width minus the sidebar's
            // current width, unless in picture-in-picture. For example, 2340 wide with a 400 px
            // sidebar gives 1940 x 1080.
            scaledWidth = if (requireActivity().isInPictureInPictureMode) {
                displayWidth.toDouble()
            } else {
                displayWidth.toDouble() - binding.landscapeFavJudgeArea.width
            }
            scaledHeight = displayHeight.toDouble()
        }

        Logger.debug(
            TAG,
            "scale: $scale, scaledWidth: $scaledWidth, scaledHeight: $scaledHeight"
        )

        val layoutParams = binding.videoView.layoutParams
        layoutParams.width = scaledWidth.toInt()
        layoutParams.height = scaledHeight.toInt()
        binding.videoView.layoutParams = layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info(TAG, "onConfigurationChanged $newConfig")

        // updateUI runs first so sidebar visibility is settled before setDisplaySize and
        // updateVideoSize read the display and the sidebar width.
        updateUI()
        setDisplaySize()
        updateVideoSize()

        // Constraints are changed only for landscape and portrait. Any other orientation value
        // keeps the current constraints.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.rootLayoutVideo)

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                // Both landscape branches pin the video's bottom and end to the parent. They
                // differ only in the end margin, which is the sidebar width when the sidebar is
                // shown outside picture-in-picture.
                if (requireActivity().isInPictureInPictureMode || !isViewSidebar) {
                    constraintSet.connect(
                        binding.videoView.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    constraintSet.connect(
                        binding.videoView.id,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        0
                    )
                } else {
                    constraintSet.connect(
                        binding.videoView.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    constraintSet.connect(
                        binding.videoView.id,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END,
                        binding.landscapeFavJudgeArea.width
                    )
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Clearing the bottom constraint in portrait lets the height set by
                // updateVideoSize take effect instead of stretching to the parent's bottom.
                constraintSet.clear(binding.videoView.id, ConstraintSet.BOTTOM)
                constraintSet.connect(
                    binding.videoView.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    0
                )
            }
            constraintSet.applyTo(binding.rootLayoutVideo)
        }
    }

    private fun setDisplaySize() {
        val size = Point()
        // Reads the size of the default display, then shows the back and share icons only in
        // portrait. A square display (width equal to height) counts as landscape and hides them.
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        display.getSize(size)

        displayWidth = size.x
        displayHeight = size.y

        if (displayWidth < displayHeight) {
            binding.iconBack.visibility = View.VISIBLE
            binding.iconShare.visibility = View.VISIBLE
        } else {
            binding.iconBack.visibility = View.GONE
            binding.iconShare.visibility = View.GONE
        }

        Logger.debug(TAG, "setDisplaySize displayWidth: $displayWidth, displayHeight: $displayHeight")
    }

    override fun updateCountDown(count: Int) {
        Logger.debug(TAG, "updateCountDown $count")
        // Shows the remaining free-viewing count through the live_free_viewing format string.
        // Calls with no view are dropped.
        if (view != null) {
            binding.remainCount.visibility = View.VISIBLE
            binding.remainCount.text = getString(R.string.live_free_viewing, count)
        }
    }

    override fun notProvidedViewing() {
        // Stops the video and shows a wait message with no action button. abortViewing does the
        // same with a try-later message.
        Logger.debug(TAG, "notProvidedViewing")
        stopVideo()

        val title = getString(R.string.live_right_now)
        val message = getString(R.string.live_please_wait)
        showAnnounce(title, message)
    }

    override fun abortViewing() {
        Logger.debug(TAG, "abortViewing")
        stopVideo()

        val title = getString(R.string.live_right_now)
        val message = getString(R.string.live_please_try_after)
        showAnnounce(title, message)
    }

    override fun expireViewing(userType: UserType, gameStatus: Int) {
        Logger.debug(TAG, "expireViewing $userType")
        stopVideo()

        // The announcement area is shown and the free countdown hidden for every user type. For
        // types other than guest and free member, the previous announcement texts and action stay
        // as they were.
        binding.announceArea.visibility = View.VISIBLE
        binding.remainCount.visibility = View.GONE
        this.userType = userType

        when (userType) {
            // Guests get a sign-up action that logs an analytics event and emits "move_login".
            UserType.GUEST -> {
                val title =
                    getString(R.string.live_anounce_title_guest)
                val message =
                    getString(R.string.live_anounce_detail_guest)
                showAnnounce(title, message, R.drawable.live_signup_selector)
                binding.actionButton.setOnClickListener {
                    Firebase.analytics.logEvent("livescreen_login", null)
                    context?.let { emit(it, "move_login") }
                }
            }
            UserType.FREE_MEMBER -> {

                // Free members see before-game text when gameStatus is 1 and after-game text for
                // any other value. Both get a subscribe action that emits "move_subscription".
                if (gameStatus == 1) {
                    val title = getString(R.string.live_anounce_title_free_before_game)
                    val message = getString(R.string.live_anounce_detail_free_before_game)
                    showAnnounce(title, message, R.drawable.live_subscribe_selector)
                } else {
                    val title = getString(R.string.live_anounce_title_free_after_game)
                    val message = getString(R.string.live_anounce_detail_free_after_game)
                    showAnnounce(title, message, R.drawable.live_subscribe_selector)
                }

                binding.actionButton.setOnClickListener {
                    Firebase.analytics.logEvent("screen_subscribe", null)
                    context?.let { emit(it, "move_subscription") }
                }
            }
            else -> {
                Logger.warn(TAG, "expireViewing $userType")
            }
        }
    }

    override fun hideAnnounce() {
        if (view != null) {
            binding.announceArea.visibility = View.GONE
            // The new stream is not playing yet when play() calls this, so the toggle follows
            // whether playback was started, as in onViewCreated.
            if (VideoActivity.isPlaying) {
                binding.btnResolutionToggle.visibility =
                    if (ApplicationState.instance.isFreeUser) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }
    }

    /**
     * The action button is shown only when a drawable is given. Its click listener is set by the
     * caller, so a listener set earlier stays attached while the button is hidden.
     */
    private fun showAnnounce(title: String, message: String, actionResId: Int? = null) {
        binding.announceArea.visibility = View.VISIBLE
        binding.actionButton.visibility = if (actionResId == null) View.GONE else View.VISIBLE
        actionResId?.let { binding.actionButton.setImageResource(it) }
        binding.announceTitle.text = title
        binding.announceDetail.text = message
        // The resolution toggle stays hidden while an announcement is shown. hideAnnounce brings
        // it back only once playback was started and for a non-free user.
        binding.btnResolutionToggle.visibility = View.GONE
    }

    fun startVideo() {
        // The shared flag is set before loading, so later calls to setupVideoView, hideAnnounce
        // and onViewCreated treat playback as already started. Setting the URI makes VideoView
        // prepare the stream, and its prepared listener selects the audio track and starts
        // playback.
        VideoActivity.isPlaying = true

        val header: MutableMap<String, String> = HashMap()
        // The stored cookie is sent as a Cookie request header only when one was provided.
        cookie?.let { header.put("Cookie", it) }
        binding.videoView.setVideoURI(url, header)
    }

    private fun toggleAudioTrack() {
        // Playback is stopped and the stream reloaded from the start through startVideo, because
        // the audio track is chosen only in the prepared listener. The icon is switched here to
        // show the newly selected track.
        binding.videoView.stopPlayback()

        if (selectedAudioTrack == 0) {
            selectedAudioTrack = 1
            binding.btnAudioToggle.setImageResource(R.mipmap.btn_audio_sub)
        } else {
            selectedAudioTrack = 0
            binding.btnAudioToggle.setImageResource(R.mipmap.btn_audio_main)
        }

        startVideo()
    }
}
