/*
 * Binds the fragment_judge_championship layout: its ConstraintLayout root and eight children,
 * among them two ConstraintLayouts (activeView and negativeView) and the leftTeam and rightTeam
 * buttons. inflate builds the view tree and hands it to bind, which finds each child by ID in
 * declaration order and builds the holder only when all are present. When a lookup returns null,
 * that view's ID is turned into its resource name and thrown as a NullPointerException, so no
 * partly bound instance is ever returned.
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

public final class FragmentJudgeChampionshipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activeView;

  @NonNull
  public final ImageView bgShadow;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnOpen;

  @NonNull
  public final TextView gameNumber;

  @NonNull
  public final Button leftTeam;

  @NonNull
  public final ConstraintLayout negativeView;

  @NonNull
  public final Button rightTeam;

  private FragmentJudgeChampionshipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activeView, @NonNull ImageView bgShadow,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnOpen, @NonNull TextView gameNumber,
      @NonNull Button leftTeam, @NonNull ConstraintLayout negativeView, @NonNull Button rightTeam) {
    this.rootView = rootView;
    this.activeView = activeView;
    this.bgShadow = bgShadow;
    this.btnClose = btnClose;
    this.btnOpen = btnOpen;
    this.gameNumber = gameNumber;
    this.leftTeam = leftTeam;
    this.negativeView = negativeView;
    this.rightTeam = rightTeam;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJudgeChampionshipBinding inflate(@NonNull LayoutInflater inflater) {
    // For when no container is known yet: the root is given no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJudgeChampionshipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // parent, which bind needs. Attaching is done afterwards with addView, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_judge_championship, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJudgeChampionshipBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The lookup searches the descendants of rootView, not just one level. A view placed inside
      // activeView or negativeView can therefore still be found by its ID.
      id = R.id.active_view;
      ConstraintLayout activeView = ViewBindings.findChildViewById(rootView, id);
      if (activeView == null) {
        break missingId;
      }

      id = R.id.bg_shadow;
      ImageView bgShadow = ViewBindings.findChildViewById(rootView, id);
      if (bgShadow == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_open;
      ImageButton btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.game_number;
      TextView gameNumber = ViewBindings.findChildViewById(rootView, id);
      if (gameNumber == null) {
        break missingId;
      }

      id = R.id.left_team;
      Button leftTeam = ViewBindings.findChildViewById(rootView, id);
      if (leftTeam == null) {
        break missingId;
      }

      id = R.id.negative_view;
      ConstraintLayout negativeView = ViewBindings.findChildViewById(rootView, id);
      if (negativeView == null) {
        break missingId;
      }

      id = R.id.right_team;
      Button rightTeam = ViewBindings.findChildViewById(rootView, id);
      if (rightTeam == null) {
        break missingId;
      }

      return new FragmentJudgeChampionshipBinding((ConstraintLayout) rootView, activeView, bgShadow,
          btnClose, btnOpen, gameNumber, leftTeam, negativeView, rightTeam);
    }
    // getResourceName maps the int ID of the failed lookup to its full name, e.g.
    // jp.co.zaltetec.app:id/left_team, so the message names the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
