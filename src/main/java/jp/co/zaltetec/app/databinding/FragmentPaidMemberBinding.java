/*
 * Binds the paid member layout, rooted in a FrameLayout, to eighteen typed fields: six
 * ImageButtons, eight TextViews, two ImageViews and two LinearLayouts. inflate loads the layout
 * and passes its root to bind, which looks up all eighteen by id in a fixed order and hands them
 * to the private constructor, throwing on the first one absent. Several views come in pairs whose
 * second id ends in 2: the contract, month contract and year contract buttons, the selection title
 * and the button area. Each member of a pair is a separate lookup, so both must exist.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

/**
 * Only bind creates instances. The final fields keep each binding tied to the one view tree it was
 * built from.
 */
public final class FragmentPaidMemberBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete type. No id is looked up for it, so it never appears in
   * the missing-view error.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView attention1;

  @NonNull
  public final ImageView benefits;

  @NonNull
  public final TextView benefitsTitle;

  @NonNull
  public final ImageButton btnContract;

  /**
   * A separate view from btnContract. Both ids are required, and each field refers to its own
   * button.
   */
  @NonNull
  public final ImageButton btnContract2;

  @NonNull
  public final ImageButton btnMonthContract;

  @NonNull
  public final ImageButton btnMonthContract2;

  @NonNull
  public final ImageButton btnYearContract;

  @NonNull
  public final ImageButton btnYearContract2;

  @NonNull
  public final TextView cancelPlanAttention;

  @NonNull
  public final TextView cancelPlanAttentionTitle;

  @NonNull
  public final TextView changePlanAttention;

  @NonNull
  public final TextView changePlanAttentionTitle;

  @NonNull
  public final ImageView pinch;

  @NonNull
  public final TextView subscriptionSelectTitle;

  @NonNull
  public final TextView subscriptionSelectTitle2;

  /**
   * Typed as LinearLayout, so the view with this id must be one. A view of another type fails with
   * ClassCastException at the assignment in bind, not with the missing-view error.
   */
  @NonNull
  public final LinearLayout subscriptionplanAreaButton;

  @NonNull
  public final LinearLayout subscriptionplanAreaButton2;

  /**
   * Stores the references unchecked, in parameter order. bind must pass them in the same order,
   * because several neighbouring parameters share a type and a swap would still compile.
   */
  private FragmentPaidMemberBinding(@NonNull FrameLayout rootView, @NonNull TextView attention1,
      @NonNull ImageView benefits, @NonNull TextView benefitsTitle,
      @NonNull ImageButton btnContract, @NonNull ImageButton btnContract2,
      @NonNull ImageButton btnMonthContract, @NonNull ImageButton btnMonthContract2,
      @NonNull ImageButton btnYearContract, @NonNull ImageButton btnYearContract2,
      @NonNull TextView cancelPlanAttention, @NonNull TextView cancelPlanAttentionTitle,
      @NonNull TextView changePlanAttention, @NonNull TextView changePlanAttentionTitle,
      @NonNull ImageView pinch, @NonNull TextView subscriptionSelectTitle,
      @NonNull TextView subscriptionSelectTitle2,
      @NonNull LinearLayout subscriptionplanAreaButton,
      @NonNull LinearLayout subscriptionplanAreaButton2) {
    this.rootView = rootView;
    this.attention1 = attention1;
    this.benefits = benefits;
    this.benefitsTitle = benefitsTitle;
    this.btnContract = btnContract;
    this.btnContract2 = btnContract2;
    this.btnMonthContract = btnMonthContract;
    this.btnMonthContract2 = btnMonthContract2;
    this.btnYearContract = btnYearContract;
    this.btnYearContract2 = btnYearContract2;
    this.cancelPlanAttention = cancelPlanAttention;
    this.cancelPlanAttentionTitle = cancelPlanAttentionTitle;
    this.changePlanAttention = changePlanAttention;
    this.changePlanAttentionTitle = changePlanAttentionTitle;
    this.pinch = pinch;
    this.subscriptionSelectTitle = subscriptionSelectTitle;
    this.subscriptionSelectTitle2 = subscriptionSelectTitle2;
    this.subscriptionplanAreaButton = subscriptionplanAreaButton;
    this.subscriptionplanAreaButton2 = subscriptionplanAreaButton2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the views with no parent. The caller must attach getRoot itself, and layout params
   * from a container are not applied.
   */
  @NonNull
  public static FragmentPaidMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaidMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build matching layout params. false keeps the returned view the
    // layout root, and attaching follows only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_paid_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaidMemberBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The lookups run in the order the fields are declared. id is written before each search, so
    // after a break it identifies exactly the first missing view; if pinch and attention1 were
    // both absent, the error would name attention1.
    missingId: {
      id = R.id.attention1;
      TextView attention1 = ViewBindings.findChildViewById(rootView, id);
      if (attention1 == null) {
        break missingId;
      }

      id = R.id.benefits;
      ImageView benefits = ViewBindings.findChildViewById(rootView, id);
      if (benefits == null) {
        break missingId;
      }

      id = R.id.benefits_title;
      TextView benefitsTitle = ViewBindings.findChildViewById(rootView, id);
      if (benefitsTitle == null) {
        break missingId;
      }

      id = R.id.btn_contract;
      ImageButton btnContract = ViewBindings.findChildViewById(rootView, id);
      if (btnContract == null) {
        break missingId;
      }

      // Looked up separately from btn_contract. A layout that has only one of the pair still fails
      // here.
      id = R.id.btn_contract2;
      ImageButton btnContract2 = ViewBindings.findChildViewById(rootView, id);
      if (btnContract2 == null) {
        break missingId;
      }

      id = R.id.btn_month_contract;
      ImageButton btnMonthContract = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthContract == null) {
        break missingId;
      }

      id = R.id.btn_month_contract2;
      ImageButton btnMonthContract2 = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthContract2 == null) {
        break missingId;
      }

      id = R.id.btn_year_contract;
      ImageButton btnYearContract = ViewBindings.findChildViewById(rootView, id);
      if (btnYearContract == null) {
        break missingId;
      }

      id = R.id.btn_year_contract2;
      ImageButton btnYearContract2 = ViewBindings.findChildViewById(rootView, id);
      if (btnYearContract2 == null) {
        break missingId;
      }

      id = R.id.cancel_plan_attention;
      TextView cancelPlanAttention = ViewBindings.findChildViewById(rootView, id);
      if (cancelPlanAttention == null) {
        break missingId;
      }

      id = R.id.cancel_plan_attention_title;
      TextView cancelPlanAttentionTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelPlanAttentionTitle == null) {
        break missingId;
      }

      id = R.id.change_plan_attention;
      TextView changePlanAttention = ViewBindings.findChildViewById(rootView, id);
      if (changePlanAttention == null) {
        break missingId;
      }

      id = R.id.change_plan_attention_title;
      TextView changePlanAttentionTitle = ViewBindings.findChildViewById(rootView, id);
      if (changePlanAttentionTitle == null) {
        break missingId;
      }

      id = R.id.pinch;
      ImageView pinch = ViewBindings.findChildViewById(rootView, id);
      if (pinch == null) {
        break missingId;
      }

      id = R.id.subscription_select_title;
      TextView subscriptionSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSelectTitle == null) {
        break missingId;
      }

      id = R.id.subscription_select_title2;
      TextView subscriptionSelectTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSelectTitle2 == null) {
        break missingId;
      }

      // The two button areas are checked last, so they are named in the error only when every
      // earlier view exists.
      id = R.id.subscriptionplan_area_button;
      LinearLayout subscriptionplanAreaButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanAreaButton == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area_button2;
      LinearLayout subscriptionplanAreaButton2 = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanAreaButton2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout. It runs only after
      // all eighteen lookups have succeeded.
      return new FragmentPaidMemberBinding((FrameLayout) rootView, attention1, benefits,
          benefitsTitle, btnContract, btnContract2, btnMonthContract, btnMonthContract2,
          btnYearContract, btnYearContract2, cancelPlanAttention, cancelPlanAttentionTitle,
          changePlanAttention, changePlanAttentionTitle, pinch, subscriptionSelectTitle,
          subscriptionSelectTitle2, subscriptionplanAreaButton, subscriptionplanAreaButton2);
    }
    // Only reached through a break, so id is the first missing id in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
