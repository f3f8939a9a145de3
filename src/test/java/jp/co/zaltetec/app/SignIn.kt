package jp.co.zaltetec.app

import jp.co.zaltetec.app.data.ApplicationState
import jp.co.zaltetec.app.domain.usecase.CreateAppUserInteractor
import jp.co.zaltetec.app.domain.usecase.LoginInteractor
import jp.co.zaltetec.app.domain.usecase.RankInteractor
import jp.co.zaltetec.app.host.Host
import stubs.portal.PortalStandIn

/**
 * A member of the server's [rank] signed in through the app's own calls, as boot and LoginActivity
 * leave it: app user created, tokens (a JWT), uuid and rank stored. Answers the app id.
 */
fun signIn(rank: String = "free", email: String = "fan@example.com", password: String = "password1"): String {
    val state = ApplicationState.instance
    PortalStandIn.addAccount(email, password, rank)
    var done = false
    CreateAppUserInteractor().handle("15", "device-1") { _, appId ->
        state.appId = appId
        LoginInteractor().handle(appId, email, password) { _, access, refresh, uuid ->
            state.accessToken = access
            state.refreshToken = refresh
            state.uuid = uuid
            RankInteractor().handle { done = true }
        }
    }
    Host.await { done }
    return state.appId!!
}
