/*
 * Binds the fragment_fav_dancer_active layout and exposes twelve required views as final fields.
 * These are background and shadow images; close, favourite, help and judge buttons; favourite
 * dancer and team buttons with their images; a count text; and a text area. Both inflate methods
 * inflate the layout and send it through bind, which resolves every view by id in declaration
 * order. The binding is built only when none is missing; the first missing id ends the search and
 * is reported by name in a NullPointerException. getRoot returns the ConstraintLayout root.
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

public final class FragmentFavDancerActiveBinding implements ViewBinding {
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

  /**
   * The layout's btn_help view must be a Button or a subclass, unlike the ImageButton fields
   * around it, because bind assigns its lookup to this type.
   */
  @NonNull
  public final Button btnHelp;

  @NonNull
  public final ImageButton btnJudge;

  @NonNull
  public final TextView favCount;

  @NonNull
  public final ImageButton favDancer;

  @NonNull
  public final ImageView favDancerImg;

  @NonNull
  public final ImageButton favTeam;

  @NonNull
  public final ImageView favTeamImg;

  @NonNull
  public final TextView textArea;

  private FragmentFavDancerActiveBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bg,
      @NonNull ImageView bgShadow, @NonNull ImageButton btnCloseArrow,
      @NonNull ImageButton btnFav, @NonNull Button btnHelp, @NonNull ImageButton btnJudge,
      @NonNull TextView favCount, @NonNull ImageButton favDancer, @NonNull ImageView favDancerImg,
      @NonNull ImageButton favTeam, @NonNull ImageView favTeamImg, @NonNull TextView textArea) {
    this.rootView = rootView;
    this.bg = bg;
    this.bgShadow = bgShadow;
    this.btnCloseArrow = btnCloseArrow;
    this.btnFav = btnFav;
    this.btnHelp = btnHelp;
    this.btnJudge = btnJudge;
    this.favCount = favCount;
    this.favDancer = favDancer;
    this.favDancerImg = favDancerImg;
    this.favTeam = favTeam;
    this.favTeamImg = favTeamImg;
    this.textArea = textArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavDancerActiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavDancerActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false gives the view layout params from parent
    // without adding it. The add is done below only on request, and bind always receives the
    // inflated view itself.
    View root = inflater.inflate(R.layout.fragment_fav_dancer_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavDancerActiveBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the twelve lookups, so a break leaves it pointing at the view not
    // found. For example, if bg and bg_shadow exist but btn_close_arrow does not, the exception
    // names btn_close_arrow and the later views are never searched.
    missingId: {
      id = R.id.bg;
      // findChildViewById is generic, so its result is cast to the declared type at assignment. A
      // view with the right id but an incompatible type therefore throws ClassCastException rather
      // than producing null.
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
      Button btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_judge;
      ImageButton btnJudge = ViewBindings.findChildViewById(rootView, id);
      if (btnJudge == null) {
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

      id = R.id.fav_team;
      ImageButton favTeam = ViewBindings.findChildViewById(rootView, id);
      if (favTeam == null) {
        break missingId;
      }

      id = R.id.fav_team_img;
      ImageView favTeamImg = ViewBindings.findChildViewById(rootView, id);
      if (favTeamImg == null) {
        break missingId;
      }

      id = R.id.text_area;
      TextView textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a ConstraintLayout.
      return new FragmentFavDancerActiveBinding((ConstraintLayout) rootView, bg, bgShadow,
          btnCloseArrow, btnFav, btnHelp, btnJudge, favCount, favDancer, favDancerImg, favTeam,
          favTeamImg, textArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
