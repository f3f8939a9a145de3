/*
 * Wraps the fav_team_vertical_data layout, exposing the same four children by the same ids as the
 * fav_team_data binding: select and unselect image buttons plus their images. Each inflate method
 * inflates this layout and passes it to bind. bind resolves the children by id one after another
 * and returns a binding only if all four exist. A missing child raises an exception carrying its
 * resource name, and getRoot returns the privately held root.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FavTeamVerticalDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton selectFavTeam;

  @NonNull
  public final ImageView selectTeamImage;

  @NonNull
  public final ImageButton unselectFavTeam;

  @NonNull
  public final ImageView unselectTeamImage;

  private FavTeamVerticalDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton selectFavTeam, @NonNull ImageView selectTeamImage,
      @NonNull ImageButton unselectFavTeam, @NonNull ImageView unselectTeamImage) {
    this.rootView = rootView;
    this.selectFavTeam = selectFavTeam;
    this.selectTeamImage = selectTeamImage;
    this.unselectFavTeam = unselectFavTeam;
    this.unselectTeamImage = unselectTeamImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavTeamVerticalDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavTeamVerticalDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater uses parent only for layout params. The
    // conditional add below then attaches the view, leaving root as the inflated view for bind.
    View root = inflater.inflate(R.layout.fav_team_vertical_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavTeamVerticalDataBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break exits with the id of the first absent view.
    // The lines after the block turn that id into its resource name.
    missingId: {
      id = R.id.select_fav_team;
      ImageButton selectFavTeam = ViewBindings.findChildViewById(rootView, id);
      if (selectFavTeam == null) {
        break missingId;
      }

      id = R.id.select_team_image;
      ImageView selectTeamImage = ViewBindings.findChildViewById(rootView, id);
      if (selectTeamImage == null) {
        break missingId;
      }

      id = R.id.unselect_fav_team;
      ImageButton unselectFavTeam = ViewBindings.findChildViewById(rootView, id);
      if (unselectFavTeam == null) {
        break missingId;
      }

      id = R.id.unselect_team_image;
      ImageView unselectTeamImage = ViewBindings.findChildViewById(rootView, id);
      if (unselectTeamImage == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new FavTeamVerticalDataBinding((ConstraintLayout) rootView, selectFavTeam,
          selectTeamImage, unselectFavTeam, unselectTeamImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
