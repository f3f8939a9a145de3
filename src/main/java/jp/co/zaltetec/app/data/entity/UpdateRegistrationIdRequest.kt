/*
 * Pairs an app id with a registration id as a request body; both properties stay mutable after
 * construction.
 */
package jp.co.zaltetec.app.data.entity

data class UpdateRegistrationIdRequest(
    var app_id:String,
    var registration_id:String
)
