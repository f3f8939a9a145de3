/*
 * Keeps app and user state in one private SharedPreferences file and exposes each value as a
 * property or getter/setter pair, reached through a lazily created process-wide singleton.
 * `setApplicationContext` must run before any stored value is read or written, because every
 * accessor goes through `pref()`, which dereferences `context` with `!!`. Most writes use `apply`
 * (asynchronous disk write) and the biometric, login, review and back-from-live flags use `commit`
 * (synchronous). Some values are derived on read: `userType` combines the stored rank with the
 * access token. The remaining viewing count is packed as a "tournamentId,count" string and falls
 * back to a per-user-type default.
 */
package jp.co.zaltetec.app.data

import android.content.Context
import android.content.SharedPreferences
import jp.co.zaltetec.app.application.Logger
import jp.co.zaltetec.app.data.entity.AndroidUpdateInfo
import jp.co.zaltetec.app.data.entity.GetTeamsAndDancersListResponse
import kotlinx.serialization.json.Json

class ApplicationState {
    companion object {
        private const val TAG = "ApplicationState"
        /**
         * Name of the single preferences file that every accessor below reads and writes.
         */
        private const val PREF = "pref"
        /**
         * Preference keys; renaming any of these strings leaves values saved under the old key
         * unreachable, and reads then return their defaults.
         */
        private const val NONCE = "nonce"
        private const val STATE = "state"
        private const val APP_ID = "app_id"
        private const val USER_STATUS = "user_status"
        private const val USER_RANK = "user_rank"
        private const val ACCESS_TOKEN = "access_token"
        private const val REFRESH_TOKEN = "refresh_token"
        private const val APP_INFO = "app_info"
        private const val UUID = "uuid"
        private const val JUDGEREST = "judgeRest"
        private const val JUDGECHAMPIONSHIPREST = "judgeChampionshipRest"
        private const val JUDGEDCHAMPIONSHIPTEAM = "judgedChampionshipTeam"
        private const val JUDGEDRIGHTCOUNT = "judgedRightCount"
        private const val JUDGEDLEFTCOUNT = "judgedLeftCount"
        private const val JUDGEDSD = "judgedSd"
        private const val FAVREST = "favRest"
        private const val FAVUSECOUNT = "favUseCount"
        private const val FAVRESTSTATUS = "favRestStatus"
        private const val SEASONID = "seasonid"
        private const val TOURNAMENTID = "tournamentid"
        private const val GAMESTRAT = "gamestrat"
        private const val GAMEEND = "gameend"
        private const val FAVORITE_TEAM = "favorite_team"
        private const val FAVORITE_DANCER = "favorite_dancer"

        private const val SELECT_TEAMID = "select_teamid"
        private const val SELECT_DANCERID = "select_dancerid"
        private const val SELECT_JUDGEID = "select_judgeid"
        private const val SELECT_JUDGE_COUNT = "select_judge_count"

        private const val REMAIN_VIEWING_TIME = "remain_viewing_time"
        /**
         * Volatile so a thread that skips the lock in getInstance still sees a fully assigned
         * instance written by another thread.
         */
        @Volatile
        private var INSTANCE: ApplicationState? = null
        private const val IS_BIOMETRIC = "is_biometric"
        private const val IS_BIOMETRIC_APPEAL = "is_biometric_appeal"
        private const val IS_REVIEWED = "is_reviewed_22-23a"
        private const val IS_BACK_FROM_LIVE = "is_back_from_live"
        private const val LOGIN_ID = "login_id"
        private const val LOGIN_PASSWORD = "login_password"
        private const val MODAL_WEB_VIEW_PATH = "modal_web_view_path"
        private const val MODAL_WEB_VIEW_HEIGHT = "modal_web_view_height"

        val instance: ApplicationState
            @JvmName("instance") get() = getInstance()

        /**
         * Double-checked locking: the unlocked read covers the common case, and the second null
         * check inside synchronized ensures only one ApplicationState is ever created even if two
         * threads race past the first check.
         */
        fun getInstance(): ApplicationState {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ApplicationState().also { INSTANCE = it }
            }
        }
    }

    var context: Context? = null

    /**
     * Precondition for every preference-backed member; until this is called, pref() throws a
     * NullPointerException.
     */
    fun setApplicationContext(context: Context) {
        this.context = context
    }

    /**
     * Fetched on each call rather than cached, so all properties share the same file named by
     * PREF.
     */
    private fun pref(): SharedPreferences = context!!.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /**
     * First boot is inferred only from the absence of a stored appId; once appId is set this
     * returns false on later calls.
     */
    fun isFirstBoot(): Boolean {
        val ret = appId == null
        Logger.debug(TAG, String.format("isFirstBoot %s", ret))
        return ret
    }

    var appId: String?
        get() = pref().getString(APP_ID, null)
        set(appId) {
            pref().edit().putString(APP_ID, appId).apply()
        }

    var userRank: String?
        get() = pref().getString(USER_RANK, null)
        set(rank) {
            pref().edit().putString(USER_RANK, rank).apply()
        }

    /**
     * Falls back to "bronze" when nothing is stored, including after storing null, since putString
     * with null removes the key.
     */
    var userStatus: String
        get() = pref().getString(USER_STATUS, null) ?: "bronze"
        set(state) {
            pref().edit().putString(USER_STATUS, state).apply()
        }

    var state: String?
        get() = pref().getString(STATE, null)
        set(state) {
            pref().edit().putString(STATE, state).apply()
        }

    fun setNonce(nonce: String) {
        pref().edit().putString(NONCE, nonce).apply()
    }

    var accessToken: String?
        get() = pref().getString(ACCESS_TOKEN, null)
        set(access_token) {
            pref().edit().putString(ACCESS_TOKEN, access_token).apply()
        }

    var refreshToken: String?
        get() = pref().getString(REFRESH_TOKEN, null)
        set(refresh_token) {
            pref().edit().putString(REFRESH_TOKEN, refresh_token).apply()
        }

    val appInfo: AndroidUpdateInfo?
        get() {
            // Holds the JSON written by setAppInfo; null means it was never set, and malformed
            // JSON makes decodeFromString throw.
            val jsonString = pref().getString(APP_INFO, null)
            return if (jsonString != null)
                Json.decodeFromString(AndroidUpdateInfo.serializer(), jsonString)
            else
                null
        }

    fun setAppInfo(app_info: AndroidUpdateInfo) {
        val jsonString = Json.encodeToString(AndroidUpdateInfo.serializer(), app_info)
        Logger.debug("setAppInfo", jsonString)
        pref().edit().putString(APP_INFO, jsonString).apply()
    }

    var uuid: String?
        get() = pref().getString(UUID, null)
        set(uuid) {
            pref().edit().putString(UUID, uuid).apply()
        }

    /**
     * Int counters read as 0 when never written.
     */
    var judgeRest: Int
        get() = pref().getInt(JUDGEREST, 0)
        set(rest) {
            pref().edit().putInt(JUDGEREST, rest).apply()
        }

    var judgeChampionshipRest: Int
        get() = pref().getInt(JUDGECHAMPIONSHIPREST, 0)
        set(rest) {
            pref().edit().putInt(JUDGECHAMPIONSHIPREST, rest).apply()
        }

    var judgedRightCount: Int
        get() = pref().getInt(JUDGEDRIGHTCOUNT, 0)
        set(count) {
            pref().edit().putInt(JUDGEDRIGHTCOUNT, count).apply()
        }

    var judgedLeftCount: Int
        get() = pref().getInt(JUDGEDLEFTCOUNT, 0)
        set(count) {
            pref().edit().putInt(JUDGEDLEFTCOUNT, count).apply()
        }

    fun setJudgedRestChampionshipTeam(
        tournamentId: String,
        gameNumber: Int,
        teamId: String
    ) {
        // Key is namespaced by tournament and game, e.g. tournament "t1" and game 3 give
        // "judgedChampionshipTeam:t1:3", so each game keeps its own team id.
        pref().edit().putString(
            "${JUDGEDCHAMPIONSHIPTEAM}:${tournamentId}:$gameNumber",
            teamId
        ).apply()
    }

    fun getJudgedRestChampionshipTeam(tournamentId: String, gameNumber: Int): String? {
        // Returns "" rather than null when no team was stored for that tournament and game.
        return pref().getString("${JUDGEDCHAMPIONSHIPTEAM}:${tournamentId}:$gameNumber", "")
    }

    /**
     * Read as the string "{}" when unset, so callers always get a JSON-object-shaped string.
     */
    var judgedSd: String
        get() = pref().getString(JUDGEDSD, "{}") ?: "{}"
        set(value) {
            pref().edit().putString(JUDGEDSD, value).apply()
        }

    var favRest: Int
        get() = pref().getInt(FAVREST, 0)
        set(favRest) {
            pref().edit().putInt(FAVREST, favRest).apply()
        }

    var favUseCount: Int
        get() = pref().getInt(FAVUSECOUNT, 0)
        set(favUseCount) {
            pref().edit().putInt(FAVUSECOUNT, favUseCount).apply()
        }

    var favRestStatus: String
        get() = pref().getString(FAVRESTSTATUS, "")!!
        set(s) {
            pref().edit().putString(FAVRESTSTATUS, s).apply()
        }

    var seasonId: String
        get() = pref().getString(SEASONID, "")!!
        set(id) {
            pref().edit().putString(SEASONID, id).apply()
        }

    var tournamentId: String
        get() = pref().getString(TOURNAMENTID, "")!!
        set(id) {
            pref().edit().putString(TOURNAMENTID, id).apply()
        }

    var favoriteDancerId: String
        get() = pref().getString(FAVORITE_DANCER, "")!!
        set(id) {
            pref().edit().putString(FAVORITE_DANCER, id).apply()
        }

    var favoriteTeamId: String
        get() = pref().getString(FAVORITE_TEAM, "")!!
        set(id) {
            pref().edit().putString(FAVORITE_TEAM, id).apply()
        }

    var selectTeamId: String
        get() = pref().getString(SELECT_TEAMID, "")!!
        set(id) {
            pref().edit().putString(SELECT_TEAMID, id).apply()
        }
    var selectDancerId: String
        get() = pref().getString(SELECT_DANCERID, "")!!
        set(id) {
            pref().edit().putString(SELECT_DANCERID, id).apply()
        }
    var selectJudgeId: String
        get() = pref().getString(SELECT_JUDGEID, "")!!
        set(id) {
            pref().edit().putString(SELECT_JUDGEID, id).apply()
        }
    var selectJudgeCount: Int
        get() = pref().getInt(SELECT_JUDGE_COUNT, 0)
        set(count) {
            pref().edit().putInt(SELECT_JUDGE_COUNT, count).apply()
        }

    // ゲストの視聴回数
    private val guestViewingTime = 30

    /**
     * 残り視聴可能回数を返す
     */
    fun getRemainViewingTime(tournamentId: String, userType: UserType): Int {
        // Stored as "tournamentId,count". For example, with "t1,12" stored, asking for "t1"
        // returns 12, while asking for "t2" ignores the stored count and uses the default below.
        var remainViewingTime: String? = pref().getString(REMAIN_VIEWING_TIME, null)
        var remainViewingCount: Int? = null
        if (remainViewingTime != null) {
            val pairValues = remainViewingTime.split(",")
            remainViewingTime = pairValues[0]
            val count = pairValues[1]
            if (remainViewingTime == tournamentId) {
                remainViewingCount = count.toInt()
            }
        }
        if (remainViewingCount == null) {
            // Defaults apply when nothing is stored or the stored tournament differs: 30 for
            // FREE_MEMBER and GUEST, -1 for every other user type.
            remainViewingCount = when (userType) {
                UserType.FREE_MEMBER -> guestViewingTime
                UserType.GUEST -> guestViewingTime
                else -> -1
            }
        }
        return remainViewingCount
    }

    fun setRemainViewingTime(tournamentId: String, count: Int) {
        // Only one tournament's count is kept; saving a count for another tournament overwrites
        // the previous pair.
        pref().edit().putString(REMAIN_VIEWING_TIME, "$tournamentId,$count").apply()
    }


    var isGameStart: Boolean
        get() = pref().getBoolean(GAMESTRAT, false)
        set(value) {
            pref().edit().putBoolean(GAMESTRAT, value).apply()
        }

    var isBackFromLive: Boolean
        get() = pref().getBoolean(IS_BACK_FROM_LIVE, false)
        set(value) {
            // commit writes to disk before returning; its Boolean result is discarded here and in
            // the other commit setters.
            pref().edit().putBoolean(IS_BACK_FROM_LIVE, value).commit()
        }

    /**
     * Rank "month" maps to MONTHLY_MEMBER and "year" to ANNUALLY_MEMBER. Any other non-null rank
     * maps to GUEST without an access token and to FREE_MEMBER with one, e.g. rank "free" plus
     * token "abc" gives FREE_MEMBER. A null rank gives GUEST whatever the token is.
     */
    val userType: UserType
        get() = userRank?.let { userRank ->
            when (userRank) {
                "month" -> UserType.MONTHLY_MEMBER
                "year" -> UserType.ANNUALLY_MEMBER
                else -> {
                    when (accessToken.isNullOrEmpty()) {
                        true -> UserType.GUEST
                        false -> UserType.FREE_MEMBER
                    }
                }
            }
        } ?: UserType.GUEST

    /**
     * True when the rank is absent (default "free") or exactly "free". An absent rank therefore
     * counts as free here, while userType reports GUEST for it.
     */
    val isFreeUser: Boolean
        get() = (pref().getString(USER_RANK, "free") == "free")

    /**
     * Depends only on the stored access token, so it can disagree with userType when a rank is
     * stored without a token.
     */
    val isGuestUser: Boolean
        get() = getInstance().accessToken.isNullOrEmpty()

    val isBiometric: Boolean
        get() = pref().getBoolean(IS_BIOMETRIC, false)

    fun setIsBiometric(value: Boolean) {
        pref().edit().putBoolean(IS_BIOMETRIC, value).commit()
    }

    var loginId: String?
        get() = pref().getString(LOGIN_ID, null)
        set(value) {
            pref().edit().putString(LOGIN_ID, value).commit()
        }

    var loginPassword: String?
        get() = pref().getString(LOGIN_PASSWORD, null)
        set(value) {
            pref().edit().putString(LOGIN_PASSWORD, value).commit()
        }

    /**
     * Defaults to true when never set, unlike isBiometric, which defaults to false.
     */
    val isBiometricAppeal: Boolean
        get() = pref().getBoolean(IS_BIOMETRIC_APPEAL, true)

    fun setIsBiometricAppeal(value: Boolean) {
        pref().edit().putBoolean(IS_BIOMETRIC_APPEAL, value).commit()
    }

    var isReviewed: Boolean
        get() = pref().getBoolean(IS_REVIEWED, false)
        set(value) {
            pref().edit().putBoolean(IS_REVIEWED, value).commit()
        }

    var modalWebViewPath: String?
        get() = pref().getString(MODAL_WEB_VIEW_PATH, null)
        set(path) {
            pref().edit().putString(MODAL_WEB_VIEW_PATH, path).apply()
        }

    var modalWebViewHeight: Int
        get() = pref().getInt(MODAL_WEB_VIEW_HEIGHT, 400)
        set(height) {
            pref().edit().putInt(MODAL_WEB_VIEW_HEIGHT, height).apply()
        }

    /**
     * Held only in memory, not in preferences: null until assigned and lost when the process ends.
     */
    var teamsAndDancersAll: GetTeamsAndDancersListResponse? = null

}
