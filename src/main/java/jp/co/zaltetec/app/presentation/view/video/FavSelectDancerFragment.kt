/*
 * Builds a two-level picker: a vertical list of teams and a horizontal list of the chosen team's
 * dancers, both filled from the result of getTeamsAndDancersAll. onViewCreated groups each dancer
 * under a team by its id prefix, then restores the earlier choice from
 * ApplicationState.selectDancerId by finding the matching team and dancer positions. The listener
 * callbacks then share selectTeamIndex and selectDancerIndex. Tapping an unselected team swaps in
 * a new dancer adapter, and tapping a dancer shows its name. Tapping the already selected dancer
 * writes its id back to ApplicationState and emits "fav_dancer_active".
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
import jp.co.zaltetec.app.databinding.FragmentFavDancerSelectBinding
import jp.co.zaltetec.app.presentation.emit

class FavSelectDancerFragment : Fragment(), FavSelectDancerListener, VideoActivityTrait {
    companion object {
        private val TAG = FavSelectDancerFragment::class.java.simpleName
    }

    private var _binding: FragmentFavDancerSelectBinding? = null
    private lateinit var teamList: ArrayList<SelectList>
    /**
     * Parallel to teamList: dancerList[i] holds the dancers of teamList[i], so both lists must be
     * built in the same loop and order.
     */
    private lateinit var dancerList: ArrayList<ArrayList<SelectList>>
    private lateinit var teamAdapter: FavSelectTeamVerticalAdapter
    private lateinit var dancerAdapter: FavSelectDancerAdapter
    /**
     * Position in teamList, or -1 when no team is chosen.
     */
    private var selectTeamIndex: Int = 0
    /**
     * Position inside dancerList[selectTeamIndex], or -1 when no dancer is chosen.
     */
    private var selectDancerIndex: Int = 0
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Throws if read before onCreateView has set _binding.
     */
    val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Keeps this instance, and so its lists and indices, across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debug(TAG, "onCreateView $savedInstanceState")
        _binding =
            FragmentFavDancerSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        val mainLooper = Looper.getMainLooper()
        val mainHandler = Handler(mainLooper)

        // For a stored id such as "abc_07", teamId becomes "abc", the same prefix rule used to
        // group dancers below.
        val dancerId = ApplicationState.instance.selectDancerId ?: ""
        var teamId = ""
        if (dancerId != "") {
            teamId = dancerId.split("_")[0]
        }

        // チームリスト
        teamList = ArrayList()
        // 選手の対象者リスト
        dancerList = ArrayList()

        val context = requireContext()
        val resp = getTeamsAndDancersAll(context)

        for (team in resp.teams) {
            // Every team id must have an entry in resp.data: first throws NoSuchElementException
            // otherwise, and no try surrounds this lookup.
            val teamImage = resp.data.first { target -> target.id == team }
            teamList.add(
                SelectList(teamImage.id, teamImage.name, teamImage.image, teamImage.image_white ?: "")
            )

            // ダンサーリスト
            val dList = ArrayList<SelectList>()
            // Scans every dancer once per team, so the work grows as teams times dancers.
            for (dancerId in resp.dancers) {
                // A dancer joins the team named by its id's text before the first underscore, as
                // teamId above is read.
                if (dancerId.split("_")[0] == team) {
                    // A dancer id without a matching data entry is logged and left out, so that
                    // team's list just gets shorter.
                    try {
                        val dancerImage = resp.data.first { target -> target.id == dancerId }
                        dList.add(
                            SelectList(dancerImage.id, dancerImage.name, dancerImage.image, dancerImage.image_white ?: "")
                        )
                    } catch (ex: Exception) {
                        Logger.debug(TAG, "dancerImage is null. id = $dancerId")
                    }
                }
            }
            // Added even when empty so dancerList stays index-aligned with teamList.
            dancerList.add(dList)
        }

        selectTeamIndex = -1
        // 選択されているチームの場所を検索
        try {
            // indexOfFirst returns -1 when no team matches, which leaves the "none chosen" value
            // in place.
            selectTeamIndex = teamList.indexOfFirst {a -> a.id.equals(teamId) }
        } catch (e: Exception) {}

        selectDancerIndex = -1
        // The dancer is searched only inside the restored team's list, so its position stays
        // relative to that team.
        if (selectTeamIndex >= 0) {
            try {
                // 選択されているダンサーの場所を検索
                selectDancerIndex =
                    dancerList.get(selectTeamIndex).indexOfFirst { a -> a.id.equals(dancerId) }
            } catch (e: Exception) {}
        }

        binding.btnCloseArrow.setOnClickListener {
            getContext()?.let {
                // Passes this fragment along with the event, unlike the emit in
                // onClickSelectedDancer.
                it.emit("fav_dancer_active", this)
            }
        }

        // Gets the restored team position for its first highlight, and this fragment as the target
        // of its tap callbacks.
        teamAdapter = FavSelectTeamVerticalAdapter(teamList, selectTeamIndex, this)
        binding.teamList.adapter = teamAdapter
        linearLayoutManager = LinearLayoutManager(getContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        binding.teamList.layoutManager = linearLayoutManager

        if (selectTeamIndex >= 0) {
            // Posted so the scroll runs after this method has finished attaching the adapter and
            // layout manager.
            mainHandler.post {
                binding.teamList.scrollToPosition(selectTeamIndex)
            }
        }

        val dancers: ArrayList<SelectList>
        // With no restored team the first team's dancers are shown, which needs at least one team
        // in teamList.
        if (selectTeamIndex < 0) {
            dancers = dancerList[0]
        } else {
            dancers = dancerList[selectTeamIndex]
        }

        // 選手データ登録
        dancerAdapter =
            FavSelectDancerAdapter(dancers, selectDancerIndex, this)

        // The name label is filled only when both the team and the dancer were found.
        if (selectTeamIndex >= 0 && selectDancerIndex >= 0) {
            binding.targetDancerName.text = dancerList[selectTeamIndex][selectDancerIndex].targetName

            mainHandler.post {
                binding.dancerList.scrollToPosition(selectDancerIndex)
            }
        }

        binding.dancerList.adapter = dancerAdapter
        // The field now refers to the dancer list's manager; the team list keeps the instance it
        // was given earlier.
        linearLayoutManager = LinearLayoutManager(getContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        binding.dancerList.layoutManager = linearLayoutManager
    }

    /**
     * Moves the highlight to a new team and shows its dancers with none selected.
     */
    override fun onClickUnselectedTeam(position: Int) {
        selectTeamIndex = position
        binding.teamList.scrollToPosition(position)
        // チーム更新
        teamAdapter.notifyDataSetChanged()
        val dancers = dancerList[position]
        // 対象者更新
        dancerAdapter = FavSelectDancerAdapter(dancers, -1, this)
        binding.dancerList.adapter = dancerAdapter
        dancerAdapter.notifyDataSetChanged()

        // 対象者名称
        binding.targetDancerName.text = ""
    }

    /**
     * The selection does not change; the rows are only rebound.
     */
    override fun onClickSelectedTeam(position: Int) {
        // チーム更新
        teamAdapter.notifyDataSetChanged()
    }

    /**
     * Selects a dancer in the team currently shown and puts that dancer's name on the label.
     */
    override fun onClickUnselectedDancer(position: Int) {
        selectDancerIndex = position
        binding.dancerList.scrollToPosition(position)
        dancerAdapter.notifyDataSetChanged()
        // With no team chosen the list on screen is dancerList[0], set up in onViewCreated, so
        // index 0 keeps the name lookup on that list.
        if (selectTeamIndex < 0) selectTeamIndex = 0
        // 対象者名称
        binding.targetDancerName.text = dancerList[selectTeamIndex][selectDancerIndex].targetName
    }

    /**
     * Confirms the choice: the stored id comes from the two saved indices, not from position.
     */
    override fun onClickSelectedDancer(position: Int) {
        // 対象者更新
        dancerAdapter.notifyDataSetChanged()
        ApplicationState.instance.selectDancerId = dancerList[selectTeamIndex][selectDancerIndex].id

        context?.let {
            it.emit("fav_dancer_active")
        }
    }
}
