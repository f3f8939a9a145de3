// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location.LocationRequest).
package com.google.android.gms.location

class LocationRequest private constructor() {
    /** Wanted time between updates in milliseconds (the library's default: one hour). */
    var interval: Long = 3600000L

    /** The library's default is 102, balanced power accuracy. */
    var priority: Int = 102

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
