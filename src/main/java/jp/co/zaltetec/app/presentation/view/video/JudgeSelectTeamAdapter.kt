/*
 * Shows a list of teams in which one row is drawn as selected and every other row as unselected,
 * each with a circle-cropped image loaded through Glide. A selected row shows the white image and
 * the select button, and an unselected row shows the plain image and the unselect button. Tapping
 * either button stores that row's position in rowIndex and reports it to the listener. The adapter
 * does not refresh itself after a tap, so the change appears only when rows are bound again.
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

class JudgeSelectTeamAdapter(
    private val selectList: ArrayList<SelectList>,
    private val selectIndex: Int,
    private val listener: JudgeSelectListener
) :
    RecyclerView.Adapter<JudgeSelectTeamAdapter.JudgeSelectTeamViewHolder>() {

    /**
     * A value of -1 means no row has been chosen yet, and the first bind replaces it with
     * selectIndex. If selectIndex is also negative, it is copied again on every bind and no row is
     * drawn as selected.
     */
    private var rowIndex = -1
    class JudgeSelectTeamViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val unselectImage: ImageView = view.findViewById(R.id.unselect_team_image)
        val unselectTeam: ImageButton = view.findViewById(R.id.unselect_judge_team)
        val selectImage: ImageView = view.findViewById(R.id.select_team_image)
        val selectTeam: ImageButton = view.findViewById(R.id.select_judge_team)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): JudgeSelectTeamAdapter.JudgeSelectTeamViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.judge_team_data, viewGroup, false)
        return JudgeSelectTeamViewHolder(view)
    }

    override fun onBindViewHolder(holder: JudgeSelectTeamViewHolder, position: Int) {
        val data = selectList[position]

        // 初回ロードと再生成時に元の場所に画像を設定する
        if (rowIndex < 0) {
            rowIndex = selectIndex
        }
        // For example, with rowIndex 2, row 2 loads imageWhitePath into the selected image, and
        // rows 0, 1 and 3 load imagePath into the unselected image.
        if (rowIndex == position) {
            holder.unselectImage.visibility = View.GONE
            holder.unselectTeam.visibility = View.GONE
            holder.selectImage.visibility = View.VISIBLE
            holder.selectTeam.visibility = View.VISIBLE
            Glide.with(holder.view.context)
                .load(BasicAuthorization.url("https://home.app.example" + data.imageWhitePath))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.selectImage)
        } else {
            holder.unselectImage.visibility = View.VISIBLE
            holder.unselectTeam.visibility = View.VISIBLE
            holder.selectImage.visibility = View.GONE
            holder.selectTeam.visibility = View.GONE
            Glide.with(holder.view.context)
                .load(BasicAuthorization.url("https://home.app.example" + data.imagePath))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.unselectImage)
        }

        // The lambda captures the position from this bind. Updating rowIndex alone does not redraw
        // the row; the new selection shows only after the row is bound again.
        holder.selectTeam.setOnClickListener {
            rowIndex = position
            listener.onClickSelected(position)
        }
        holder.unselectTeam.setOnClickListener {
            rowIndex = position
            listener.onClickUnselected(position)
        }
    }

    override fun getItemCount() = selectList.size
}
