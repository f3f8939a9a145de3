/*
 * Binds the fragment_fav_judge_close layout, exposing two close image buttons and two count text
 * views as final fields. The inflate methods inflate the layout and pass it to bind. bind looks up
 * the four views by id and returns the binding only if every one is present; otherwise it throws
 * with the missing view's resource name. getRoot returns the root view.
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

public final class FragmentFavJudgeCloseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnFavClose;

  @NonNull
  public final ImageButton btnJudgeClose;

  @NonNull
  public final TextView favCount;

  @NonNull
  public final TextView judgeCount;

  private FragmentFavJudgeCloseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnFavClose, @NonNull ImageButton btnJudgeClose,
      @NonNull TextView favCount, @NonNull TextView judgeCount) {
    this.rootView = rootView;
    this.btnFavClose = btnFavClose;
    this.btnJudgeClose = btnJudgeClose;
    this.favCount = favCount;
    this.judgeCount = judgeCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavJudgeCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavJudgeCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation, so parent only provides layout params. Attaching
    // happens in the explicit add below.
    View root = inflater.inflate(R.layout.fragment_fav_judge_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavJudgeCloseBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, breaking out leaves the id of the first absent
    // view. If btn_fav_close exists but btn_judge_close does not, the message names
    // btn_judge_close.
    missingId: {
      id = R.id.btn_fav_close;
      ImageButton btnFavClose = ViewBindings.findChildViewById(rootView, id);
      if (btnFavClose == null) {
        break missingId;
      }

      id = R.id.btn_judge_close;
      ImageButton btnJudgeClose = ViewBindings.findChildViewById(rootView, id);
      if (btnJudgeClose == null) {
        break missingId;
      }

      id = R.id.fav_count;
      TextView favCount = ViewBindings.findChildViewById(rootView, id);
      if (favCount == null) {
        break missingId;
      }

      id = R.id.judge_count;
      TextView judgeCount = ViewBindings.findChildViewById(rootView, id);
      if (judgeCount == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentFavJudgeCloseBinding((ConstraintLayout) rootView, btnFavClose,
          btnJudgeClose, favCount, judgeCount);
    }
    // getResourceName yields the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
