// Stand-in for Google Play services' LocationResult (com.google.android.gms.location.LocationResult).
// A result is only made with at least one location, so lastLocation is never null here.
package com.google.android.gms.location

import android.location.Location

class LocationResult internal constructor(val locations: List<Location>) {
    init {
        require(locations.isNotEmpty()) { "A LocationResult holds at least one location" }
    }

    /** The newest of [locations]. */
    val lastLocation: Location
        get() = locations.last()
}
