/*
 * Gives typed access to the five navigation ImageButtons and the LinearLayout of the
 * fragment_global_navi layout, under a ConstraintLayout root. Both inflate methods inflate the
 * layout and hand its root to bind. bind resolves all six children by ID and constructs the
 * binding only when none is missing. Otherwise it throws a NullPointerException naming the first
 * absent ID. Fields are final and set once in the private constructor.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentGlobalNaviBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnContent;

  @NonNull
  public final ImageButton btnGoods;

  @NonNull
  public final ImageButton btnHome;

  @NonNull
  public final ImageButton btnLeaguer;

  @NonNull
  public final ImageButton btnMypage;

  @NonNull
  public final LinearLayout linearLayout;

  private FragmentGlobalNaviBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnContent, @NonNull ImageButton btnGoods, @NonNull ImageButton btnHome,
      @NonNull ImageButton btnLeaguer, @NonNull ImageButton btnMypage,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.btnContent = btnContent;
    this.btnGoods = btnGoods;
    this.btnHome = btnHome;
    this.btnLeaguer = btnLeaguer;
    this.btnMypage = btnMypage;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGlobalNaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent only supplies LayoutParams during inflation, and attachment happens through
   * addView, so bind still receives the layout's own root. attachToParent true with a null parent
   * throws at addView.
   */
  @NonNull
  public static FragmentGlobalNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_global_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the buttons in the order content, goods, home, leaguer, mypage, then linearLayout.
   * The first null stops the search, so that ID is the only one the error reports.
   */
  @NonNull
  public static FragmentGlobalNaviBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_content;
      ImageButton btnContent = ViewBindings.findChildViewById(rootView, id);
      if (btnContent == null) {
        break missingId;
      }

      id = R.id.btn_goods;
      ImageButton btnGoods = ViewBindings.findChildViewById(rootView, id);
      if (btnGoods == null) {
        break missingId;
      }

      id = R.id.btn_home;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_leaguer;
      ImageButton btnLeaguer = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaguer == null) {
        break missingId;
      }

      id = R.id.btn_mypage;
      ImageButton btnMypage = ViewBindings.findChildViewById(rootView, id);
      if (btnMypage == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The cast happens after all six lookups. A root that is not a ConstraintLayout therefore
      // fails here with a ClassCastException even when every child exists.
      return new FragmentGlobalNaviBinding((ConstraintLayout) rootView, btnContent, btnGoods,
          btnHome, btnLeaguer, btnMypage, linearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
