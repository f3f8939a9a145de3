/*
 * Binds the fragment_judge_round_robin layout, whose root is a LinearLayout rather than a
 * ConstraintLayout, so getRoot() returns LinearLayout. Sixteen children are exposed, several in
 * pairs that differ by a Negative suffix (btnHelp and btnHelpNegative, round and roundNegative,
 * title and titleNegative), next to the two containers activeView and negativeView. inflate
 * creates the tree and passes the root to bind, which resolves all sixteen IDs in order and only
 * then constructs the holder. The first unresolved ID aborts binding with a NullPointerException
 * carrying its resource name.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentJudgeRoundRobinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout activeView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnFav;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnHelpNegative;

  @NonNull
  public final ImageButton btnJudge;

  @NonNull
  public final ImageButton btnOpen;

  @NonNull
  public final TextView favCount;

  @NonNull
  public final ImageButton favDancer;

  @NonNull
  public final ImageView favDancerImg;

  @NonNull
  public final TextView judgeCount;

  @NonNull
  public final ConstraintLayout negativeView;

  @NonNull
  public final TextView round;

  @NonNull
  public final TextView roundNegative;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleNegative;

  private FragmentJudgeRoundRobinBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout activeView, @NonNull ImageButton btnClose,
      @NonNull ImageButton btnFav, @NonNull ImageButton btnHelp,
      @NonNull ImageButton btnHelpNegative, @NonNull ImageButton btnJudge,
      @NonNull ImageButton btnOpen, @NonNull TextView favCount, @NonNull ImageButton favDancer,
      @NonNull ImageView favDancerImg, @NonNull TextView judgeCount,
      @NonNull ConstraintLayout negativeView, @NonNull TextView round,
      @NonNull TextView roundNegative, @NonNull TextView title, @NonNull TextView titleNegative) {
    this.rootView = rootView;
    this.activeView = activeView;
    this.btnClose = btnClose;
    this.btnFav = btnFav;
    this.btnHelp = btnHelp;
    this.btnHelpNegative = btnHelpNegative;
    this.btnJudge = btnJudge;
    this.btnOpen = btnOpen;
    this.favCount = favCount;
    this.favDancer = favDancer;
    this.favDancerImg = favDancerImg;
    this.judgeCount = judgeCount;
    this.negativeView = negativeView;
    this.round = round;
    this.roundNegative = roundNegative;
    this.title = title;
    this.titleNegative = titleNegative;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJudgeRoundRobinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, leaving the root without parent layout params until something
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJudgeRoundRobinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so inflate returns the LinearLayout root itself. With
    // attachToParent true the root is added to parent afterwards, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_judge_round_robin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJudgeRoundRobinBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. For a layout missing both btn_open and title, the exception
      // names btn_open because it is checked first.
      id = R.id.active_view;
      ConstraintLayout activeView = ViewBindings.findChildViewById(rootView, id);
      if (activeView == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_fav;
      ImageButton btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btn_help;
      // btn_help is an ImageButton here, unlike the Button with the same ID in the
      // fragment_judge_active binding. Each binding casts to its own layout's type, and a
      // mismatched class fails with ClassCastException rather than null.
      ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_help_negative;
      ImageButton btnHelpNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpNegative == null) {
        break missingId;
      }

      id = R.id.btn_judge;
      ImageButton btnJudge = ViewBindings.findChildViewById(rootView, id);
      if (btnJudge == null) {
        break missingId;
      }

      id = R.id.btn_open;
      ImageButton btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.fav_count;
      TextView favCount = ViewBindings.findChildViewById(rootView, id);
      if (favCount == null) {
        break missingId;
      }

      id = R.id.fav_dancer;
      ImageButton favDancer = ViewBindings.findChildViewById(rootView, id);
      if (favDancer == null) {
        break missingId;
      }

      id = R.id.fav_dancer_img;
      ImageView favDancerImg = ViewBindings.findChildViewById(rootView, id);
      if (favDancerImg == null) {
        break missingId;
      }

      id = R.id.judge_count;
      TextView judgeCount = ViewBindings.findChildViewById(rootView, id);
      if (judgeCount == null) {
        break missingId;
      }

      id = R.id.negative_view;
      // active_view and negative_view are both required. A layout that drops either one cannot be
      // bound at all, even if every other view is present.
      ConstraintLayout negativeView = ViewBindings.findChildViewById(rootView, id);
      if (negativeView == null) {
        break missingId;
      }

      id = R.id.round;
      TextView round = ViewBindings.findChildViewById(rootView, id);
      if (round == null) {
        break missingId;
      }

      id = R.id.round_negative;
      TextView roundNegative = ViewBindings.findChildViewById(rootView, id);
      if (roundNegative == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_negative;
      TextView titleNegative = ViewBindings.findChildViewById(rootView, id);
      if (titleNegative == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, not ConstraintLayout. If the layout's top element
      // changes type, this cast throws ClassCastException after all lookups have passed.
      return new FragmentJudgeRoundRobinBinding((LinearLayout) rootView, activeView, btnClose,
          btnFav, btnHelp, btnHelpNegative, btnJudge, btnOpen, favCount, favDancer, favDancerImg,
          judgeCount, negativeView, round, roundNegative, title, titleNegative);
    }
    // id still holds the ID of the lookup that failed, because each step assigns id before
    // searching. getResourceName turns it into a name such as
    // jp.co.zaltetec.app:id/round_negative.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
