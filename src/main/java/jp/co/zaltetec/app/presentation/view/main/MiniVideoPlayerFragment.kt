/*
 * Shows a small video player and reports its lifecycle and taps as string events through the
 * context emit extension: attach, detach, close, and opening the live view. As a
 * LiveViewingControlPresenter it receives playback commands. play sets the VideoView URI with an
 * optional Cookie header and starts it, while the not-provided, abort and expire callbacks all end
 * in stopVideo. updateData writes the program title and subtitle on the main thread and skips the
 * call when no view exists.
 */
package jp.co.zaltetec.app.presentation.view.main

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.UserType
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import jp.co.zaltetec.app.data.entity.GetVoteResponse
import jp.co.zaltetec.app.databinding.FragmentMiniVideoPlayerBinding
import jp.co.zaltetec.app.domain.usecase.LiveViewingControlPresenter
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.video.VideoFragment

class MiniVideoPlayerFragment : Fragment(), LiveViewingControlPresenter, DialogAccessor {
  private var _binding: FragmentMiniVideoPlayerBinding? = null

  val binding get() = _binding!!

  var currentInfo: GetVoteResponse? = null

  companion object {
      val TAG: String = MiniVideoPlayerFragment::class.java.simpleName
  }

  override fun onCreate(savedInstanceState: Bundle?) {
      Logger.debug(TAG, "onCreate")
      super.onCreate(savedInstanceState)

      // Keeps this instance across activity recreation, so fields such as currentInfo survive
      // rotation, while the view is still re-inflated through onCreateView.
      retainInstance = true
  }


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      Logger.debug(TAG, "onCreateView $savedInstanceState")
      _binding = FragmentMiniVideoPlayerBinding.inflate(inflater, container, false)
      return binding.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
      super.onActivityCreated(savedInstanceState)
      Logger.debug(TAG, "onActivityCreated")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      Logger.debug(TAG, "onViewCreated")


      // Playback is stopped before the close event goes out, so the video is no longer running
      // when listeners react.
      binding.btnClose.setOnClickListener {
          stopVideo()
          context?.emit("close_mini_video")
      }
      // A tap anywhere on the root view outside the close button asks listeners to open the live
      // screen.
      view.setOnClickListener {
          context?.emit("go_live")
      }

  }

  override fun onAttach(context: Context) {
      super.onAttach(context)
      // Emitted on the Context passed in, which is the host being attached.
      context.emit("video_attached")
  }

  override fun onDetach() {
      super.onDetach()
      // Uses a safe call: if getContext() returns null here, no detach event is sent.
      context?.emit("video_detached")
  }

  fun startVideo(liveInfo: GetLiveInfoResponse?) {
      // Requires a liveInfo whose live_movie_info has a "360p" entry; otherwise the !! throws
      // NullPointerException.
      val data = liveInfo?.live_movie_info?.get("360p")!!
      val hds = HashMap<String, String>().also {
              it["Cookie"] = "CloudFront-Policy=" + data.policy + ";CloudFront-Signature=" + data.signature + ";CloudFront-Key-Pair-Id=" + data.key_id +";domain=site.example; path=/; secure"
          }
  }

  private fun stopVideo() {
      // Playback is stopped only if it is running, but the view is hidden in every case, so a
      // paused or unstarted video also disappears.
      if (binding.videoView.isPlaying) {
          binding.videoView.stopPlayback()
      }
      binding.videoView.visibility = View.INVISIBLE
  }

  override fun updateCountDown(count: Int) {
      // Logs under VideoFragment's tag rather than this class's TAG; the count is only logged, not
      // displayed.
      Logger.debug(VideoFragment.TAG, "updateCountDown $count")
  }

  override fun notProvidedViewing() {
      Logger.debug(VideoFragment.TAG, "notProvidedViewing")
      stopVideo()
  }

  override fun abortViewing() {
      Logger.debug(VideoFragment.TAG, "abortViewing")
      stopVideo()
  }

  /**
   * Only userType is logged and gameStatus is ignored; every expiry stops playback the same way.
   */
  override fun expireViewing(userType: UserType, gameStatus: Int) {
      Logger.debug(VideoFragment.TAG, "expireViewing $userType")
      stopVideo()
  }

  override fun play(url: Uri, cookie: String?) {
      val hds: HashMap<String, String> = HashMap()
      // With a null cookie the header map stays empty and the media is requested without a Cookie
      // header.
      if (cookie != null) {
          hds.put("Cookie", cookie!!)
      }
      // The headers go with the URI so they are sent on the media request; start() is called at
      // once, and VideoView begins playing once the media is prepared.
      binding.videoView.setVideoURI(url, hds)
      binding.videoView.start()
  }

  override fun requestReview() {
      // A review prompt is requested only when the host is a BaseFragmentActivity; with any other
      // host, or with no host, nothing happens.
      val activity = activity
      if (activity is BaseFragmentActivity) {
          activity.requestAppReview(activity)
      }
  }

  override fun showVideoView() {
      binding.videoView.visibility = View.VISIBLE
  }

  override fun hideAnnounce() {

  }

  override fun updateData(title: String?, subTitle: String?, resolution: String?) {

      // Returns early when the fragment has no view, because binding would throw.
      view?:return

      // Posting to the main looper lets callers use this from any thread; the view check above
      // runs on the calling thread, before the post.
      Handler(Looper.getMainLooper()).post(Runnable {
          binding.liveProgramTitle.text = title
          binding.liveProgramSubtitle.text = subTitle
          // A null subtitle leaves the "now up" label unchanged, an empty one hides it, and a
          // non-empty one shows it with the fixed string resource.
          subTitle?.let {
              if (it.isNotEmpty()) {
                  binding.liveProgramSubtitleNowup.visibility = View.VISIBLE
                  binding.liveProgramSubtitleNowup.text = getString(R.string.live_program_sub_title_nowup)
              } else {
                  binding.liveProgramSubtitleNowup.visibility = View.GONE
              }
          }

      })
  }

}
