// Stand-in for Google Play services' LocationCallback (com.google.android.gms.location.LocationCallback).
package com.google.android.gms.location

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}
