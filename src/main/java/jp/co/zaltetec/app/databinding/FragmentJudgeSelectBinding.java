/*
 * Gives typed access to the fragment_judge_select layout: a ConstraintLayout root holding an
 * ImageButton, two TextViews, a RelativeLayout and a RecyclerView. inflate produces the view tree,
 * and bind finds the five children by ID, throwing a NullPointerException for the first missing
 * one, before the private constructor stores them in final fields. This class sets no adapter or
 * layout manager on the RecyclerView; it only holds the reference.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentJudgeSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCloseArrow;

  @NonNull
  public final TextView targetTeam;

  @NonNull
  public final TextView targetTeamName;

  @NonNull
  public final RecyclerView teamList;

  @NonNull
  public final RelativeLayout teamName;

  private FragmentJudgeSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCloseArrow, @NonNull TextView targetTeam,
      @NonNull TextView targetTeamName, @NonNull RecyclerView teamList,
      @NonNull RelativeLayout teamName) {
    this.rootView = rootView;
    this.btnCloseArrow = btnCloseArrow;
    this.targetTeam = targetTeam;
    this.targetTeamName = targetTeamName;
    this.teamList = teamList;
    this.teamName = teamName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJudgeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJudgeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches (false), so it returns the layout root. A true attachToParent
    // then adds the root with addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_judge_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJudgeSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_close_arrow;
      ImageButton btnCloseArrow = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseArrow == null) {
        break missingId;
      }

      id = R.id.target_team;
      TextView targetTeam = ViewBindings.findChildViewById(rootView, id);
      if (targetTeam == null) {
        break missingId;
      }

      id = R.id.target_team_name;
      TextView targetTeamName = ViewBindings.findChildViewById(rootView, id);
      if (targetTeamName == null) {
        break missingId;
      }

      id = R.id.team_list;
      // The local's declared type fixes the cast inside the generic lookup. A non-RecyclerView
      // under team_list would throw ClassCastException here, not a NullPointerException.
      RecyclerView teamList = ViewBindings.findChildViewById(rootView, id);
      if (teamList == null) {
        break missingId;
      }

      id = R.id.team_name;
      RelativeLayout teamName = ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root cast to ConstraintLayout happens
      // last.
      return new FragmentJudgeSelectBinding((ConstraintLayout) rootView, btnCloseArrow, targetTeam,
          targetTeamName, teamList, teamName);
    }
    // The resource name, e.g. jp.co.zaltetec.app:id/team_list, makes the message point at the
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
