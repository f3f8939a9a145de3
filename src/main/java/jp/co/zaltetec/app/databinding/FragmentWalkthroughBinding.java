/*
 * Binds the fragment_walkthrough layout to typed fields. inflate builds the tree and passes the
 * root to bind. bind looks up seven children by id in a fixed order, builds the binding only when
 * all of them are found, and otherwise throws a NullPointerException naming the first missing id.
 * The start command reaches checkbox and tosAgreeBtn through this binding and clicks them in that
 * order to get past the agreement.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jp.co.zaltetec.app.R;

/**
 * Holds the views of fragment_walkthrough. backgroundImageContainer is a direct child of the
 * ConstraintLayout root, so its layout params are ConstraintLayout.LayoutParams.
 */
public final class FragmentWalkthroughBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agreements;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final FrameLayout backgroundImageContainer;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final ImageButton tosAgreeBtn;

  @NonNull
  public final ViewPager viewPager;

  private FragmentWalkthroughBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agreements, @NonNull ImageView backgroundImage,
      @NonNull FrameLayout backgroundImageContainer, @NonNull CheckBox checkbox,
      @NonNull TabLayout indicator, @NonNull ImageButton tosAgreeBtn,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.agreements = agreements;
    this.backgroundImage = backgroundImage;
    this.backgroundImageContainer = backgroundImageContainer;
    this.checkbox = checkbox;
    this.indicator = indicator;
    this.tosAgreeBtn = tosAgreeBtn;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkthroughBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false here, so the parent only supplies layout params; attaching
    // is done separately below, and every path ends in bind.
    View root = inflater.inflate(R.layout.fragment_walkthrough, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkthroughBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each break skips the constructor call and jumps to the error path, with id still holding the
    // view that was not found.
    missingId: {
      id = R.id.agreements;
      // The result is assigned to a typed local, so a view with this id but another type fails
      // with a ClassCastException on this line, not as a missing id.
      TextView agreements = ViewBindings.findChildViewById(rootView, id);
      if (agreements == null) {
        break missingId;
      }

      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_image_container;
      FrameLayout backgroundImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageContainer == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.indicator;
      // The indicator must be a material TabLayout; a layout that uses another tab view under this
      // id fails on this assignment.
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.tos_agree_btn;
      ImageButton tosAgreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (tosAgreeBtn == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The ViewPager is the support-library one from androidx.viewpager, not ViewPager2.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root is cast to ConstraintLayout, so a
      // layout whose top element has another type fails here.
      return new FragmentWalkthroughBinding((ConstraintLayout) rootView, agreements,
          backgroundImage, backgroundImageContainer, checkbox, indicator, tosAgreeBtn, viewPager);
    }
    // id holds the last value assigned, which is the one whose lookup returned null;
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
