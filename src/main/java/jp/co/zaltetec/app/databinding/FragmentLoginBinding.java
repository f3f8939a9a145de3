/*
 * Binds the fragment_login layout: a ConstraintLayout root with two ImageButtons, an ImageView, a
 * nested ConstraintLayout and a TextView. inflate creates the tree and passes its root to bind.
 * bind resolves the five children by ID in a fixed order and builds the holder through the private
 * constructor only when every one is found. Fields are public and final, so callers read the views
 * straight from the binding after it is built.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton zaltetecLoginBtn;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as ConstraintLayout, not a Button subclass, so only View and ViewGroup methods are
   * available on it without a cast.
   */
  @NonNull
  public final ConstraintLayout lineLoginBtn;

  @NonNull
  public final TextView tvLineTitle;

  @NonNull
  public final ImageButton yahooLoginBtn;

  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton zaltetecLoginBtn, @NonNull ImageView imageView,
      @NonNull ConstraintLayout lineLoginBtn, @NonNull TextView tvLineTitle,
      @NonNull ImageButton yahooLoginBtn) {
    this.rootView = rootView;
    this.zaltetecLoginBtn = zaltetecLoginBtn;
    this.imageView = imageView;
    this.lineLoginBtn = lineLoginBtn;
    this.tvLineTitle = tvLineTitle;
    this.yahooLoginBtn = yahooLoginBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the login layout's root. Attaching happens
    // afterwards via addView, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which ID is reported when several are missing; zaltetec_login_btn is
      // checked first.
      id = R.id.zaltetec_login_btn;
      ImageButton zaltetecLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (zaltetecLoginBtn == null) {
        break missingId;
      }

      // The ID is imageView in camel case, so R.id.imageView is used as written and the field
      // keeps the same name.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.line_login_btn;
      ConstraintLayout lineLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (lineLoginBtn == null) {
        break missingId;
      }

      id = R.id.tv_line_title;
      TextView tvLineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLineTitle == null) {
        break missingId;
      }

      id = R.id.yahoo_login_btn;
      ImageButton yahooLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (yahooLoginBtn == null) {
        break missingId;
      }

      // All five lookups succeeded. The root is cast to ConstraintLayout, and a root of another
      // type throws ClassCastException instead of the missing-view exception.
      return new FragmentLoginBinding((ConstraintLayout) rootView, zaltetecLoginBtn, imageView,
          lineLoginBtn, tvLineTitle, yahooLoginBtn);
    }
    // getResourceName gives the full name, e.g. jp.co.zaltetec.app:id/yahoo_login_btn, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
