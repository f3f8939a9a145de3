/*
 * Shows the teams as a horizontal list and saves the one the user confirms as favourite. On view
 * creation it builds SelectList rows from getTeamsAndDancersAll, finds the row matching
 * ApplicationState's saved id, and hands both to FavSelectTeamAdapter with itself as listener.
 * Tapping an unselected row only redraws and previews the name. Tapping the selected row saves its
 * id and emits "fav_team_active", as the close arrow does.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.content.Context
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
import jp.co.zaltetec.app.databinding.FragmentFavTeamSelectBinding
import jp.co.zaltetec.app.presentation.emit

// お気に入りチーム選択
class FavSelectTeamFragment : Fragment(), FavSelectTeamListener, VideoActivityTrait {

    companion object {
        private val TAG: String = FavSelectTeamFragment::class.java.simpleName
    }

    private var _binding: FragmentFavTeamSelectBinding? = null
    /**
     * Filled in onViewCreated; the listener callbacks index into it, so they need the view to have
     * been created first.
     */
    private lateinit var teamList: ArrayList<SelectList>

    private lateinit var adapter: FavSelectTeamAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Throws if read before onCreateView has set _binding.
     */
    val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debug(TAG, "onCreateView " + savedInstanceState)

        _binding = FragmentFavTeamSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.debug(TAG, "onViewCreated")

        val myTeamId = ApplicationState.instance.selectTeamId ?: ""
        teamList = arrayListOf()
        val data = getTeamsAndDancersAll(requireContext())
        // Rows follow the order of data.teams; first throws if an id has no entry in data.data,
        // and a missing white image becomes an empty path.
        data.teams.forEach { id ->
            val team = data.data.first { it.id == id }
            teamList.add(
                SelectList(
                    team.id,
                    team.name,
                    team.image,
                    team.image_white ?: ""
                )
            )
        }

        // indexOfFirst gives -1 when no row carries the saved id; then no name is shown and no
        // scroll happens.
        val selectIndex = try {
            teamList.indexOfFirst { it.id == myTeamId }
        } catch (e: Exception) {
            -1
        }

        binding.btnCloseArrow.setOnClickListener {
            context?.run {
                emit("fav_team_active")
            }
        }
        adapter = FavSelectTeamAdapter(teamList, selectIndex, this)
        binding.teamList.adapter = adapter
        if (selectIndex >= 0) {
            binding.targetTeamName.text = teamList[selectIndex].targetName

            // 選択されている項目までスクロールする
            Handler(Looper.getMainLooper()).post {
                binding.teamList.scrollToPosition(selectIndex)
            }
        }
        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.teamList.layoutManager = linearLayoutManager
    }

    /**
     * Redraws every row so the adapter's new highlight shows, and previews the name without saving
     * it.
     */
    override fun onClickUnselected(position: Int) {
        adapter.notifyDataSetChanged()
        binding.targetTeamName.text = teamList[position].targetName
    }

    override fun onClickSelected(position: Int) {
        // 選択されたチームまでスクロールする
        binding.teamList.scrollToPosition(position)

        adapter.notifyDataSetChanged()
        // Only this callback saves the choice; the emit is skipped when the fragment has no
        // context.
        ApplicationState.instance.selectTeamId = teamList[position].id
        context?.run {
            emit("fav_team_active")
        }
    }
}
