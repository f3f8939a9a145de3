/*
 * Shows a panel for casting a fav vote for one team, with the remaining fav count and a fav button
 * and a judge button that are turned on or off. newInstance puts four start values into the
 * arguments. onViewCreated picks the team and dancer from ApplicationState, loads their images,
 * wires the buttons, and then passes the stored arguments to updateState. updateState reloads the
 * remaining count and hands off to updateView and changeFavState. A fav tap runs queryFav; on
 * success, executeFav lowers the count and writes it back to ApplicationState. A 403 response with
 * error code 513 goes through updateToken and then sends the vote again.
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
import jp.co.zaltetec.app.databinding.FragmentFavTeamActiveBinding
import jp.co.zaltetec.app.domain.usecase.FavTeamInteractor
import jp.co.zaltetec.app.domain.usecase.UpdateTokenInteractor
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import retrofit2.HttpException

/**
 * The panel state lives in the rest, over375 and showTeam fields and in the shared
 * ApplicationState singleton, so the handlers below depend on onViewCreated having filled them.
 */
class FavTeamFragment : Fragment(), VoteStateUpdatable, DialogAccessor, VideoActivityTrait {
    companion object {
        /**
         * Tag used by every Logger.debug call in this class.
         */
        private val TAG = FavTeamFragment::class.java.simpleName

        /** 始動時の設定項目 */
        private val FAVSTATE = "favstate"
        /**
         * Argument keys written by newInstance and updateState and read back in onViewCreated; the
         * two state keys hold Ints and the two done keys hold Booleans.
         */
        private val JUDGESTATE = "judgestate"
        /** 利用状態 */
        private val FAVDONESTATE = "favdonestate"
        private val JUDGEDONESTATE = "judgedonestate"

        /** 始動パラメータを設定したインスタンスを返す */
        fun newInstance(
            favstate: Int,
            judgestate: Int,
            favdonestate: Boolean,
            judgedonestate: Boolean
        ): FavTeamFragment {
            // The arguments are attached before the fragment is added, so requireArguments in
            // onViewCreated and updateState always finds them.
            return FavTeamFragment().apply {
                arguments = bundleOf(
                    FAVSTATE to favstate,
                    JUDGESTATE to judgestate,
                    FAVDONESTATE to favdonestate,
                    JUDGEDONESTATE to judgedonestate
                )
            }
        }
    }

    /**
     * Set in onCreateView; the binding getter throws if it is read before then.
     */
    private var _binding: FragmentFavTeamActiveBinding? = null
    val binding get() = _binding!!
    /**
     * Local copy of ApplicationState.favRest: reloaded by updateState, lowered by executeFav, then
     * written back.
     */
    private var rest: Int = 0
    /**
     * Counts 403 failures of the token refresh; a successful refresh sets it back to 0.
     */
    private var retryCnt = 0
    /**
     * Chosen once in onViewCreated; it decides between the full and the 320px background images.
     */
    private var over375: Boolean = true
    /**
     * Holds a dancer id, or an empty string when neither a selected nor a favorite dancer is set.
     */
    private var showDancer = ""
    private var showTeam = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG,"onCreate")
        super.onCreate(savedInstanceState)
        // Keeps the same fragment object across configuration changes, so rest and retryCnt
        // survive a rotation.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debug(TAG,"onCreateView $savedInstanceState")
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentFavTeamActiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG,"onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG,"onViewCreated")

        /** 全Teamを取得 */
        val teamsAndDancers = getTeamsAndDancersAll(requireContext())

        /** 選択もしくはお気に入り */
        this.showTeam = (ApplicationState.instance.selectTeamId ?: "").let {
            // A null or empty selection falls back to the favorite. For example, selectTeamId null
            // and favoriteTeamId "t1" give "t1"; if both are missing, the result is "".
            if (it == "") ApplicationState.instance.favoriteTeamId ?: "" else it
        }
        this.showDancer = (ApplicationState.instance.selectDancerId ?: "").let {
            if (it == "") ApplicationState.instance.favoriteDancerId ?: "" else it
        }
        // Example: a width of 1080 px at density 3 gives 360 dp, so over375 is false and the 320px
        // backgrounds are used.
        this.over375 = this.getDp() >= 375
        // With no team, the default thumbnail and a prompt are shown, and the fav tap handler
        // below shows an error instead of voting.
        if (showTeam == "") {
            binding.textArea.setText("TEAMを選択してください")
            binding.textArea.setTypeface(Typeface.DEFAULT);
            binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            Glide.with(requireContext())
                .load(R.mipmap.favjudgeui_thumbnail_team_default)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favTeamImg)
        } else {
            // first throws NoSuchElementException if the id is not in the loaded list, so showTeam
            // must name a team that exists there.
            val team = teamsAndDancers.data.first { it.id == this.showTeam }
            binding.textArea.setText(team.name)
            Glide.with(requireContext())
                .load(BasicAuthorization.url("https://media.example${team.image_white}"))
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favTeamImg)
        }
        if (showDancer == "") {
            // 未設定の場合は、デフォルトを表示
            Glide.with(requireContext())
                .load(R.mipmap.favjudgeui_thumbnail_dancer_default)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favDancerImg)
        } else {
            // Like the team lookup, this throws if showDancer is not in the list.
            val dancer = teamsAndDancers.data.first { it.id == this.showDancer }
            Glide.with(requireContext())
                .load(BasicAuthorization.url("https://media.example${dancer.image}"))
                .apply(RequestOptions.circleCropTransform())
                .into(binding.favDancerImg)
        }
        binding.btnHelp.setOnClickListener{
            context?.emit("help_fav", this)
        }
        binding.btnCloseArrow.setOnClickListener {
            context?.emit("fav_judge_close", this)
        }
        binding.btnFav.setOnClickListener {
            // Checks the same empty-team case as above, so no request is sent without a team.
            if (this.showTeam == "") {
                alert(
                    getString(R.string.ttl_error_fav_failed), requireContext(),
                    getString(R.string.msg_error_fav_failed_team)
                ) { _, _ -> }
            } else {
                queryFav()
            }
        }
        binding.btnJudge.setOnClickListener {
            context?.emit("judge_active", this)
        }
        // 背景クリックで後ろの画像が変更しないように
        binding.bgShadow.setOnClickListener {
        }
        binding.favTeam.setOnClickListener {
            context?.emit("fav_team_select")
        }
        binding.favDancer.setOnClickListener {
            context?.emit("fav_dancer_active")
        }

        // Runs after all views and listeners are set up, because updateState enables or disables
        // those views.
        updateState(
            requireArguments().getInt(FAVSTATE),
            requireArguments().getInt(JUDGESTATE),
            requireArguments().getBoolean(FAVDONESTATE),
            requireArguments().getBoolean(JUDGEDONESTATE) )
    }

    /** 画面の状態を設定する */
    override fun updateState(favState: Int, judgeState: Int, favdonestate: Boolean, judgedonestate: Boolean) {
        // Kept in the arguments too, so a view recreated later shows this state, not the first.
        requireArguments().putAll(bundleOf(FAVSTATE to favState, JUDGESTATE to judgeState, FAVDONESTATE to favdonestate, JUDGEDONESTATE to judgedonestate))
        // The count is read from the shared state each time, so a zero written by favUsed shows up
        // the next time this runs.
        this.rest = ApplicationState.instance.favRest
        // A missing or empty token gives "guest"; otherwise the rank is used, or "free" if no rank
        // has been fetched.
        val status = (ApplicationState.instance.accessToken ?: "").let {
            if (it == "") "guest"
            else ApplicationState.instance.userRank ?: "free"   // サーバーから取得していない場合は、無料会員とみなす
        }
        updateView(status, favState, judgeState, favdonestate, judgedonestate, rest)

    }

    /** 画面の状態を設定する */
    private fun updateView(status: String, favState: Int, judgeState: Int, favdonestate: Boolean, judgedonestate: Boolean, rest: Int ) {
        // Favカウント
        binding.favCount.text = rest.coerceAtLeast(0).toString()

        // 利用後は、モードに関係なく選択のみ
        if (favdonestate) {
            // Once a fav has been used, the button stays inactive whatever favState or rest say;
            // the count shown above is clamped, so a rest of -1 displays "0".
            changeFavState(false)
        } else {
            // Favの残り回数が存在する場合
            if (rest > 0) {
                // favのアクティブ
                when (favState) {
                    // Only favState 1 with a rest above 0 turns fav on. For example, rest 3 with
                    // favState 2 stays inactive.
                    1 ->
                        changeFavState(true)
                    else ->
                        // 投票期間外
                        changeFavState(false)
                }
            } else {
                changeFavState(false)
            }
        }

        // A finished judge overrides judgeState and always disables the button.
        if (judgedonestate) {
            // 結果待ち
            binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_inactive)
            binding.btnJudge.isEnabled = false

        } else {
            // States 1 and 2 both enable the button and differ only in the image; every other
            // value disables it.
            when (judgeState) {
                1 -> {
                    // 投票期間中
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_active)
                    binding.btnJudge.isEnabled = true
                }
                2 -> {
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_active_alert)
                    binding.btnJudge.isEnabled = true
                }
                else -> {
                    // 投票期間外
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_judge_inactive)
                    binding.btnJudge.isEnabled = false
                }
            }
        }
    }

    /** FAVの活性化・非活性化 */
    private fun changeFavState(isActive: Boolean) {
        // Sets the fav button, both target images and the backgrounds together, so they never show
        // mixed states; the inactive branch also locks the dancer target.
        if (isActive) {
            binding.btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_active)
            binding.btnFav.isEnabled = true
            binding.favTeam.setImageResource(R.mipmap.favjudgeui_fav_target_selected_64px)
            binding.favTeam.isEnabled = true
            binding.favDancer.setImageResource(R.mipmap.favjudgeui_fav_target_inactive_36px)
            binding.favDancer.isEnabled = true
            // Only the background images depend on the screen width; the other images are the same
            // at every size.
            if (over375) {
                binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
                binding.bg.setImageResource(R.mipmap.favjudgeui_bg_fav_team_active)
            } else {
                binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
                binding.bg.setImageResource(R.mipmap.favjudgeui_bg_fav_team_active_320px)
            }
        } else {
            binding.btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_inactive)
            binding.btnFav.isEnabled = false
            binding.favTeam.setImageResource(R.mipmap.favjudgeui_judge_target_inactive_64px)
            binding.favTeam.isEnabled = false
            binding.favDancer.setImageResource(R.mipmap.favjudgeui_fav_target_inactive_locked_36px)
            binding.favDancer.isEnabled = false
            if (over375) {
                binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
                binding.bg.setImageResource(R.mipmap.favjudgeui_bg_fav_team_inactive)
            } else {
                binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
                binding.bg.setImageResource(R.mipmap.favjudgeui_bg_fav_team_inactive_320px)
            }
        }
    }

    /**
     * Exchanges the stored uuid and refresh token for new tokens; both must be non-null or the !!
     * throws.
     */
    private fun updateToken(completion: () -> Unit) {
        UpdateTokenInteractor().handle(
            ApplicationState.instance.uuid!!,
            ApplicationState.instance.refreshToken!!
        ) { error, access_token, refresh_token ->
            Logger.debug(TAG,"UpdateTokenInteractor $error ")
            if (error != null) {
                // An error without an HTTP status becomes 0 and takes the plain alert branch,
                // which does not retry.
                val (statusCode, _) = API.getHttpError(error) ?: Pair(0, null)
                if (statusCode == 403) {
                    // With retryCnt starting at 0, three 403 responses each offer a retry and the
                    // fourth emits logout; the retry started from the alert always ends in
                    // queryFav, not in the completion passed in.
                    if (this.retryCnt > 2) {
                        context?.emit("logout")
                    } else {
                        this.retryCnt += 1
                        alert(
                            getString(R.string.ttl_error_connection), requireContext(),
                            getString(R.string.msg_error_connection)
                        ) { _, _ -> updateToken { queryFav() } }
                    }
                } else {
                    alert(
                        getString(R.string.ttl_error_connection), requireContext(),
                        getString(R.string.msg_error_connection)
                    ) { _, _ -> }
                }
            } else {
                // Both tokens are stored in ApplicationState before completion runs, so the
                // repeated request happens after the update.
                this.retryCnt = 0
                ApplicationState.instance.accessToken = access_token
                ApplicationState.instance.refreshToken = refresh_token
                completion() // もう一度リクエスト
            }
        }
    }

    /** Fav投票 */
    private fun queryFav() {
        // tournamentId must already be set, because the !! throws on null.
        FavTeamInteractor().handle(
            ApplicationState.instance.tournamentId!!,
            this.showTeam
        ) { error ->
            if (error == null) {
                executeFav()
            } else if (context != null) {
                // A panel closed while the request was pending has no context for the alerts, so
                // its failure is dropped.
                val httpResponse = (error as? HttpException)?.response()
                // Errors that are not an HttpException get code 0 and an empty body.
                val code = httpResponse?.code() ?: 0
                // The error body is read once here into a string and is only decoded after that.
                val response = httpResponse?.errorBody()?.string() ?: ""

                try {
                    Logger.debug(TAG,"FavTeamInteractor $code $response")
                    val data = Json.decodeFromString<ErrorJson>(response)
                    // A 403 response with code 513 refreshes the token and then runs the whole
                    // vote again through queryFav.
                    if (code == 403 && data.code == 513) updateToken {
                        queryFav()
                    }
                    else if (data.message == "") {
                        alert(
                            getString(R.string.ttl_error_connection), requireContext(),
                            getString(R.string.msg_error_connection)
                        ) { _, _ -> }
                    } else {
                        // Code 3004 zeroes the shared count through favUsed; any other code only
                        // disables fav. Both paths emit fav_done when the alert is dismissed.
                        if (data.code == 3004) {
                            // 利用可能回数をゼロにして表示などを無効に
                            favUsed()
                        } else {
                            // 共通の不可の場合は、Favのみ不可
                            favDisable()
                        }
                        // エラーを表示して、閉じる
                        alert(
                            getString(R.string.ttl_error_fav_failed), requireContext(),
                            data.message
                        ) { _, _ -> context?.emit("fav_done", true) }
                    }
                } catch (e: Exception) {
                    // Reached when the body fails to decode as ErrorJson, or when anything in the
                    // branches above throws.
                    alert(
                        getString(R.string.ttl_error_connection), requireContext(),
                        getString(R.string.msg_error_connection)
                    ) { _, _ -> }
                }
            }
        }
    }

    /** Fav処理完了 */
    private fun executeFav() {
        // Example: rest 1 becomes 0, which locks the panel, shows "0" and emits fav_done; rest 3
        // becomes 2 and the panel stays open.
        rest -= 1
        if (rest <= 0) {
            favUsed()
            // 強制的に値を修正
            binding.favCount.text = "0"
            // 回数がゼロになった場合は終了
            context?.emit("fav_done", true)
        } else {
            binding.favCount.text = rest.toString()
        }
        // Written back after any call to favUsed, so the shared count ends at this rest value; if
        // rest had been 0, it becomes -1 here.
        ApplicationState.instance.favRest = rest
        // A negative rest skips the use counter, the analytics event and the animation.
        if (rest >= 0) {
            ApplicationState.instance.favUseCount += 1  // Fav利用回数を加算する
            val bundle = Bundle()
            bundle.putString("rank", trackingRank)
            // Logs a "fav" event with the tracking rank as the rank parameter.
            Firebase.analytics.logEvent("fav", bundle)
            context?.emit("fav_animation", this)
        }
    }

    // Fav投票でゼロもしくはエラーでゼロになった場合の処理
    private fun favUsed() {
        // Only ApplicationState.favRest is zeroed here and the field rest is left unchanged;
        // updateState reloads rest from the shared state later.
        binding.textArea.setText(R.string.live_fav_count_0)
        ApplicationState.instance.favRest = 0
        binding.favCount.text = "0"
        binding.textArea.setTypeface(Typeface.DEFAULT);
        binding.textArea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        binding.favDancer.setImageResource(R.mipmap.favjudgeui_fav_target_inactive_locked_36px)
        favDisable()
    }

    // FavがDisableになった場合は、ほとんどのボタンを無効化
    private fun favDisable() {
        // 投票ボタンを無効化
        binding.btnFav.isEnabled = false
        // Matches the inactive branch of changeFavState, except that the dancer image is not
        // changed here.
        binding.btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_inactive)
        // 背景画像
        if (over375) {
            binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg)
            binding.bg.setImageResource(R.mipmap.favjudgeui_bg_fav_team_inactive)
        } else {
            binding.bgShadow.setImageResource(R.mipmap.favjudgeui_bg_320px)
            binding.bg.setImageResource(R.mipmap.favjudgeui_bg_fav_team_inactive_320px)
        }
        // 人選択ボタンなども無効化
        binding.favTeam.isEnabled = false
        binding.favTeam.setImageResource(R.mipmap.favjudgeui_judge_target_inactive_64px)
        binding.favDancer.isEnabled = false
    }

    // 画面の幅をdpで取得
    private fun getDp(): Float {
        // Returns the display width in pixels divided by the density. For example, 1440 px at
        // density 3.5 gives about 411 dp.
        val point = Point()

        val wm = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(point)
        val width = point.x

        val metrics = context?.resources?.displayMetrics
        // The !! holds only while the fragment is attached; requireContext above has already
        // thrown if it is not.
        val density = metrics!!.density

        return width / density
    }

}
