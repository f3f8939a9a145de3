/*
 * Binds the fragment_fav_dancer_select layout, exposing six views as final fields: its close
 * button, dancer and team RecyclerViews, a dancer name container and two text views. Both inflate
 * methods inflate the layout and pass it to bind. bind finds the six views by id in turn and
 * constructs the binding only when all exist; otherwise it throws with the resource name of the
 * first missing one. getRoot hands back the ConstraintLayout root.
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

public final class FragmentFavDancerSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCloseArrow;

  @NonNull
  public final RecyclerView dancerList;

  /**
   * dancer_name is bound as a RelativeLayout, so the layout must declare it as one or a subclass.
   */
  @NonNull
  public final RelativeLayout dancerName;

  @NonNull
  public final TextView targetDancer;

  @NonNull
  public final TextView targetDancerName;

  @NonNull
  public final RecyclerView teamList;

  private FragmentFavDancerSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCloseArrow, @NonNull RecyclerView dancerList,
      @NonNull RelativeLayout dancerName, @NonNull TextView targetDancer,
      @NonNull TextView targetDancerName, @NonNull RecyclerView teamList) {
    this.rootView = rootView;
    this.btnCloseArrow = btnCloseArrow;
    this.dancerList = dancerList;
    this.dancerName = dancerName;
    this.targetDancer = targetDancer;
    this.targetDancerName = targetDancerName;
    this.teamList = teamList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavDancerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavDancerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach as false, so parent only supplies layout params. The explicit
    // add below does the attaching, and bind gets the inflated view.
    View root = inflater.inflate(R.layout.fragment_fav_dancer_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavDancerSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break carries the first missing view's id out of the
    // block. If dancer_list is absent, the message names dancer_list and the remaining four views
    // are not looked up.
    missingId: {
      id = R.id.btn_close_arrow;
      ImageButton btnCloseArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseArrow == null) {
        break missingId;
      }

      id = R.id.dancer_list;
      RecyclerView dancerList = ViewBindings.findChildViewById(rootView, id);
      if (dancerList == null) {
        break missingId;
      }

      id = R.id.dancer_name;
      RelativeLayout dancerName = ViewBindings.findChildViewById(rootView, id);
      if (dancerName == null) {
        break missingId;
      }

      id = R.id.target_dancer;
      TextView targetDancer = ViewBindings.findChildViewById(rootView, id);
      if (targetDancer == null) {
        break missingId;
      }

      id = R.id.target_dancer_name;
      TextView targetDancerName = ViewBindings.findChildViewById(rootView, id);
      if (targetDancerName == null) {
        break missingId;
      }

      id = R.id.team_list;
      RecyclerView teamList = ViewBindings.findChildViewById(rootView, id);
      if (teamList == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentFavDancerSelectBinding((ConstraintLayout) rootView, btnCloseArrow,
          dancerList, dancerName, targetDancer, targetDancerName, teamList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
