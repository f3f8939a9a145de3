/*
 * Shows the fav and judge buttons in their closed form with the remaining counts, and turns taps
 * on them into events. newInstance stores four states in the arguments. onViewCreated reads them
 * back and calls updateState, which writes them into the arguments again, works out the user's
 * rank from ApplicationState and passes everything to updateView. updateView sets each button's
 * image, enabled flag and visibility, writes the counts and installs the click listeners.
 * updateState reads the binding, so calling it before onCreateView throws.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.databinding.FragmentFavJudgeCloseBinding
import jp.co.zaltetec.app.presentation.emit

/**
 * 応援(Fav)・判定(Judge)ボタンを表示する Fragment
 */
class FavJudgeFragment : Fragment(), VoteStateUpdatable {

    companion object {
        private val TAG = FavJudgeFragment::class.java.simpleName
        /**
         * newInstance, onViewCreated and updateState all use these argument keys, so the three
         * must agree.
         */
        private const val FAVSTATE = "favstate"
        private const val JUDGESTATE = "judgestate"
        private const val FAVDONESTATE = "favdonestate"
        private const val JUDGEDONESTATE = "judgedonestate"

        /**
         * updateView compares the two Int states with 1, and the judge state also with 2. A true
         * done flag turns the matching button off whatever its code.
         */
        fun newInstance(
            favstate: Int,
            judgestate: Int,
            favdonestate: Boolean,
            judgedonestate: Boolean
        ): FavJudgeFragment {
            return FavJudgeFragment().apply {
                arguments = bundleOf(
                    FAVSTATE to favstate,
                    JUDGESTATE to judgestate,
                    FAVDONESTATE to favdonestate,
                    JUDGEDONESTATE to judgedonestate
                )
            }
        }
    }

    private var _binding: FragmentFavJudgeCloseBinding? = null

    /**
     * _binding starts null and is only set in onCreateView, so reading binding earlier throws.
     */
    val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The same instance is kept across configuration changes, so the arguments updated by
        // updateState stay with it while the view is rebuilt.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debug(TAG, "onCreateView " + savedInstanceState)
        _binding = FragmentFavJudgeCloseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        // Renders from the arguments, which updateState keeps up to date. Later changes arrive by
        // calling updateState directly.
        updateState(
            requireArguments().getInt(FAVSTATE),
            requireArguments().getInt(JUDGESTATE),
            requireArguments().getBoolean(FAVDONESTATE),
            requireArguments().getBoolean(JUDGEDONESTATE)
        )
    }

    override fun updateState(
        favState: Int,
        judgeState: Int,
        favdonestate: Boolean,
        judgedonestate: Boolean
    ) {
        // Kept in the arguments too, so a view recreated later shows this state, not the first.
        requireArguments().putAll(bundleOf(FAVSTATE to favState, JUDGESTATE to judgeState, FAVDONESTATE to favdonestate, JUDGEDONESTATE to judgedonestate))
        // A missing or empty token means guest, whatever the stored rank. With a token but no rank
        // the user counts as free: a token present and userRank null gives "free".
        val accessToken = ApplicationState.instance.accessToken ?: ""
        val rankState = if (accessToken == "") "guest" else (ApplicationState.instance.userRank ?: "free")

        // The remaining counts are read from ApplicationState at each call rather than kept in the
        // arguments.
        updateView(rankState, favState, judgeState, favdonestate, judgedonestate,ApplicationState.instance.judgeRest,ApplicationState.instance.favRest)
    }

    private fun updateView(status: String, favState: Int, judgeState: Int, favdonestate: Boolean, judgedonestate: Boolean, judgeRest : Int, favRest : Int) {

        // This is written before the rank check, so the judge count is set for every rank, guest
        // included.
        binding.judgeCount.text = judgeRest.toString() //判定残数
        // Ranks other than free, year, month and guest leave the fav button and its count as they
        // were.
        when (status) {
            "free", "year", "month" -> {
                binding.btnFavClose.visibility = View.VISIBLE
                binding.favCount.visibility = View.VISIBLE
                // The done flag wins. Otherwise the button is enabled only when favRest > 0 and
                // favState is 1. For example, favRest 3 with favState 0, or favRest 0 with
                // favState 1, both give the inactive image and a disabled button.
                if (favdonestate) {
                    binding.btnFavClose.setImageResource(R.mipmap.favjudgeui_closed_fav_inactive)
                    binding.btnFavClose.isEnabled = false
                } else {
                    if (favRest > 0) {
                        when (favState) {
                            1 -> {
                                binding.btnFavClose.setImageResource(R.mipmap.favjudgeui_closed_fav_active)
                                binding.btnFavClose.isEnabled = true
                            }
                            else -> {
                                binding.btnFavClose.setImageResource(R.mipmap.favjudgeui_closed_fav_inactive)
                                binding.btnFavClose.isEnabled = false
                            }
                        }
                    } else {
                        binding.btnFavClose.setImageResource(R.mipmap.favjudgeui_closed_fav_inactive)
                        binding.btnFavClose.isEnabled = false
                    }
                }
                binding.favCount.text = favRest.toString() //応援残数
            }

            "guest" ->{//ゲスト
                binding.btnFavClose.visibility = View.GONE
                binding.favCount.visibility = View.GONE
            }
            else -> {
            }
        }

        // Unlike fav, the judge button ignores judgeRest, and state 2 keeps it tappable but with
        // the alert image.
        when (status) {
            "free", "year", "month" -> {
                binding.btnJudgeClose.visibility = View.VISIBLE
                if (judgedonestate) { //ボタン無効
                    binding.btnJudgeClose.setImageResource(R.mipmap.favjudgeui_closed_judge_inactlve)
                    binding.btnJudgeClose.isEnabled = false
                } else {
                    when (judgeState) {
                        1 -> { // ボタン有効なのでタップ可能
                            binding.btnJudgeClose.setImageResource(R.mipmap.favjudgeui_closed_judge_active)
                            binding.btnJudgeClose.isEnabled = true
                        }

                        2 -> { // ボタン有効(アラート表示)
                            binding.btnJudgeClose.setImageResource(R.mipmap.favjudgeui_closed_judge_active_alert)
                            binding.btnJudgeClose.isEnabled = true
                        }
                        else -> { //ボタン無効
                            binding.btnJudgeClose.setImageResource(R.mipmap.favjudgeui_closed_judge_inactlve)
                            binding.btnJudgeClose.isEnabled = false
                        }
                    }
                }
                binding.judgeCount.text = judgeRest.toString()
            }

            "guest" -> {//ゲスト
                binding.btnJudgeClose.visibility = View.GONE
            }

            else -> {
            }
        }

        // Listeners are set again on every update, each replacing the last. A tap while the
        // fragment has no context is dropped.
        binding.btnFavClose.setOnClickListener {
            context?.let {
                emit(
                    it,
                    "fav_team_active"
                )
            }
        }

        // Unlike the fav event, the judge event also passes this fragment.
        binding.btnJudgeClose.setOnClickListener {
            context?.let {
                emit(
                    it,
                    "judge_active",
                    this
                )
            }
        }
    }
}
