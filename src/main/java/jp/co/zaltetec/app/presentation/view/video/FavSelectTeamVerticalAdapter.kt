/*
 * Binds a vertical list of teams where at most one row, rowIndex, is drawn as selected. Each row
 * holds two image and button pairs, and binding shows one pair. The selected row loads the white
 * image and the others load the normal image, both circle-cropped by Glide from the media host
 * plus the row's path. A tap on either button records the row in rowIndex and forwards its
 * position to the listener. The adapter does not redraw itself, so rows change look only when
 * rebound.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.BasicAuthorization
import jp.co.zaltetec.app.data.entity.SelectList

class FavSelectTeamVerticalAdapter(private val selectList: ArrayList<SelectList>, private val selectIndex: Int, private val listener: FavSelectDancerListener) :
    RecyclerView.Adapter<FavSelectTeamVerticalAdapter.FavSelectTeamVerticalViewHolder>() {

    /**
     * -1 until the first bind copies selectIndex in; if selectIndex is also -1, no row is
     * highlighted until a tap. Example: selectIndex 2 draws row 2 selected, and tapping row 4's
     * button sets rowIndex to 4.
     */
    private var rowIndex = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FavSelectTeamVerticalViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val listItem = inflater.inflate(R.layout.fav_team_vertical_data, viewGroup, false)
        return FavSelectTeamVerticalViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: FavSelectTeamVerticalViewHolder, position: Int) {
        val context = holder.view.context
        val data = selectList[position]
        // 初回のview
        if (rowIndex < 0) {
            rowIndex = selectIndex
        }

        val selectImage = holder.selectImage
        val selectButton = holder.selectTeam
        val unselectImage = holder.unselectImage
        val unselectButton = holder.unselectTeam

        // Both branches set all four visibilities because a recycled holder may still show the
        // other state.
        if (rowIndex == position) {
            unselectImage.visibility = View.GONE
            unselectButton.visibility = View.GONE
            selectImage.visibility = View.VISIBLE
            selectButton.visibility = View.VISIBLE

            Glide.with(context)
                .load(BasicAuthorization.url("https://media-portal.example" + data.imageWhitePath))
                .apply(RequestOptions.circleCropTransform())
                .into(selectImage)
        } else {
            unselectImage.visibility = View.VISIBLE
            unselectButton.visibility = View.VISIBLE
            selectImage.visibility = View.GONE
            selectButton.visibility = View.GONE

            Glide.with(context)
                .load(BasicAuthorization.url("https://media-portal.example" + data.imagePath))
                .apply(RequestOptions.circleCropTransform())
                .into(unselectImage)
        }

        // position is captured at bind time, so it is the one this holder was last bound with.
        selectButton.setOnClickListener {
            rowIndex = position
            listener.onClickSelectedTeam(position)
        }
        unselectButton.setOnClickListener {
            rowIndex = position
            listener.onClickUnselectedTeam(position)
        }
    }

    override fun getItemCount(): Int {
        return selectList.size
    }

    class FavSelectTeamVerticalViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val unselectImage: ImageView = view.findViewById(R.id.unselect_team_image)
        val unselectTeam: ImageButton = view.findViewById(R.id.unselect_fav_team)
        val selectImage: ImageView = view.findViewById(R.id.select_team_image)
        val selectTeam: ImageButton = view.findViewById(R.id.select_fav_team)
    }
}
