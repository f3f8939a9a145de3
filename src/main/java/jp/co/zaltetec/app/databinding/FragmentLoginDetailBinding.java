/*
 * Binds the login detail layout to typed fields. inflate loads the layout and passes its root to
 * bind, which looks up each required child by id and hands them all to the private constructor, so
 * a caller gets either a fully filled binding or an exception. The root must be a FrameLayout and
 * every listed id must exist below it. The object holds only view references and no other state;
 * callers read the public fields, such as the two EditText inputs and their error TextViews, and
 * use getRoot for the view to display.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

/**
 * Instances come only from bind, because the constructor is private. All fields are final, so a
 * binding keeps pointing at the views of the one tree it was built from, even if that tree is
 * later detached.
 */
public final class FragmentLoginDetailBinding implements ViewBinding {
  /**
   * The layout root is kept private and exposed through getRoot, which lets the ViewBinding method
   * return it with its concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Switch biometricSwitch;

  @NonNull
  public final TextView biometricTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView forgetPasswordLnk;

  @NonNull
  public final ImageButton loginBtn;

  @NonNull
  public final TextView loginIdErrorTxt;

  /**
   * Holds the login id input. loginIdErrorTxt is its own separate lookup, so the layout needs both
   * views.
   */
  @NonNull
  public final EditText loginIdTxt;

  @NonNull
  public final TextView loginPassErrorTxt;

  @NonNull
  public final EditText loginPassTxt;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final TextView passTitle;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView signUpMsg;

  @NonNull
  public final ImageButton singUpBtn;

  /**
   * Stores the references as given, with no checks of its own. bind has already confirmed that
   * none of them is null.
   */
  private FragmentLoginDetailBinding(@NonNull FrameLayout rootView,
      @NonNull Switch biometricSwitch, @NonNull TextView biometricTitle, @NonNull View divider,
      @NonNull TextView forgetPasswordLnk, @NonNull ImageButton loginBtn,
      @NonNull TextView loginIdErrorTxt, @NonNull EditText loginIdTxt,
      @NonNull TextView loginPassErrorTxt, @NonNull EditText loginPassTxt,
      @NonNull TextView loginTitle, @NonNull TextView passTitle, @NonNull ScrollView scrollview,
      @NonNull TextView signUpMsg, @NonNull ImageButton singUpBtn) {
    this.rootView = rootView;
    this.biometricSwitch = biometricSwitch;
    this.biometricTitle = biometricTitle;
    this.divider = divider;
    this.forgetPasswordLnk = forgetPasswordLnk;
    this.loginBtn = loginBtn;
    this.loginIdErrorTxt = loginIdErrorTxt;
    this.loginIdTxt = loginIdTxt;
    this.loginPassErrorTxt = loginPassErrorTxt;
    this.loginPassTxt = loginPassTxt;
    this.loginTitle = loginTitle;
    this.passTitle = passTitle;
    this.scrollview = scrollview;
    this.signUpMsg = signUpMsg;
    this.singUpBtn = singUpBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root gets no layout params from a parent and is not
   * attached; the caller must add getRoot to a view hierarchy itself.
   */
  @NonNull
  public static FragmentLoginDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build layout params that suit it. Passing false makes
    // inflate return the layout's own root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_login_detail, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and that case requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each step writes the id into id before searching, so on a break id names exactly the view
    // that was not found. Ids are checked in the listed order: if both login_btn and loginId_txt
    // were absent, the error would name login_btn.
    missingId: {
      id = R.id.biometric_switch;
      Switch biometricSwitch = ViewBindings.findChildViewById(rootView, id);
      if (biometricSwitch == null) {
        break missingId;
      }

      id = R.id.biometric_title;
      TextView biometricTitle = ViewBindings.findChildViewById(rootView, id);
      if (biometricTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.forget_password_lnk;
      TextView forgetPasswordLnk = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordLnk == null) {
        break missingId;
      }

      id = R.id.login_btn;
      ImageButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginId_error_txt;
      TextView loginIdErrorTxt = ViewBindings.findChildViewById(rootView, id);
      if (loginIdErrorTxt == null) {
        break missingId;
      }

      id = R.id.loginId_txt;
      EditText loginIdTxt = ViewBindings.findChildViewById(rootView, id);
      if (loginIdTxt == null) {
        break missingId;
      }

      id = R.id.loginPass_error_txt;
      TextView loginPassErrorTxt = ViewBindings.findChildViewById(rootView, id);
      if (loginPassErrorTxt == null) {
        break missingId;
      }

      id = R.id.loginPass_txt;
      EditText loginPassTxt = ViewBindings.findChildViewById(rootView, id);
      if (loginPassTxt == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.pass_title;
      TextView passTitle = ViewBindings.findChildViewById(rootView, id);
      if (passTitle == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.sign_up_msg;
      TextView signUpMsg = ViewBindings.findChildViewById(rootView, id);
      if (signUpMsg == null) {
        break missingId;
      }

      id = R.id.sing_up_btn;
      ImageButton singUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (singUpBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout, and that check
      // happens only after all child lookups have succeeded.
      return new FragmentLoginDetailBinding((FrameLayout) rootView, biometricSwitch,
          biometricTitle, divider, forgetPasswordLnk, loginBtn, loginIdErrorTxt, loginIdTxt,
          loginPassErrorTxt, loginPassTxt, loginTitle, passTitle, scrollview, signUpMsg,
          singUpBtn);
    }
    // Converts the numeric id to its resource name for the message, in the form package:id/entry,
    // for example jp.co.zaltetec.app:id/login_btn.
    String missingId = rootView.getResources().getResourceName(id);
    // The layout fails here at bind time, so no caller ever sees a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
