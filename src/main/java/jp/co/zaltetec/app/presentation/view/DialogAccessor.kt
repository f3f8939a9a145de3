/*
 * Gives any implementer default methods that show the app's dialogs: alerts, confirmations, two
 * help dialogs, a review prompt, web-view dialogs and a vote dialog. Each method first checks that
 * the activity's fragment manager is not destroyed, then creates a dialog fragment and adds it in
 * a transaction. The methods that take a Context do nothing unless it is a FragmentActivity. The
 * web-view methods return the new fragment so the caller can keep a reference, and return null
 * when nothing was shown. The review prompt reads and writes the isReviewed flag on
 * ApplicationState.instance.
 */
package jp.co.zaltetec.app.presentation.view

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManagerFactory
import jp.co.zaltetec.app.data.ApplicationState

interface DialogAccessor {
    fun alert(title:Int, context: Context, messageResId: Int,
              completion : (dialog: DialogInterface, which: Int) -> Unit
    ){
        // A context that is not a FragmentActivity has no fragment manager, so the call does
        // nothing and completion never runs.
        if(context is FragmentActivity){
            val activity: FragmentActivity = context
            // A destroyed fragment manager cannot take new transactions, so the method returns
            // without showing anything.
            if(activity.supportFragmentManager.isDestroyed)return
            val dialog = jp.co.zaltetec.app.presentation.view.SimpleAlertFragment.newInstance(title, messageResId, completion)
            activity.supportFragmentManager.beginTransaction().apply {
                add(dialog, null)
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit() would throw; such a dialog is not restored if
                // the activity is recreated.
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Works like the resource-id overload but takes the title and message as text.
     */
    fun alert(title:String, context: Context, message: String,
              completion : (dialog: DialogInterface, which: Int) -> Unit
    ){
        if(context is FragmentActivity){
            val activity: FragmentActivity = context
            if(activity.supportFragmentManager.isDestroyed)return
            val dialog = jp.co.zaltetec.app.presentation.view.SimpleAlertMessageFragment.newInstance(title, message, completion)
            activity.supportFragmentManager.beginTransaction().apply {
                add(dialog, null)
                commitAllowingStateLoss()
            }
        }
    }

    fun confirm(title:String, context: Context, messageResId: Int,
                completion : (dialog: DialogInterface, which: Int) -> Unit,
                cancellation : (dialog: DialogInterface, which: Int) -> Unit = {_,_->}
    ){
        // Resolves the resource to text and delegates, so both overloads share the same checks;
        // cancellation defaults to a no-op.
        confirm(title, context, context.getString(messageResId), completion, cancellation)
    }

    fun confirm(title:String, context: Context, message:String,
                completion : (dialog: DialogInterface, which: Int) -> Unit,
                cancellation : (dialog: DialogInterface, which: Int) -> Unit = {_,_->}
    ){
        if(context is FragmentActivity){
            val activity: FragmentActivity = context
            if(activity.supportFragmentManager.isDestroyed)return
            val dialog = jp.co.zaltetec.app.presentation.view.SimpleConfirmFragment.newInstance(
                title,
                message,
                completion, cancellation
            )
            activity.supportFragmentManager.beginTransaction().apply {
                add(dialog, null)
                commitAllowingStateLoss()
            }
        }
    }

    fun favHelp(context: Context){
        if(context is FragmentActivity){
            val activity: FragmentActivity = context
            if(activity.supportFragmentManager.isDestroyed)return
            val dialog = jp.co.zaltetec.app.presentation.view.FavAlertFragment()
            // show() commits with a plain commit rather than commitAllowingStateLoss, so this must
            // be called before the activity saves its state.
            dialog.show(activity.supportFragmentManager, "alert")
        }
    }

    fun judgeHelp(context: Context){
        if(context is FragmentActivity){
            val activity: FragmentActivity = context
            if(activity.supportFragmentManager.isDestroyed)return
            // Same flow as favHelp, with the judge help dialog.
            val dialog = jp.co.zaltetec.app.presentation.view.JudgeAlertFragment()
            dialog.show(activity.supportFragmentManager, "alert")
        }
    }
    fun requestAppReview(activity: BaseFragmentActivity) {
        // Once the flag is set, the prompt is never built again.
        if(ApplicationState.instance.isReviewed)return
        if(activity.supportFragmentManager.isDestroyed)return
        // The ok button starts the Play in-app review flow; the cancel button does nothing.
        val dialog = jp.co.zaltetec.app.presentation.view.SimpleConfirmFragment.newInstance(
            title = "", message = "CHAMPIONSHIPの視聴体験はいかがでしたか？",
            okButton = "良かった", cancelButton = "悪かった",
            okAction = { dialog, i ->
                val manager = ReviewManagerFactory.create(activity)
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The review flow is launched only when the request succeeded; a failed
                        // request is dropped without any message.
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        // The listener fires whether or not the user actually left a review, so it
                        // only logs.
                        flow.addOnCompleteListener {
                            Log.d(this::class.java.name, "Request App Review")
                        }
                    }
                }
            }, ngAction = { dialog, i ->
                // Do nothing
            }
        )
        activity.supportFragmentManager.beginTransaction().apply {
            add(dialog, null)
            commitAllowingStateLoss()
            // The flag is set as soon as the prompt is committed, before the user answers, so
            // dismissing it or pressing either button counts as reviewed.
            ApplicationState.instance.isReviewed = true
        }
    }

    fun selectDancer(activity: BaseFragmentActivity): WebViewDialogFragment?{
        if(activity.supportFragmentManager.isDestroyed)return null
        val dialog = WebViewDialogFragment()
        dialog.url = "https://site.example/liveview/fav/"
        activity.supportFragmentManager.beginTransaction().apply {
            add(dialog, null)
            commitAllowingStateLoss()
        }
        // Returned so the caller can keep hold of the open dialog.
        return dialog
    }

    fun selectJudgeCypher(activity: BaseFragmentActivity): WebViewDialogFragment?{
        if(activity.supportFragmentManager.isDestroyed)return null
        val dialog = WebViewDialogFragment()
        // The query value is read from ApplicationState at call time, so later changes do not
        // affect an open dialog.
        dialog.url = "https://site.example/liveview/cypher?judge_reset=${ApplicationState.instance.judgeChampionshipRest}"
        activity.supportFragmentManager.beginTransaction().apply {
            add(dialog, null)
            commitAllowingStateLoss()
        }
        return dialog
    }

    fun selectJudgeSd(activity: BaseFragmentActivity, userRank:String): WebViewDialogFragment?{
        if(activity.supportFragmentManager.isDestroyed)return null
        val dialog = WebViewDialogFragment()
        // userRank and judgedSd are inserted into the query as they are.
        dialog.url = "https://site.example/liveview/judge/?user_rank=$userRank&data=${ApplicationState.instance.judgedSd}"
        activity.supportFragmentManager.beginTransaction().apply {
            add(dialog, null)
            commitAllowingStateLoss()
        }
        return dialog
    }

    fun showModalWebView(activity: BaseFragmentActivity, path: String, height:Int): WebViewDialogFragment?{
        if(activity.supportFragmentManager.isDestroyed)return null
        val dialog = WebViewDialogFragment()
        // path is appended directly to the base, so it needs its own leading slash.
        dialog.url = "https://site.example" + path
        dialog.height = height
        activity.supportFragmentManager.beginTransaction().apply {
            add(dialog, null)
            commitAllowingStateLoss()
        }
        return dialog
    }

    fun voteJudge(activity: BaseFragmentActivity){
        if(activity.supportFragmentManager.isDestroyed)return
        val dialog = VoteJudgeDialogFragment()
        // The activity is handed to the dialog through a property rather than through its
        // arguments.
        dialog.baseFragmentActivity = activity
        activity.supportFragmentManager.beginTransaction().apply {
            add(dialog, null)
            commitAllowingStateLoss()
        }
    }
}
