/*
 * Shows a horizontally scrolling list of favourites and puts a transparent web view into the
 * webview container. While the fragment is resumed, it polls GetTimeLineDataInteractor every 10
 * seconds. Each answer is fed into the list one entry at a time, spread over about 9 seconds, and
 * the list is capped at 30 entries. The index and lastIndex fields carry the paging position from
 * one poll to the next.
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
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.entity.FavList
import jp.co.zaltetec.app.databinding.FragmentVideoContentFreeBinding
import jp.co.zaltetec.app.domain.usecase.GetTimeLineDataInteractor
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment

class VideoContentFreeFragment : Fragment() {

    private var _binding: FragmentVideoContentFreeBinding? = null

    /**
     * This is the index sent with the next request. It is reset to 0 when more than 20 seconds
     * have passed since time.
     */
    private var index = 0
    /**
     * Holds the start time, in milliseconds, of the last request that received an answer, whether
     * or not that answer was an error.
     */
    private var time: Long = 0
    private var isDetailOpen = false

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewAdapter: FavAdapter

    private val favLiveMaxCount = 30
    private var mFavList = arrayListOf<FavList>()
    /**
     * Holds the index of the last successful request, or -1 before any request has succeeded.
     */
    private var lastIndex = -1

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so the
     * posted runnables run on that thread.
     */
    private val handler = Handler()
    /**
     * These empty runnables give removeCallbacks a valid target before onResume and getFavLiveData
     * assign the real ones.
     */
    private var runnable = Runnable { }
    private var favLiveRunnable = Runnable { }

    companion object {
        private val DETAIL = "detail"
        private val SUBTITLE = "subTilte"
        private val TITLE = "tilte"

        private val TAG = VideoContentFreeFragment::class.java.simpleName

        fun newInstance(
            title: String,
            subTitle: String,
            detail: String
        ): VideoContentFreeFragment =
            VideoContentFreeFragment().apply {
                arguments = bundleOf(
                    TITLE to title,
                    SUBTITLE to subTitle,
                    DETAIL to detail
                )
            }
    }

    private val loginBtnListener = View.OnClickListener {
        Firebase.analytics.logEvent("livepage_login", null)
        context?.emit("move_login")
    }

    val binding: FragmentVideoContentFreeBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The retained instance keeps mFavList, index and time across configuration changes, while
        // the view and adapter are created again.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.debug(TAG, "onCreateView " + savedInstanceState)
        _binding = FragmentVideoContentFreeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.debug(TAG, "onActivityCreated")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")
        // The adapter wraps mFavList itself, so items added to or removed from the list show up
        // after notifyDataSetChanged.
        viewAdapter = FavAdapter(
            mFavList,
        )

        binding.favLiveList.addItemDecoration(CustomItemDecoration.createDefaultDecoration(requireContext()))
        binding.favLiveList.adapter = viewAdapter
        linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        binding.favLiveList.layoutManager = linearLayoutManager

        // Webviewを開く
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        // The transaction is null when there is no activity; then the web view is not added. The
        // view can be created after the screen's state was saved (live info answered after the
        // user left), so the commit allows that state loss.
        if (transaction != null) {
            val fragment = WebViewFragment.newInstance("https://home.app.example/liveview/")
            fragment.setBackgroundTransparent()
            transaction
                .replace(R.id.webview, fragment, "video")
                .addToBackStack("")
                .commitAllowingStateLoss()
        }
    }


    /**
     * The runnable fetches once right away and then reposts itself, so a fetch happens every 10
     * seconds until onPause removes it.
     */
    public override fun onResume() {
        super.onResume()
        runnable = Runnable {
            getFavLiveData()
            handler.postDelayed(runnable, 10000L)
        }
        handler.post(runnable)
    }

    public override fun onPause() {
        super.onPause()
        // Removes both the polling loop and the most recently scheduled list entry.
        handler.removeCallbacks(runnable)
        handler.removeCallbacks(favLiveRunnable)
    }

    private fun getFavLiveData() {
        Logger.debug(TAG, "getFavLiveDate")
        val localTime: Long = System.currentTimeMillis()
        // For example, if time is 1000 and now is 25000, the gap of 24000 is over 20000, so paging
        // starts again from index 0.
        if (localTime - time > 20000) index = 0

        GetTimeLineDataInteractor().handle(index, lastIndex) { error, newIndex, count, response ->
            time = localTime
            if (error == null) {
                // The index just used becomes lastIndex, and the returned newIndex is the next
                // request's index.
                lastIndex = index
                index = newIndex
                binding.favTotalConut.text = count
                // spread the new entries over about 9 seconds
                val delaytimer = if (response.isEmpty()) 0 else 9000 / response.size
                var i = 0
                for (fav in response) {
                    favLiveRunnable = Runnable {
                        if (binding.favLiveList != null) {
                            mFavList.add(fav)
                            // When the list reaches 31 entries, the oldest one is removed, which
                            // keeps the 30 newest.
                            if (favLiveMaxCount < mFavList.size) mFavList.removeAt(0)
                            if (viewAdapter.itemCount > 0) {
                                // Scrolls to the last position and then refreshes the list, so the
                                // newest entry is brought into view.
                                binding.favLiveList.smoothScrollToPosition(viewAdapter.itemCount - 1)
                                viewAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                    // Entry i is posted with a delay of i times the step. Only the last runnable
                    // created stays in favLiveRunnable.
                    favLiveRunnable.let { handler.postDelayed(it, i * delaytimer.toLong()) }
                    i++
                }
            }
        }
    }
}
