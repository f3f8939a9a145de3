/*
 * Binds the login header layout, whose root is a ConstraintLayout, to typed fields. inflate loads
 * the layout and passes its root to bind, which looks up the back button and two TextViews by id
 * and stops at the first one missing. The root is also exposed as loginHeader, so that field and
 * getRoot return the same object.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentLoginHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final ConstraintLayout loginHeader;

  @NonNull
  public final TextView noAccountUseLnk;

  @NonNull
  public final TextView version;

  private FragmentLoginHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton iconBack, @NonNull ConstraintLayout loginHeader,
      @NonNull TextView noAccountUseLnk, @NonNull TextView version) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.loginHeader = loginHeader;
    this.noAccountUseLnk = noAccountUseLnk;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind needs; attaching is done
    // afterwards only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_login_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      // Taken straight from the root without a lookup, so no id is recorded for it and this step
      // cannot cause the missing-view error.
      ConstraintLayout loginHeader = (ConstraintLayout) rootView;

      id = R.id.no_account_use_lnk;
      TextView noAccountUseLnk = ViewBindings.findChildViewById(rootView, id);
      if (noAccountUseLnk == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentLoginHeaderBinding((ConstraintLayout) rootView, iconBack, loginHeader,
          noAccountUseLnk, version);
    }
    // Only reached through a break, so id still holds the lookup that failed: icon_back,
    // no_account_use_lnk or version, in that order of checking.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
