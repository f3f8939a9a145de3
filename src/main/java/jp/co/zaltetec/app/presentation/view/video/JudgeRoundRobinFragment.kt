/*
 * Shows a judge and favourite voting panel with an open view and a collapsed view, switched by the
 * close and open buttons. The host passes each vote response to setVoteData and may set liveInfo
 * directly. setVoteData refreshes the button images and calls updateText for the round label and
 * counts. It calls updateButton, which redraws the chosen dancer thumbnail and emits an update
 * event, only when the game or either team changes. Taps are not handled here but sent out as
 * named events through context.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.BasicAuthorization
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import jp.co.zaltetec.app.data.entity.GetVoteResponse
import jp.co.zaltetec.app.databinding.FragmentJudgeRoundRobinBinding
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.DialogAccessor

class JudgeRoundRobinFragment : Fragment(), DialogAccessor {

    private var _binding: FragmentJudgeRoundRobinBinding? = null

    /**
     * Throws while _binding is null, that is before onCreateView, so every method below needs the
     * view to exist.
     */
    val binding get() = _binding!!

    var currentInfo : GetVoteResponse? = null
    var liveInfo : GetLiveInfoResponse? = null
    /**
     * True shows activeView and hides negativeView, false the reverse; only the close and open
     * buttons change it.
     */
    private var isOpened : Boolean = true

    companion object {
        val TAG: String = JudgeRoundRobinFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")

        super.onCreate(savedInstanceState)
        // Keeps this object, with currentInfo, liveInfo and isOpened, across re-creation of the
        // host activity.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(TAG, "onCreateView $savedInstanceState")

        _binding = FragmentJudgeRoundRobinBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        binding.favDancer.setOnClickListener{
            context?.emit("select_dancer")
        }

        binding.btnFav.setOnClickListener{
            context?.emit("vote_fav")
        }

        binding.btnJudge.setOnClickListener{
            context?.emit("vote_judge")
        }

        binding.btnClose.setOnClickListener{
            isOpened = false
            updateButton()
        }

        binding.btnOpen.setOnClickListener{
            isOpened = true
            updateButton()
        }

        binding.btnHelp.setOnClickListener {
            context?.emit("help_judge", this)
        }

        binding.btnHelpNegative.setOnClickListener {
            context?.emit("help_judge", this)
        }

        binding.btnHelp.visibility = View.GONE
        binding.btnHelpNegative.visibility = View.GONE
    }

    fun setVoteData(res : GetVoteResponse?) {
        // A null response changes nothing, neither the stored data nor the view.
        if (res != null) {
            // 前回チェック用
            val currentCompare = currentInfo?.judge_championship_game_number != res.judge_championship_game_number || currentInfo?.left_team_id != res.left_team_id || currentInfo?.right_team_id != res.right_team_id

            // The check above must read the old response before this assignment; with no old
            // response each left side is null, so any non-null field in res makes it true.
            currentInfo = res
            binding.activeView.visibility = if (isOpened) View.VISIBLE else View.GONE
            binding.negativeView.visibility = if (isOpened) View.GONE else View.VISIBLE

            // Active only when fav is 1 and favourite votes remain, e.g. fav 1 with favRest 0
            // still shows inactive.
            if (currentInfo?.fav == 1 && ApplicationState.instance.favRest > 0) {
                binding.btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_active)
            } else {
                binding.btnFav.setImageResource(R.mipmap.favjudgeui_ctabtn_fav_inactive)
            }

            // Net effect: with status 1 the button is active when judge votes remain or judge_type
            // is 2, and inactive otherwise, e.g. rest 0 with type 1; any other status is inactive.
            if (currentInfo?.judge_championship_status == 1) {
                if(ApplicationState.instance.judgeChampionshipRest <= 0 && liveInfo?.judge_type == 2) {
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_active)
                } else if (ApplicationState.instance.judgeChampionshipRest > 0) {
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_active)
                } else if (ApplicationState.instance.judgeChampionshipRest <= 0 || liveInfo?.judge_type != 2) {
                    binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_inactive)
                }
            } else {
                binding.btnJudge.setImageResource(R.mipmap.favjudgeui_ctabtn_judge_inactive)
            }

            updateText()

            // Repeated responses for the same game and teams skip the thumbnail reload and the
            // update event.
            if (currentCompare) {
                updateButton()
            }
        }
    }

    fun updateButton() {
        binding.activeView.visibility = if (isOpened) View.VISIBLE else View.GONE
        binding.negativeView.visibility = if (isOpened) View.GONE else View.VISIBLE
        val teamId = ApplicationState.instance.selectTeamId
        val dancerId = ApplicationState.instance.selectDancerId
        // While the roster is not loaded, the thumbnail is left as it was.
        ApplicationState.instance.teamsAndDancersAll?.let {
            try {
                // Keys join team id and dancer id with an underscore, e.g. team 12 and dancer 3
                // give 12_3; first throws when nothing matches, which shows the default thumbnail.
                val target = it.data.first { data -> data.id == teamId + "_" + dancerId }
                Glide.with(requireContext()).load(BasicAuthorization.path(target.image)).apply(
                    RequestOptions.circleCropTransform()).into(binding.favDancerImg)
            } catch (ignored : Exception) {
                binding.favDancerImg.setImageResource(R.mipmap.favjudgeui_thumbnail_dancer_default)
            }
        }
        context?.emit("updateJudgeRoundRobin")
    }

    fun updateText() {

        val round = currentInfo?.judge_championship_game_number ?: 1
        // A tens digit of 1 forces th, so 11, 13 and 112 give 11th, 13th and 112th, while 22 gives
        // 22nd and 3 gives 3rd; a missing number shows 1st.
        val roundStr = if (round / 10 % 10 == 1) {
            "${round}th"
        } else {
            when (round % 10) {
                1 -> "${round}st"
                2 -> "${round}nd"
                3 -> "${round}rd"
                else -> "${round}th"
            }
        }
        binding.round.text = roundStr
        binding.roundNegative.text = roundStr

        binding.judgeCount.text = ApplicationState.instance.judgeChampionshipRest.toString()
        binding.favCount.text = ApplicationState.instance.favRest.toString()

        // Judge type 2 shows SD instead of the judge count and hides every favourite control and
        // the dancer picker; any other type, or no liveInfo, shows them.
        val sdMode = liveInfo?.judge_type == 2
        if (sdMode) {
            binding.judgeCount.text = "SD"
        }
        binding.btnFav.visibility = if (sdMode) View.GONE else View.VISIBLE
        binding.favCount.visibility = if (sdMode) View.GONE else View.VISIBLE
        binding.favDancerImg.visibility = if (sdMode) View.GONE else View.VISIBLE
        binding.favDancer.visibility = if (sdMode) View.GONE else View.VISIBLE
    }
}
