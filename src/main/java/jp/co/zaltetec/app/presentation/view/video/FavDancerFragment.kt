/*
 * Shows a panel that lets the user spend a limited count of "fav" taps on the selected dancer and
 * that reaches the judge and selection screens through emitted events. onViewCreated picks the
 * team and dancer to show, loads their images, wires the buttons and applies the state passed in
 * the arguments through updateState. updateState and updateView turn the fav and judge states and
 * the remaining count into button images and enabled flags. A fav tap runs queryFav, which calls
 * FavDancerInteractor; success goes to executeFav, and an expired token goes through updateToken
 * and then retries. The fields rest, retryCnt, over375 and showDancer are shared by these steps,
 * and over375 must be measured before any method that picks background images runs.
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
import jp.co.zaltetec.app.databinding.FragmentFavDancerActiveBinding
import jp.co.zaltetec.app.domain.usecase.FavDancerInteractor
import jp.co.zaltetec.app.domain.usecase.UpdateTokenInteractor
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import retrofit2.HttpException

class FavDancerFragment : Fragment(), VoteStateUpdatable, DialogAccessor, VideoActivityTrait {

    companion object {
        /**
         * Stores the four states in the arguments. onViewCreated reads them back with
         * requireArguments, so an instance built any other way without arguments throws there.
         */
        fun newInstance(
            favstate: Int,
            judgestate: Int,
            favdonestate: Boolean,
            judgedonestate: Boolean,
        ): FavDancerFragment {
            return FavDancerFragment().apply {
                arguments = bundleOf(
                    FAVSTATE to favstate,
                    JUDGESTATE to judgestate,
                    FAVDONESTATE to favdonestate,
                    JUDGEDONESTATE to judgedonestate
                )
            }
        }

        private const val TAG = "FavDancerFragment"

        /**
         * Bundle keys shared by newInstance, onViewCreated and updateState, which writes new
         * values back under the same keys.
         */
        private const val FAVSTATE = "favstate"
        private const val JUDGESTATE = "judgestate"
        private const val FAVDONESTATE = "favdonestate"
        private const val JUDGEDONESTATE = "judgedonestate"

    }

    private var _binding: FragmentFavDancerActiveBinding? = null
    /**
     * Valid only after onCreateView has inflated the layout; reading it earlier fails on the !!
     * with a NullPointerException.
     */
    val binding: FragmentFavDancerActiveBinding get() = _binding!!
    /**
     * Local copy of ApplicationState.favRest. updateState reloads it, executeFav decrements it and
     * writes it back, so the shared value and this field agree after each tap.
     */
    private var rest = 0
    /**
     * Counts consecutive token refreshes that failed with 403. A successful refresh resets it to
     * 0, and updateToken logs out once it exceeds 2.
     */
    private var retryCnt = 0

    /**
     * Chooses between the full-size and the 320px background images. It stays true until
     * onViewCreated measures the window.
     */
    private var over375 = true
    /**
     * Either empty, meaning no dancer is chosen, or an id that queryFav splits on "_" into team
     * and dancer parts; for example "a_b" gives team "a" and dancer "b".
     */
    private var showDancer = ""
    private var showTeam = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // A retained instance survives configuration changes, so fields such as rest and retryCnt
        // keep their values while the view is rebuilt.
        this.retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.debug(TAG, "onCreateView ${savedInstanceState}")
        _binding = FragmentFavDancerActiveBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        // One list serves both the team and the dancer lookups below, since both ids are matched
        // against its data.
        val teamsAndDancers = getTeamsAndDancersAll(requireContext())
        val selectTeam = ApplicationState.instance.selectTeamId ?: ""
        val selectDancer = ApplicationState.instance.selectDancerId ?: ""
        // A current selection takes precedence over the stored favorite. A null and an empty id
        // both count as none.
        showTeam = if (selectTeam == "") {
            ApplicationState.instance.favoriteTeamId ?: ""
        } else {
            selectTeam
        }
        showDancer = if (selectDancer == "") {
            ApplicationState.instance.favoriteDancerId ?: ""
        } else {
            selectDancer
        }
        // Example: a window 1080 px wide at density 3.0 is 360 dp, so over375 is false and the
        // 320px backgrounds are used.
        over375 = getDp() >= 375
        if (showTeam == "") {
            Glide.with(requireContext())
                .load(R.mipmap.favjudgeui_thumbnail_team_default)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favTeamImg)

        } else {
            // Team and dancer ids are both looked up in teamsAndDancers.data. first throws if the id
            // is absent, so a stored id must exist in that list.
            val team = teamsAndDancers.data.first { it.id == showTeam }
            // The image path from the list is appended to a fixed host and passed through
            // BasicAuthorization.url before Glide loads it.
            Glide.with(requireContext())
                .load(BasicAuthorization.url("https://home.example" + team.image_white))
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favTeamImg)
        }
        // With no dancer, the name area shows a prompt in the default typeface at 10 dip instead
        // of a name.
        if (showDancer == "") {
            binding.textArea.setText("DANCERを選択してください")
            binding.textArea.setTypeface(Typeface.DEFAULT)
            binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
            Glide.with(requireContext())
                .load(R.mipmap.favjudgeui_thumbnail_dancer_default)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favDancerImg)
        } else {
            val dancer = teamsAndDancers.data.first { it.id == showDancer }
            binding.textArea.text = dancer.name
            Glide.with(requireContext())
                .load(BasicAuthorization.url("https://home.example" + dancer.image))
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favDancerImg)

        }

        // The help and close events carry this fragment as an argument. The team and dancer
        // selection events below carry none.
        binding.btnHelp.setOnClickListener {
            context?.emit(
                "help_fav",
                this
            )
        }

        binding.btnCloseArrow.setOnClickListener {
            context?.emit(
                "fav_judge_close",
                this
            )
        }
        binding.btnFav.setOnClickListener {
            // A tap with no dancer only shows an error. The button can also be disabled beforehand
            // by changeFavState or favDisable.
            if (showDancer == "") {
                alert(
                    getString(R.string.ttl_error_fav_failed),
                    requireContext(),
                    getString(R.string.msg_error_fav_failed_dancer)
                ) { _, _ -> }
            } else {
                queryFav()
            }
        }
        binding.btnJudge.setOnClickListener {
            context?.emit(
                "judge_active",
                this
            )
        }
        // Swallows taps so they don't reach views behind the panel
        binding.bgShadow.setOnClickListener {  }
        binding.apply {
            favTeam.setOnClickListener {
                context?.emit("fav_team_active")
            }
            favDancer.setOnClickListener {
                context?.emit("fav_dancer_select")
            }
        }
        // The initial state comes from the arguments. This call must follow the over375
        // measurement, because changeFavState reads that flag.
        updateState(
            requireArguments().getInt(FAVSTATE),
            requireArguments().getInt(JUDGESTATE),
            requireArguments().getBoolean(FAVDONESTATE),
            requireArguments().getBoolean(JUDGEDONESTATE)
        )

    }

    /**
     * rank is "guest" when the access token is null or empty; otherwise it is the stored user
     * rank, or "free" when that is null. rest is reloaded from shared state on every call,
     * replacing any local value.
     */
    override fun updateState(favState: Int, judgeState: Int, favdonestate: Boolean, judgedonestate: Boolean) {
        // Kept in the arguments too, so a view recreated later shows this state, not the first.
        requireArguments().putAll(bundleOf(FAVSTATE to favState, JUDGESTATE to judgeState, FAVDONESTATE to favdonestate, JUDGEDONESTATE to judgedonestate))
        rest = ApplicationState.instance.favRest
        val token = ApplicationState.instance.accessToken
        val rank = if (token ?: "" == "") {
            "guest"
        } else {
            ApplicationState.instance.userRank ?: "free"
        }
        updateView(rank, favState, judgeState, favdonestate, judgedonestate, rest)
    }

    /**
     * Active enables the fav button and both selection targets. Inactive disables all three and
     * shows the locked team image, and either way the background size follows over375.
     */
    private fun changeFavState(isActive: Boolean) {
        if (isActive) {
            binding.apply {
                btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_active)
                btnFav.isEnabled = true
                favDancer.setImageResource(R.mipmap.favjudgeui_fav_target_selected_64px)
                favDancer.isEnabled = true
                favTeam.setImageResource(R.mipmap.favjudgeui_fav_target_inactive_36px)
                favTeam.isEnabled = true
                if (over375) {
                    bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
                    bg.setImageResource(R.mipmap.favjudgeui_bg_fav_dancer_active)
                } else {
                    bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
                    bg.setImageResource(R.mipmap.favjudgeui_bg_fav_dancer_active_320px)
                }
            }
        } else {
            binding.apply {
                btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_inactive)
                btnFav.isEnabled = false
                favDancer.setImageResource(R.mipmap.favjudgeui_judge_target_inactive_64px)
                favDancer.isEnabled = false
                favTeam.setImageResource(R.mipmap.favjudgeui_fav_target_inactive_locked_36px)
                favTeam.isEnabled = false
                if (over375) {
                    bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
                    bg.setImageResource(R.mipmap.favjudgeui_bg_fav_dancer_inactive)
                } else {
                    bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
                    bg.setImageResource(R.mipmap.favjudgeui_bg_fav_dancer_inactive_320px)
                }
            }
        }
    }

    /**
     * favdonestate wins over everything else. Otherwise fav is active only when rest > 0 and
     * favState == 1; for example, rest 3 with favState 1 is active, while rest 0 is inactive. The
     * count is clamped for display, so a rest of -1 shows "0".
     */
    private fun updateView(
        status: String,
        favState: Int,
        judgeState: Int,
        favdonestate: Boolean,
        judgedonestate: Boolean,
        rest: Int
    ) {
        binding.favCount.text = "${maxOf(rest, 0)}"
        if (favdonestate) {
            changeFavState(false)
        } else if (rest > 0 && favState == 1) {
            changeFavState(true)
        } else {
            changeFavState(false)
        }

        // A finished judge always disables the button. Otherwise judgeState 1 enables it, 2
        // enables it with the alert image, and any other value disables it.
        if (judgedonestate) {
            binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_inactive)
            binding.btnJudge.isEnabled = false
        } else {
            when (judgeState) {
                1 -> {
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_active)
                    binding.btnJudge.isEnabled = true
                }
                2 -> {
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_active_alert)
                    binding.btnJudge.isEnabled = true
                }
                else -> {
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_inactive)
                    binding.btnJudge.isEnabled = false
                }
            }
        }

    }

    // Refreshes the tokens; after more than two failed 403 retries the user is logged out
    private fun updateToken(completion: () -> Unit) {
        // uuid and refreshToken are force-unwrapped, so a missing value throws before any request
        // is made. On success the new tokens are stored before completion runs.
        UpdateTokenInteractor()
            .handle(ApplicationState.instance.uuid!!, ApplicationState.instance.refreshToken!!) { error, accessToken, newRefreshToken ->
                Logger.debug(TAG, "UpdateTokenInteractor ${error} " )
                when (error) {
                    null -> {
                        retryCnt = 0
                        ApplicationState.instance.accessToken = accessToken
                        ApplicationState.instance.refreshToken = newRefreshToken
                        completion()
                    }
                    else -> {
                        // A null result means the error carried no HTTP status, for example a
                        // network failure, and only a connection alert is shown, with no retry.
                        when (val e = API.getHttpError(error)) {
                            null -> {
                                alert(
                                    getString(R.string.ttl_error_connection),
                                    requireContext(),
                                    getString(R.string.msg_error_connection)
                                ) { _, _ -> }
                            }
                            else -> {
                                when (e.first) {
                                    403 -> {
                                        // retryCnt goes 0→1→2→3 over three failures, and each
                                        // dismissal of the alert retries the refresh. The fourth
                                        // 403, with retryCnt at 3, emits logout instead. The
                                        // retry's completion is queryFav, not the completion the
                                        // caller passed in.
                                        if (this.retryCnt > 2) {
                                            context?.emit(
                                                "logout",
                                            )

                                        } else {
                                            this.retryCnt += 1
                                            alert(
                                                getString(R.string.ttl_error_connection),
                                                requireContext(),
                                                getString(R.string.msg_error_connection)
                                            ) { _, _ ->
                                                updateToken() {
                                                    queryFav()
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        alert(
                                            getString(R.string.ttl_error_connection),
                                            requireContext(),
                                            getString(R.string.msg_error_connection)
                                        ) { _, _ -> }
                                    }

                                }

                            }
                        }
                    }
                }

            }
    }


    /**
     * ids[1] throws IndexOutOfBoundsException when showDancer has no "_". Extra parts are ignored,
     * so "a_b_c" sends team "a" and dancer "b". tournamentId is force-unwrapped as well.
     */
    private fun queryFav() {
        val ids = showDancer.split("_")
        val teamId = ids[0]
        val dancerId = ids[1]
        FavDancerInteractor()
            .handle(ApplicationState.instance.tournamentId!!, teamId, dancerId) { error ->
                if (error == null) {
                    executeFav()
                } else if (context != null) {
                    // A panel closed while the request was pending has no context for the alerts,
                    // so its failure is dropped.
                    // Falls back to code 0 and an empty body when the error is no HTTP error (e.g. a
                    // timeout); decoding the empty body then throws and the catch shows the
                    // connection alert.
                    val code = (error as? HttpException)?.response()?.code() ?: 0
                    // The error body is read here, and only here, before it is decoded below.
                    val errStr = (error as? HttpException)?.response()?.errorBody()?.string() ?: ""

                    try {
                        Logger.debug(TAG, "FavDancerInteractor ${code} ${errStr}" )
                        val err = Json.decodeFromString<ErrorJson>(errStr)
                        // Error 513 with HTTP 403 means the access token expired
                        if (code == 403 && err.code == 513) {
                            updateToken(){
                                queryFav()
                            }
                        } else {
                            // A decoded error with an empty message gets the generic connection
                            // alert and leaves the panel state unchanged.
                            if (err.message == "") {
                                alert(
                                    getString(R.string.ttl_error_connection),
                                    requireContext(),
                                    getString(R.string.msg_error_connection)
                                ) { _, _ -> }
                            } else {
                                // Code 3004 clears the remaining count through favUsed; any other
                                // code only disables the fav controls. In both cases dismissing
                                // the alert emits fav_done.
                                when (err.code) {
                                    3004 -> {
                                        favUsed()
                                    }
                                    else -> {
                                        favDisable()
                                    }
                                }
                                alert(
                                    getString(R.string.ttl_error_fav_failed),
                                    requireContext(),
                                    err.message
                                ) { _, _ ->
                                    context?.emit(
                                        "fav_done", true
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Catches decode failures of the body and anything else thrown in the try
                        // block, always falling back to the connection alert.
                        alert(
                            getString(R.string.ttl_error_connection),
                            requireContext(),
                            getString(R.string.msg_error_connection)
                        ) { _, _ -> }
                    }
                }
            }
    }

    /**
     * Example: rest 3 becomes 2 and the count shows "2". Rest 1 becomes 0, which calls favUsed and
     * emits fav_done.
     */
    private fun executeFav() {
        rest -= 1
        if (rest <= 0) {
            favUsed()
            binding.favCount.text = "0"
            context?.emit(
                "fav_done", true
            )
        } else {
            binding.favCount.text = "${rest}"
        }
        // Runs after favUsed, so it overwrites the 0 that favUsed stored. Starting from rest 0,
        // the stored value becomes -1.
        ApplicationState.instance.favRest = rest

        // Only a decrement that leaves rest at 0 or above counts as a used fav. It then increments
        // favUseCount, logs the "fav" analytics event with trackingRank and emits the animation
        // event.
        if (rest >= 0) {
            ApplicationState.instance.favUseCount++
            val params = Bundle()
            params.putString("rank", trackingRank)
            Firebase.analytics.logEvent("fav", params)
            context?.emit(
                "fav_animation",
                this
            )
        }

    }
    /**
     * Replaces the dancer name with the zero-count message in the default typeface at 10 dip,
     * stores 0 as the shared count, and disables the controls.
     */
    private fun favUsed() {
        binding.textArea.setText(R.string.live_fav_count_0)
        ApplicationState.instance.favRest = 0
        binding.favCount.text = "0"
        binding.textArea.setTypeface(Typeface.DEFAULT)
        binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
        favDisable()
    }

    /**
     * Sets the same images and enabled flags as changeFavState(false). Like that method, it leaves
     * the judge button untouched.
     */
    private fun favDisable() {
        binding.apply {
            btnFav.isEnabled = false
            btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_inactive)
            if (over375) {
                bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
                bg.setImageResource(R.mipmap.favjudgeui_bg_fav_dancer_inactive)
            } else {
                bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
                bg.setImageResource(R.mipmap.favjudgeui_bg_fav_dancer_inactive_320px)
            }
            favTeam.isEnabled = false
            favTeam.setImageResource(R.mipmap.favjudgeui_fav_target_inactive_locked_36px)
            favDancer.isEnabled = false
            favDancer.setImageResource(R.mipmap.favjudgeui_judge_target_inactive_64px)
        }
    }

    /**
     * Returns the window width in dp: the width in pixels from the display size, divided by the
     * density. The !! on context throws if the fragment is detached.
     */
    private fun getDp(): Float {
        val outSize = Point()
        val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(outSize)
        val width = outSize.x

        val metrics = context!!.resources.displayMetrics
        return width / metrics.density
    }

}
