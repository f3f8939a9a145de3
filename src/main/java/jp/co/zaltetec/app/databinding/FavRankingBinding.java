/*
 * Holds typed references to the views of the fav_ranking layout so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods or
 * hands an already inflated root to bind, and both paths end in bind. bind looks up each required
 * child by its resource id and builds the object only if every lookup succeeds; otherwise it
 * throws, naming the first id it could not find. The views include ten ConstraintLayout fields
 * named first through tenth, an annotation text and one LinearLayout named secondThird. The groups
 * named first, second and third have an ImageView icon and no line or total view, while fourth to
 * tenth have a TextView icon, a line View and a separate total TextView. Every field is final and
 * set once in the private constructor, so an instance stays tied to the single view tree it was
 * bound to.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

/**
 * Implements ViewBinding, whose single method getRoot hands out the top view of the bound tree, so
 * this class can be used wherever a generic binding is expected.
 */
public final class FavRankingBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; its ConstraintLayout type comes from the cast in
   * bind, which requires the passed root to be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only view whose name has no ordinal; bind looks it up first, so a layout missing it fails
   * before any other id is checked.
   */
  @NonNull
  public final TextView annotationText;

  /**
   * Fields, constructor parameters and bind lookups all follow the same alphabetical order
   * (eighth, fifth, first, fourth, ninth, second, seventh, sixth, tenth, third), not numeric
   * order; keep the three lists in step when adding or removing a view.
   */
  @NonNull
  public final ConstraintLayout eighth;

  @NonNull
  public final TextView eighthIcon;

  /**
   * Every group has an ImageView named with the Img suffix, unlike the Icon views, whose type
   * depends on the group.
   */
  @NonNull
  public final ImageView eighthImg;

  /**
   * Typed as plain View, so only View methods are available on it without a cast; only the groups
   * fourth to tenth have such a line view.
   */
  @NonNull
  public final View eighthLine;

  @NonNull
  public final TextView eighthName;

  @NonNull
  public final TextView eighthTotal;

  /**
   * The groups fourth to tenth have both a Total and a TotalFav TextView, while first, second and
   * third have only TotalFav.
   */
  @NonNull
  public final TextView eighthTotalFav;

  @NonNull
  public final ConstraintLayout fifth;

  @NonNull
  public final TextView fifthIcon;

  @NonNull
  public final ImageView fifthImg;

  @NonNull
  public final View fifthLine;

  @NonNull
  public final TextView fifthName;

  @NonNull
  public final TextView fifthTotal;

  @NonNull
  public final TextView fifthTotalFav;

  @NonNull
  public final ConstraintLayout first;

  /**
   * An ImageView here, whereas the fourth to tenth icons are TextViews; code that sets text on
   * this field will not compile, so the two kinds of group can't share one helper without a type
   * check.
   */
  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView firstImg;

  @NonNull
  public final TextView firstName;

  @NonNull
  public final TextView firstTotalFav;

  @NonNull
  public final ConstraintLayout fourth;

  @NonNull
  public final TextView fourthIcon;

  @NonNull
  public final ImageView fourthImg;

  @NonNull
  public final View fourthLine;

  @NonNull
  public final TextView fourthName;

  @NonNull
  public final TextView fourthTotal;

  @NonNull
  public final TextView fourthTotalFav;

  @NonNull
  public final ConstraintLayout ninth;

  @NonNull
  public final TextView ninthIcon;

  @NonNull
  public final ImageView ninthImg;

  @NonNull
  public final View ninthLine;

  @NonNull
  public final TextView ninthName;

  @NonNull
  public final TextView ninthTotal;

  @NonNull
  public final TextView ninthTotalFav;

  @NonNull
  public final ConstraintLayout second;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView secondImg;

  @NonNull
  public final TextView secondName;

  /**
   * The only LinearLayout field; despite the two ordinals in its name it refers to a single view
   * found by the one id second_third.
   */
  @NonNull
  public final LinearLayout secondThird;

  @NonNull
  public final TextView secondTotalFav;

  @NonNull
  public final ConstraintLayout seventh;

  @NonNull
  public final TextView seventhIcon;

  @NonNull
  public final ImageView seventhImg;

  @NonNull
  public final View seventhLine;

  @NonNull
  public final TextView seventhName;

  @NonNull
  public final TextView seventhTotal;

  @NonNull
  public final TextView seventhTotalFav;

  @NonNull
  public final ConstraintLayout sixth;

  @NonNull
  public final TextView sixthIcon;

  @NonNull
  public final ImageView sixthImg;

  @NonNull
  public final View sixthLine;

  @NonNull
  public final TextView sixthName;

  @NonNull
  public final TextView sixthTotal;

  @NonNull
  public final TextView sixthTotalFav;

  @NonNull
  public final ConstraintLayout tenth;

  @NonNull
  public final TextView tenthIcon;

  @NonNull
  public final ImageView tenthImg;

  @NonNull
  public final View tenthLine;

  @NonNull
  public final TextView tenthName;

  @NonNull
  public final TextView tenthTotal;

  @NonNull
  public final TextView tenthTotalFav;

  @NonNull
  public final ConstraintLayout third;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final ImageView thirdImg;

  @NonNull
  public final TextView thirdName;

  @NonNull
  public final TextView thirdTotalFav;

  /**
   * Private, so instances come only from bind. Many parameters share the type TextView, so
   * swapping two of them in the call from bind would still compile but wire a field to the wrong
   * view; the argument order there must match this list exactly.
   */
  private FavRankingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView annotationText,
      @NonNull ConstraintLayout eighth, @NonNull TextView eighthIcon, @NonNull ImageView eighthImg,
      @NonNull View eighthLine, @NonNull TextView eighthName, @NonNull TextView eighthTotal,
      @NonNull TextView eighthTotalFav, @NonNull ConstraintLayout fifth,
      @NonNull TextView fifthIcon, @NonNull ImageView fifthImg, @NonNull View fifthLine,
      @NonNull TextView fifthName, @NonNull TextView fifthTotal, @NonNull TextView fifthTotalFav,
      @NonNull ConstraintLayout first, @NonNull ImageView firstIcon, @NonNull ImageView firstImg,
      @NonNull TextView firstName, @NonNull TextView firstTotalFav,
      @NonNull ConstraintLayout fourth, @NonNull TextView fourthIcon, @NonNull ImageView fourthImg,
      @NonNull View fourthLine, @NonNull TextView fourthName, @NonNull TextView fourthTotal,
      @NonNull TextView fourthTotalFav, @NonNull ConstraintLayout ninth,
      @NonNull TextView ninthIcon, @NonNull ImageView ninthImg, @NonNull View ninthLine,
      @NonNull TextView ninthName, @NonNull TextView ninthTotal, @NonNull TextView ninthTotalFav,
      @NonNull ConstraintLayout second, @NonNull ImageView secondIcon,
      @NonNull ImageView secondImg, @NonNull TextView secondName,
      @NonNull LinearLayout secondThird, @NonNull TextView secondTotalFav,
      @NonNull ConstraintLayout seventh, @NonNull TextView seventhIcon,
      @NonNull ImageView seventhImg, @NonNull View seventhLine, @NonNull TextView seventhName,
      @NonNull TextView seventhTotal, @NonNull TextView seventhTotalFav,
      @NonNull ConstraintLayout sixth, @NonNull TextView sixthIcon, @NonNull ImageView sixthImg,
      @NonNull View sixthLine, @NonNull TextView sixthName, @NonNull TextView sixthTotal,
      @NonNull TextView sixthTotalFav, @NonNull ConstraintLayout tenth,
      @NonNull TextView tenthIcon, @NonNull ImageView tenthImg, @NonNull View tenthLine,
      @NonNull TextView tenthName, @NonNull TextView tenthTotal, @NonNull TextView tenthTotalFav,
      @NonNull ConstraintLayout third, @NonNull ImageView thirdIcon, @NonNull ImageView thirdImg,
      @NonNull TextView thirdName, @NonNull TextView thirdTotalFav) {
    // No null checks are made here; the non-null contract on each field rests on bind having
    // rejected any missing view before calling this.
    this.rootView = rootView;
    this.annotationText = annotationText;
    this.eighth = eighth;
    this.eighthIcon = eighthIcon;
    this.eighthImg = eighthImg;
    this.eighthLine = eighthLine;
    this.eighthName = eighthName;
    this.eighthTotal = eighthTotal;
    this.eighthTotalFav = eighthTotalFav;
    this.fifth = fifth;
    this.fifthIcon = fifthIcon;
    this.fifthImg = fifthImg;
    this.fifthLine = fifthLine;
    this.fifthName = fifthName;
    this.fifthTotal = fifthTotal;
    this.fifthTotalFav = fifthTotalFav;
    this.first = first;
    this.firstIcon = firstIcon;
    this.firstImg = firstImg;
    this.firstName = firstName;
    this.firstTotalFav = firstTotalFav;
    this.fourth = fourth;
    this.fourthIcon = fourthIcon;
    this.fourthImg = fourthImg;
    this.fourthLine = fourthLine;
    this.fourthName = fourthName;
    this.fourthTotal = fourthTotal;
    this.fourthTotalFav = fourthTotalFav;
    this.ninth = ninth;
    this.ninthIcon = ninthIcon;
    this.ninthImg = ninthImg;
    this.ninthLine = ninthLine;
    this.ninthName = ninthName;
    this.ninthTotal = ninthTotal;
    this.ninthTotalFav = ninthTotalFav;
    this.second = second;
    this.secondIcon = secondIcon;
    this.secondImg = secondImg;
    this.secondName = secondName;
    this.secondThird = secondThird;
    this.secondTotalFav = secondTotalFav;
    this.seventh = seventh;
    this.seventhIcon = seventhIcon;
    this.seventhImg = seventhImg;
    this.seventhLine = seventhLine;
    this.seventhName = seventhName;
    this.seventhTotal = seventhTotal;
    this.seventhTotalFav = seventhTotalFav;
    this.sixth = sixth;
    this.sixthIcon = sixthIcon;
    this.sixthImg = sixthImg;
    this.sixthLine = sixthLine;
    this.sixthName = sixthName;
    this.sixthTotal = sixthTotal;
    this.sixthTotalFav = sixthTotalFav;
    this.tenth = tenth;
    this.tenthIcon = tenthIcon;
    this.tenthImg = tenthImg;
    this.tenthLine = tenthLine;
    this.tenthName = tenthName;
    this.tenthTotal = tenthTotal;
    this.tenthTotalFav = tenthTotalFav;
    this.third = third;
    this.thirdIcon = thirdIcon;
    this.thirdImg = thirdImg;
    this.thirdName = thirdName;
    this.thirdTotalFav = thirdTotalFav;
  }

  /**
   * Returns the same object on every call; it is the view a caller attaches to the screen or a
   * parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent the inflater has no parent to
   * build layout params from, so layout size attributes on the XML root are not applied until the
   * view is added somewhere.
   */
  @NonNull
  public static FavRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Lets a caller supply a parent so the root's layout params are built from it, and optionally
   * attach the result. When attachToParent is true, parent must be non-null, since it is
   * dereferenced directly.
   */
  @NonNull
  public static FavRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment to the inflater, so the call returns the layout's own
    // root rather than the parent; bind needs that root to find the children and to cast it to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.fav_ranking, parent, false);
    // Attachment is done here by hand instead, so the view is added only after successful
    // inflation and before binding; if bind later throws, the view stays added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths funnel into bind, so any missing view fails the same way whether the
    // layout was just inflated or not.
    return bind(root);
  }

  /**
   * Checks every required child in a fixed order and either returns a fully populated binding or
   * throws; no partially filled object is ever returned.
   */
  @NonNull
  public static FavRankingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the id being checked when a break
    // leaves the block, letting the code after the block report which view was missing.
    int id;
    // A break to this label skips the return at the end of the block and falls through to the
    // throw; the only way out of the block without throwing is the return.
    missingId: {
      id = R.id.annotation_text;
      // findChildViewById walks the direct children of rootView and runs findViewById on each, so
      // it searches descendants but never matches rootView itself, and it returns null if rootView
      // is not a ViewGroup. Its result is cast to the declared type, so a view with this id but a
      // different class fails with a ClassCastException rather than a break.
      TextView annotationText = ViewBindings.findChildViewById(rootView, id);
      // Null means no descendant has this id; the search stops at the first missing view, so later
      // ids are not checked and the message names only that first one.
      if (annotationText == null) {
        break missingId;
      }

      id = R.id.eighth;
      ConstraintLayout eighth = ViewBindings.findChildViewById(rootView, id);
      if (eighth == null) {
        break missingId;
      }

      id = R.id.eighth_icon;
      TextView eighthIcon = ViewBindings.findChildViewById(rootView, id);
      if (eighthIcon == null) {
        break missingId;
      }

      id = R.id.eighth_img;
      ImageView eighthImg = ViewBindings.findChildViewById(rootView, id);
      if (eighthImg == null) {
        break missingId;
      }

      id = R.id.eighth_line;
      // Assigned to a plain View, so any view class with the id eighth_line passes; the typed
      // lookups such as the TextView above can fail on a type mismatch instead.
      View eighthLine = ViewBindings.findChildViewById(rootView, id);
      if (eighthLine == null) {
        break missingId;
      }

      id = R.id.eighth_name;
      TextView eighthName = ViewBindings.findChildViewById(rootView, id);
      if (eighthName == null) {
        break missingId;
      }

      id = R.id.eighth_total;
      TextView eighthTotal = ViewBindings.findChildViewById(rootView, id);
      if (eighthTotal == null) {
        break missingId;
      }

      id = R.id.eighth_total_fav;
      TextView eighthTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (eighthTotalFav == null) {
        break missingId;
      }

      id = R.id.fifth;
      ConstraintLayout fifth = ViewBindings.findChildViewById(rootView, id);
      if (fifth == null) {
        break missingId;
      }

      id = R.id.fifth_icon;
      TextView fifthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fifthIcon == null) {
        break missingId;
      }

      id = R.id.fifth_img;
      ImageView fifthImg = ViewBindings.findChildViewById(rootView, id);
      if (fifthImg == null) {
        break missingId;
      }

      id = R.id.fifth_line;
      View fifthLine = ViewBindings.findChildViewById(rootView, id);
      if (fifthLine == null) {
        break missingId;
      }

      id = R.id.fifth_name;
      TextView fifthName = ViewBindings.findChildViewById(rootView, id);
      if (fifthName == null) {
        break missingId;
      }

      id = R.id.fifth_total;
      TextView fifthTotal = ViewBindings.findChildViewById(rootView, id);
      if (fifthTotal == null) {
        break missingId;
      }

      id = R.id.fifth_total_fav;
      TextView fifthTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (fifthTotalFav == null) {
        break missingId;
      }

      id = R.id.first;
      // first is looked up only after all the eighth and fifth views because of the alphabetical
      // order, so with several ids missing the one reported is the alphabetically earliest.
      ConstraintLayout first = ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = R.id.first_icon;
      // Assigned to an ImageView, so a layout whose first_icon is a TextView, as the fourth to
      // tenth icons are, would throw a ClassCastException here rather than the missing-view error.
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.first_img;
      ImageView firstImg = ViewBindings.findChildViewById(rootView, id);
      if (firstImg == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_total_fav;
      TextView firstTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (firstTotalFav == null) {
        break missingId;
      }

      id = R.id.fourth;
      ConstraintLayout fourth = ViewBindings.findChildViewById(rootView, id);
      if (fourth == null) {
        break missingId;
      }

      id = R.id.fourth_icon;
      TextView fourthIcon = ViewBindings.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }

      id = R.id.fourth_img;
      ImageView fourthImg = ViewBindings.findChildViewById(rootView, id);
      if (fourthImg == null) {
        break missingId;
      }

      id = R.id.fourth_line;
      View fourthLine = ViewBindings.findChildViewById(rootView, id);
      if (fourthLine == null) {
        break missingId;
      }

      id = R.id.fourth_name;
      TextView fourthName = ViewBindings.findChildViewById(rootView, id);
      if (fourthName == null) {
        break missingId;
      }

      id = R.id.fourth_total;
      TextView fourthTotal = ViewBindings.findChildViewById(rootView, id);
      if (fourthTotal == null) {
        break missingId;
      }

      id = R.id.fourth_total_fav;
      TextView fourthTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (fourthTotalFav == null) {
        break missingId;
      }

      id = R.id.ninth;
      ConstraintLayout ninth = ViewBindings.findChildViewById(rootView, id);
      if (ninth == null) {
        break missingId;
      }

      id = R.id.ninth_icon;
      TextView ninthIcon = ViewBindings.findChildViewById(rootView, id);
      if (ninthIcon == null) {
        break missingId;
      }

      id = R.id.ninth_img;
      ImageView ninthImg = ViewBindings.findChildViewById(rootView, id);
      if (ninthImg == null) {
        break missingId;
      }

      id = R.id.ninth_line;
      View ninthLine = ViewBindings.findChildViewById(rootView, id);
      if (ninthLine == null) {
        break missingId;
      }

      id = R.id.ninth_name;
      TextView ninthName = ViewBindings.findChildViewById(rootView, id);
      if (ninthName == null) {
        break missingId;
      }

      id = R.id.ninth_total;
      TextView ninthTotal = ViewBindings.findChildViewById(rootView, id);
      if (ninthTotal == null) {
        break missingId;
      }

      id = R.id.ninth_total_fav;
      TextView ninthTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (ninthTotalFav == null) {
        break missingId;
      }

      id = R.id.second;
      ConstraintLayout second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.second_img;
      ImageView secondImg = ViewBindings.findChildViewById(rootView, id);
      if (secondImg == null) {
        break missingId;
      }

      id = R.id.second_name;
      TextView secondName = ViewBindings.findChildViewById(rootView, id);
      if (secondName == null) {
        break missingId;
      }

      id = R.id.second_third;
      // The lone LinearLayout lookup; changing that view's class in the layout requires changing
      // this local, the field and the constructor parameter together.
      LinearLayout secondThird = ViewBindings.findChildViewById(rootView, id);
      if (secondThird == null) {
        break missingId;
      }

      id = R.id.second_total_fav;
      TextView secondTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (secondTotalFav == null) {
        break missingId;
      }

      id = R.id.seventh;
      ConstraintLayout seventh = ViewBindings.findChildViewById(rootView, id);
      if (seventh == null) {
        break missingId;
      }

      id = R.id.seventh_icon;
      TextView seventhIcon = ViewBindings.findChildViewById(rootView, id);
      if (seventhIcon == null) {
        break missingId;
      }

      id = R.id.seventh_img;
      ImageView seventhImg = ViewBindings.findChildViewById(rootView, id);
      if (seventhImg == null) {
        break missingId;
      }

      id = R.id.seventh_line;
      View seventhLine = ViewBindings.findChildViewById(rootView, id);
      if (seventhLine == null) {
        break missingId;
      }

      id = R.id.seventh_name;
      TextView seventhName = ViewBindings.findChildViewById(rootView, id);
      if (seventhName == null) {
        break missingId;
      }

      id = R.id.seventh_total;
      TextView seventhTotal = ViewBindings.findChildViewById(rootView, id);
      if (seventhTotal == null) {
        break missingId;
      }

      id = R.id.seventh_total_fav;
      TextView seventhTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (seventhTotalFav == null) {
        break missingId;
      }

      id = R.id.sixth;
      ConstraintLayout sixth = ViewBindings.findChildViewById(rootView, id);
      if (sixth == null) {
        break missingId;
      }

      id = R.id.sixth_icon;
      TextView sixthIcon = ViewBindings.findChildViewById(rootView, id);
      if (sixthIcon == null) {
        break missingId;
      }

      id = R.id.sixth_img;
      ImageView sixthImg = ViewBindings.findChildViewById(rootView, id);
      if (sixthImg == null) {
        break missingId;
      }

      id = R.id.sixth_line;
      View sixthLine = ViewBindings.findChildViewById(rootView, id);
      if (sixthLine == null) {
        break missingId;
      }

      id = R.id.sixth_name;
      TextView sixthName = ViewBindings.findChildViewById(rootView, id);
      if (sixthName == null) {
        break missingId;
      }

      id = R.id.sixth_total;
      TextView sixthTotal = ViewBindings.findChildViewById(rootView, id);
      if (sixthTotal == null) {
        break missingId;
      }

      id = R.id.sixth_total_fav;
      TextView sixthTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (sixthTotalFav == null) {
        break missingId;
      }

      id = R.id.tenth;
      ConstraintLayout tenth = ViewBindings.findChildViewById(rootView, id);
      if (tenth == null) {
        break missingId;
      }

      id = R.id.tenth_icon;
      TextView tenthIcon = ViewBindings.findChildViewById(rootView, id);
      if (tenthIcon == null) {
        break missingId;
      }

      id = R.id.tenth_img;
      ImageView tenthImg = ViewBindings.findChildViewById(rootView, id);
      if (tenthImg == null) {
        break missingId;
      }

      id = R.id.tenth_line;
      View tenthLine = ViewBindings.findChildViewById(rootView, id);
      if (tenthLine == null) {
        break missingId;
      }

      id = R.id.tenth_name;
      TextView tenthName = ViewBindings.findChildViewById(rootView, id);
      if (tenthName == null) {
        break missingId;
      }

      id = R.id.tenth_total;
      TextView tenthTotal = ViewBindings.findChildViewById(rootView, id);
      if (tenthTotal == null) {
        break missingId;
      }

      id = R.id.tenth_total_fav;
      TextView tenthTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (tenthTotalFav == null) {
        break missingId;
      }

      id = R.id.third;
      // The third group is checked last, after tenth, again following the alphabetical order.
      ConstraintLayout third = ViewBindings.findChildViewById(rootView, id);
      if (third == null) {
        break missingId;
      }

      id = R.id.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.third_img;
      ImageView thirdImg = ViewBindings.findChildViewById(rootView, id);
      if (thirdImg == null) {
        break missingId;
      }

      id = R.id.third_name;
      TextView thirdName = ViewBindings.findChildViewById(rootView, id);
      if (thirdName == null) {
        break missingId;
      }

      id = R.id.third_total_fav;
      // The final check; reaching the return below means every lookup in the block found a
      // non-null view.
      TextView thirdTotalFav = ViewBindings.findChildViewById(rootView, id);
      if (thirdTotalFav == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root of another class with every
      // child present fails here with a ClassCastException, while a missing child fails earlier
      // with the NullPointerException below.
      return new FavRankingBinding((ConstraintLayout) rootView, annotationText, eighth, eighthIcon,
          eighthImg, eighthLine, eighthName, eighthTotal, eighthTotalFav, fifth, fifthIcon,
          fifthImg, fifthLine, fifthName, fifthTotal, fifthTotalFav, first, firstIcon, firstImg,
          firstName, firstTotalFav, fourth, fourthIcon, fourthImg, fourthLine, fourthName,
          fourthTotal, fourthTotalFav, ninth, ninthIcon, ninthImg, ninthLine, ninthName, ninthTotal,
          ninthTotalFav, second, secondIcon, secondImg, secondName, secondThird, secondTotalFav,
          seventh, seventhIcon, seventhImg, seventhLine, seventhName, seventhTotal,
          seventhTotalFav, sixth, sixthIcon, sixthImg, sixthLine, sixthName, sixthTotal,
          sixthTotalFav, tenth, tenthIcon, tenthImg, tenthLine, tenthName, tenthTotal,
          tenthTotalFav, third, thirdIcon, thirdImg, thirdName, thirdTotalFav);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing eighth_img
    // gives a message ending in id/eighth_img; id always holds the value set just before the
    // failed check.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException rather than a checked exception, so callers of bind and
    // inflate are not forced to catch it; a layout that lacks a required id fails at binding time,
    // not at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
