// Stand-in for the portal server that data/API.kt talks to (https://portal.example), which can't be
// reached here. An HTTP server on the loopback address (ephemeral port), state in memory, every
// answer computed from the requests seen. See the README's stand-in section.
// Use: System.setProperty("portal.url", PortalStandIn.start()) before API is first used; reset()
// between tests. Tests and runs change accounts and the live data only through the members below.
package stubs.portal

import com.android.billingclient.api.PlayStoreStandIn
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object PortalStandIn {
    private class Fail(val status: Int, val code: Int, message: String) : Exception(message)
    private class Account(val uuid: String, val email: String?, val password: String?, val name: String?,
                          var rank: String, var status: String = "bronze", var sub: JsonObject? = null)
    private class Fav(val uuid: String, val name: String?, val tournament: String, val teamId: String,
                      val dancerId: String?, val time: Long)
    private class Champ(var used: Int = 0, var left: Int = 0, var right: Int = 0, val sd: MutableList<String> = mutableListOf())
    class Team(val id: String, val name: String, val dancers: List<Pair<String, String>>)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private val secret = UUID.randomUUID().toString().toByteArray()
    private var server: HttpServer? = null
    private var base = ""

    // ---- state (reset() restores it) ----
    private val accounts = mutableMapOf<String, Account>()
    private val apps = mutableMapOf<String, String>()               // app_id -> device id
    private val registrations = mutableMapOf<String, String>()      // app_id -> registration_id
    private val accessTokens = mutableMapOf<String, Pair<String, Long>>() // token -> (uuid, exp ms)
    private val refreshTokens = mutableMapOf<String, String>()      // token -> uuid
    private val idpUsers = mutableMapOf("yahoo" to mutableSetOf<String>(), "line" to mutableSetOf())
    private val idpAccounts = mutableMapOf<String, String>()        // "iss:sub" -> uuid
    private val nonces = mutableMapOf<String, String>()             // nonce -> iss
    private val favs = mutableListOf<Fav>()
    private val judged = mutableSetOf<String>()                     // "uuid|tournament"
    private val champs = mutableMapOf<String, Champ>()              // "uuid|tournament|game"
    private val logs = mutableListOf<Pair<String, String>>()
    private var t0 = 0L
    private var tokenCount = 0

    // ---- settings a test or run may change (reset() sets the defaults) ----
    @Volatile var accessTokenSeconds = 0
    @Volatile var timelinePageSeconds = 0
    @Volatile var favLimits = mapOf<String, Int>()      // fav allowance per tournament by rank; guest 0
    @Volatile var judgePoints = mapOf<String, Int>()    // judge_championship points per game by rank
    @Volatile var minimumVersion = ""
    @Volatile var maintenance: Pair<Long, Long>? = null // epoch ms window of maintenance_android.json
    @Volatile var seasonId = ""
    @Volatile var tournamentId = ""
    @Volatile var title = ""
    @Volatile var judgeType = 0                         // 0 left/right, 1 cypher, 2 SD
    @Volatile var teams = listOf<Team>()
    @Volatile var game = 0                              // game.json: 0 not started, 1 free limited, 2 playing, 3 review, 9 no live
    @Volatile var nowUp: String? = null                 // team id on stage
    @Volatile var gameWindow: Pair<Long, Long>? = null  // epoch ms window of game_start.json; null answers 404
    @Volatile var voteJudge = 0
    @Volatile var voteFav = 0
    @Volatile var championshipGame = 0
    @Volatile var championshipStatus = 0
    @Volatile var leftTeamId = ""
    @Volatile var rightTeamId = ""
    @Volatile var leftDancerId: String? = null
    @Volatile var rightDancerId: String? = null
    @Volatile var texts = mapOf<String, String>()       // {terms_path} and {privacy_path} bodies
    @Volatile var gatewayErrors = mapOf<String, Int>()  // path -> status a gateway in front answers with its HTML page

    init { reset() }

    /**
     * Starts the server once per JVM and answers its base url, e.g. http://127.0.0.1:40123; after stop(),
     * start(port) brings it back at the same address.
     */
    fun start(port: Int = 0): String = synchronized(lock) {
        server?.let { return base }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "portal-stand-in").apply { isDaemon = true } }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        val host = s.address.address.hostAddress
        base = "http://${if (host.contains(':')) "[$host]" else host}:${s.address.port}"
        base
    }

    fun stop() = synchronized(lock) { server?.stop(0); server = null }

    fun reset() = synchronized(lock) {
        listOf(accounts, apps, registrations, accessTokens, refreshTokens, idpAccounts, nonces, champs).forEach { it.clear() }
        idpUsers.values.forEach { it.clear() }
        favs.clear(); judged.clear(); logs.clear()
        t0 = System.currentTimeMillis()
        accessTokenSeconds = 3600; timelinePageSeconds = 10; minimumVersion = "4.0.1"; maintenance = null; gatewayErrors = mapOf()
        favLimits = mapOf("free" to 20, "basic" to 50, "premium" to 100)
        judgePoints = mapOf("free" to 1, "basic" to 3, "premium" to 5)
        texts = mapOf(
            "terms" to "会員規約\n\n第1条（適用）\n本規約は、本アプリの会員に適用されます。\n",
            "privacy" to "プライバシーポリシー\n\n取得した情報は、本アプリの提供のためにのみ利用します。\n")
        seasonId = "2024"; tournamentId = "2024-r01"; title = "ROUND.1"; judgeType = 0; game = 2
        teams = listOf(
            Team("101", "FLARE STEPS", listOf("1" to "Aki Sato", "2" to "Ren Mori")),
            Team("102", "NOVA CREW", listOf("1" to "Yui Kato", "2" to "Sho Ito")),
            Team("103", "TIDAL MOVE", listOf("1" to "Mio Abe", "2" to "Kai Ueda")),
            Team("104", "ECHO UNIT", listOf("1" to "Rina Goto", "2" to "Jun Ono")))
        nowUp = "101"
        openGameWindow()
        voteJudge = 1; voteFav = 1; championshipGame = 1; championshipStatus = 1
        leftTeamId = "101"; rightTeamId = "102"; leftDancerId = null; rightDancerId = null
    }

    /** Adds an e-mail account and answers its uuid. rank: free, basic or premium. */
    fun addAccount(email: String, password: String, rank: String = "free", name: String? = email.substringBefore('@')): String =
        synchronized(lock) {
            require(accounts.values.none { it.email == email }) { "account exists: $email" }
            val a = Account(UUID.randomUUID().toString(), email, password, name, rank)
            accounts[a.uuid] = a
            a.uuid
        }

    fun addYahooUser(sub: String) = synchronized(lock) { idpUsers.getValue("yahoo").add(sub) }
    fun addLineUser(sub: String) = synchronized(lock) { idpUsers.getValue("line").add(sub) }

    /** Lets every access token issued so far (or only those of uuid) expire now. */
    fun expireAccessTokens(uuid: String? = null) = synchronized(lock) {
        accessTokens.replaceAll { _, v -> if (uuid == null || v.first == uuid) v.first to System.currentTimeMillis() - 1 else v }
    }

    /** The game window of game_start.json; null closes it (404). Default: from 30 min ago for 3 h. */
    fun openGameWindow(start: Long = System.currentTimeMillis() - 30 * 60_000, end: Long = start + 3 * 3600_000) {
        gameWindow = start to end
    }

    /** The push registration id last sent for an app id (update_registration_id), or null. */
    fun registrationId(appId: String): String? = synchronized(lock) { registrations[appId] }

    /** Bodies of the logs received, as "kind json", kind log_judge, log_watch or log_play. */
    fun logs(): List<String> = synchronized(lock) { logs.map { "${it.first} ${it.second}" } }

    // ---- HTTP ----
    private fun handle(h: HttpExchange) {
        val (status, type, body) = try {
            synchronized(lock) { route(h) }
        } catch (e: Fail) {
            Triple(e.status, "application/json", gson.toJson(mapOf("code" to e.code, "message" to e.message)))
        } catch (e: Exception) {
            Triple(500, "application/json", gson.toJson(mapOf("code" to 500, "message" to e.toString())))
        }
        val bytes = body.toByteArray()
        h.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        h.sendResponseHeaders(status, bytes.size.toLong())
        h.responseBody.use { it.write(bytes) }
    }

    private fun route(h: HttpExchange): Triple<Int, String, String> {
        val path = h.requestURI.path
        val q = (h.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val text = h.requestBody.readBytes().toString(Charsets.UTF_8)
        val b = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        fun s(k: String) = b.get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
        val post = h.requestMethod == "POST"
        gatewayErrors[path]?.let { return Triple(it, "text/html", "<html><body><h1>$it Bad Gateway</h1></body></html>") }
        val r: Any = when {
            !post && path == "/data/maintenance_android.json" -> maintenance?.let {
                val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
                mapOf("start" to f.format(Date(it.first)), "end" to f.format(Date(it.second)))
            } ?: throw Fail(404, 404, "no maintenance")
            !post && path == "/data/app_info.json" -> mapOf(
                "ios" to mapOf("minimum_version" to minimumVersion, "url" to "/live/", "kind" to 0, "start_date" to null, "whitelist" to null),
                "android" to mapOf("minimum_version" to minimumVersion, "url" to "/live/", "kind" to 0, "start_date" to null,
                    "whitelist" to listOf("www.portal.example", "site.example")))
            post && path == "/api/v1/user/app" -> {
                val appId = apps.entries.firstOrNull { s("id").isNotEmpty() && it.value == s("id") }?.key ?: UUID.randomUUID().toString()
                apps[appId] = s("id")
                mapOf("code" to 0, "message" to null, "app_id" to appId)
            }
            post && path == "/api/v1/user/update_registration_id" -> {
                if (s("app_id") !in apps) throw Fail(400, 400, "unknown app_id")
                registrations[s("app_id")] = s("registration_id")
                mapOf("code" to 0, "message" to null)
            }
            post && path == "/api/v1/user/update_token" -> {
                val uuid = refreshTokens[s("refresh_token")]
                if (uuid == null || uuid != s("uuid")) throw Fail(403, 514, "invalid refresh token")
                mapOf("access_token" to accessToken(uuid), "refresh_token" to s("refresh_token"), "code" to 0, "message" to null)
            }
            post && path == "/api/v1/user/login" -> {
                val a = accounts.values.firstOrNull { it.email == s("email") && it.password == s("password") }
                    ?: throw Fail(401, 401, "メールアドレスまたはパスワードが正しくありません")
                tokens(a) + mapOf("code" to 0, "message" to null, "validate" to null)
            }
            !post && (path == "/api/v1/user/create_nonce_with_yahoo" || path == "/api/v1/user/create_nonce_with_line") -> {
                val nonce = UUID.randomUUID().toString().replace("-", "")
                nonces[nonce] = if (path.endsWith("yahoo")) "yahoo" else "line"
                mapOf("code" to 0, "message" to null, "nonce" to nonce)
            }
            post && (path == "/api/v1/user/login_with_yahoo" || path == "/api/v1/user/login_with_line") -> {
                val iss = if (path.endsWith("yahoo")) "yahoo" else "line"
                val claims = try {
                    JsonParser.parseString(String(Base64.getUrlDecoder().decode(s("id_token").split(".")[1]))).asJsonObject
                } catch (e: Exception) { throw Fail(401, 401, "invalid id_token") }
                fun c(k: String) = claims.get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
                val nonceOk = nonces.remove(c("nonce")) == iss
                if (s("access_token").isEmpty() || c("iss") != iss || !nonceOk || c("sub") !in idpUsers.getValue(iss))
                    throw Fail(401, 401, "invalid id_token")
                val key = "$iss:${c("sub")}"
                val isNew = key !in idpAccounts
                val uuid = idpAccounts.getOrPut(key) {
                    Account(UUID.randomUUID().toString(), null, null, null, "free").also { accounts[it.uuid] = it }.uuid
                }
                tokens(accounts.getValue(uuid)) + mapOf("new_member" to if (isNew) 1 else 0, "code" to 0, "message" to null)
            }
            !post && path == "/api/v1/user/rank" -> try {
                val a = user(h, false)!!
                mapOf("user_rank" to a.rank, "user_status" to a.status, "code" to 0, "message" to null)
            } catch (e: Fail) {
                mapOf("user_rank" to null, "user_status" to null, "code" to e.code, "message" to e.message)
            }
            !post && path == "/api/v1/billing/get_subscription/2" -> user(h, false)!!.sub ?: mapOf(
                "app_version" to "", "os_type" to 2, "app_id" to "", "event_type" to "", "item_id" to "", "receipt_data" to "")
            post && path == "/api/v1/billing/regist_subscription" -> {
                val a = user(h, false)!!
                val item = s("item_id")
                val receipt = s("receipt_data").takeIf { it.isNotEmpty() }?.let { JsonParser.parseString(it).asJsonObject }
                if (receipt != null && receipt.get("account")?.asString != a.uuid)
                    throw Fail(400, 400, "receipt account mismatch")
                // Play's verification: the store must hold a purchase of this item with the receipt's token.
                val token = receipt?.getAsJsonObject("receipt_data")?.get("purchaseToken")?.asString
                val paid = s("event_type") != "9" && item.isNotEmpty()
                if (paid && (token == null || PlayStoreStandIn.purchaseOf(item)?.purchaseToken != token))
                    throw Fail(400, 400, "receipt not verified")
                a.rank = when {
                    !paid -> "free"
                    item.endsWith("subscription_monthly") -> "basic"
                    item.endsWith("subscription_annual") -> "premium"
                    else -> throw Fail(400, 400, "unknown item_id")
                }
                a.sub = b
                mapOf("code" to 0, "message" to null)
            }
            post && path in listOf("/api/v1/user/log_judge", "/api/v1/user/log_watch", "/api/v1/user/log_play") -> {
                val a = user(h, true)
                logs += path.substringAfterLast('/') to gson.toJson(b.deepCopy().apply { addProperty("uuid", a?.uuid) })
                mapOf("code" to 0, "message" to null)
            }
            post && path == "/api_live/v1/judge" -> {
                val a = user(h, false)!!
                team(q["team_id"])
                if (!judged.add("${a.uuid}|${q["tournament_id"]}")) throw Fail(400, 3001, "既に投票済みです")
                mapOf("code" to 0, "message" to null)
            }
            post && path == "/api_live/v1/judge_championship" -> {
                val a = user(h, false)!!
                team(q["team_id"])
                val count = q["count"]?.toIntOrNull() ?: 0
                val pos = q["position"] ?: ""
                if (count <= 0 || pos !in listOf("left", "right", "cypher", "sd")) throw Fail(400, 400, "invalid parameter")
                val ch = champ(a, q["tournament_id"])
                if (judgePoints.getOrDefault(a.rank, 0) - ch.used < count) throw Fail(400, 3001, "既に投票済みです")
                ch.used += count
                when (pos) {
                    "left" -> ch.left += count
                    "right" -> ch.right += count
                    "sd" -> ch.sd += q.getValue("team_id")
                }
                champResult(a, ch) + mapOf("code" to 0, "message" to null)
            }
            post && path == "/api_live/v1/is_votable" -> {
                val a = user(h, true)
                val t = q["tournament_id"] ?: ""
                val ch = a?.let { champ(it, t) } ?: Champ()
                mapOf("code" to 0, "message" to null,
                    "judge" to if (a == null || "${a.uuid}|$t" in judged) 0 else 1, "fav" to favRest(a, t)) + champResult(a, ch)
            }
            post && (path == "/api_live/v1/fav_team" || path == "/api_live/v1/fav_dancer") -> {
                val a = user(h, true)
                val t = q["tournament_id"] ?: ""
                val team = team(q["team_id"])
                val dancer = if (path.endsWith("dancer")) q["dancer_id"] else null
                if (dancer != null && team.dancers.none { it.first == dancer }) throw Fail(400, 400, "unknown dancer")
                if (favRest(a, t) <= 0) throw Fail(400, 3004, "応援できる回数が残っていません")
                favs += Fav(a!!.uuid, a.name, t, team.id, dancer, System.currentTimeMillis())
                mapOf("code" to 0, "message" to null, "fav" to favRest(a, t))
            }
            !post && (path == "/api/v1/user/favorite_team" || path == "/api/v1/user/favorite_dancer") -> {
                val a = user(h, false)!!
                val last = favs.lastOrNull { it.uuid == a.uuid && (it.dancerId != null) == path.endsWith("dancer") }
                mapOf("dl_id" to a.uuid, "team_id" to last?.teamId, "dancer_id" to last?.dancerId,
                    "updated_date" to (last?.let { stamp(it.time) } ?: ""))
            }
            !post && path.startsWith("/data/live/live-") -> liveInfo(listOf("720p", "360p"))
            !post && path.startsWith("/data/live/live360p-") -> liveInfo(listOf("360p"))
            !post && path == "/data/live/game.json" -> mapOf("game" to game)
            !post && path == "/data/live/nowup.json" -> {
                val i = teams.indexOfFirst { it.id == nowUp }
                mapOf("title" to (if (i < 0) title else "$title ${i + 1}"), "team_id" to teams.getOrNull(i)?.id,
                    "team_name" to teams.getOrNull(i)?.name, "show_start_time" to showTime(maxOf(i, 0)))
            }
            !post && path == "/data/live/game_start.json" -> gameWindow?.let {
                val f = SimpleDateFormat("yyyy/MM/dd HH:mm")
                mapOf("season_id" to seasonId, "game_start_datetime" to f.format(Date(it.first)), "game_end_datetime" to f.format(Date(it.second)))
            } ?: throw Fail(404, 404, "no game")
            !post && path == "/data/live/vote.json" -> mapOf("judge" to voteJudge, "fav" to voteFav,
                "judge_championship_game_number" to championshipGame, "judge_championship_status" to championshipStatus,
                "left_team_id" to leftTeamId, "left_team_name" to (teams.firstOrNull { it.id == leftTeamId }?.name ?: ""),
                "left_dancer_name" to dancerName(leftTeamId, leftDancerId),
                "right_team_id" to rightTeamId, "right_team_name" to (teams.firstOrNull { it.id == rightTeamId }?.name ?: ""),
                "right_dancer_name" to dancerName(rightTeamId, rightDancerId))
            // Page n holds the favs of the n-th timelinePageSeconds since reset(); index is the page being filled.
            !post && path == "/data/live/fav/timeline/index.json" -> mapOf("index" to page(System.currentTimeMillis()))
            !post && path.matches(Regex("/data/live/fav/timeline/\\d+\\.json")) -> {
                val n = path.substringAfterLast('/').removeSuffix(".json").toInt()
                if (n < 1 || n > page(System.currentTimeMillis())) throw Fail(404, 404, "no such page")
                val upTo = favs.filter { it.tournament == tournamentId && page(it.time) <= n }
                mapOf("summary" to mapOf("total_count" to upTo.size, "total_count_team" to upTo.count { it.dancerId == null },
                    "total_count_dancer" to upTo.count { it.dancerId != null }),
                    "timelines" to upTo.filter { page(it.time) == n }.map { f ->
                        mapOf("dl_id" to f.uuid, "dl_name" to f.name, "type" to if (f.dancerId == null) "team" else "dancer",
                            "team_id" to f.teamId, "team_name" to team(f.teamId).name, "dancer_id" to (f.dancerId ?: ""),
                            "dancer_name" to dancerName(f.teamId, f.dancerId), "fav_datetime" to stamp(f.time))
                    })
            }
            !post && path == "/data/teams/$seasonId/all.json" -> mapOf("version" to teams.joinToString { "${it.id}${it.name}${it.dancers}" }.hashCode().toUInt().toString(16),
                "teams" to teams.map { it.id },
                "dancers" to teams.flatMap { t -> t.dancers.map { "${t.id}_${it.first}" } },
                "data" to teams.flatMap { t ->
                    listOf(mapOf("id" to t.id, "name" to t.name, "name_lf" to t.name.replace(' ', '\n'),
                        "image_white" to "/data/images/teams/${t.id}_white.png", "image" to "/data/images/teams/${t.id}.png")) +
                        t.dancers.map { (id, name) ->
                            mapOf("id" to "${t.id}_$id", "name" to name, "name_lf" to name.replace(' ', '\n'),
                                "image_white" to null, "image" to "/data/images/dancers/${t.id}_$id.png")
                        }
                })
            !post && path == "/data/fav/dancer/ranking.json" -> mapOf("ranking_list" to ranking(favs.filter { it.dancerId != null }
                .groupingBy { it.teamId to it.dancerId!! }.eachCount()) { (teamId, dancerId) ->
                mapOf("team_id" to teamId, "team_name" to team(teamId).name, "dancer_id" to dancerId, "dancer_name" to dancerName(teamId, dancerId))
            })
            // Every fav (team or dancer) counts for its team.
            !post && path == "/data/fav/team/ranking.json" -> mapOf("ranking_list" to ranking(favs.groupingBy { it.teamId }.eachCount()) {
                mapOf("team_id" to it, "team_name" to team(it).name)
            })
            !post && path.matches(Regex("/[^/]+\\.txt")) ->
                return Triple(200, "text/plain", texts.getValue(if (path.contains("privacy")) "privacy" else "terms"))
            else -> throw Fail(404, 404, "not found")
        }
        return Triple(200, "application/json", gson.toJson(r))
    }

    // ---- helpers ----
    /** The account of the Bearer token; null for a guest (no token) when guestOk. */
    private fun user(h: HttpExchange, guestOk: Boolean): Account? {
        val t = (h.requestHeaders.getFirst("Authorization") ?: "").removePrefix("Bearer").trim()
        if (t.isEmpty() || t == "null") return if (guestOk) null else throw Fail(401, 401, "login required")
        val (uuid, exp) = accessTokens[t] ?: throw Fail(401, 401, "invalid access token")
        if (exp <= System.currentTimeMillis()) throw Fail(403, 513, "access token expired")
        return accounts.getValue(uuid)
    }

    private fun tokens(a: Account): Map<String, Any?> {
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = a.uuid
        return mapOf("access_token" to accessToken(a.uuid), "refresh_token" to refresh, "uuid" to a.uuid)
    }

    /** A JWT whose payload is exactly {"sub","iss","exp"}, in the standard Base64 alphabet. */
    private fun accessToken(uuid: String): String {
        val exp = System.currentTimeMillis() / 1000 + accessTokenSeconds
        val enc = Base64.getEncoder().withoutPadding()
        val head = enc.encodeToString(gson.toJson(mapOf("alg" to "HS256", "typ" to "JWT", "jti" to ++tokenCount)).toByteArray()) + "." +
            enc.encodeToString(gson.toJson(mapOf("sub" to uuid, "iss" to "portal", "exp" to exp.toInt())).toByteArray())
        val token = head + "." + enc.encodeToString(hmac(head))
        accessTokens[token] = uuid to exp * 1000
        return token
    }

    private fun hmac(s: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(s.toByteArray())

    private fun team(id: String?) = teams.firstOrNull { it.id == id } ?: throw Fail(400, 400, "unknown team")
    private fun dancerName(teamId: String, dancerId: String?) =
        teams.firstOrNull { it.id == teamId }?.dancers?.firstOrNull { it.first == dancerId }?.second ?: ""

    private fun favRest(a: Account?, tournament: String) =
        if (a == null) 0 else maxOf(0, favLimits.getOrDefault(a.rank, 0) - favs.count { it.uuid == a.uuid && it.tournament == tournament })

    private fun champ(a: Account, tournament: String?) = champs.getOrPut("${a.uuid}|$tournament|$championshipGame") { Champ() }
    private fun champResult(a: Account?, ch: Champ) = mapOf(
        "judge_championship" to if (a == null) 0 else maxOf(0, judgePoints.getOrDefault(a.rank, 0) - ch.used),
        "judged_championship_right" to ch.right, "judged_championship_left" to ch.left, "judged_sd" to ch.sd.joinToString(","))

    private fun page(time: Long) = ((time - t0) / (timelinePageSeconds * 1000L)).toInt() + 1
    private fun stamp(time: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
    private fun showTime(i: Int) = SimpleDateFormat("HH:mm").format(Date((gameWindow?.first ?: t0) + i * 10 * 60_000L))

    /** Standard competition ranking (1, 1, 3) by count, most first. */
    private fun <K> ranking(counts: Map<K, Int>, fields: (K) -> Map<String, Any?>): List<Map<String, Any?>> {
        val sorted = counts.entries.sortedByDescending { it.value }
        return sorted.map { e -> mapOf("rank" to 1 + sorted.count { it.value > e.value }) + fields(e.key) + mapOf("fav_count" to e.value) }
    }

    private fun liveInfo(qualities: List<String>): Map<String, Any?> {
        val start = gameWindow?.first ?: t0
        val end = gameWindow?.second ?: (t0 + 3 * 3600_000)
        val policy = cf(gson.toJson(mapOf("Statement" to listOf(mapOf("Resource" to "$base/live/$tournamentId/*",
            "Condition" to mapOf("DateLessThan" to mapOf("AWS:EpochTime" to end / 1000)))))).toByteArray())
        return mapOf("season_id" to seasonId, "tournament_id" to tournamentId, "judge_type" to judgeType,
            "event_date" to SimpleDateFormat("yyyy/MM/dd").format(Date(start)), "event_time" to SimpleDateFormat("HH:mm").format(Date(start)),
            "category" to 1, "category_label" to "レギュラーシーズン", "title" to title, "detail" to "$title ${teams.size} teams",
            "vr_movie_url" to null, "fr_movie_url" to null,
            "live_movie_info" to qualities.associateWith {
                // The signature is an HMAC-SHA256 of the policy, keyed with this server's
                // per-process random secret and labelled with key id "STANDIN". CloudFront signed
                // cookies carry an RSA-SHA1 signature made with the private key of a key pair
                // registered with the distribution, so a CloudFront distribution would reject
                // these values.
                mapOf("url" to "$base/live/$tournamentId/$it/index.m3u8", "key_id" to "STANDIN", "signature" to cf(hmac(policy)), "policy" to policy)
            },
            "time_schedule" to teams.mapIndexed { i, t ->
                mapOf("schedule_terminator" to if (i == teams.size - 1) 1 else 0, "now_up" to if (t.id == nowUp) 1 else 0,
                    "show_start_time" to showTime(i), "team_id" to t.id, "team_name" to t.name, "title" to "$title ${i + 1}")
            })
    }

    /** Base64 with the cookie-safe substitutions signed-cookie values use. */
    private fun cf(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes).replace('+', '-').replace('=', '_').replace('/', '~')
}
