/*
 * Shows dancer images in rows where one position is drawn as selected and the others as
 * unselected, each state with its own image and button. rowIndex holds the selected position and
 * takes selectIndex on the first bind. A tap on either button stores the row's position in
 * rowIndex and reports it to the listener. The adapter does not rebind rows itself, so the new
 * selection only shows once it is told of a change.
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

class FavSelectDancerAdapter(
    private val selectList: ArrayList<SelectList>,
    private val selectIndex: Int,
    private val listener: FavSelectDancerListener) : RecyclerView.Adapter<FavSelectDancerAdapter.FavSelectDancerViewHolder>(){

    /**
     * -1 means unset. If selectIndex is also negative, every row draws as unselected.
     */
    private var rowIndex = -1

    class FavSelectDancerViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val unselectImage: ImageView = view.findViewById(R.id.unselect_dancer_image)
        val unselectDancer: ImageButton = view.findViewById(R.id.unselect_fav_dancer)
        val selectImage: ImageView = view.findViewById(R.id.select_dancer_image)
        val selectDancer: ImageButton = view.findViewById(R.id.select_fav_dancer)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FavSelectDancerViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.fav_dancer_data, viewGroup, false)
        return FavSelectDancerViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavSelectDancerViewHolder, position: Int) {


        val data = selectList[position]

        if(rowIndex < 0) {
            rowIndex = selectIndex
        }

        // Each row holds both versions. Only the matching pair is shown, and only its ImageView is
        // given a circle-cropped image.
        if (rowIndex == position){
            holder.unselectImage.visibility = View.GONE
            holder.unselectDancer.visibility = View.GONE
            holder.selectImage.visibility = View.VISIBLE
            holder.selectDancer.visibility = View.VISIBLE

            val url = BasicAuthorization.url("https://home.example" + data.imagePath)
            Glide.with(holder.view.context).load(url).apply(RequestOptions.circleCropTransform()).into(holder.selectImage)

        } else {

            holder.unselectImage.visibility = View.VISIBLE
            holder.unselectDancer.visibility = View.VISIBLE
            holder.selectImage.visibility = View.GONE
            holder.selectDancer.visibility = View.GONE

            val url = BasicAuthorization.url("https://home.example" + data.imagePath)
            Glide.with(holder.view.context).load(url).apply(RequestOptions.circleCropTransform()).into(holder.unselectImage)
        }

        // Listeners are set on both buttons at each bind, but only one is visible. A tap on the
        // selected row reports onClickSelectedDancer, and a tap on any other row reports
        // onClickUnselectedDancer.
        holder.selectDancer.setOnClickListener {
            rowIndex = position
            listener.onClickSelectedDancer(position)
        }

        holder.unselectDancer.setOnClickListener {
            rowIndex = position
            listener.onClickUnselectedDancer(position)
        }
    }

    override fun getItemCount() = selectList.size
}
