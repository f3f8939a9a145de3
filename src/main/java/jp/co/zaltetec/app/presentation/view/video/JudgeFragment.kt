/*
 * Shows the judge panel for a video: the team being judged, how many judges remain, and whether
 * the favorite and judge buttons can be used. onViewCreated picks the team, loads its image and
 * wires the clicks, most of which only emit a named event to the context, then applies the state
 * kept in the arguments through updateState, which the host may call again later. A judge tap runs
 * queryJudge; success goes to executeJudge, which lowers the remaining count, and failure decodes
 * the error body and may refresh tokens through updateToken before repeating the request.
 * ApplicationState holds the tokens, ids and counts read and written here.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.BasicAuthorization
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.application.trackingRank
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.ErrorJson
import jp.co.zaltetec.app.databinding.FragmentJudgeActiveBinding
import jp.co.zaltetec.app.domain.usecase.JudgeInteractor
import jp.co.zaltetec.app.domain.usecase.UpdateTokenInteractor
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * updateState is this class's override from VoteStateUpdatable, so a host holding the fragment can
 * push new favorite and judge states at any time after the view exists.
 */
class JudgeFragment : Fragment(), VoteStateUpdatable, DialogAccessor, VideoActivityTrait {
    private var _binding: FragmentJudgeActiveBinding? = null
    /**
     * Valid only once onCreateView has assigned _binding; any earlier access throws.
     */
    val binding: FragmentJudgeActiveBinding get() = _binding!!

    /**
     * Counts 403 token refresh failures in a row. Starting from 0, the first three raise it to 1,
     * 2 and 3 and each offers a retry; the fourth finds 3 > 2 and emits logout instead. A
     * successful refresh sets it back to 0.
     */
    private var retryCnt: Int = 0

    companion object {
        private val TAG = JudgeFragment::class.java.simpleName

        private val FAVSTATE = "favstate"
        private val JUDGESTATE = "judgestate"
        private val FAVDONESTATE = "favdonestate"
        private val JUDGEDONESTATE = "judgedonestate"

        /**
         * The four values go into the arguments bundle so onViewCreated can read them back after
         * the view is created.
         */
        fun newInstance(favstate: Int, judgestate: Int, favdonestate: Boolean, judgedonestate: Boolean): JudgeFragment {
            val fragment = JudgeFragment()
            fragment.arguments = bundleOf(FAVSTATE to favstate, JUDGESTATE to judgestate, FAVDONESTATE to favdonestate, JUDGEDONESTATE to judgedonestate)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // Keeps this instance, and with it fields such as retryCnt and showJudge, across the
        // activity's configuration changes.
        setRetainInstance(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(TAG, "onCreateView ${savedInstanceState}")
        _binding = FragmentJudgeActiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")

    }

    /**
     * Team id that a judge request targets; an empty string means no team, which blocks the judge
     * button with an alert.
     */
    private var showJudge: String = ""
    /**
     * True when the screen is at least 375 dp wide; selects the normal background images instead
     * of the 320px ones.
     */
    private var over375: Boolean = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        val teams = getTeamsAndDancersAll(requireContext())

        // The selected judge team wins; the favorite team is the fallback, and with neither the
        // panel shows the default thumbnail.
        showJudge = ApplicationState.getInstance().selectJudgeId ?: ""
        if (showJudge == "") {
            showJudge = ApplicationState.getInstance().favoriteTeamId ?: ""
        }

        over375 = (getDp() >= 375f)
        if (showJudge == "") {
            Glide.with(requireContext()).load(R.mipmap.favjudgeui_thumbnail_team_default).apply(RequestOptions.circleCropTransform()).into(binding.imgJudgeTeam)
        } else {
            // The id must belong to a team in the list, since first has no default when nothing
            // matches.
            val team = teams.data.first { team -> team.id == showJudge }
            binding.textArea.text = team.name
            // The team's white image path is appended to the fixed host before being passed to
            // BasicAuthorization.url.
            val url = BasicAuthorization.url("https://home.app.example${team.image_white}")
            Glide.with(requireContext()).load(url).apply(RequestOptions.circleCropTransform()).into(binding.imgJudgeTeam)
        }

        binding.btnHelp.setOnClickListener {
            this@JudgeFragment.context?.let { ctx -> emit(ctx, "help_judge", this) }
        }

        binding.btnCloseArrow.setOnClickListener {
            this@JudgeFragment.context?.let { ctx -> emit(ctx, "fav_judge_close", this) }
        }

        binding.btnJudge.setOnClickListener {
            if (showJudge == "") {
                alert(getString(R.string.ttl_error_judge_failed), requireContext(), getString(R.string.msg_error_judge_failed_team)) { _, _ ->
                    // skip
                }
            } else {
                queryJudge()
            }
        }

        // Having a listener at all makes the shadow clickable, so taps on it are consumed here and
        // do not reach views below it.
        binding.bgShadow.setOnClickListener {
            // skip
        }

        binding.btnFav.setOnClickListener {
            this@JudgeFragment.context?.let { ctx -> emit(ctx, "fav_team_active", this) }
        }

        binding.judgeTeam.setOnClickListener {
            this@JudgeFragment.context?.let { ctx -> emit(ctx, "judge_select_team", this) }
        }

        // A missing key reads as 0 or false, which updateView treats as the pending judge state
        // with favorites not done.
        updateState(requireArguments().getInt(FAVSTATE),
                requireArguments().getInt(JUDGESTATE),
                requireArguments().getBoolean(FAVDONESTATE),
                requireArguments().getBoolean(JUDGEDONESTATE))
    }

    override fun updateState(favState: Int, judgeState: Int, favdonestate: Boolean, judgedonestate: Boolean) {
        // Kept in the arguments too, so a view recreated later shows this state, not the first.
        requireArguments().putAll(bundleOf(FAVSTATE to favState, JUDGESTATE to judgeState, FAVDONESTATE to favdonestate, JUDGEDONESTATE to judgedonestate))
        // A null or empty access token counts as a guest; otherwise the user's rank is used, with
        // "free" when it is null.
        val status = if ((ApplicationState.getInstance().accessToken ?: "") == "") {
            "guest"
        } else {
            ApplicationState.getInstance().userRank ?: "free"
        }
        // Remaining counts come from ApplicationState rather than the arguments, so executeJudge's
        // decrements show on the next update.
        updateView(status, favState, judgeState, favdonestate, judgedonestate, ApplicationState.getInstance().judgeRest, ApplicationState.getInstance().favRest)
    }

    private fun updateView(status: String, favState: Int, judgeState: Int, favdonestate: Boolean, judgedonestate: Boolean, judgeRest: Int, favRest: Int) {
        // fav status
        if (favdonestate) {
            binding.btnFav.setImageResource(R.mipmap.favjudgeui_fav_inactive)
            binding.btnFav.isEnabled = false
        } else if (favRest > 0 && favState == 1) {
            binding.btnFav.setImageResource(R.mipmap.favjudgeui_fav_active)
            binding.btnFav.isEnabled = true
        } else {
            binding.btnFav.setImageResource(R.mipmap.favjudgeui_fav_inactive)
            binding.btnFav.isEnabled = false
        }

        binding.judgeCount.text = "${judgeRest}"

        // Judge states: 0 is pending, 1 and 2 are open, 3 has ended, and any other value just
        // disables the controls.
        when (judgeState) {
            0 -> {
                // pending
                binding.textArea.text = "JUDGE TIME（準備中）"
                binding.textArea.typeface = Typeface.DEFAULT
                binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)

                judgeDisable()
            }
            1, 2 -> {
                if (judgedonestate) {
                    judgeDisable()
                } else {
                    judgeEnabled()
                }

                // Without a team the prompt replaces the team name that onViewCreated wrote into
                // textArea.
                if (showJudge == "") {
                    binding.textArea.text = "TEAMを選択してください"
                    binding.textArea.typeface = Typeface.DEFAULT
                    binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                }

                // This runs after judgeEnabled or judgeDisable, so the alert background replaces
                // the one they set; reversing the order would lose it.
                if (judgeState == 2) {
                    if (over375) {
                        binding.bg.setImageResource(R.mipmap.favjudgeui_bg_judge_alert)
                    } else {
                        binding.bg.setImageResource(R.mipmap.favjudgeui_bg_judge_alert_320px)
                    }
                }
            }
            3 -> {
                binding.textArea.text = "JUDGE TIMEが終了しました"
                binding.textArea.typeface = Typeface.DEFAULT
                binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)

                judgeDisable()
            }
            else -> {
                judgeDisable()
            }
        }

    }

    private fun updateToken(completion: () -> Unit) {
        // Both uuid and refreshToken must be set, as the non-null assertions throw otherwise.
        UpdateTokenInteractor().handle(ApplicationState.getInstance().uuid!!, ApplicationState.getInstance().refreshToken!!) { error, access_token, refresh_token ->
            Logger.debug(TAG, "UpdateTokenInteractor ${error} ")

            if (error != null) {
                // Only a 403 leads to the retry path; a null result from getHttpError counts as 0
                // and gets a plain connection alert.
                if ((API.getHttpError(error)?.first ?: 0) == 403) {
                    if (retryCnt > 2) {
                        this@JudgeFragment.context?.let { ctx -> emit(ctx, "logout") }
                    } else {
                        retryCnt += 1
                        // Dismissing this alert starts another refresh, and a successful one sends
                        // the judge request again.
                        alert(getString(R.string.ttl_error_connection), requireContext(), getString(R.string.msg_error_connection)) { _, _ ->
                            updateToken {
                                queryJudge()
                            }
                        }
                    }
                } else {
                    alert(getString(R.string.ttl_error_connection), requireContext(), getString(R.string.msg_error_connection)) { _, _ ->
                        // skip
                    }
                }
            } else {
                // Both new tokens are stored in ApplicationState before completion runs.
                retryCnt = 0
                // update token
                ApplicationState.getInstance().accessToken = access_token
                ApplicationState.getInstance().refreshToken = refresh_token

                completion()
            }
        }
    }

    // command

    private fun queryJudge() {
        // tournamentId must be set; the team is whatever showJudge holds when the tap happens.
        JudgeInteractor().handle(ApplicationState.getInstance().tournamentId!!, showJudge) { error ->
            if (error == null) {
                executeJudge()
            } else if (context != null) {
                // A panel closed while the request was pending has no context for the alerts, so
                // its failure is dropped. An error that is no HTTP error (e.g. a timeout) leaves
                // the body empty, and decoding it lands in the catch's connection alert.
                val httpException = error as? HttpException
                val code = httpException?.response()?.code() ?: 0
                val errorStr = httpException?.response()?.errorBody()?.string() ?: ""
                try {
                    Logger.debug(TAG, "JudgeInteractor $code $errorStr")
                    val errorJson: ErrorJson = Json.decodeFromString(errorStr)

                    // A 403 whose body carries code 513 triggers a token refresh, after which the
                    // same request runs again.
                    if (code == 403 && errorJson.code == 513) {
                        updateToken {
                            queryJudge()
                        }
                    } else {
                        // An empty message is handled as a connection problem, and the judge
                        // button is turned back on so the user can try again.
                        if (errorJson.message == "") {
                            binding.btnJudge.isEnabled = true
                            alert(getString(R.string.ttl_error_connection), requireContext(), getString(R.string.msg_error_connection)) { _, _ ->
                                // skip
                            }
                        } else {
                            // Code 3001 marks the judge as used up; any other message only
                            // disables the controls. In both cases the server's message is shown
                            // and judge_done is emitted on dismiss.
                            if (errorJson.code == 3001) {
                                judgeUsed()
                            } else {
                                judgeDisable()
                            }
                            alert(getString(R.string.ttl_error_judge_failed), requireContext(), errorJson.message) { _, _ ->
                                this@JudgeFragment.context?.let { ctx -> emit(ctx, "judge_done", true) }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any decode failure lands here; re-enabling the button lets the user retry.
                    binding.btnJudge.isEnabled = true
                    alert(getString(R.string.ttl_error_connection), requireContext(), getString(R.string.msg_error_connection)) { _, _ ->
                        // skip
                    }
                }
            }
        }
    }

    private fun executeJudge() {
        // Traced: a stored 3 becomes 2, shown as 2, followed by the animation. A stored 1 becomes
        // 0, so the panel shows used, the count "0", judge_done is emitted, and the animation
        // still plays.
        var judgeRest: Int = ApplicationState.getInstance().judgeRest
        judgeRest -= 1

        if (judgeRest <= 0) {
            judgeUsed()
            binding.judgeCount.text = "0"

            this@JudgeFragment.context?.let { ctx -> emit(ctx, "judge_done", true) }
        } else {
            binding.judgeCount.text = "${judgeRest}"
        }
        // Starting from 0 the stored value becomes -1; the count still reads "0", and the check
        // below skips analytics and the animation.
        ApplicationState.getInstance().judgeRest = judgeRest

        if (judgeRest >= 0) {
            // Logs a "judge" event with the trackingRank value under the "rank" key.
            Firebase.analytics.logEvent("judge", Bundle().apply {
                putString("rank", trackingRank)
            })

            this@JudgeFragment.context?.let { ctx -> emit(ctx, "judge_animation", this) }
        }
    }

    // UI

    private fun judgeUsed() {
        // Turns the team label into the finished message in the plain 10 dp style and then
        // disables the controls.
        binding.textArea.typeface = Typeface.DEFAULT
        binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        binding.textArea.setText(R.string.live_judge_finished)
        judgeDisable()
    }

    /**
     * Greys out the team target and judge button and switches both backgrounds to the inactive set
     * sized by over375.
     */
    private fun judgeDisable() {
        binding.judgeTeam.setImageResource(R.mipmap.favjudgeui_judge_target_inactive_64px)
        binding.judgeTeam.isEnabled = false
        binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_inactive)
        binding.btnJudge.isEnabled = false
        if (over375) {
            binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
            binding.bg.setImageResource(R.mipmap.favjudgeui_bg_judge_inactive)
        } else {
            binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
            binding.bg.setImageResource(R.mipmap.favjudgeui_bg_judge_inactive_320px)
        }
    }

    /**
     * Mirror of judgeDisable that turns both controls on and uses the active backgrounds.
     */
    private fun judgeEnabled() {
        binding.judgeTeam.setImageResource(R.mipmap.favjudgeui_judge_target_selected_64px)
        binding.judgeTeam.isEnabled = true
        binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_active)
        binding.btnJudge.isEnabled = true
        if (over375) {
            binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
            binding.bg.setImageResource(R.mipmap.favjudgeui_bg_judge_active)
        } else {
            binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
            binding.bg.setImageResource(R.mipmap.favjudgeui_bg_judge_active_320px)
        }
    }

    /**
     * Width in dp is the display width in pixels divided by the density; for example 1080 px at
     * 2.75 gives about 392.7 dp, so over375 is true, while 720 px at 2.0 gives 360 dp, so it is
     * false.
     */
    private fun getDp(): Float {
        val p = Point()
        val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

        wm.defaultDisplay.getSize(p)
        return p.x.toFloat() / context!!.resources.displayMetrics.density
    }
}
