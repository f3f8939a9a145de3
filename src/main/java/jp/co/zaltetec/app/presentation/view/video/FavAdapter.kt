/*
 * Binds a list of FavList entries to rows showing the target's name, the user's name and a target
 * image loaded with Glide. onCreateViewHolder inflates each row and caches its views in
 * FavViewHolder, and onBindViewHolder fills them for each position. The item count follows the
 * list passed in.
 */
package jp.co.zaltetec.app.presentation.view.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.BasicAuthorization
import jp.co.zaltetec.app.data.entity.FavList

class FavAdapter(private val favList : ArrayList<FavList>) : RecyclerView.Adapter<FavAdapter.FavViewHolder>() {

    class FavViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
        val targetName : TextView = view.findViewById(R.id.target_name)
        val targetImage : ImageView = view.findViewById(R.id.target_image)
        val userName : TextView = view.findViewById(R.id.user_name)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FavViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.fav_live_list_data, viewGroup, false)
        return FavViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavViewHolder, position: Int) {
        val fav = favList[position]
        val url = BasicAuthorization.url("https://home.example" + fav.targetImagePath)
        // Loading into a recycled row's ImageView replaces that view's earlier Glide request, so
        // the previous entry's image is not left in place.
        Glide.with(holder.view.context).load(url).into(holder.targetImage)
        holder.targetName.text = fav.targetName
        holder.userName.text = fav.userName

    }

    override fun getItemCount() = favList.size
}
