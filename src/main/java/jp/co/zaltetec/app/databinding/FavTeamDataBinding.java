/*
 * Wraps the fav_team_data layout and exposes its four required children, two image buttons and two
 * images, as typed final fields. Both inflate methods inflate the layout and pass the result to
 * bind. bind looks up each child by id in a fixed order and constructs the binding only when all
 * are found; otherwise it throws, naming the missing id. getRoot returns the root view, which is
 * held privately.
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

public final class FavTeamDataBinding implements ViewBinding {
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

  private FavTeamDataBinding(@NonNull ConstraintLayout rootView,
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
  public static FavTeamDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavTeamDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater derive layout params
    // from parent. Adding to parent is done separately below, so the view handed to bind is always
    // the inflated view.
    View root = inflater.inflate(R.layout.fav_team_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavTeamDataBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so after a break id names the first view not found. For
    // example, with select_fav_team present and select_team_image absent, the message reports
    // select_team_image.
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FavTeamDataBinding((ConstraintLayout) rootView, selectFavTeam, selectTeamImage,
          unselectFavTeam, unselectTeamImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
