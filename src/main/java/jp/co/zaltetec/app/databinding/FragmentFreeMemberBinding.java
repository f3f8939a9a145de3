/*
 * Holds typed references to the views of the fragment_free_member layout, so callers reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, which both end in bind, or passes an already inflated root straight to bind. bind
 * resolves every required child by ID in a fixed order and builds the object only once all of them
 * are present. Otherwise it throws, naming the first absent ID. Every reference is final and set
 * once in the private constructor, so an instance keeps pointing at the same views for its
 * lifetime.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

/**
 * Instances come only from bind, because the constructor is private. getRoot hands back the
 * FrameLayout that bind received, which is the view a caller places in its hierarchy.
 */
public final class FragmentFreeMemberBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, the ViewBinding interface method. It is the
   * same view object that was passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * bind requires each of the four contract buttons. Dropping any of them from the layout makes
   * binding fail even for a caller that never touches that button.
   */
  @NonNull
  public final ImageButton btnMonthContract1;

  @NonNull
  public final ImageButton btnMonthContract2;

  @NonNull
  public final ImageButton btnYearContract1;

  @NonNull
  public final ImageButton btnYearContract2;

  @NonNull
  public final TextView exclusiveDetail1;

  @NonNull
  public final TextView exclusiveDetail2;

  @NonNull
  public final TextView exclusiveDetail3;

  @NonNull
  public final TextView exclusiveDetail5;

  @NonNull
  public final ImageView exclusiveLabel1;

  @NonNull
  public final ImageView exclusiveLabel2;

  @NonNull
  public final ImageView exclusiveLabel3;

  @NonNull
  public final ImageView exclusiveLabel5;

  @NonNull
  public final ImageView exclusiveLine1;

  @NonNull
  public final ImageView exclusiveLine2;

  @NonNull
  public final ImageView exclusiveLine4;

  @NonNull
  public final TextView exclusiveTitle1;

  @NonNull
  public final TextView exclusiveTitle2;

  @NonNull
  public final TextView exclusiveTitle3;

  @NonNull
  public final TextView exclusiveTitle5;

  @NonNull
  public final TextView explanationPaid;

  @NonNull
  public final TextView explanationPaid2;

  @NonNull
  public final TextView freeAnnounce;

  @NonNull
  public final TextView freeAnnounce2;

  @NonNull
  public final ImageView iconBadge;

  /**
   * Declared as plain View, so bind accepts whatever view class carries this ID. Callers get only
   * View methods unless they cast.
   */
  @NonNull
  public final View lineHorizontalCenter;

  @NonNull
  public final LinearLayout linearLayoutArea1Button;

  @NonNull
  public final LinearLayout linearLayoutArea2Button;

  /**
   * bind assigns its lookup result to a ConstraintLayout variable. If the layout's view with this
   * ID is another class, that assignment fails with a ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout memberExclusiveArea;

  @NonNull
  public final LinearLayout memberExclusiveAreaTitle;

  @NonNull
  public final ImageView memberExclusiveAreaTitleLineLeft;

  @NonNull
  public final ImageView memberExclusiveAreaTitleLineRight;

  @NonNull
  public final ImageView memberExclusiveTitle;

  @NonNull
  public final RelativeLayout myState;

  @NonNull
  public final LinearLayout subscriptionplanArea1;

  @NonNull
  public final ImageView subscriptionplanArea1Title;

  @NonNull
  public final LinearLayout subscriptionplanArea2;

  @NonNull
  public final ImageView subscriptionplanArea2Title;

  @NonNull
  public final ImageView subscriptionplanArea2TitleLineLeft;

  @NonNull
  public final ImageView subscriptionplanArea2TitleLineRight;

  @NonNull
  public final ImageView subscriptionplanAreaTitleLineLeft;

  @NonNull
  public final ImageView subscriptionplanAreaTitleLineRight;

  @NonNull
  public final TextView subscriptionplanState;

  @NonNull
  public final TextView upgrade;

  private FragmentFreeMemberBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull ImageButton btnMonthContract1, @NonNull ImageButton btnMonthContract2,
      @NonNull ImageButton btnYearContract1, @NonNull ImageButton btnYearContract2,
      @NonNull TextView exclusiveDetail1, @NonNull TextView exclusiveDetail2,
      @NonNull TextView exclusiveDetail3, @NonNull TextView exclusiveDetail5,
      @NonNull ImageView exclusiveLabel1, @NonNull ImageView exclusiveLabel2,
      @NonNull ImageView exclusiveLabel3, @NonNull ImageView exclusiveLabel5,
      @NonNull ImageView exclusiveLine1, @NonNull ImageView exclusiveLine2,
      @NonNull ImageView exclusiveLine4, @NonNull TextView exclusiveTitle1,
      @NonNull TextView exclusiveTitle2, @NonNull TextView exclusiveTitle3,
      @NonNull TextView exclusiveTitle5, @NonNull TextView explanationPaid,
      @NonNull TextView explanationPaid2, @NonNull TextView freeAnnounce,
      @NonNull TextView freeAnnounce2, @NonNull ImageView iconBadge,
      @NonNull View lineHorizontalCenter, @NonNull LinearLayout linearLayoutArea1Button,
      @NonNull LinearLayout linearLayoutArea2Button,
      @NonNull ConstraintLayout memberExclusiveArea,
      @NonNull LinearLayout memberExclusiveAreaTitle,
      @NonNull ImageView memberExclusiveAreaTitleLineLeft,
      @NonNull ImageView memberExclusiveAreaTitleLineRight,
      @NonNull ImageView memberExclusiveTitle, @NonNull RelativeLayout myState,
      @NonNull LinearLayout subscriptionplanArea1,
      @NonNull ImageView subscriptionplanArea1Title, @NonNull LinearLayout subscriptionplanArea2,
      @NonNull ImageView subscriptionplanArea2Title,
      @NonNull ImageView subscriptionplanArea2TitleLineLeft,
      @NonNull ImageView subscriptionplanArea2TitleLineRight,
      @NonNull ImageView subscriptionplanAreaTitleLineLeft,
      @NonNull ImageView subscriptionplanAreaTitleLineRight,
      @NonNull TextView subscriptionplanState, @NonNull TextView upgrade) {
    // The argument order must match the call in bind exactly. Many neighbouring parameters share a
    // type, so a swapped pair would still compile and bind the wrong view.
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.btnMonthContract1 = btnMonthContract1;
    this.btnMonthContract2 = btnMonthContract2;
    this.btnYearContract1 = btnYearContract1;
    this.btnYearContract2 = btnYearContract2;
    this.exclusiveDetail1 = exclusiveDetail1;
    this.exclusiveDetail2 = exclusiveDetail2;
    this.exclusiveDetail3 = exclusiveDetail3;
    this.exclusiveDetail5 = exclusiveDetail5;
    this.exclusiveLabel1 = exclusiveLabel1;
    this.exclusiveLabel2 = exclusiveLabel2;
    this.exclusiveLabel3 = exclusiveLabel3;
    this.exclusiveLabel5 = exclusiveLabel5;
    this.exclusiveLine1 = exclusiveLine1;
    this.exclusiveLine2 = exclusiveLine2;
    this.exclusiveLine4 = exclusiveLine4;
    this.exclusiveTitle1 = exclusiveTitle1;
    this.exclusiveTitle2 = exclusiveTitle2;
    this.exclusiveTitle3 = exclusiveTitle3;
    this.exclusiveTitle5 = exclusiveTitle5;
    this.explanationPaid = explanationPaid;
    this.explanationPaid2 = explanationPaid2;
    this.freeAnnounce = freeAnnounce;
    this.freeAnnounce2 = freeAnnounce2;
    this.iconBadge = iconBadge;
    this.lineHorizontalCenter = lineHorizontalCenter;
    this.linearLayoutArea1Button = linearLayoutArea1Button;
    this.linearLayoutArea2Button = linearLayoutArea2Button;
    this.memberExclusiveArea = memberExclusiveArea;
    this.memberExclusiveAreaTitle = memberExclusiveAreaTitle;
    this.memberExclusiveAreaTitleLineLeft = memberExclusiveAreaTitleLineLeft;
    this.memberExclusiveAreaTitleLineRight = memberExclusiveAreaTitleLineRight;
    this.memberExclusiveTitle = memberExclusiveTitle;
    this.myState = myState;
    this.subscriptionplanArea1 = subscriptionplanArea1;
    this.subscriptionplanArea1Title = subscriptionplanArea1Title;
    this.subscriptionplanArea2 = subscriptionplanArea2;
    this.subscriptionplanArea2Title = subscriptionplanArea2Title;
    this.subscriptionplanArea2TitleLineLeft = subscriptionplanArea2TitleLineLeft;
    this.subscriptionplanArea2TitleLineRight = subscriptionplanArea2TitleLineRight;
    this.subscriptionplanAreaTitleLineLeft = subscriptionplanAreaTitleLineLeft;
    this.subscriptionplanAreaTitleLineRight = subscriptionplanAreaTitleLineRight;
    this.subscriptionplanState = subscriptionplanState;
    this.upgrade = upgrade;
  }

  /**
   * Returns the stored root, the same object on every call.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent. The root's layout attributes then get no container to
   * build LayoutParams from, and nothing is attached, so the caller must add getRoot to a
   * hierarchy itself.
   */
  @NonNull
  public static FragmentFreeMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_free_member with attachment disabled, so parent only supplies the root's
   * LayoutParams. It then optionally adds the root itself before binding. Passing attachToParent
   * true with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static FragmentFreeMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_free_member, parent, false);
    // Attaching here rather than inside inflate keeps root equal to the layout's own top view,
    // which bind needs. LayoutInflater.inflate with attach true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Resolves all 44 required children under rootView by ID, in the order of the blocks below, and
   * builds the binding only if every lookup succeeds. The success path returns from inside the
   * labelled block, so falling out of it can only mean a break. Each step stops at its first null,
   * so only the earliest missing ID in this order is reported. If btn_month_contract1 and upgrade
   * are both absent, the error names btn_month_contract1 and upgrade is never looked up.
   */
  @NonNull
  public static FragmentFreeMemberBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error below.
    int id;
    missingId: {
      // findChildViewById searches the views beneath rootView, not rootView itself, so a root
      // carrying one of these IDs would not satisfy it. A root that is not a ViewGroup yields null
      // at once, and the error then names backgroundImage.
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.btn_month_contract1;
      ImageButton btnMonthContract1 = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthContract1 == null) {
        break missingId;
      }

      id = R.id.btn_month_contract2;
      ImageButton btnMonthContract2 = ViewBindings.findChildViewById(rootView, id);
      if (btnMonthContract2 == null) {
        break missingId;
      }

      id = R.id.btn_year_contract1;
      ImageButton btnYearContract1 = ViewBindings.findChildViewById(rootView, id);
      if (btnYearContract1 == null) {
        break missingId;
      }

      id = R.id.btn_year_contract2;
      ImageButton btnYearContract2 = ViewBindings.findChildViewById(rootView, id);
      if (btnYearContract2 == null) {
        break missingId;
      }

      id = R.id.exclusive_detail1;
      TextView exclusiveDetail1 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveDetail1 == null) {
        break missingId;
      }

      id = R.id.exclusive_detail2;
      TextView exclusiveDetail2 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveDetail2 == null) {
        break missingId;
      }

      id = R.id.exclusive_detail3;
      TextView exclusiveDetail3 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveDetail3 == null) {
        break missingId;
      }

      id = R.id.exclusive_detail5;
      TextView exclusiveDetail5 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveDetail5 == null) {
        break missingId;
      }

      id = R.id.exclusive_label1;
      ImageView exclusiveLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLabel1 == null) {
        break missingId;
      }

      id = R.id.exclusive_label2;
      ImageView exclusiveLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLabel2 == null) {
        break missingId;
      }

      id = R.id.exclusive_label3;
      ImageView exclusiveLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLabel3 == null) {
        break missingId;
      }

      id = R.id.exclusive_label5;
      ImageView exclusiveLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLabel5 == null) {
        break missingId;
      }

      id = R.id.exclusive_line1;
      ImageView exclusiveLine1 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLine1 == null) {
        break missingId;
      }

      id = R.id.exclusive_line2;
      ImageView exclusiveLine2 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLine2 == null) {
        break missingId;
      }

      id = R.id.exclusive_line4;
      ImageView exclusiveLine4 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLine4 == null) {
        break missingId;
      }

      id = R.id.exclusive_title1;
      TextView exclusiveTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveTitle1 == null) {
        break missingId;
      }

      id = R.id.exclusive_title2;
      TextView exclusiveTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveTitle2 == null) {
        break missingId;
      }

      id = R.id.exclusive_title3;
      TextView exclusiveTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveTitle3 == null) {
        break missingId;
      }

      id = R.id.exclusive_title5;
      TextView exclusiveTitle5 = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveTitle5 == null) {
        break missingId;
      }

      id = R.id.explanation_paid;
      TextView explanationPaid = ViewBindings.findChildViewById(rootView, id);
      if (explanationPaid == null) {
        break missingId;
      }

      id = R.id.explanation_paid2;
      TextView explanationPaid2 = ViewBindings.findChildViewById(rootView, id);
      if (explanationPaid2 == null) {
        break missingId;
      }

      id = R.id.free_announce;
      TextView freeAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (freeAnnounce == null) {
        break missingId;
      }

      id = R.id.free_announce_2;
      TextView freeAnnounce2 = ViewBindings.findChildViewById(rootView, id);
      if (freeAnnounce2 == null) {
        break missingId;
      }

      id = R.id.icon_badge;
      ImageView iconBadge = ViewBindings.findChildViewById(rootView, id);
      if (iconBadge == null) {
        break missingId;
      }

      id = R.id.line_horizontal_center;
      // Typed as View, this lookup succeeds for any view class with this ID.
      View lineHorizontalCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineHorizontalCenter == null) {
        break missingId;
      }

      // Finding a container does not check its contents. Children it holds that bind needs are
      // each checked in their own block.
      id = R.id.linearLayout_area1_button;
      LinearLayout linearLayoutArea1Button = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutArea1Button == null) {
        break missingId;
      }

      id = R.id.linearLayout_area2_button;
      LinearLayout linearLayoutArea2Button = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutArea2Button == null) {
        break missingId;
      }

      id = R.id.member_exclusive_area;
      ConstraintLayout memberExclusiveArea = ViewBindings.findChildViewById(rootView, id);
      if (memberExclusiveArea == null) {
        break missingId;
      }

      id = R.id.member_exclusive_area_title;
      LinearLayout memberExclusiveAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (memberExclusiveAreaTitle == null) {
        break missingId;
      }

      id = R.id.member_exclusive_area_title_line_left;
      ImageView memberExclusiveAreaTitleLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (memberExclusiveAreaTitleLineLeft == null) {
        break missingId;
      }

      id = R.id.member_exclusive_area_title_line_right;
      ImageView memberExclusiveAreaTitleLineRight = ViewBindings.findChildViewById(rootView, id);
      if (memberExclusiveAreaTitleLineRight == null) {
        break missingId;
      }

      id = R.id.member_exclusive_title;
      ImageView memberExclusiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (memberExclusiveTitle == null) {
        break missingId;
      }

      id = R.id.my_state;
      RelativeLayout myState = ViewBindings.findChildViewById(rootView, id);
      if (myState == null) {
        break missingId;
      }

      // These IDs mix styles, such as subscriptionplan_area_1 beside subscriptionplan_area1_title,
      // while the field names drop the underscores. A layout edit must keep each ID exactly as
      // written here, or its lookup returns null.
      id = R.id.subscriptionplan_area_1;
      LinearLayout subscriptionplanArea1 = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanArea1 == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area1_title;
      ImageView subscriptionplanArea1Title = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanArea1Title == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area2;
      LinearLayout subscriptionplanArea2 = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanArea2 == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area2_title;
      ImageView subscriptionplanArea2Title = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanArea2Title == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area2_title_line_left;
      ImageView subscriptionplanArea2TitleLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanArea2TitleLineLeft == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area2_title_line_right;
      ImageView subscriptionplanArea2TitleLineRight = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanArea2TitleLineRight == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area_title_line_left;
      ImageView subscriptionplanAreaTitleLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanAreaTitleLineLeft == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_area_title_line_right;
      ImageView subscriptionplanAreaTitleLineRight = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanAreaTitleLineRight == null) {
        break missingId;
      }

      id = R.id.subscriptionplan_state;
      TextView subscriptionplanState = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionplanState == null) {
        break missingId;
      }

      id = R.id.upgrade;
      TextView upgrade = ViewBindings.findChildViewById(rootView, id);
      if (upgrade == null) {
        break missingId;
      }

      // Reached only when all 44 lookups returned non-null. The cast to FrameLayout is checked
      // only here, after every lookup. A root of another type with all children present therefore
      // fails with a ClassCastException instead of the missing-view message.
      return new FragmentFreeMemberBinding((FrameLayout) rootView, backgroundImage,
          btnMonthContract1, btnMonthContract2, btnYearContract1, btnYearContract2,
          exclusiveDetail1, exclusiveDetail2, exclusiveDetail3, exclusiveDetail5,
          exclusiveLabel1, exclusiveLabel2, exclusiveLabel3, exclusiveLabel5, exclusiveLine1,
          exclusiveLine2, exclusiveLine4, exclusiveTitle1, exclusiveTitle2, exclusiveTitle3,
          exclusiveTitle5, explanationPaid, explanationPaid2, freeAnnounce, freeAnnounce2,
          iconBadge, lineHorizontalCenter, linearLayoutArea1Button, linearLayoutArea2Button,
          memberExclusiveArea, memberExclusiveAreaTitle, memberExclusiveAreaTitleLineLeft,
          memberExclusiveAreaTitleLineRight, memberExclusiveTitle, myState,
          subscriptionplanArea1, subscriptionplanArea1Title, subscriptionplanArea2,
          subscriptionplanArea2Title, subscriptionplanArea2TitleLineLeft,
          subscriptionplanArea2TitleLineRight, subscriptionplanAreaTitleLineLeft,
          subscriptionplanAreaTitleLineRight, subscriptionplanState, upgrade);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name, so the message
    // shows a name ending in id/upgrade when the last lookup failed, not a bare number. If the ID
    // cannot be resolved, getResourceName throws Resources.NotFoundException before the throw
    // below is reached.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null. A caller that must survive a layout lacking a required view has to
    // catch this NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
