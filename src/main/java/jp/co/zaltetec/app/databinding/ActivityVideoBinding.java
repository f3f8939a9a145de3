/*
 * Binds the activity_video layout to typed fields by the same route as the other bindings. inflate
 * builds the tree and hands the root to bind. bind searches for five children by id in order and
 * builds the binding only once all are present; otherwise it throws with the name of the first
 * missing id. rootLayout is the one field that is not searched for.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

/**
 * Holds the views of activity_video. rootLayout and getRoot() refer to the same ConstraintLayout,
 * whose direct children include videoFragment and favJudgeFragment.
 */
public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View content;

  @NonNull
  public final ImageView favAnimation;

  @NonNull
  public final FrameLayout favJudgeFragment;

  @NonNull
  public final ImageView judgeAnimation;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout videoFragment;

  private ActivityVideoBinding(@NonNull ConstraintLayout rootView, @NonNull View content,
      @NonNull ImageView favAnimation, @NonNull FrameLayout favJudgeFragment,
      @NonNull ImageView judgeAnimation, @NonNull ConstraintLayout rootLayout,
      @NonNull FrameLayout videoFragment) {
    this.rootView = rootView;
    this.content = content;
    this.favAnimation = favAnimation;
    this.favJudgeFragment = favJudgeFragment;
    this.judgeAnimation = judgeAnimation;
    this.rootLayout = rootLayout;
    this.videoFragment = videoFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false here, so the parent only supplies layout params; attaching
    // is done separately below, and every path ends in bind.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each break skips the constructor call and jumps to the error path, with id still holding the
    // view that was not found.
    missingId: {
      id = R.id.content;
      // content is typed as a plain View, so a view of any type with this id is accepted.
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fav_animation;
      // The result is assigned to a typed local, so a view with this id but another type fails
      // with a ClassCastException on this line, not as a missing id.
      ImageView favAnimation = ViewBindings.findChildViewById(rootView, id);
      if (favAnimation == null) {
        break missingId;
      }

      id = R.id.fav_judge_fragment;
      FrameLayout favJudgeFragment = ViewBindings.findChildViewById(rootView, id);
      if (favJudgeFragment == null) {
        break missingId;
      }

      id = R.id.judge_animation;
      ImageView judgeAnimation = ViewBindings.findChildViewById(rootView, id);
      if (judgeAnimation == null) {
        break missingId;
      }

      // The root is itself the rootLayout view; a child search cannot find the root's own id.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.video_fragment;
      FrameLayout videoFragment = ViewBindings.findChildViewById(rootView, id);
      if (videoFragment == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; rootView is passed both as the root and as
      // rootLayout.
      return new ActivityVideoBinding((ConstraintLayout) rootView, content, favAnimation,
          favJudgeFragment, judgeAnimation, rootLayout, videoFragment);
    }
    // id holds the last value assigned, which is the one whose lookup returned null;
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
