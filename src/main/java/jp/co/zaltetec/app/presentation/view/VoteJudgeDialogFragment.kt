/*
 * Shows a dialog where a judge picks the left or right side of the host activity's current vote
 * and chooses how many points to give it. The points are capped by the remaining points held in
 * ApplicationState. onCreateDialog builds the layout, fills in names, icons and tallies, and wires
 * the side-selection taps. updateUI then refreshes the counter, the remaining points and the
 * enabled state after every change. The three mutable fields hold the selection and the count
 * between taps, and baseFragmentActivity must be set before the dialog is created.
 */
package jp.co.zaltetec.app.presentation.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.BasicAuthorization
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.presentation.view.video.VideoActivityTrait

class VoteJudgeDialogFragment : DialogFragment(), VideoActivityTrait {

    /**
     * Assigned in onCreateDialog, so updateUI, which looks up every view through it, must not run
     * before then.
     */
    lateinit var layout: View

    lateinit var alertDialog: AlertDialog

    /**
     * An empty value means no side is chosen yet, which dims and disables the counter and the vote
     * button.
     */
    var selectedTeamId: String = ""
    /**
     * Either "left" or "right", and it is sent with the team id to queryJudgeChampionship.
     */
    var selectedPosition: String = ""

    /**
     * Kept between 0 and the remaining points by the minus and plus buttons; choosing another side
     * does not reset it.
     */
    var countVote = 0
    /**
     * If this is null, vote is null, names come out blank, and selectedTeamId stays empty, so
     * voting is never enabled.
     */
    var baseFragmentActivity: BaseFragmentActivity? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        layout = requireActivity().layoutInflater.inflate(R.layout.fragment_vote_judge_dialog, null)

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(layout)
        alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val bgTeam = layout.findViewById<ImageView>(R.id.bg_team)
        val leftTeam = layout.findViewById<TextView>(R.id.left_team)
        val leftTeamIcon = layout.findViewById<ImageView>(R.id.left_team_icon)
        val leftVoteCount = layout.findViewById<TextView>(R.id.left_vote_count)
        val rightTeam = layout.findViewById<TextView>(R.id.right_team)
        val rightTeamIcon = layout.findViewById<ImageView>(R.id.right_team_icon)
        val rightVoteCount = layout.findViewById<TextView>(R.id.right_vote_count)
        val teamsAndDancersAll = getTeamsAndDancersAll(requireContext())
        val vote = baseFragmentActivity?.vote
        // Names are split on spaces and the last word is moved to a new line
        if ((vote?.left_dancer_name ?: "").isNotEmpty()) {
            val names = (vote?.left_dancer_name ?: "").split(" ")
            var text = ""
            // Each word gets a trailing space and a newline goes before the last word, so "A B C"
            // becomes "A B \nC ". A single word is used unchanged, with no trailing space.
            if (names.size > 1) {
                for(i in names.indices) {
                    if(i == names.size-1) {
                        text += "\n"
                    }
                    text += "${names[i]} "
                }
            } else {
                text = vote?.left_dancer_name ?: ""
            }
            leftTeam.text = text
        } else {
            // Team names have no single-word case, so "X" becomes "\nX " and an empty name becomes
            // "\n ".
            val names = (vote?.left_team_name ?: "").split(" ")
            var text = ""
            for(i in names.indices) {
                if(i == names.size-1) {
                    text += "\n"
                }
                text += "${names[i]} "
            }
            leftTeam.text = text
        }
        // first throws when no team id matches, or when vote is null, and any exception here falls
        // back to the launcher icon.
        try {
            // The icon is chosen by left_team_id even when a dancer name is shown as the label.
            val leftIcon = teamsAndDancersAll.data.first { it.id == vote?.left_team_id }.image
            Glide.with(requireContext())
                .load(
                    BasicAuthorization.path(leftIcon)
                )
                .apply(RequestOptions.circleCropTransform())
                .into(leftTeamIcon)
        } catch (e: Exception) {
            leftTeamIcon.setImageResource(R.mipmap.ic_launcher_round)
        }
        if ((vote?.right_dancer_name ?: "").isNotEmpty()) {
            val names = (vote?.right_dancer_name ?: "").split(" ")
            var text = ""
            if (names.size > 1) {
                for(i in names.indices) {
                    if(i == names.size-1) {
                        text += "\n"
                    }
                    text += "${names[i]} "
                }
            } else {
                text = vote?.right_dancer_name ?: ""
            }
            rightTeam.text = text
        } else {
            val names = (vote?.right_team_name ?: "").split(" ")
            var text = ""
            for(i in names.indices) {
                if(i == names.size-1) {
                    text += "\n"
                }
                text += "${names[i]} "
            }
            rightTeam.text = text
        }
        try {
            val rightIcon = teamsAndDancersAll.data.first { it.id == vote?.right_team_id }.image
            Glide.with(requireContext())
                .load(
                    BasicAuthorization.path(rightIcon)
                )
                .apply(RequestOptions.circleCropTransform())
                .into(rightTeamIcon)
        } catch (e: Exception) {
            rightTeamIcon.setImageResource(R.mipmap.ic_launcher_round)
        }
        // These tallies are read only once, when the dialog is created, and updateUI does not
        // refresh them.
        leftVoteCount.text = ApplicationState.instance.judgedLeftCount.toString()
        rightVoteCount.text = ApplicationState.instance.judgedRightCount.toString()

        // The icon and the name label both select the same side.
        leftTeamIcon.setOnClickListener {
            selectedTeamId = vote?.left_team_id ?: ""
            selectedPosition = "left"
            bgTeam.setImageResource(R.mipmap.judge_team_selected_left_bg)
            updateUI()
        }
        leftTeam.setOnClickListener {
            selectedTeamId = vote?.left_team_id ?: ""
            selectedPosition = "left"
            bgTeam.setImageResource(R.mipmap.judge_team_selected_left_bg)
            updateUI()
        }
        rightTeamIcon.setOnClickListener {
            selectedTeamId = vote?.right_team_id ?: ""
            selectedPosition = "right"
            bgTeam.setImageResource(R.mipmap.judge_team_selected_right_bg)
            updateUI()
        }
        rightTeam.setOnClickListener {
            selectedTeamId = vote?.right_team_id ?: ""
            selectedPosition = "right"
            bgTeam.setImageResource(R.mipmap.judge_team_selected_right_bg)
            updateUI()
        }

        // On the first call nothing is selected yet, so the counter and the vote button start
        // dimmed.
        updateUI()

        return alertDialog
    }

    /**
     * Re-finds the views and replaces every button listener on each call, so the plus cap always
     * uses the latest rest value.
     */
    private fun updateUI() {
        val rest = ApplicationState.instance.judgeChampionshipRest
        layout.findViewById<TextView>(R.id.rest).text = "(残り${rest}pt)"

        val voteCount = layout.findViewById<TextView>(R.id.vote_count)
        voteCount.text = countVote.toString()

        val btnMinus = layout.findViewById<ImageButton>(R.id.btn_minus)
        // Example: at 0, a tap gives -1, which is clamped back to 0.
        btnMinus.setOnClickListener {
            countVote--
            if (countVote < 0) {
                countVote = 0
            }
            updateUI()
        }

        val btnPlus = layout.findViewById<ImageButton>(R.id.btn_plus)
        btnPlus.setOnClickListener {
            // Example: with rest 3 and a count of 3, a tap gives 4, which is clamped to 3.
            countVote++
            if (countVote > rest) {
                countVote = rest
            }
            updateUI()
        }

        val enable = selectedTeamId.isNotEmpty()
        voteCount.alpha = if (enable) 1.0f else 0.3f
        btnMinus.alpha = if (enable) 1.0f else 0.3f
        // Set after setOnClickListener, because assigning a listener makes the view clickable
        // again.
        btnMinus.isClickable = enable
        btnPlus.alpha = if (enable) 1.0f else 0.3f
        btnPlus.isClickable = enable

        val btnCancel = layout.findViewById<ImageButton>(R.id.btn_cancel)
        btnCancel.setOnClickListener {
            alertDialog.cancel()
        }

        val btnVote = layout.findViewById<ImageButton>(R.id.btn_vote)
        btnVote.setOnClickListener {
            // Checked again here as well as through isClickable, so a submit always has a side and
            // at least one point.
            if (selectedTeamId.isNotEmpty() && selectedPosition.isNotEmpty() && countVote > 0) {
                // Sends the query, then cancels the dialog; without a host activity the query is
                // skipped but the dialog still closes.
                baseFragmentActivity?.queryJudgeChampionship(countVote, selectedTeamId, selectedPosition)
                alertDialog.cancel()
            }
        }
        // Unlike the counter, the vote button also needs a positive count.
        val voteEnable = selectedTeamId.isNotEmpty() && countVote > 0
        btnVote.alpha = if (voteEnable) 1.0f else 0.3f
        btnVote.isClickable = voteEnable
    }
}
