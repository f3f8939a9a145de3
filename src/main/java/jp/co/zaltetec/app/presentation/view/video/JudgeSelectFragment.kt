/*
 * Lets the viewer pick which team to judge from a horizontal list built from the stored teams and
 * dancers data. onViewCreated fills teamList in the order of the team ids and gives it to
 * JudgeSelectTeamAdapter along with the current choice. The adapter reports taps back through the
 * JudgeSelectListener methods. A first tap only previews the team name. A confirming tap stores
 * the team id in ApplicationState and emits judge_active, the same event that the close arrow
 * sends.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.SelectList
import jp.co.zaltetec.app.databinding.FragmentJudgeSelectBinding
import jp.co.zaltetec.app.presentation.emit

class JudgeSelectFragment : Fragment(), JudgeSelectListener, VideoActivityTrait {

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter : JudgeSelectTeamAdapter
    private lateinit var teamList: ArrayList<SelectList>

    private var _binding: FragmentJudgeSelectBinding? = null
    val binding get() = _binding!!

    companion object {
        private val TAG: String = JudgeSelectFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")

        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(TAG, "onCreateView $savedInstanceState")

        _binding = FragmentJudgeSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        val targetTeamId = ApplicationState.instance.selectJudgeId ?: ""

        teamList = arrayListOf()

        // teamsAndDancersからチーム情報を取得
        with(requireContext()) {
            val teamsAndDancersAll = getTeamsAndDancersAll(this)
            teamsAndDancersAll.teams.forEach { teamId ->
                teamsAndDancersAll.data.first { it.id == teamId }.run {
                    teamList.add(
                            SelectList(
                                    id,
                                    name,
                                    image,
                                    image_white ?: ""))
                }
            }
        }

        var selectIndex = -1
        try {
            // indexOfFirst gives -1 when no team matches, which leaves nothing preselected and
            // skips the name and scroll below.
            selectIndex = teamList.indexOfFirst { it.id == targetTeamId }
        } catch (e : Exception) {
        }

        binding.btnCloseArrow.setOnClickListener {
            context?.emit("judge_active")
        }

        adapter = JudgeSelectTeamAdapter(teamList, selectIndex, this)
        binding.teamList.adapter = adapter

        if (selectIndex >= 0) {
            binding.targetTeamName.text = teamList[selectIndex].targetName
            // Posted so the scroll runs after onViewCreated returns, once the layout manager below
            // is attached.
            Handler(Looper.getMainLooper()).post {
                binding.teamList.scrollToPosition(selectIndex)
            }
        }

        linearLayoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        binding.teamList.layoutManager = linearLayoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The retained instance outlives its view, so it lets go of the old view tree.
        _binding = null
    }

    override fun onClickUnselected(position: Int) {
        // Redraws every row so the adapter shows the tapped position; the name is only a preview
        // and nothing is stored.
        adapter.notifyDataSetChanged()
        binding.targetTeamName.text = teamList[position].targetName
    }
    override fun onClickSelected(position: Int) {
        adapter.notifyDataSetChanged()
        // Only this confirming tap changes selectJudgeId, which onViewCreated reads to preselect
        // the team next time.
        ApplicationState.instance.selectJudgeId = teamList[position].id
        context?.emit("judge_active")
    }
}
