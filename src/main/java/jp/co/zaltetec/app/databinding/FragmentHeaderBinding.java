/*
 * Wraps the fragment_header layout in a holder with typed fields for its views. Both inflate
 * overloads inflate the layout and pass the root to bind. bind finds the three required children
 * by ID and only then calls the private constructor, so no instance exists with a view missing.
 * The root ConstraintLayout is stored twice, as rootView and as header, so getRoot() and header
 * return the same object.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView headerBack;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final TextView headerTitle;

  private FragmentHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout header, @NonNull ImageView headerBack,
      @NonNull ImageView headerLogo, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.header = header;
    this.headerBack = headerBack;
    this.headerLogo = headerLogo;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root rather than parent.
    // With attachToParent true the root is added afterwards by addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The header is the layout's root itself, so it is cast rather than looked up. A root of
      // another type throws ClassCastException before any child is searched.
      ConstraintLayout header = (ConstraintLayout) rootView;

      id = R.id.header_back;
      ImageView headerBack = ViewBindings.findChildViewById(rootView, id);
      if (headerBack == null) {
        break missingId;
      }

      id = R.id.header_logo;
      ImageView headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      return new FragmentHeaderBinding((ConstraintLayout) rootView, header, headerBack, headerLogo,
          headerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
