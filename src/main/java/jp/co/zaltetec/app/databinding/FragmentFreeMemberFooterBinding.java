/*
 * Gives typed access to the two views of the fragment_free_member_footer layout, a contract button
 * and a text view, under a ConstraintLayout root. Both inflate methods inflate the layout and pass
 * its root to bind. bind looks up both children and throws a NullPointerException naming the ID of
 * the first one that is absent.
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

public final class FragmentFreeMemberFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnContract;

  @NonNull
  public final TextView memberFooterText;

  private FragmentFreeMemberFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnContract, @NonNull TextView memberFooterText) {
    this.rootView = rootView;
    this.btnContract = btnContract;
    this.memberFooterText = memberFooterText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeMemberFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeMemberFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off and adding afterwards keeps root as the layout's own top view. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_free_member_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up btn_contract before member_footer_text, so if both are missing the error names
   * btn_contract. The root is cast to ConstraintLayout only after both lookups succeed.
   */
  @NonNull
  public static FragmentFreeMemberFooterBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_contract;
      ImageButton btnContract = ViewBindings.findChildViewById(rootView, id);
      if (btnContract == null) {
        break missingId;
      }

      id = R.id.member_footer_text;
      TextView memberFooterText = ViewBindings.findChildViewById(rootView, id);
      if (memberFooterText == null) {
        break missingId;
      }

      return new FragmentFreeMemberFooterBinding((ConstraintLayout) rootView, btnContract,
          memberFooterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
