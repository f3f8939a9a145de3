/*
 * Binds the fragment_fav_team_select layout, exposing five views as final fields: a close image
 * button, two text views, a team RecyclerView and a team name RelativeLayout. Both inflate methods
 * inflate the layout and forward it to bind. bind resolves the five views by id in sequence and
 * builds the binding only when all are found; a missing view ends the search with a
 * NullPointerException naming its id. getRoot returns the ConstraintLayout root.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentFavTeamSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCloseArrow;

  @NonNull
  public final TextView targetTeam;

  @NonNull
  public final TextView targetTeamName;

  @NonNull
  public final RecyclerView teamList;

  /**
   * team_name is bound as a RelativeLayout, so the layout must declare it as one or a subclass.
   */
  @NonNull
  public final RelativeLayout teamName;

  private FragmentFavTeamSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCloseArrow, @NonNull TextView targetTeam,
      @NonNull TextView targetTeamName, @NonNull RecyclerView teamList,
      @NonNull RelativeLayout teamName) {
    this.rootView = rootView;
    this.btnCloseArrow = btnCloseArrow;
    this.targetTeam = targetTeam;
    this.targetTeamName = targetTeamName;
    this.teamList = teamList;
    this.teamName = teamName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavTeamSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavTeamSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; parent only contributes layout params, and the add below
    // performs any attaching.
    View root = inflater.inflate(R.layout.fragment_fav_team_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavTeamSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out reports the first absent view. With
    // btn_close_arrow and target_team present but target_team_name missing, the message names
    // target_team_name.
    missingId: {
      id = R.id.btn_close_arrow;
      ImageButton btnCloseArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseArrow == null) {
        break missingId;
      }

      id = R.id.target_team;
      TextView targetTeam = ViewBindings.findChildViewById(rootView, id);
      if (targetTeam == null) {
        break missingId;
      }

      id = R.id.target_team_name;
      TextView targetTeamName = ViewBindings.findChildViewById(rootView, id);
      if (targetTeamName == null) {
        break missingId;
      }

      id = R.id.team_list;
      RecyclerView teamList = ViewBindings.findChildViewById(rootView, id);
      if (teamList == null) {
        break missingId;
      }

      id = R.id.team_name;
      RelativeLayout teamName = ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentFavTeamSelectBinding((ConstraintLayout) rootView, btnCloseArrow, targetTeam,
          targetTeamName, teamList, teamName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
