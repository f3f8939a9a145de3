/*
 * Binds the activity_main layout to typed fields. inflate builds the view tree and passes its root
 * to bind. bind looks up each of the seven required children by id in a fixed order, and only when
 * all are found does it call the private constructor, which sets every final field once. The first
 * id that comes back null ends the lookup and is reported by resource name in a
 * NullPointerException, so a layout that drops an id fails at bind time rather than at first use.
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
 * Holds the views of activity_main: the fragment containers and the two animation overlays.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView favAnimation;

  @NonNull
  public final FrameLayout favJudgeFragment;

  @NonNull
  public final FrameLayout globalNavigation;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final ImageView judgeAnimation;

  @NonNull
  public final FrameLayout videoFragment;

  @NonNull
  public final FrameLayout webFragment;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView favAnimation,
      @NonNull FrameLayout favJudgeFragment, @NonNull FrameLayout globalNavigation,
      @NonNull FrameLayout header, @NonNull ImageView judgeAnimation,
      @NonNull FrameLayout videoFragment, @NonNull FrameLayout webFragment) {
    this.rootView = rootView;
    this.favAnimation = favAnimation;
    this.favJudgeFragment = favJudgeFragment;
    this.globalNavigation = globalNavigation;
    this.header = header;
    this.judgeAnimation = judgeAnimation;
    this.videoFragment = videoFragment;
    this.webFragment = webFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false here, so the parent only supplies layout params; attaching
    // is done separately below, and every path ends in bind.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each break skips the constructor call and jumps to the error path, with id still holding the
    // view that was not found.
    missingId: {
      id = R.id.fav_animation;
      // The result is assigned to a typed local, so a view that has this id but another type fails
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

      id = R.id.global_navigation;
      FrameLayout globalNavigation = ViewBindings.findChildViewById(rootView, id);
      if (globalNavigation == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.judge_animation;
      ImageView judgeAnimation = ViewBindings.findChildViewById(rootView, id);
      if (judgeAnimation == null) {
        break missingId;
      }

      id = R.id.video_fragment;
      FrameLayout videoFragment = ViewBindings.findChildViewById(rootView, id);
      if (videoFragment == null) {
        break missingId;
      }

      id = R.id.web_fragment;
      FrameLayout webFragment = ViewBindings.findChildViewById(rootView, id);
      if (webFragment == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is cast to ConstraintLayout, so a
      // layout whose top element has another type fails here.
      return new ActivityMainBinding((ConstraintLayout) rootView, favAnimation, favJudgeFragment,
          globalNavigation, header, judgeAnimation, videoFragment, webFragment);
    }
    // id holds the last value assigned, which is the one whose lookup returned null;
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
