/*
 * Wraps the portal's HTTP API for the rest of the app. A single Retrofit instance backs the
 * ZaltetecApplicationInterface endpoint declarations; it is built once, with a scalars converter
 * ahead of Gson and an OkHttp client using 5-second timeouts. The suspend functions of API forward
 * to those endpoints, and some assemble request bodies first. Authenticated calls take the
 * Authorization header value from the caller, and most live data is read as fixed JSON files under
 * /data. Failures surface as exceptions from the suspend calls, and getHttpError turns a caught
 * HttpException into its status code and decoded error body.
 */
package jp.co.zaltetec.app.data

import java.util.concurrent.TimeUnit
import jp.co.zaltetec.app.R
import jp.co.zaltetec.app.data.entity.AppInfoResponse
import jp.co.zaltetec.app.data.entity.AppRequest
import jp.co.zaltetec.app.data.entity.AppResponse
import jp.co.zaltetec.app.data.entity.CreateNonceWithLineResponse
import jp.co.zaltetec.app.data.entity.CreateNonceWithYahooResponse
import jp.co.zaltetec.app.data.entity.ErrorJson
import jp.co.zaltetec.app.data.entity.FavDancerResponse
import jp.co.zaltetec.app.data.entity.FavTeamResponse
import jp.co.zaltetec.app.data.entity.FavoriteDancerResponse
import jp.co.zaltetec.app.data.entity.FavoriteTeamResponse
import jp.co.zaltetec.app.data.entity.GameStartResponse
import jp.co.zaltetec.app.data.entity.GetDancerRankingResponse
import jp.co.zaltetec.app.data.entity.GetGameStatusResponse
import jp.co.zaltetec.app.data.entity.GetLiveInfoResponse
import jp.co.zaltetec.app.data.entity.GetNowUpResponse
import jp.co.zaltetec.app.data.entity.GetSubscriptionResponse
import jp.co.zaltetec.app.data.entity.GetTeamRankingResponse
import jp.co.zaltetec.app.data.entity.GetTeamsAndDancersListResponse
import jp.co.zaltetec.app.data.entity.GetTimelineIndexResponse
import jp.co.zaltetec.app.data.entity.GetTimelineResponse
import jp.co.zaltetec.app.data.entity.GetVoteResponse
import jp.co.zaltetec.app.data.entity.IsVotableResponse
import jp.co.zaltetec.app.data.entity.JudgeChampionshipResponse
import jp.co.zaltetec.app.data.entity.JudgeResponse
import jp.co.zaltetec.app.data.entity.LogJudgeRequest
import jp.co.zaltetec.app.data.entity.LogPlayRequest
import jp.co.zaltetec.app.data.entity.LogResponse
import jp.co.zaltetec.app.data.entity.LogWatchRequest
import jp.co.zaltetec.app.data.entity.LoginRequest
import jp.co.zaltetec.app.data.entity.LoginResponse
import jp.co.zaltetec.app.data.entity.LoginWithLineRequest
import jp.co.zaltetec.app.data.entity.LoginWithLineResponse
import jp.co.zaltetec.app.data.entity.LoginWithYahooResponse
import jp.co.zaltetec.app.data.entity.LoginWithYahooRequest
import jp.co.zaltetec.app.data.entity.MaintenanceResponse
import jp.co.zaltetec.app.data.entity.RankResponse
import jp.co.zaltetec.app.data.entity.RegistSubscriptionRequest
import jp.co.zaltetec.app.data.entity.RegistSubscriptionResponse
import jp.co.zaltetec.app.data.entity.UpdateRegistrationIdRequest
import jp.co.zaltetec.app.data.entity.UpdateRegistrationIdResponse
import jp.co.zaltetec.app.data.entity.UpdateTokenRequest
import jp.co.zaltetec.app.data.entity.UpdateTokenResponse
import jp.co.zaltetec.app.presentation.view.boot.BootApplication
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

object API {
    /**
     * Read once, when API is first touched; if the JVM system property portal.url is unset, the
     * default host is used. Endpoint paths below that begin with "/" resolve against the host root
     * and ignore any path part this base URL might carry, while the others resolve relative to it.
     */
    private val url = System.getProperty("portal.url") ?: "https://portal.example"
    /**
     * Seconds. The same value is applied separately to connecting, reading and writing, and each
     * limit covers its own phase rather than setting a deadline for the whole call.
     */
    private const val timeout = 5L

    /**
     * Converter order matters, because Retrofit asks factories in the order they were added.
     * String return types such as termsOfMember therefore get the raw body from the scalars
     * converter, while Gson, which would accept any type, handles every entity response.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(
            OkHttpClient()
                .newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build()
        )
        .build()

    /**
     * Because this is a getter, each access creates a new service proxy, but every proxy shares
     * the retrofit above and so uses one OkHttp client, base URL and converter set.
     */
    private val api: ZaltetecApplicationInterface
        get() = retrofit.create(ZaltetecApplicationInterface::class.java)

    /**
     * Retrofit turns each annotated method into a request. These suspend methods return body types
     * rather than Response, so a non-2xx status is thrown as HttpException, which getHttpError
     * unpacks; transport failures are thrown as IOException.
     */
    interface ZaltetecApplicationInterface {
        @Suppress("UnusedPrivateMember")
        @GET("data/maintenance_android.json")
        suspend fun maintenance(): MaintenanceResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/app")
        suspend fun app(@Body request: AppRequest): AppResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/update_token")
        suspend fun updateToken(@Body request: UpdateTokenRequest): UpdateTokenResponse

        @Suppress("UnusedPrivateMember")
        @GET("data/app_info.json")
        suspend fun appInfo(): AppInfoResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/update_registration_id")
        suspend fun updateRegistrationId(@Body request: UpdateRegistrationIdRequest): UpdateRegistrationIdResponse

        @Suppress("UnusedPrivateMember")
        @GET("api/v1/user/create_nonce_with_yahoo")
        suspend fun createNonceWithYahoo(): CreateNonceWithYahooResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/login_with_yahoo")
        suspend fun loginWithYahoo(@Body request: LoginWithYahooRequest): LoginWithYahooResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/login_with_line")
        suspend fun loginWithLine(@Body request: LoginWithLineRequest): LoginWithLineResponse

        @Suppress("UnusedPrivateMember")
        @GET("api/v1/user/create_nonce_with_line")
        suspend fun createNonceWithLine(): CreateNonceWithLineResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/login")
        suspend fun login(@Body request: LoginRequest): LoginResponse

        // Unlike the sibling user endpoints, this path starts with "/". With the default host-only
        // base URL, both forms reach the same address.
        @Suppress("UnusedPrivateMember")
        @GET("/api/v1/user/rank")
        suspend fun getRank(
            @Header("Authorization") authorization: String
        ): RankResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/billing/regist_subscription")
        suspend fun registSubscription(
            @Header("Authorization") authorization: String,
            @Body request: RegistSubscriptionRequest
        ): RegistSubscriptionResponse

        // The trailing 2 is a fixed segment of the path, so callers cannot choose another value.
        @Suppress("UnusedPrivateMember")
        @GET("api/v1/billing/get_subscription/2")
        suspend fun getSubscription(
            @Header("Authorization") authorization: String
        ): GetSubscriptionResponse

        // The three log endpoints share LogResponse and take a request body built by the caller,
        // whereas most calls here have their body built inside API.
        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/log_judge")
        suspend fun logJudge(
            @Header("Authorization") authorization: String,
            @Body request: LogJudgeRequest
        ): LogResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/log_watch")
        suspend fun logWatch(
            @Header("Authorization") authorization: String,
            @Body request: LogWatchRequest
        ): LogResponse

        @Suppress("UnusedPrivateMember")
        @POST("api/v1/user/log_play")
        suspend fun logPlay(
            @Header("Authorization") authorization: String,
            @Body request: LogPlayRequest
        ): LogResponse

        // This is a POST with no @Body, so Retrofit sends an empty body and puts the URL-encoded
        // @Query values in the query string.
        @Suppress("UnusedPrivateMember")
        @POST("api_live/v1/judge")
        suspend fun judge(
            @Header("Authorization") authorization: String,
            @Query("tournament_id") tournament_id: String,
            @Query("team_id") team_id: String,
            @Query("user_rank") user_rank: String
        ): JudgeResponse

        // The query carries all five values plus count, which Retrofit writes as decimal text; for
        // example, position "a" with count 3 adds position=a&count=3.
        @Suppress("UnusedPrivateMember")
        @POST("api_live/v1/judge_championship")
        suspend fun judgeChampionship(
            @Header("Authorization") authorization: String,
            @Query("tournament_id") tournament_id: String,
            @Query("team_id") team_id: String,
            @Query("user_rank") user_rank: String,
            @Query("position") position: String,
            @Query("count") count: Int
        ): JudgeChampionshipResponse

        // Both live-info calls decode the same response type, each from its own fixed JSON file.
        @Suppress("UnusedPrivateMember")
        @GET("/data/live/live-bda82e6c-b3b3-43f4-8d4e-391a78888cea.json")
        suspend fun getLiveInfo(): GetLiveInfoResponse

        @Suppress("UnusedPrivateMember")
        @GET("/data/live/live360p-bd1e1cd4-8f20-441b-9fd7-e50e03d011c8.json")
        suspend fun getLiveInfo360p(): GetLiveInfoResponse

        @Suppress("UnusedPrivateMember")
        @GET("/data/live/game.json")
        suspend fun getGameStatus(): GetGameStatusResponse

        @Suppress("UnusedPrivateMember")
        @GET("/data/live/nowup.json")
        suspend fun getNowUp(): GetNowUpResponse

        @Suppress("UnusedPrivateMember")
        @GET("/data/live/fav/timeline/index.json")
        suspend fun getTimelineIndex(): GetTimelineIndexResponse

        // index fills in the file name, so getTimeline(3) fetches /data/live/fav/timeline/3.json.
        @Suppress("UnusedPrivateMember")
        @GET("/data/live/fav/timeline/{index}.json")
        suspend fun getTimeline(@Path("index") index: Int): GetTimelineResponse

        // The season id becomes one path segment; for example, seasonId "s1" reads
        // /data/teams/s1/all.json.
        @Suppress("UnusedPrivateMember")
        @GET("/data/teams/{season_id}/all.json")
        suspend fun getTeamsAndDancersList(@Path("season_id") seasonId: String): GetTeamsAndDancersListResponse

        @Suppress("UnusedPrivateMember")
        @GET("/data/fav/dancer/ranking.json")
        suspend fun getDancerRanking(): GetDancerRankingResponse

        @Suppress("UnusedPrivateMember")
        @GET("/data/fav/team/ranking.json")
        suspend fun getTeamRanking(): GetTeamRankingResponse

        // These two read the user's favorites and need the caller's Authorization value, whereas
        // the ranking files above are fetched without one.
        @Suppress("UnusedPrivateMember")
        @GET("/api/v1/user/favorite_team")
        suspend fun favoriteTeam(@Header("Authorization") authorization: String): FavoriteTeamResponse

        @Suppress("UnusedPrivateMember")
        @GET("/api/v1/user/favorite_dancer")
        suspend fun favoriteDancer(
            @Header("Authorization") authorization: String
        ): FavoriteDancerResponse

        // gameStart, getGameStatus, getNowUp and getVote are plain GETs of fixed JSON files under
        // /data/live and send no Authorization header.
        @Suppress("UnusedPrivateMember")
        @GET("/data/live/game_start.json")
        suspend fun gameStart(): GameStartResponse

        @Suppress("UnusedPrivateMember")
        @POST("/api_live/v1/fav_team")
        suspend fun favTeam(
            @Header("Authorization") authorization: String,
            @Query("tournament_id") tournament_id: String,
            @Query("team_id") team_id: String,
            @Query("user_rank") user_rank: String
        ): FavTeamResponse

        @Suppress("UnusedPrivateMember")
        @POST("/api_live/v1/fav_dancer")
        suspend fun favDancer(
            @Header("Authorization") authorization: String,
            @Query("tournament_id") tournament_id: String,
            @Query("team_id") team_id: String,
            @Query("dancer_id") dancer_id: String,
            @Query("user_rank") user_rank: String
        ): FavDancerResponse

        @Suppress("UnusedPrivateMember")
        @GET("/data/live/vote.json")
        suspend fun getVote(): GetVoteResponse

        // Both this and privacy return the unparsed response text through the scalars converter,
        // and the caller supplies everything after the base URL.
        @Suppress("UnusedPrivateMember")
        @GET("{path}")
        suspend fun termsOfMember(
            @Path("path") path: String
        ): String

        @Suppress("UnusedPrivateMember")
        @GET("{path}")
        suspend fun privacy(
            @Path("path") path: String
        ): String

        // Needs only tournament and rank, with no team id; like judge, it is a bodyless POST whose
        // values travel in the query string.
        @Suppress("UnusedPrivateMember")
        @POST("api_live/v1/is_votable")
        suspend fun isVotable(
            @Header("Authorization") authorization: String,
            @Query("tournament_id") tournament_id: String,
            @Query("user_rank") user_rank: String
        ): IsVotableResponse
    }

    /**
     * Each wrapper below calls api, so every request goes through the shared retrofit. None of
     * them catches exceptions; those reach the caller, which can pass them to getHttpError.
     */
    suspend fun maintenance() = api.maintenance()
    /**
     * AppRequest is built positionally from os and then ssaid, so the argument order must match
     * its constructor.
     */
    suspend fun app(os: String, ssaid: String) = api.app(AppRequest(os, ssaid))
    suspend fun updateToken(uuid: String, refresh_token: String) =
        api.updateToken(UpdateTokenRequest(uuid, refresh_token))

    suspend fun appInfo() = api.appInfo()
    suspend fun updateRegistrationId(app_id: String, registration_id: String) =
        api.updateRegistrationId(UpdateRegistrationIdRequest(app_id, registration_id))

    suspend fun createNonceWithYahoo() = api.createNonceWithYahoo()
    suspend fun loginWithYahoo(access_token: String, id_token: String, app_id: String) =
        api.loginWithYahoo(LoginWithYahooRequest(access_token, id_token, app_id))

    suspend fun loginWithLine(access_token: String, id_token: String, app_id: String) =
        api.loginWithLine(LoginWithLineRequest(access_token, id_token, app_id))

    suspend fun createNonceWithLine() = api.createNonceWithLine()
    suspend fun login(app_id: String, email: String, password: String) =
        api.login(LoginRequest(app_id, email, password))

    /**
     * authorization is sent verbatim as the Authorization header value. No scheme prefix is added
     * here, so the caller must pass the complete value.
     */
    suspend fun getRank(authorization: String) =
        api.getRank(authorization)

    /**
     * Builds RegistSubscriptionRequest positionally. Its second argument is fixed at 2 on every
     * call, and the other five come from the parameters in the order shown.
     */
    suspend fun registSubscription(
        authorization: String,
        app_ver: String,
        app_id: String,
        event_type: String,
        item_id: String,
        receipt_data: String
    ) =
        api.registSubscription(
            authorization,
            RegistSubscriptionRequest(
                app_ver,
                2,
                app_id,
                event_type,
                item_id,
                receipt_data
            )
        )

    suspend fun getSubscription(authorization: String) =
        api.getSubscription(authorization)

    suspend fun logJudge(authorization: String, request: LogJudgeRequest) =
        api.logJudge(authorization, request)

    suspend fun logWatch(authorization: String, request: LogWatchRequest) =
        api.logWatch(authorization, request)

    suspend fun logPlay(authorization: String, request: LogPlayRequest) =
        api.logPlay(authorization, request)

    /**
     * Arguments pass straight through in the interface method's order. Swapping two String ids
     * would still compile but would send the wrong query values.
     */
    suspend fun judge(
        authorization: String,
        tournament_id: String,
        team_id: String,
        user_rank: String
    ) =
        api.judge(
            authorization,
            tournament_id,
            team_id,
            user_rank
        )

    suspend fun judgeChampionship(
        authorization: String,
        tournament_id: String,
        team_id: String,
        user_rank: String,
        position: String,
        count: Int
    ) =
        api.judgeChampionship(
            authorization,
            tournament_id,
            team_id,
            user_rank,
            position,
            count
        )

    /**
     * Calls without an authorization parameter send no Authorization header at all.
     */
    suspend fun getLiveInfo() = api.getLiveInfo()

    suspend fun getLiveInfo360p() = api.getLiveInfo360p()
    suspend fun getGameStatus() = api.getGameStatus()
    suspend fun getNowUp() = api.getNowUp()
    suspend fun getTimelineIndex() = api.getTimelineIndex()
    /**
     * There is no range check here; an index with no matching file on the server fails with
     * HttpException carrying the server's error status.
     */
    suspend fun getTimeline(index: Int) = api.getTimeline(index)
    suspend fun getTeamsAndDancersList(seasonId: String) =
        api.getTeamsAndDancersList(seasonId)

    suspend fun getDancerRanking() = api.getDancerRanking()
    suspend fun getTeamRanking() = api.getTeamRanking()
    suspend fun favoriteTeam(authorization: String) = api.favoriteTeam(authorization)
    suspend fun favoriteDancer(authorization: String) = api.favoriteDancer(authorization)
    suspend fun gameStart() = api.gameStart()
    /**
     * favTeam and favDancer mirror judge: they are POSTs whose values all travel as query
     * parameters, with dancer_id added for favDancer.
     */
    suspend fun favTeam(
        authorization: String,
        tournament_id: String,
        team_id: String,
        user_rank: String
    ) =
        api.favTeam(authorization, tournament_id, team_id, user_rank)

    suspend fun favDancer(
        authorization: String,
        tournament_id: String,
        team_id: String,
        dancer_id: String,
        user_rank: String
    ) =
        api.favDancer(authorization, tournament_id, team_id, dancer_id, user_rank)

    suspend fun getVote() = api.getVote()


    /**
     * The path comes from string resources through BootApplication.instance, so that instance must
     * be set before this runs.
     */
    suspend fun termsOfMember(): String {
        return api.termsOfMember(BootApplication.instance.getString(R.string.terms_path))
    }

    /**
     * Same as termsOfMember, but it uses the privacy_path resource; the result is the unparsed
     * body text.
     */
    suspend fun privacy(): String {
        return api.privacy(BootApplication.instance.getString(R.string.privacy_path))
    }

    suspend fun isVotable(
        authorization: String,
        tournament_id: String,
        user_rank: String
    ) = api.isVotable(authorization, tournament_id, user_rank)


    /**
     * Returns null for anything that is not an HttpException, including IOException. When the
     * exception carries no response, the code is 0. A body that is not an ErrorJson (an empty
     * body, a gateway's HTML page) gives ErrorJson(0, "").
     */
    fun getHttpError(err: Any?): Pair<Int, ErrorJson>? {
        return (err as? HttpException)?.let {
            val code = it.response()?.code() ?: 0
            val body = it.response()?.errorBody()?.string() ?: ""
            // ignoreUnknownKeys lets the server add fields to error bodies without breaking
            // decoding. A body that is not JSON, or that lacks fields ErrorJson requires, is read
            // as code 0 with an empty message.
            val format = Json { ignoreUnknownKeys = true }
            // Error bodies are decoded with kotlinx.serialization, not with the Gson converter
            // that handles successful responses.
            val json = try {
                format.decodeFromString<ErrorJson>(body)
            } catch (e: SerializationException) {
                ErrorJson(0, "")
            }
            // The status always comes from the HTTP response, never from the body. For example, a
            // 401 with a decodable ErrorJson body gives 401 paired with the decoded object.
            code to json
        }
    }
}
