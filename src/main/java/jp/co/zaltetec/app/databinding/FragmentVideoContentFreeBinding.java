/*
 * Binds the views of the fragment_video_content_free layout to typed fields. inflate builds the
 * tree and passes its root to bind. bind casts the root, then looks up seven required children in
 * a fixed order and builds the binding only if all are present. Otherwise it throws a
 * NullPointerException naming the first missing ID.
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

public final class FragmentVideoContentFreeBinding implements ViewBinding {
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
     * Same object as contentArea: bind casts the root once for contentArea and again for this
     * field, and getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout webview;

    private FragmentVideoContentFreeBinding(@NonNull ConstraintLayout rootView,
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
    public static FragmentVideoContentFreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVideoContentFreeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout params, while false keeps the returned view as the layout root
        // rather than parent; if attachToParent is true, parent must be non-null for the addView
        // below.
        View root = inflater.inflate(R.layout.fragment_video_content_free, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVideoContentFreeBinding bind(@NonNull View rootView) {
        // The root doubles as contentArea, so this cast runs before any lookup; a root that is not
        // a ConstraintLayout throws ClassCastException even when all children exist.
        ConstraintLayout contentArea = (ConstraintLayout) rootView;

        // Set before each lookup so that after a break it holds the ID that was not found; for
        // example, if line2 is missing, five lookups succeed and id stays R.id.line2.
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

            return new FragmentVideoContentFreeBinding((ConstraintLayout) rootView, contentArea, fav,
                    favLiveBg, favLiveList, favTotal, favTotalConut, line2, webview);
        }
        // The numeric ID is resolved to its package:id/entry name so the message shows which view
        // the layout lacks; throwing means no partly filled binding is ever returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
