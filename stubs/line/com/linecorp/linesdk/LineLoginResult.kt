// Stand-in for the LINE Login SDK's login result: success, the LINE access token and the raw id token.
package com.linecorp.linesdk

class LineLoginResult(val isSuccess: Boolean, val accessToken: String?, val idToken: String?)
