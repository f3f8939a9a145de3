/*
 * Holds typed references to the ten child views of the fragment_judge_active layout plus its
 * ConstraintLayout root. Either inflate overload inflates the layout and forwards the root to
 * bind. bind resolves every child by ID in a fixed order and calls the private constructor only
 * once all ten are found; otherwise it throws a NullPointerException naming the first ID it could
 * not find. The holder does not change after construction, and callers reach the views directly
 * through the public final fields, with getRoot() giving the container.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentJudgeActiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final ImageView bgShadow;

  @NonNull
  public final ImageButton btnCloseArrow;

  @NonNull
  public final ImageButton btnFav;

  @NonNull
  public final Button btnHelp;

  @NonNull
  public final ImageButton btnJudge;

  @NonNull
  public final ImageView imgJudgeTeam;

  @NonNull
  public final TextView judgeCount;

  @NonNull
  public final ImageButton judgeTeam;

  @NonNull
  public final TextView textArea;

  private FragmentJudgeActiveBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bg,
      @NonNull ImageView bgShadow, @NonNull ImageButton btnCloseArrow,
      @NonNull ImageButton btnFav, @NonNull Button btnHelp, @NonNull ImageButton btnJudge,
      @NonNull ImageView imgJudgeTeam, @NonNull TextView judgeCount,
      @NonNull ImageButton judgeTeam, @NonNull TextView textArea) {
    this.rootView = rootView;
    this.bg = bg;
    this.bgShadow = bgShadow;
    this.btnCloseArrow = btnCloseArrow;
    this.btnFav = btnFav;
    this.btnHelp = btnHelp;
    this.btnJudge = btnJudge;
    this.imgJudgeTeam = imgJudgeTeam;
    this.judgeCount = judgeCount;
    this.judgeTeam = judgeTeam;
    this.textArea = textArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJudgeActiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJudgeActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the layout's own root rather than
    // parent, which bind needs. When attachToParent is set, the root is added to parent
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_judge_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJudgeActiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // R.id values are shared across the app, but the search only covers the views under
      // rootView. IDs that other layouts also use, such as bg_shadow, therefore don't clash.
      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_shadow;
      ImageView bgShadow = ViewBindings.findChildViewById(rootView, id);
      if (bgShadow == null) {
        break missingId;
      }

      id = R.id.btn_close_arrow;
      ImageButton btnCloseArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseArrow == null) {
        break missingId;
      }

      id = R.id.btn_fav;
      ImageButton btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btn_help;
      // btn_help is declared as a Button here. The generic lookup casts to the local's type, so a
      // view of another class under this ID throws ClassCastException instead of returning null.
      Button btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_judge;
      ImageButton btnJudge = ViewBindings.findChildViewById(rootView, id);
      if (btnJudge == null) {
        break missingId;
      }

      id = R.id.img_judge_team;
      ImageView imgJudgeTeam = ViewBindings.findChildViewById(rootView, id);
      if (imgJudgeTeam == null) {
        break missingId;
      }

      id = R.id.judge_count;
      TextView judgeCount = ViewBindings.findChildViewById(rootView, id);
      if (judgeCount == null) {
        break missingId;
      }

      id = R.id.judge_team;
      ImageButton judgeTeam = ViewBindings.findChildViewById(rootView, id);
      if (judgeTeam == null) {
        break missingId;
      }

      id = R.id.text_area;
      TextView textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups. A root of another type
      // throws ClassCastException rather than the missing-view exception.
      return new FragmentJudgeActiveBinding((ConstraintLayout) rootView, bg, bgShadow,
          btnCloseArrow, btnFav, btnHelp, btnJudge, imgJudgeTeam, judgeCount, judgeTeam, textArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
