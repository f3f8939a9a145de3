/*
 * Shows the boot splash and signals "splash_end" through emit once it is over. On first boot,
 * onViewCreated shows the video, plays the bundled splash clip and ends on completion or on a
 * touch that skips it. On later boots, onCreate posts the end signal after 50 ms and nothing is
 * played. onPause stores the playback position and onResume seeks back to it, so the clip resumes
 * rather than restarts.
 */
package jp.co.zaltetec.app.presentation.view.boot

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.databinding.FragmentSplashBinding
import jp.co.zaltetec.app.presentation.emit

class SplashFragment : Fragment() {

    private val _tag = "SplashFragment"

    private var _binding: FragmentSplashBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    val binding: FragmentSplashBinding get() = _binding!!

    /**
     * Milliseconds into the clip, saved in onPause and restored in onResume; starts at 0.
     */
    private var stopPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!ApplicationState.getInstance().isFirstBoot()) {
            // Posted to the main looper, so the end signal runs on the UI thread 50 ms later,
            // after onCreate has returned.
            Handler(Looper.getMainLooper()).postDelayed({
                context?.emit("splash_end")
            }, 50)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // INFO: In Fragment, Note DataBinding Memory Leak
        _binding = FragmentSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (ApplicationState.getInstance().isFirstBoot()) {
            binding.video.stopPlayback()
        }
        // Drops the binding so the fragment holds no reference to the destroyed view tree.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        binding.video.seekTo(stopPosition)
        binding.video.start()
    }

    override fun onPause() {
        super.onPause()
        stopPosition = binding.video.currentPosition
        binding.video.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.debug(_tag, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // version
        binding.version.text = "version: 4.0.1"

        if (ApplicationState.getInstance().isFirstBoot()) {
            binding.video.visibility = View.VISIBLE
            val uri = Uri.parse("android.resource://${context?.packageName}/${R.raw.splash}")
            binding.video.setVideoURI(uri)
            Firebase.analytics.logEvent("splash_play", null)

            binding.video.setOnCompletionListener {
                binding.video.stopPlayback()
                context?.emit("splash_end", null)
            }

            // The first touch disables the view, which keeps later touches from reaching this
            // listener, so the skip is logged and splash_end is emitted only once; returning true
            // consumes the touch.
            binding.video.setOnTouchListener { view, _ ->
                binding.video.isEnabled = false
                Logger.debug(_tag, "skip movie")
                view.performClick()
                binding.video.stopPlayback()
                Firebase.analytics.logEvent("splash_skip", null)
                context?.emit("splash_end", null)
                true
            }
            binding.video.start()
        }
    }
}
