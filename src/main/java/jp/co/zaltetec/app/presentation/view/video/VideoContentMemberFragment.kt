/*
 * Shows a horizontal list of items fetched through GetTimeLineDataInteractor and places a
 * WebViewFragment in the webview container. While resumed, a runnable polls for new data every ten
 * seconds. Each response's items are added to the list one by one, spaced so a batch spreads over
 * about nine seconds. The fields index, lastIndex and time carry paging state from one poll to the
 * next. Pausing removes the poll runnable and the item runnable last stored in favLiveRunnable.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.entity.FavList
import jp.co.zaltetec.app.databinding.FragmentVideoContentMemberBinding
import jp.co.zaltetec.app.domain.usecase.GetTimeLineDataInteractor
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment

class VideoContentMemberFragment : Fragment() {

    /**
     * Same list instance the adapter wraps; item runnables append to it and trim its front, and
     * the view sees this only after notifyDataSetChanged.
     */
    private var mFavList = arrayListOf<FavList>()
    private var handler = Handler()
    private var runnable: Runnable = Runnable {}
    private var favLiveRunnable: Runnable = Runnable {}
    /**
     * Paging position sent to the interactor; replaced by the newIndex it returns.
     */
    private var index = 0
    /**
     * Position sent in the previous successful call, passed along with index.
     */
    private var lastIndex = -1
    /**
     * Time of the last response; starts at 0, so the first poll always resets index.
     */
    private var time = 0L
    private lateinit var viewAdapter: FavAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var isDetailOpen: Boolean = false

    private var _binding: FragmentVideoContentMemberBinding? = null
    val binding: FragmentVideoContentMemberBinding get() = _binding!!

    /**
     * Upper bound on mFavList; adding a 31st item removes the one at position 0.
     */
    private val favLiveMaxCount = 30

    companion object {
        private const val TAG = "VideoContentMemberFragment"
        private const val TITLE = "tilte"
        private const val SUBTITLE = "subTilte"
        private const val DETAIL = "detail"
        private const val VRURL = "vrUrl"
        private const val FRURL = "frUrl"

        fun newInstance(
            title: String,
            subTitle: String,
            detail: String,
            vrUrl: String,
            frUrl: String
        ): VideoContentMemberFragment {
            // Arguments go in a bundle so they are kept when the system recreates the fragment.
            return VideoContentMemberFragment().apply {
                arguments = bundleOf(
                    TITLE to title,
                    SUBTITLE to subTitle,
                    DETAIL to detail,
                    VRURL to vrUrl,
                    FRURL to frUrl
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its list and paging fields, across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        Logger.debug(TAG, "onCreateView " + savedInstanceState)
        _binding = FragmentVideoContentMemberBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        // Built here because the binding, and so the RecyclerView, only exists once the view is
        // created.
        viewAdapter = FavAdapter(mFavList)

        binding.favLiveList.addItemDecoration(
            CustomItemDecoration.createDefaultDecoration(
                requireContext()
            )
        )
        binding.favLiveList.adapter = viewAdapter
        linearLayoutManager =
            LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        binding.favLiveList.layoutManager = linearLayoutManager


            // The transaction is null when no activity is attached, so nothing is replaced or
            // committed. The view can be created after the screen's state was saved (live info
            // answered after the user left), so the commit allows that state loss.
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            if (transaction != null) {
                WebViewFragment.newInstance("https://home.sample-host.example/liveview/")
                    .apply { setBackgroundTransparent() }
                    .let { transaction.replace(R.id.webview, it, "video").addToBackStack("") }

            }
                transaction?.commitAllowingStateLoss()


    }

    override fun onResume() {
        super.onResume()
        // Self-rescheduling poll: fetches, then posts itself again ten seconds later.
        this.runnable = Runnable {
            getFavLiveData()
            handler.postDelayed(runnable, 10000)
        }
        // First fetch runs right away instead of after ten seconds.
        handler.post(this.runnable)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
        handler.removeCallbacks(favLiveRunnable)
    }

    private fun getFavLiveData() {
        Logger.debug(TAG, "getFavLiveDate")
        val now = System.currentTimeMillis()
        // More than 20 seconds since the last response (for example after a pause) restarts paging
        // from index 0.
        if (now - time > 20 * 1000) index = 0
        GetTimeLineDataInteractor().handle(index, lastIndex) { error, newIndex, favTotal, favList ->
            time = now
            if (error == null) {
                // Record the index just used before moving on to the one the interactor returned.
                lastIndex = index
                index = newIndex
                binding.favTotalConut.text = favTotal
                // Spread the new items evenly over about nine seconds
                val delay = if (favList.isEmpty()) 0 else (9000).div(favList.size)
                favList.forEachIndexed { j, fav ->
                    this.favLiveRunnable = Runnable {
                        if (binding.favLiveList != null) {
                            mFavList.add(fav)
                            // Keeps only the newest 30 items.
                            if (favLiveMaxCount < mFavList.size) {
                                mFavList.removeAt(0)
                            }
                            // Scrolls to the newest position, then refreshes the adapter with the
                            // changed list.
                            if (viewAdapter.itemCount > 0) {
                                binding.favLiveList.smoothScrollToPosition(viewAdapter.itemCount - 1)
                                viewAdapter.notifyDataSetChanged()
                            }
                        }

                    }
                    // Item j is posted j times the delay after the response; the first item runs
                    // with no wait.
                    handler.postDelayed(favLiveRunnable, delay * j.toLong())
                }
            }
        }
    }
}
