// Stand-in for the YConnect SDK's jp.co.yahoo.yconnect.core.oauth2.AuthorizationException: an
// OAuth 2.0 authorization error read from the redirect (error, error_description).
package jp.co.yahoo.yconnect.core.oauth2

class AuthorizationException(val error: String, val errorDescription: String?) :
    Exception("$error: $errorDescription")
