/*
 * Hosts the main screen: a web view fragment, a mini live-video player, a global navigation bar, a
 * header and, for users with an access token, a judge round-robin panel. onCreate adds all of
 * these fragments in one transaction and starts several async interactor lookups whose results
 * land in ApplicationState and in the activity's fields. Child components send string events to
 * onEvent, which toggles views, drives the shared live-viewing control, handles navigation and
 * starts the login and logout flows. Whenever a panel is shown or hidden, adjustWebViewHeight
 * sizes the web view to the window height minus the visible panels. Location requests are
 * one-shot: the callback reports to JS and then removes itself.
 */
package jp.co.zaltetec.app.presentation.view.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.io.IOException
import java.time.LocalDateTime
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.application.moveAppPlayStore
import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import jp.co.zaltetec.app.databinding.ActivityMainBinding
import jp.co.zaltetec.app.domain.usecase.GetFavoriteDancerInteractor
import jp.co.zaltetec.app.domain.usecase.GetFavoriteTeamInteractor
import jp.co.zaltetec.app.domain.usecase.GetLiveInfoInteractor
import jp.co.zaltetec.app.domain.usecase.GetTeamsAndDancersListInteractor
import jp.co.zaltetec.app.domain.usecase.LiveViewingControlInteractor
import jp.co.zaltetec.app.domain.usecase.LookupUpdateInfoInteractor
import jp.co.zaltetec.app.lib.BiometricUtil
import jp.co.zaltetec.app.presentation.EventEmitter
import jp.co.zaltetec.app.presentation.view.BaseFragmentActivity
import jp.co.zaltetec.app.presentation.view.DialogAccessor
import jp.co.zaltetec.app.presentation.view.HeaderFragment
import jp.co.zaltetec.app.presentation.view.HeaderPresenter
import jp.co.zaltetec.app.presentation.view.login.LoginActivity
import jp.co.zaltetec.app.presentation.view.video.JudgeRoundRobinFragment
import jp.co.zaltetec.app.presentation.view.video.VideoActivity
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Receives events through EventEmitter.onEvent and falls back to the base implementation for any
 * event name it does not handle.
 */
class MainActivity : BaseFragmentActivity(), EventEmitter, DialogAccessor {
    private val TAG = "MainActivity"

    private lateinit var binding: ActivityMainBinding
    private lateinit var miniVideoPlayerFragment: MiniVideoPlayerFragment
    private lateinit var webViewFragment: WebViewFragment
    /**
     * The three presenters are the same fragment objects created in onCreate, seen through their
     * interfaces; they are lateinit, so any use before onCreate throws.
     */
    private lateinit var webViewPresenter: WebViewPresenter
    private lateinit var headerPresenter: HeaderPresenter
    private lateinit var globalNaviPresenter: GlobalNaviPresenter

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Non-null only while a location request is in flight; stopLocationUpdate unregisters it and
     * clears it.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * A single instance for the activity's lifetime, so start, pause, resume and stop all act on
     * the same viewing session.
     */
    private val liveViewingControlInteractor = LiveViewingControlInteractor()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val transaction = supportFragmentManager.beginTransaction()

        // The "url" extra is a path appended to the base host and defaults to "/app/"; an
        // "externalUrl" extra replaces the whole URL.
        var url = StringBuilder("https://home.sample-app.example").append(intent.getStringExtra("url") ?: "/app/").toString()
        if( intent.getStringExtra("externalUrl")!=null){
            url = intent.getStringExtra("externalUrl")!!
        }

        // This only changes the visibility of the header container, so it works before the header
        // fragment is attached.
        if (intent.getBooleanExtra("hideHeader", false)) {
            this.hideHeader();
        }

        webViewFragment = WebViewFragment.newInstance(url)
        val headerFragment = HeaderFragment()
        val globalNavigationFragment = GlobalNaviFragment()
        val videoFragment = MiniVideoPlayerFragment()

        miniVideoPlayerFragment = videoFragment

        webViewPresenter = webViewFragment
        headerPresenter = headerFragment
        globalNaviPresenter = globalNavigationFragment

        transaction.add(R.id.web_fragment, webViewFragment, "main")
        transaction.add(R.id.video_fragment, videoFragment, "navi")
        transaction.add(R.id.global_navigation, globalNavigationFragment, "navi")
        transaction.add(R.id.header, headerFragment, "header")

        // The judge fragment is created only for a non-empty access token; for guests
        // judgeRoundRobinFragment stays null and the later ?. calls skip it.
        if(ApplicationState.instance.accessToken?:"" != "") {
            judgeRoundRobinFragment = JudgeRoundRobinFragment()
            judgeRoundRobinFragment?.let {
                transaction.add(R.id.fav_judge_fragment, it, JudgeRoundRobinFragment.TAG)
            }
        }

        transaction.addToBackStack(null)
        transaction.commit()

        // The favorite/judge container starts hidden and is left out of the height calculation
        // while it is not visible.
        binding.favJudgeFragment.visibility = View.GONE

        this.getVoteFav()
        // On success this stores the season id, fetches favorite and vote state, and assigns the
        // fav and judge animation drawables, which are only set here. On failure it shows a
        // connection error whose button restarts the activity.
        GetLiveInfoInteractor().handle { err, res ->
            if (err == null && res != null) {
                Logger.debug(TAG, "GetLiveInfoInteractor $res")
                liveInfo = res
                ApplicationState.instance.seasonId = liveInfo!!.season_id
                this.getFavRest(liveInfo!!.tournament_id)
                this.getIsVoteFav(liveInfo!!.tournament_id)

                binding.favAnimation.setImageResource(R.drawable.animation_fav)
                favAnimation = binding.favAnimation.getDrawable() as AnimationDrawable

                binding.judgeAnimation.setImageResource(R.drawable.animation_judge)
                judgeAnimation = binding.judgeAnimation.getDrawable() as AnimationDrawable

                judgeRoundRobinFragment?.liveInfo = liveInfo

                // The teams-and-dancers list is only requested when a season id is known; the
                // result is cached in ApplicationState for other screens.
                if(!ApplicationState.instance.seasonId.isNullOrEmpty()) {
                    GetTeamsAndDancersListInteractor().handle { errTeamsAndDancers, resTeamsAndDancers ->
                        if(errTeamsAndDancers == null ){
                            alljson = resTeamsAndDancers!!
                            //Teams and Dancersのapi情報をアプリ共通singletonクラスに保存する。
                            ApplicationState.instance.teamsAndDancersAll = alljson
                        } else {
                            this.alert(
                                getString(R.string.ttl_error_connection),
                                this@MainActivity,
                                getString(R.string.msg_error_connection)
                            ) { _, _ ->
                                //アクティビティを再起動して再試行
                                val intent = intent
                                // The retry relaunches the activity with its own intent; the zero
                                // transitions and the NO_ANIMATION flag make the restart show no
                                // transition.
                                overridePendingTransition(0, 0)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                finish()
                                overridePendingTransition(0, 0)
                                startActivity(intent)
                            }
                        }
                    }
                }
            } else {
                Logger.debug("", "GetLiveInfoInteractor error:$err")
                this.alert(
                    getString(R.string.ttl_error_connection),
                    this,
                    getString(R.string.msg_error_connection)
                ) { _, _ ->
                    //アクティビティを再起動して再試行
                    val intent = intent
                    overridePendingTransition(0, 0)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    finish()
                    overridePendingTransition(0, 0)
                    startActivity(intent)
                }
            }
        }
        //選択中のジャッジIDを初期化
        ApplicationState.instance.selectJudgeId = ""
        // お気に入り選手
        GetFavoriteDancerInteractor().handle { err, res ->
            if (err == null) {
                // A null result is stored as an empty string; on error the previous value is kept.
                ApplicationState.instance.favoriteDancerId = res ?: ""
            }
        }
        // お気に入りチーム
        GetFavoriteTeamInteractor().handle { err, res ->
            if (err == null) {
                ApplicationState.instance.favoriteTeamId = res ?: ""
            }
        }
        // The biometric prompt is offered only when the appeal flag is set, biometrics are not yet
        // enabled, the appeal setting is on and the device supports it. The flag is then cleared
        // so later onCreate calls do not prompt again while it stays false.
        if(BiometricUtil.isAppealBiometric && ApplicationState.instance.isBiometric.not() && ApplicationState.instance.isBiometricAppeal) {
            if(BiometricUtil.canUse()) {
                BiometricUtil.register(this, true) {}
                BiometricUtil.isAppealBiometric = false
            }
        }
        requestReview()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.debug("MainActivity", "${newConfig.toString()}")
    }

    override fun onEvent(event: String, param: Any?) {
        Logger.debug("MainActivity", "$event $param")
        when (event) {
            "show_navigator" -> {
                showNavigator()
                adjustWebViewHeight()
            }
            "hide_navigator" -> {
                hideNavigator()
                adjustWebViewHeight()
            }
            "show_header" -> showHeader()
            "hide_header" -> hideHeader()
            "show_back" -> showBack()
            "hide_back" -> hideBack()
            "header_back" -> {
                // Same branch as onBackPressed, except the header is not forced visible after
                // going back in web history.
                if (webViewFragment.binding.webview.canGoBack()) {
                    supportFragmentManager.fragments.firstNotNullOfOrNull { it as? WebViewPresenter }
                        ?.historyBack()
                } else {
                    super.onBackPressed()
                    finish()
                }
            }
            "video_attached" -> {
                // Makes sure live info exists, then starts the mini player at the "360p" quality.
                checkLiveInfo {
                    updateVideoFragment(liveInfo, "360p")
                    liveViewingControlInteractor.start("0", miniVideoPlayerFragment)
                }
            }
            "video_detached" -> {
                // Playback continues while in picture-in-picture mode; otherwise leaving the view
                // stops viewing.
                if (!isInPictureInPictureMode) {
                    liveViewingControlInteractor.stop()
                }
            }
            "close_mini_video" -> {
                // Clearing the static playing flag before adjustWebViewHeight means the video
                // height is no longer subtracted, and onResume keeps the player hidden.
                VideoActivity.isPlaying = false
                liveViewingControlInteractor.pause()
                supportFragmentManager.beginTransaction()
                    .hide(miniVideoPlayerFragment)
                    .commitAllowingStateLoss()
                adjustWebViewHeight()
            }
            "navigate" -> webViewPresenter.navigateTo(param as String)
            "focus" -> globalNaviPresenter.setFocus(
                when (param as String) {
                    "/movie/" -> 1
                    "/live/" -> 2
                    "/entry/", "/mypage/" -> 3
                    "/teams/" -> 0
                    "/other/" -> 4
                    else -> if (ApplicationState.instance.appInfo?.url == param) 2 else -1
                }
            )
            "go_live" -> webViewFragment.goLive()
            "login" -> {
                // Opens login with request code 1; the result arrives in onActivityResult.
                val intent = Intent(this, LoginActivity::class.java)
                intent.action = Intent.ACTION_PICK
                startActivityForResult(intent, 1)
            }
            "logout" -> {
                val intent = Intent(this, LoginActivity::class.java)
                // These flags clear the existing task, so login becomes the only screen after
                // logout.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            "history_count" -> Unit
            "requestGeolocation" -> startLocationUpdate()
            "judge_animation" -> startJudgeAnimation()
            "fav_animation" -> startFavAnimation()

            "updateJudgeRoundRobin" -> adjustWebViewHeight()
            else -> super.onEvent(event, param)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked. A result code of 0 (RESULT_CANCELED) reloads the page
        // and scrolls it to the top; any other result navigates the web view to "top".
        if(resultCode == 0)
        {
            webViewPresenter.reload()
            webViewPresenter.loadUrl("javascript:window.scrollTo(0, 0);") // ウェブビューリロード後にトップ表示
        }
        else
        {
            onEvent("navigate", "top")
        }
    }

    override fun onPause() {
        super.onPause()
        // The page is told to pause and live viewing is paused together with the activity.
        webViewPresenter.sendMessage("pause")
        liveViewingControlInteractor.pause()
    }

    override fun onResume() {
        super.onResume()
        // The update check runs on every resume, not only at launch.
        lookupUpdateInfo()
        // A one-shot flag: it is cleared before the reload so the page reloads once after
        // returning from the live screen.
        if (ApplicationState.instance.isBackFromLive) {
            ApplicationState.instance.isBackFromLive = false
            webViewPresenter.reload()
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The mini player's visibility follows the static VideoActivity.isPlaying flag, so
        // playback state set elsewhere carries over to this screen.
        if (VideoActivity.isPlaying) {
            transaction.show(miniVideoPlayerFragment)
            liveViewingControlInteractor.resume()
            liveViewingControlInteractor.start("0", miniVideoPlayerFragment)
        } else {
            liveViewingControlInteractor.pause()
            transaction.hide(miniVideoPlayerFragment)
        }
        transaction.commitAllowingStateLoss()
        // Runs after the show or hide so the video height is included or excluded to match.
        adjustWebViewHeight()
    }

    private fun startLocationUpdate() {
        // The permission is only checked here, not requested; without it JS receives a "denied"
        // reply.
        val permissionStatus = ContextCompat.checkSelfPermission(this.application, Manifest.permission.ACCESS_FINE_LOCATION)

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            // ロケーション更新をリクエスト
            val locationRequest = LocationRequest.create().apply {
                // Asks for updates every 1000 ms at high accuracy, but the callback removes itself
                // after the first result, so JS gets a single fix.
                interval = 1000
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }

            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    webViewFragment.jsi.callbackToJS("requestGeolocation", JsonObject(mapOf(
                        "permissionStatus" to JsonPrimitive("granted"),
                        "latitude" to JsonPrimitive(locationResult.lastLocation.latitude),
                        "longitude" to JsonPrimitive(locationResult.lastLocation.longitude)
                    )))
                    stopLocationUpdate()
                }
            }

            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
        } else {
            // 権限が許可されていない
            webViewFragment.jsi.callbackToJS("requestGeolocation", JsonObject(mapOf(
                "permissionStatus" to JsonPrimitive("denied"),
                "latitude" to JsonPrimitive(0),
                "longitude" to JsonPrimitive(0)
            )))
        }
    }

    /**
     * When no request is in flight, locationCallback is null and this does nothing.
     */
    fun stopLocationUpdate() {
        locationCallback?.let {
            fusedLocationClient.removeLocationUpdates(it)
            locationCallback = null
        }
    }

    /**
     * If the interactor reports true, a forced-update dialog sends the user to the store. An
     * IOException shows a retry dialog that is deferred until the activity is resumed and calls
     * this method again. Other errors are ignored, and exceptions thrown synchronously by handle
     * are only logged.
     */
    internal fun lookupUpdateInfo() {
        try {
            LookupUpdateInfoInteractor().handle { err, res ->
                if (err == null && res) {
                    alert(
                        R.string.ttl_boot_forcedupdate,
                        this,
                        R.string.msg_boot_forcedupdate,
                        { _, _ ->
                            moveAppPlayStore(this)
                        })
                } else if (err is IOException) {
                    lifecycleScope.launchWhenResumed {
                        alert(
                            R.string.ttl_error_connection,
                            this@MainActivity,
                            R.string.msg_error_connection,
                            { _, _ -> lookupUpdateInfo() })
                    }
                }
            }
        } catch (e: Exception) {
            Logger.warn("MainActivity", "アプリ更新チェック　" + e.message)
        }
    }

    override fun onBackPressed() {
        Logger.debug("MainActivity", "onBackPressed")
        if (webViewFragment.binding.webview.canGoBack()) {
            supportFragmentManager.fragments.
                    firstNotNullOfOrNull { it as? WebViewPresenter }?.historyBack()
            // After a history step the header is forced visible, because pages may have hidden it.
            onEvent("show_header", null)
        } else {
            // With no web history left, default back handling runs and the activity is finished.
            super.onBackPressed()
            finish()
        }
    }

    private fun showHeader() {
        binding.header.visibility = View.VISIBLE
    }

    private fun hideHeader() {
        binding.header.visibility = View.GONE
    }

    private fun showNavigator() {
        binding.globalNavigation.visibility = View.VISIBLE
    }

    private fun hideNavigator() {
        binding.globalNavigation.visibility = View.GONE
    }

    private fun showBack() {
        Logger.debug("MainActivity", "showBack")
        headerPresenter.showBack()
    }

    private fun hideBack() {
        Logger.debug("MainActivity", "hideBack")
        headerPresenter.hideBack()
    }

    /**
     * Refetches live info only when it is missing. On failure the error is only logged and next
     * never runs, so the video is not started.
     */
    private fun checkLiveInfo(next: () -> Unit) {
        if (liveInfo == null) {
            GetLiveInfoInteractor().handle { err, res ->
                if (err == null && res != null) {
                    Logger.debug(TAG, "resetLiveInfo $res")
                    liveInfo = res
                    next()
                } else {
                    Logger.debug("", "resetLiveInfo error:$err")
                }
            }
        } else {
            next()
        }
    }

    /**
     * Takes the stream entry for the requested quality, and the !! throws if that key is absent. A
     * cookie is built from its policy, signature and key id, and playback starts with the entry's
     * URL.
     */
    private fun updateVideoFragment(liveInfo: GetLiveInfoResponse?, quality: String) {
        val policy = liveInfo?.live_movie_info?.get(quality)!!
        val cookie =
            "CloudFront-Policy=${policy.policy}" +
                    ";CloudFront-Signature=${policy.signature}" +
                    ";CloudFront-Key-Pair-Id=${policy.key_id}" +
                    ";domain=sample-app.example; path=/; secure"
        // The title and team come from the first schedule item with now_up == 1 and default to
        // empty strings.
        val nowUp = liveInfo!!.time_schedule.firstOrNull { it.now_up == 1 }
        var title = nowUp?.title ?: ""
        var team_name = liveInfo.time_schedule.firstOrNull { it.now_up == 1 }?.team_name.orEmpty()

        //現在の出番情報があればそちらを優先する
            liveViewingControlInteractor.getNowUpResponse?.let{
                title = liveViewingControlInteractor.getNowUpResponse!!.title
                team_name = liveViewingControlInteractor.getNowUpResponse!!.team_name ?: ""
            }

        miniVideoPlayerFragment.updateData(title, team_name, quality);

        miniVideoPlayerFragment.play(Uri.parse(policy.url), cookie)
    }

    /**
     * Sizes the web view to the space left over by the other panels, using the panels' heights
     * from their last layout. On API 30 and above the window bounds minus the top and bottom
     * system-bar insets are used; older versions use the display's heightPixels. For example, a
     * height of 2000 with insets of 100 and 50 gives 1850; subtracting a 300 px video and a 150 px
     * navigation bar leaves 1400.
     */
    fun adjustWebViewHeight() {
        val displayHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.let {
                it.bounds.height() - it.windowInsets
                    .getInsetsIgnoringVisibility(
                        WindowInsets.Type.systemBars()
                    ).let { i -> i.bottom + i.top }
            }
        } else {
            var outMetrics: DisplayMetrics = DisplayMetrics()
            windowManager?.defaultDisplay?.getMetrics(outMetrics)
            outMetrics.heightPixels
        }


        var calculatedHeight = displayHeight.toFloat()

        if (VideoActivity.isPlaying) {
            calculatedHeight -= binding.videoFragment.height.toFloat()
        }

        // The judge panel is subtracted only when its layout exists and is visible.
        if (favJudgeFragmentLayout != null && favJudgeFragmentLayout!!.visibility == View.VISIBLE) {
            calculatedHeight -= binding.favJudgeFragment.height.toFloat()
        }

        if (binding.globalNavigation.visibility == View.VISIBLE) {
            calculatedHeight -= binding.globalNavigation.height.toFloat()
        }

        binding.webFragment.layoutParams.height = calculatedHeight.toInt()

    }

    /**
     * The in-app review is requested only when the current local time falls strictly between two
     * fixed timestamps.
     */
    private fun requestReview() {
        val currentDate = LocalDateTime.now()
        val start = LocalDateTime.of(2023, 4, 23, 21, 30)
        val end = LocalDateTime.of(2023, 5, 23, 0, 0)
        if (start < currentDate && currentDate < end) requestAppReview(this)
    }

    /**
     * If the animation is already running it is stopped first, so start plays it again from the
     * first frame. A short sound plays at 5% volume, and each MediaPlayer is released when it
     * completes.
     */
    protected fun startFavAnimation() {
        binding.favAnimation.visibility = View.VISIBLE
        if (favAnimation.isRunning) {
            favAnimation.stop()
        }
        favAnimation.start()

        val mp = MediaPlayer.create(this, R.raw.fav)
        mp.setVolume(0.05F, 0.05F)
        mp.setOnCompletionListener { it.release() }
        mp.start()
    }

     /**
      * Same restart logic as startFavAnimation, without sound.
      */
     protected fun startJudgeAnimation() {
         binding.judgeAnimation.visibility = View.VISIBLE
         if (judgeAnimation.isRunning) {
             judgeAnimation.stop()
         }
         judgeAnimation.start()
    }
}
