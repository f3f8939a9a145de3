/*
 * Binds the views of the fragment_video layout to typed fields, so callers reach them without
 * repeated findViewById calls. The static inflate overloads build the view tree from the layout
 * and hand its root to bind. bind looks up each required child by ID in a fixed order and passes
 * all results to the private constructor. A missing child stops the lookups at that ID and raises
 * a NullPointerException naming it, so an instance only exists when every required view was found.
 * The fields are final and set once, so a binding keeps pointing at the tree it was built from.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

/**
 * Holds one reference per ID lookup plus the root; the public fields give direct access to the
 * views, and getRoot exposes the root.
 */
public final class FragmentVideoBinding implements ViewBinding {
    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final RelativeLayout announceArea;

    @NonNull
    public final TextView announceDetail;

    @NonNull
    public final TextView announceTitle;

    @NonNull
    public final ImageButton btnAudioToggle;

    @NonNull
    public final ImageButton btnFav;

    @NonNull
    public final ImageButton btnFr;

    @NonNull
    public final ImageButton btnFullscreen;

    @NonNull
    public final ImageButton btnFullscreenClose;

    @NonNull
    public final ImageButton btnFullscreenOpen;

    @NonNull
    public final ImageButton btnJudge;

    @NonNull
    public final ImageButton btnResolutionToggle;

    @NonNull
    public final ImageButton btnStartLive;

    @NonNull
    public final ImageButton btnVr;

    @NonNull
    public final TextView favCount;

    @NonNull
    public final ImageButton favDancer;

    @NonNull
    public final ImageView favDancerImg;

    @NonNull
    public final ImageButton iconBack;

    @NonNull
    public final ImageButton iconShare;

    @NonNull
    public final TextView judgeCount;

    @NonNull
    public final ConstraintLayout landscapeFavJudgeArea;

    @NonNull
    public final View line;

    @NonNull
    public final TextView liveProgramSubtitle;

    @NonNull
    public final TextView liveProgramSubtitleNowup;

    @NonNull
    public final TextView liveProgramTitle;

    @NonNull
    public final TextView remainCount;

    /**
     * Returned by getRoot; bind passes the same cast root for rootLayoutVideo, so both refer to
     * one object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared nullable, yet bind always fills it with the root itself, so for bindings made by
     * bind it is never null and equals getRoot().
     */
    @Nullable
    public final ConstraintLayout rootLayoutVideo;

    @NonNull
    public final VideoView videoView;

    /**
     * Only bind calls this, after every lookup has succeeded; the constructor stores the
     * references and does no checks of its own.
     */
    private FragmentVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton actionButton,
            @NonNull RelativeLayout announceArea, @NonNull TextView announceDetail,
            @NonNull TextView announceTitle, @NonNull ImageButton btnAudioToggle,
            @NonNull ImageButton btnFav, @NonNull ImageButton btnFr, @NonNull ImageButton btnFullscreen,
            @NonNull ImageButton btnFullscreenClose, @NonNull ImageButton btnFullscreenOpen,
            @NonNull ImageButton btnJudge, @NonNull ImageButton btnResolutionToggle,
            @NonNull ImageButton btnStartLive, @NonNull ImageButton btnVr, @NonNull TextView favCount,
            @NonNull ImageButton favDancer, @NonNull ImageView favDancerImg,
            @NonNull ImageButton iconBack, @NonNull ImageButton iconShare,
            @NonNull TextView judgeCount, @NonNull ConstraintLayout landscapeFavJudgeArea,
            @NonNull View line, @NonNull TextView liveProgramSubtitle,
            @NonNull TextView liveProgramSubtitleNowup, @NonNull TextView liveProgramTitle,
            @NonNull TextView remainCount, @Nullable ConstraintLayout rootLayoutVideo,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.announceArea = announceArea;
        this.announceDetail = announceDetail;
        this.announceTitle = announceTitle;
        this.btnAudioToggle = btnAudioToggle;
        this.btnFav = btnFav;
        this.btnFr = btnFr;
        this.btnFullscreen = btnFullscreen;
        this.btnFullscreenClose = btnFullscreenClose;
        this.btnFullscreenOpen = btnFullscreenOpen;
        this.btnJudge = btnJudge;
        this.btnResolutionToggle = btnResolutionToggle;
        this.btnStartLive = btnStartLive;
        this.btnVr = btnVr;
        this.favCount = favCount;
        this.favDancer = favDancer;
        this.favDancerImg = favDancerImg;
        this.iconBack = iconBack;
        this.iconShare = iconShare;
        this.judgeCount = judgeCount;
        this.landscapeFavJudgeArea = landscapeFavJudgeArea;
        this.line = line;
        this.liveProgramSubtitle = liveProgramSubtitle;
        this.liveProgramSubtitleNowup = liveProgramSubtitleNowup;
        this.liveProgramTitle = liveProgramTitle;
        this.remainCount = remainCount;
        this.rootLayoutVideo = rootLayoutVideo;
        this.videoView = videoView;
    }

    /**
     * Satisfies ViewBinding; the returned object is the view bind was given, cast to
     * ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is left
     * detached.
     */
    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it receives the new root
     * through addView.
     */
    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for the root from parent
        // while leaving it unattached, so the returned view is the layout's own root and not
        // parent.
        View root = inflater.inflate(R.layout.fragment_video, parent, false);
        // Attaching here rather than through the inflater keeps root pointing at the layout's top
        // view, which bind needs to cast to ConstraintLayout.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a lookup fails and throws, the root has already been
        // added to parent.
        return bind(root);
    }

    /**
     * Works on any view whose tree matches the layout, not only one made by inflate. rootView must
     * be a ConstraintLayout, or the cast further down throws ClassCastException; that cast only
     * runs once the lookups through remain_count have succeeded.
     */
    @NonNull
    public static FragmentVideoBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so after a break it names the view that was
        // missing.
        int id;
        // Each failed lookup breaks out of this labeled block to the error path below; the block
        // itself ends in a return, so control only leaves it by a break or that return.
        missingId: {
            // Assigning id before each search is what lets the error message report the right
            // view. For example, if btn_fav is absent, the first five lookups succeed, id is left
            // at R.id.btn_fav, and the break skips every later lookup.
            id = R.id.action_button;
            // findChildViewById searches the views beneath rootView and returns null when none has
            // the ID; the check below turns that null into a break.
            ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.announce_area;
            RelativeLayout announceArea = ViewBindings.findChildViewById(rootView, id);
            if (announceArea == null) {
                break missingId;
            }

            id = R.id.announce_detail;
            TextView announceDetail = ViewBindings.findChildViewById(rootView, id);
            if (announceDetail == null) {
                break missingId;
            }

            id = R.id.announce_title;
            TextView announceTitle = ViewBindings.findChildViewById(rootView, id);
            if (announceTitle == null) {
                break missingId;
            }

            id = R.id.btn_audio_toggle;
            ImageButton btnAudioToggle = ViewBindings.findChildViewById(rootView, id);
            if (btnAudioToggle == null) {
                break missingId;
            }

            id = R.id.btn_fav;
            ImageButton btnFav = ViewBindings.findChildViewById(rootView, id);
            if (btnFav == null) {
                break missingId;
            }

            id = R.id.btn_fr;
            ImageButton btnFr = ViewBindings.findChildViewById(rootView, id);
            if (btnFr == null) {
                break missingId;
            }

            id = R.id.btn_fullscreen;
            ImageButton btnFullscreen = ViewBindings.findChildViewById(rootView, id);
            if (btnFullscreen == null) {
                break missingId;
            }

            id = R.id.btn_fullscreen_close;
            ImageButton btnFullscreenClose = ViewBindings.findChildViewById(rootView, id);
            if (btnFullscreenClose == null) {
                break missingId;
            }

            id = R.id.btn_fullscreen_open;
            ImageButton btnFullscreenOpen = ViewBindings.findChildViewById(rootView, id);
            if (btnFullscreenOpen == null) {
                break missingId;
            }

            id = R.id.btn_judge;
            ImageButton btnJudge = ViewBindings.findChildViewById(rootView, id);
            if (btnJudge == null) {
                break missingId;
            }

            id = R.id.btn_resolution_toggle;
            ImageButton btnResolutionToggle = ViewBindings.findChildViewById(rootView, id);
            if (btnResolutionToggle == null) {
                break missingId;
            }

            id = R.id.btn_start_live;
            ImageButton btnStartLive = ViewBindings.findChildViewById(rootView, id);
            if (btnStartLive == null) {
                break missingId;
            }

            id = R.id.btn_vr;
            ImageButton btnVr = ViewBindings.findChildViewById(rootView, id);
            if (btnVr == null) {
                break missingId;
            }

            id = R.id.fav_count;
            TextView favCount = ViewBindings.findChildViewById(rootView, id);
            if (favCount == null) {
                break missingId;
            }

            id = R.id.fav_dancer;
            ImageButton favDancer = ViewBindings.findChildViewById(rootView, id);
            if (favDancer == null) {
                break missingId;
            }

            id = R.id.fav_dancer_img;
            ImageView favDancerImg = ViewBindings.findChildViewById(rootView, id);
            if (favDancerImg == null) {
                break missingId;
            }

            id = R.id.icon_back;
            ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
            if (iconBack == null) {
                break missingId;
            }

            id = R.id.icon_share;
            ImageButton iconShare = ViewBindings.findChildViewById(rootView, id);
            if (iconShare == null) {
                break missingId;
            }

            id = R.id.judge_count;
            TextView judgeCount = ViewBindings.findChildViewById(rootView, id);
            if (judgeCount == null) {
                break missingId;
            }

            id = R.id.landscape_fav_judge_area;
            ConstraintLayout landscapeFavJudgeArea = ViewBindings.findChildViewById(rootView, id);
            if (landscapeFavJudgeArea == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.live_program_subtitle;
            TextView liveProgramSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (liveProgramSubtitle == null) {
                break missingId;
            }

            id = R.id.live_program_subtitle_nowup;
            TextView liveProgramSubtitleNowup = ViewBindings.findChildViewById(rootView, id);
            if (liveProgramSubtitleNowup == null) {
                break missingId;
            }

            id = R.id.live_program_title;
            TextView liveProgramTitle = ViewBindings.findChildViewById(rootView, id);
            if (liveProgramTitle == null) {
                break missingId;
            }

            id = R.id.remain_count;
            TextView remainCount = ViewBindings.findChildViewById(rootView, id);
            if (remainCount == null) {
                break missingId;
            }

            // The root itself serves as rootLayoutVideo, so there is no lookup or null check for
            // it; this cast throws ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout rootLayoutVideo = (ConstraintLayout) rootView;

            // The video view is looked up last, so its absence is only detected after the root
            // cast above has succeeded.
            id = R.id.videoView;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. The root is cast again for the
            // rootView field, so getRoot and rootLayoutVideo return the same object.
            return new FragmentVideoBinding((ConstraintLayout) rootView, actionButton,
                    announceArea, announceDetail, announceTitle, btnAudioToggle, btnFav, btnFr,
                    btnFullscreen, btnFullscreenClose, btnFullscreenOpen, btnJudge,
                    btnResolutionToggle, btnStartLive, btnVr, favCount, favDancer, favDancerImg,
                    iconBack, iconShare, judgeCount, landscapeFavJudgeArea, line,
                    liveProgramSubtitle, liveProgramSubtitleNowup, liveProgramTitle, remainCount,
                    rootLayoutVideo, videoView);
        }
        // getResourceName turns the failing numeric ID into its full resource name, in the form
        // package:id/entry, for a readable message; for example, a missing video view gives the
        // entry videoView.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws rather than returning null, so callers never receive a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
