/*
 * Lists the four kinds of user, from guest to annual member.
 */
package jp.co.zaltetec.app.data

enum class UserType {
    GUEST,
    FREE_MEMBER,
    MONTHLY_MEMBER,
    ANNUALLY_MEMBER,
}
