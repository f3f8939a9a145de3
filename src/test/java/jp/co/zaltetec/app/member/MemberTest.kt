/*
 * Drives MemberActivity, the subscription screen, under Robolectric, with purchases supplied by
 * PlayStoreStandIn and server replies by PortalStandIn. The screen rebuilds as it learns the rank:
 * once from the stored rank on create, again after billing setup, and once more from the server's
 * rank. Each build adds a HeaderFragment, so settled waits for the expected number of builds.
 * Purchases go through buy, which waits until the billing flow has launched before putting the
 * purchase into the store. The server's record is then read directly through API. Further tests
 * cover dialogs across recreation and leaving the screen mid-request.
 */
package jp.co.zaltetec.app.member

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adjust.sdk.Adjust
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStoreStandIn
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.API
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.host.Host
import jp.co.zaltetec.app.presentation.emit
import jp.co.zaltetec.app.presentation.view.HeaderFragment
import jp.co.zaltetec.app.presentation.view.main.MainActivity
import jp.co.zaltetec.app.presentation.view.main.WebViewFragment
import jp.co.zaltetec.app.presentation.view.member.MemberActivity
import jp.co.zaltetec.app.presentation.view.member.PaidMemberFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = ApplicationState.instance
    /**
     * These are the product ids of the annual and monthly subscriptions. buy puts them into the
     * store, and the registered subscription's item_id is compared with them.
     */
    private val annual = "jp.co.zaltetec.app.subscription_annual"
    private val monthly = "jp.co.zaltetec.app.subscription_monthly"

    private fun signIn(rank: String) {
        // Starts the portal and clears the store before the package-level signIn runs with the
        // given rank.
        Host.startPortal()
        PlayStoreStandIn.clear()
        jp.co.zaltetec.app.signIn(rank)
    }

    /** The header of the screen built last (each build adds one; the last lies on top). */
    private fun header(member: MemberActivity) = member.supportFragmentManager.fragments.last { it is HeaderFragment }.requireView()

    /** Waits until the screen was built on create, after billing setup and after the rank fetch, and its header is set. */
    private fun settled(member: MemberActivity, builds: Int = 3): MemberActivity {
        // The count must be at least builds, not equal to it, so a later build does not stall the
        // wait. The back button is checked on the last header, which is the one in front.
        Host.await {
            member.supportFragmentManager.fragments.count { it is HeaderFragment } >= builds &&
                header(member).findViewById<View>(R.id.header_back).visibility == View.VISIBLE
        }
        return member
    }

    private fun open() = settled(Host.launch(MemberActivity::class.java))

    private fun main(member: MemberActivity) = member.supportFragmentManager.findFragmentByTag("memberMain") as PaidMemberFragment

    /** The plan the screen shows ("free", "month", "year"), its layout (with footer or not) and header title. */
    private fun screen(member: MemberActivity) = listOf(
        main(member).requireArguments().getString("kind"),
        if (member.findViewById<View>(R.id.footer) != null) "activity_free_member" else "activity_paid_member",
        header(member).findViewById<TextView>(R.id.header_title).text.toString())

    private fun dialogTexts(member: MemberActivity): List<String> {
        Host.await { Host.dialog(member) != null }
        return Host.texts(Host.dialog(member))
    }

    /**
     * Both calls go straight to the server with the current access token and block the test
     * thread, so asserts see what was registered rather than what the screen shows.
     */
    private fun subscription() = runBlocking { API.getSubscription("Bearer " + state.accessToken) }
    private fun serverRank() = runBlocking { API.getRank("Bearer " + state.accessToken).user_rank }

    /**
     * Taps the contract button; once the app has checked the owned purchases and opened the Play
     * flow, the user pays in it: the test's own call puts the purchase into the store.
     */
    private fun buy(member: MemberActivity, product: String, token: String) {
        // Billing launches are counted through MemberActivity's "launchBilling() Call" log line,
        // so the purchase is placed only after the flow has really opened.
        fun opened() = ShadowLog.getLogsForTag("MemberActivity").count { it.msg == "launchBilling() Call" }
        val before = opened()
        main(member).binding.btnContract.performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs main-looper tasks one at a time and stops as soon as the count rises. The limit of
        // 50 bounds the loop, and the assert fails the test if the flow never opened.
        repeat(50) { if (opened() == before) looper.runOneTask() }
        assertTrue(opened() > before)
        // The purchase is set only now, so the owned-purchase check before the launch saw none.
        // Host.run then lets the purchase result reach the screen.
        PlayStoreStandIn.setPurchase(product, token)
        Host.run()
    }

    @Test
    fun freeMemberFromThePortalPageSeesTheFreeScreen() {
        signIn("free")
        val mainActivity = Host.launch(MainActivity::class.java)
        Host.run()
        // requestSubscription on the first WebViewFragment's script interface leads to
        // MemberActivity, which Host.follow launches.
        mainActivity.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().first().jsi.requestSubscription()
        Host.run()
        val member = settled(Host.follow() as MemberActivity)
        assertEquals(listOf("free", "activity_free_member", app.getString(R.string.free_member_header_title)), screen(member))
        assertTrue(main(member).binding.btnContract.isEnabled)
    }

    @Test
    fun monthlyMemberFromTheLiveScreenSeesThePaidScreenAndGoesBack() {
        signIn("basic")
        val video = Host.launch(VideoActivity::class.java)
        // The live screen's "move_subscription" event also leads to MemberActivity, and the basic
        // rank shows as "month".
        emit(video, "move_subscription")
        Host.run()
        val member = settled(Host.follow() as MemberActivity)
        assertEquals(listOf("month", "activity_paid_member", app.getString(R.string.paid_member_header_title)), screen(member))
        // On the paid screen the contract button starts disabled, and header back finishes the
        // activity.
        assertFalse(main(member).binding.btnContract.isEnabled)
        header(member).findViewById<View>(R.id.header_back).performClick()
        Host.run()
        assertTrue(member.isFinishing)
    }

    @Test
    fun billingSetupFetchesTheRankAndRebuildsTheScreen() {
        // Paid on the server, still free on this device.
        signIn("premium")
        // The server holds premium while the device still says free, so the first two builds show
        // free and only the third, from the server's rank, shows year.
        state.userRank = "free"
        val member = open()
        // Built from the stored rank on create, again after setup, then from the server's rank.
        val built = member.supportFragmentManager.fragments.filterIsInstance<PaidMemberFragment>()
        assertEquals(listOf("free", "free", "year"), built.map { it.requireArguments().getString("kind") })
        assertEquals(listOf("year", "activity_paid_member", app.getString(R.string.paid_member_header_title)), screen(member))
    }

    @Test
    fun failedBillingSetupKeepsTheStoredRankAndBuyingAsksToRetry() {
        signIn("premium")
        state.userRank = "free"
        // With setup failing, the server rank is never fetched and the screen is built once, so
        // settled is told to expect one build.
        PlayStoreStandIn.setSetupResponse(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        val member = settled(Host.launch(MemberActivity::class.java), builds = 1)
        // The extra run gives any late rebuild a chance to happen, and the plan must still be free
        // afterwards.
        Host.run(300)
        assertEquals("free", screen(member)[0])
        main(member).binding.btnContract.performClick()
        assertEquals(listOf(app.getString(R.string.ttl_error), app.getString(R.string.msg_select_subscription_error)),
            dialogTexts(member).take(2))
        // OK asks the store again, which fails and shows the same message. No subscription reaches
        // the server, so event_type stays empty.
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // OK asks the store again, which still has no connection.
        assertEquals(app.getString(R.string.msg_select_subscription_error), dialogTexts(member)[1])
        assertEquals("", subscription().event_type)
    }

    @Test
    fun newAnnualContractRegistersOnlyWhatTheStoreSold() {
        signIn("free")
        val member = open()
        val firebase = Firebase.analytics.events.size
        val adjust = Adjust.trackedEvents.size
        // Selects the annual plan. The next contract tap opens the flow with no purchase set, so
        // it ends unpaid: no dialog, nothing registered, and the server rank is still free.
        main(member).binding.btnYearContract.performClick()
        // Unpaid: the flow ends without a purchase and nothing is registered.
        main(member).binding.btnContract.performClick()
        Host.run(300)
        assertNull(Host.dialog(member))
        assertEquals("", subscription().event_type)
        assertEquals("free", serverRank())

        // After paying, the server records event_type "2" for the annual item, with a receipt
        // holding the purchase token, and the rank becomes premium.
        buy(member, annual, "token-annual")
        assertEquals(listOf(app.getString(R.string.ttl_subscription), app.getString(R.string.free_msg_success_subscription)),
            dialogTexts(member).take(2))
        val sub = subscription()
        assertEquals(listOf("2", annual), listOf(sub.event_type, sub.item_id))
        assertTrue(sub.receipt_data.contains("token-annual"))
        assertEquals("premium", serverRank())
        // Analytics are checked after OK: exactly one Firebase event and one Adjust token since
        // the counts taken above. The screen then rebuilds to the yearly plan.
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("subscribe_new_annual"), Firebase.analytics.events.drop(firebase).map { it.name })
        assertEquals(listOf("hdf74m"), Adjust.trackedEvents.drop(adjust).map { it.eventToken })
        Host.await { screen(member)[0] == "year" }
        assertEquals(listOf("year", "activity_paid_member", app.getString(R.string.paid_member_header_title)), screen(member))
    }

    @Test
    fun annualMemberChangesToMonthlyThroughTheReplacementFlow() {
        signIn("premium")
        // The store already holds the annual purchase, as it would for a current annual member.
        PlayStoreStandIn.setPurchase(annual, "token-annual")
        val member = open()
        val adjust = Adjust.trackedEvents.size
        // Choosing the monthly plan enables the contract button.
        main(member).binding.btnMonthContract.performClick()
        Host.run()
        assertTrue(main(member).binding.btnContract.isEnabled)
        buy(member, monthly, "token-monthly")
        assertEquals(listOf(app.getString(R.string.paid_ttl_success_subscription), app.getString(R.string.paid_msg_month_change_subscription)),
            dialogTexts(member).take(2))
        val sub = subscription()
        // A change registers event_type "3" with the monthly item and moves the server rank to
        // basic. It logs a Firebase change event but, unlike the new contract, adds no Adjust
        // event.
        assertEquals(listOf("3", monthly), listOf(sub.event_type, sub.item_id))
        assertEquals("basic", serverRank())
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("subscribe_change_monthly", Firebase.analytics.events.last().name)
        assertEquals(adjust, Adjust.trackedEvents.size)
        Host.await { screen(member)[0] == "month" }
    }

    @Test
    fun failedRegistrationIsTriedThreeTimesThenGivenUp() {
        signIn("free")
        val member = open()
        // Every access token is refused from now on, so registration after the purchase fails each
        // time.
        PortalStandIn.expireAccessTokens()
        buy(member, annual, "token-annual")
        // Each of the three errors offers OK, which retries the registration. After the third
        // failure a final failure dialog appears and the plan stays free.
        repeat(3) {
            assertEquals(listOf(app.getString(R.string.ttl_error_regist_subscription), app.getString(R.string.msg_error_regist_subscription)),
                dialogTexts(member).take(2))
            Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        }
        assertEquals(listOf(app.getString(R.string.ttl_subscription), app.getString(R.string.msg_failure_subscription)),
            dialogTexts(member).take(2))
        assertEquals("free", main(member).requireArguments().getString("kind"))
    }

    @Test
    fun termsLinkShowsTheServersTextAndBenefitsOpenZoomable() {
        signIn("free")
        // Adds a "terms" text to the portal. The terms link must show it verbatim under the dialog
        // title checked below.
        PortalStandIn.texts = PortalStandIn.texts + ("terms" to "第1条 会員は本規約に従います。")
        val member = open()
        val attention = main(member).binding.attention1
        (attention.text as Spanned).getSpans(0, attention.text.length, ClickableSpan::class.java).single().onClick(attention)
        assertEquals(listOf("会員規約", "第1条 会員は本規約に従います。"), dialogTexts(member).take(2))
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE)

        // The pinch button opens a dialog holding a zoomable image of the benefits picture.
        main(member).binding.pinch.performClick()
        Host.run()
        // Searches the view tree depth first and returns the first SubsamplingScaleImageView, or
        // null when there is none.
        fun find(v: View): SubsamplingScaleImageView? = v as? SubsamplingScaleImageView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val image = find(dialog.window!!.decorView)!!
        val bitmap = (main(member).binding.benefits.drawable as BitmapDrawable).bitmap
        assertTrue(image.hasImage() && image.isZoomEnabled)
        // The zoomable view's source width equals the width of the benefits bitmap.
        assertEquals(bitmap.width, image.sWidth)
    }

    @Test
    fun alertsOpenWhenTheScreenTurnsCloseWithItAndTheRebuiltScreenAlertsAgain() {
        signIn("free")
        PlayStoreStandIn.setSetupResponse(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        // buildActivity keeps a controller, so the same screen can be recreated as on a rotation.
        // The failing setup keeps the screen at one build.
        val turning = Robolectric.buildActivity(MemberActivity::class.java).setup()
        val member = settled(turning.get(), builds = 1)
        main(member).binding.btnContract.performClick()
        assertEquals(app.getString(R.string.msg_select_subscription_error), dialogTexts(member)[1])
        // The terms dialog opens over the error dialog, and the wait ends once it is the dialog
        // Host finds.
        terms(member)
        Host.await { Host.texts(Host.dialog(member)).firstOrNull() == "会員規約" }
        // recreate destroys and rebuilds the activity, and the rebuilt one again waits for a
        // single build.
        val rotated = settled(turning.recreate().get(), builds = 1)
        Host.run()
        // the restored alerts have lost their actions: they are gone
        assertNull(Host.dialog(rotated))
        main(rotated).binding.btnContract.performClick()
        // The rebuilt screen's own alerts work: the error shows, and its OK retries and shows the
        // error again.
        assertEquals(app.getString(R.string.msg_select_subscription_error), dialogTexts(rotated)[1])
        Host.clickDialogButton(DialogInterface.BUTTON_POSITIVE, Host.dialog(rotated))
        assertEquals(app.getString(R.string.msg_select_subscription_error), dialogTexts(rotated)[1])
    }

    @Test
    fun leavingTheScreenWhileTheTermsLoadKeepsTheAppRunning() {
        signIn("free")
        // what would end the app on a device: an exception no code catches on the main thread
        val crashes = ArrayList<Throwable>()
        // The thread's handler is swapped so an uncaught exception is recorded instead of ending
        // the run. The finally block puts the original handler back.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val leaving = Robolectric.buildActivity(MemberActivity::class.java).setup()
            // Terms are requested and back is tapped at once, so the reply can arrive after the
            // activity is finished and destroyed.
            terms(settled(leaving.get()))
            header(leaving.get()).findViewById<View>(R.id.header_back).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(leaving.get().isFinishing)
            leaving.pause().stop().destroy()
            // the user comes back and reads the terms, after the first text has arrived
            val member = open()
            terms(member)
            assertEquals("会員規約", dialogTexts(member)[0])
            Host.run()
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }

    /**
     * Taps the single clickable span in the first attention text, which requests the terms. The
     * dialog is not awaited here.
     */
    private fun terms(member: MemberActivity) {
        val attention = main(member).binding.attention1
        (attention.text as Spanned).getSpans(0, attention.text.length, ClickableSpan::class.java).single().onClick(attention)
    }
}
