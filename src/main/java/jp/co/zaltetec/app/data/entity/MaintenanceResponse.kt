/*
 * Holds start and end as nullable raw strings, so either bound may be absent and no date format is
 * checked here.
 */
package jp.co.zaltetec.app.data.entity

data class MaintenanceResponse(val start: String?, val end: String?)
