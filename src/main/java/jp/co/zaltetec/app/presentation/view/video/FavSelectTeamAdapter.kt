/*
 * Binds a team list to rows that each show either a selected or an unselected image and button
 * pair, loading the row's image with Glide and a circle crop. rowIndex holds the highlighted
 * position. It starts at -1, takes selectIndex at the first bind, and is then moved by either
 * button's click before the listener is called. The adapter does not refresh itself on a click, so
 * a new highlight appears only when its owner rebinds the rows.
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

class FavSelectTeamAdapter(
    private val selectList: ArrayList<SelectList>,
    private val selectIndex: Int,
    private val listener: FavSelectTeamListener) :
    RecyclerView.Adapter<FavSelectTeamAdapter.FavSelectTeamViewHolder>() {
    /**
     * While below zero, each bind copies selectIndex into it, so a selectIndex of -1 leaves no row
     * highlighted until a button is clicked.
     */
    private var rowIndex = -1

    class FavSelectTeamViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val unselectImage: ImageView = view.findViewById(R.id.unselect_team_image)
        val unselectTeam: ImageButton = view.findViewById(R.id.unselect_fav_team)
        val selectImage: ImageView = view.findViewById(R.id.select_team_image)
        val selectTeam: ImageButton = view.findViewById(R.id.select_fav_team)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FavSelectTeamViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.fav_team_data, viewGroup, false)
        return FavSelectTeamViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavSelectTeamViewHolder, position: Int) {
        val selectListItem = selectList[position]

        // Example: with selectIndex 2, the first bind sets rowIndex to 2, and row 2 shows the
        // selected views from then on.
        if (rowIndex < 0) {
            rowIndex = selectIndex
        }

        // The selected row loads imageWhitePath into selectImage, and every other row loads
        // imagePath into unselectImage; the hidden pair is gone from the layout.
        if (rowIndex == position) {
            holder.unselectImage.visibility = View.GONE
            holder.unselectTeam.visibility = View.GONE
            holder.selectImage.visibility = View.VISIBLE
            holder.selectTeam.visibility = View.VISIBLE

            Glide
                .with(holder.view.context)
                .load(BasicAuthorization.url("https://home.app.example" + selectListItem.imageWhitePath))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.selectImage)
        }
        else {
            holder.unselectImage.visibility = View.VISIBLE
            holder.unselectTeam.visibility = View.VISIBLE
            holder.selectImage.visibility = View.GONE
            holder.selectTeam.visibility = View.GONE

            Glide
                .with(holder.view.context)
                .load(BasicAuthorization.url("https://home.app.example" + selectListItem.imagePath))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.unselectImage)
        }

        // Listeners are set on each bind and replace older ones, so the captured position is the
        // one this holder was last bound to.
        holder.selectTeam.setOnClickListener {
            rowIndex = position
            listener.onClickSelected(position)
        }

        // The same update as the selected button: rowIndex is moved first, and then the listener
        // is called.
        holder.unselectTeam.setOnClickListener {
            rowIndex = position
            listener.onClickUnselected(position)
        }
    }

    override fun getItemCount() = selectList.size
}
