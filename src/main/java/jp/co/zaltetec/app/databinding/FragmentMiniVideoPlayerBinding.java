/*
 * Binds the mini video player layout. inflate loads it and hands the root to bind, which fetches
 * the close button, three TextViews and the VideoView by id, and builds the binding only when all
 * five are found. The root ConstraintLayout is stored twice: as the private rootView returned by
 * getRoot, and as the public rootLayoutVideo field, so both refer to the same view.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentMiniVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView liveProgramSubtitle;

  @NonNull
  public final TextView liveProgramSubtitleNowup;

  @NonNull
  public final TextView liveProgramTitle;

  /**
   * The same object as the root, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout rootLayoutVideo;

  @NonNull
  public final VideoView videoView;

  private FragmentMiniVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull TextView liveProgramSubtitle,
      @NonNull TextView liveProgramSubtitleNowup, @NonNull TextView liveProgramTitle,
      @NonNull ConstraintLayout rootLayoutVideo, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.liveProgramSubtitle = liveProgramSubtitle;
    this.liveProgramSubtitleNowup = liveProgramSubtitleNowup;
    this.liveProgramTitle = liveProgramTitle;
    this.rootLayoutVideo = rootLayoutVideo;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMiniVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMiniVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params. false keeps root the layout's own top view, and
    // attaching follows only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mini_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMiniVideoPlayerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A null result from any lookup jumps past the constructor call to the error code below,
    // leaving id set to the view that was missing.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.live_program_subtitle;
      TextView liveProgramSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (liveProgramSubtitle == null) {
        break missingId;
      }

      id = R.id.live_program_subtitle_nowup;
      TextView liveProgramSubtitleNowup = ViewBindings.findChildViewById(rootView, id);
      if (liveProgramSubtitleNowup == null) {
        break missingId;
      }

      id = R.id.live_program_title;
      TextView liveProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveProgramTitle == null) {
        break missingId;
      }

      // Used as rootLayoutVideo without a lookup, so this step cannot break out of the block.
      ConstraintLayout rootLayoutVideo = (ConstraintLayout) rootView;

      // The VideoView is checked last. If it and an earlier view are both missing, the message
      // names the earlier one.
      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; rootLayoutVideo
      // was already cast the same way above.
      return new FragmentMiniVideoPlayerBinding((ConstraintLayout) rootView, btnClose,
          liveProgramSubtitle, liveProgramSubtitleNowup, liveProgramTitle, rootLayoutVideo,
          videoView);
    }
    // Only reached through a break, so id is the first required id found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
