/*
 * Binds the views of the fragment_video_content_member layout to typed fields, in the same shape
 * as the free-content binding. inflate creates the tree and hands its root to bind. bind casts the
 * root to ConstraintLayout and checks seven children by ID, in a fixed order. The first one that
 * is absent ends the lookups with a NullPointerException naming that ID.
 */
package jp.co.zaltetec.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zaltetec.app.R;

public final class FragmentVideoContentMemberBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout contentArea;

    @NonNull
    public final ImageView fav;

    @NonNull
    public final ImageView favLiveBg;

    @NonNull
    public final RecyclerView favLiveList;

    @NonNull
    public final ImageView favTotal;

    @NonNull
    public final TextView favTotalConut;

    @NonNull
    public final View line2;

    /**
     * Holds the very object also stored in contentArea, because bind passes the cast root for both
     * fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout webview;

    private FragmentVideoContentMemberBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentArea, @NonNull ImageView fav,
            @NonNull ImageView favLiveBg, @NonNull RecyclerView favLiveList,
            @NonNull ImageView favTotal, @NonNull TextView favTotalConut, @NonNull View line2,
            @NonNull FrameLayout webview) {
        this.rootView = rootView;
        this.contentArea = contentArea;
        this.fav = fav;
        this.favLiveBg = favLiveBg;
        this.favLiveList = favLiveList;
        this.favTotal = favTotal;
        this.favTotalConut = favTotalConut;
        this.line2 = line2;
        this.webview = webview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoContentMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoContentMemberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for the root's layout params here; attaching is left to addView
        // below, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_video_content_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVideoContentMemberBinding bind(@NonNull View rootView) {
        // contentArea is the root itself, not a looked-up child, so a non-ConstraintLayout root
        // fails with ClassCastException before any ID is searched.
        ConstraintLayout contentArea = (ConstraintLayout) rootView;

        // Updated before every search, so after a break it still names the failed view; for
        // example, if webview is absent, six lookups pass and id remains R.id.webview.
        int id;
        missingId: {
            id = R.id.fav;
            ImageView fav = ViewBindings.findChildViewById(rootView, id);
            if (fav == null) {
                break missingId;
            }

            id = R.id.fav_live_bg;
            ImageView favLiveBg = ViewBindings.findChildViewById(rootView, id);
            if (favLiveBg == null) {
                break missingId;
            }

            id = R.id.fav_live_list;
            RecyclerView favLiveList = ViewBindings.findChildViewById(rootView, id);
            if (favLiveList == null) {
                break missingId;
            }

            id = R.id.fav_total;
            ImageView favTotal = ViewBindings.findChildViewById(rootView, id);
            if (favTotal == null) {
                break missingId;
            }

            id = R.id.fav_total_conut;
            TextView favTotalConut = ViewBindings.findChildViewById(rootView, id);
            if (favTotalConut == null) {
                break missingId;
            }

            id = R.id.line2;
            View line2 = ViewBindings.findChildViewById(rootView, id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.webview;
            FrameLayout webview = ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }

            return new FragmentVideoContentMemberBinding((ConstraintLayout) rootView, contentArea,
                    fav, favLiveBg, favLiveList, favTotal, favTotalConut, line2, webview);
        }
        // Converts the failing ID to its resource name, such as package:id/fav_total, for the
        // message; the exception replaces any partial result.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
