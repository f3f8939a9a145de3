/*
 * Hosts the bottom navigation buttons. Each tap logs a Firebase Analytics event and emits a
 * "navigate" event with a destination key through the context emit extension, so whatever listens
 * for it performs the screen switch. While resumed, a Runnable re-posts itself on the handler
 * every 10 seconds and only writes a debug log. onPause removes it, so the loop runs only while
 * the fragment is resumed.
 */
package jp.co.zaltetec.app.presentation.view.main

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.databinding.FragmentGlobalNaviBinding
import jp.co.zaltetec.app.presentation.emit

class GlobalNaviFragment : Fragment(), GlobalNaviPresenter {

  /**
   * Set in onCreateView; binding throws NullPointerException if it is read before then.
   */
  private var _binding: FragmentGlobalNaviBinding? = null

  val binding get() = _binding!!
  private val handler: Handler = Handler()
  /**
   * No-op placeholder, so onPause can call removeCallbacks even if onResume has not yet built the
   * real loop.
   */
  private var updateCountDownRunnable: Runnable = Runnable {}

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    _binding = FragmentGlobalNaviBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      Logger.debug("GlobalNaviFragment", "onViewCreated")

      binding.btnHome.setOnClickListener {
          Firebase.analytics.logEvent("navi_home", null)
          context?.emit("navigate", "home")
      }
      binding.btnContent.setOnClickListener {
          Firebase.analytics.logEvent("navi_content", null)
          context?.emit("navigate", "content")
      }
      binding.btnGoods.setOnClickListener {
          Firebase.analytics.logEvent("navi_goods", null)
          context?.emit("navigate", "goods")
      }
      binding.btnMypage.setOnClickListener {
          Firebase.analytics.logEvent("navi_mypage", null)
          context?.emit("navigate", "mypage")
      }
      binding.btnLeaguer.setOnClickListener {
          Firebase.analytics.logEvent("navi_leaguer", null)
          context?.emit("navigate", "leaguer")
      }

  }

  override fun onResume() {
      super.onResume()
      // A new Runnable is built on each resume. It re-posts whatever the field holds when it runs,
      // which is itself until the next onResume replaces it.
      updateCountDownRunnable = Runnable {
          Logger.debug("GlobalNaviFragment", "Runnable UpdateCountDown")
          handler.postDelayed(updateCountDownRunnable, 10000)
      }
      handler.post(updateCountDownRunnable)
  }

  override fun onPause() {
      super.onPause()
      // Each run only re-posts itself, so removing the one pending post ends the 10-second cycle.
      handler.removeCallbacks(updateCountDownRunnable)
  }


  /**
   * Required by GlobalNaviPresenter; the body is empty, so calls with any index have no effect
   * here.
   */
  override fun setFocus(index: Int) {

  }
}
