// Stand-in for Google Play services' FusedLocationProviderClient
// (com.google.android.gms.location.FusedLocationProviderClient): instead of Play services' fused
// provider it answers from the platform LocationManager (its last known fixes, then its updates).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class FusedLocationProviderClient internal constructor(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val registrations = HashMap<LocationCallback, Registration>()

    private class Registration(val callback: LocationCallback, val handler: Handler) : LocationListener {
        var active = true

        override fun onLocationChanged(location: Location) {
            if (active) callback.onLocationResult(LocationResult(listOf(location)))
        }
    }

    /** Enabled platform providers for [priority]; only high accuracy uses GPS. */
    private fun providersFor(priority: Int): List<String> {
        val wanted = if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
        } else {
            listOf(LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
        }
        val enabled = locationManager.getProviders(true)
        return wanted.filter { it in enabled }
    }

    /**
     * Delivers on [looper]: first the newest last known fix, if there is one, then each update of
     * the providers. The caller must hold a location permission, as with the real client.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
        removeLocationUpdates(callback)
        val registration = Registration(callback, Handler(looper))
        registrations[callback] = registration
        val providers = providersFor(request.priority)
        providers.mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { last -> registration.handler.post { registration.onLocationChanged(last) } }
        providers.forEach {
            locationManager.requestLocationUpdates(it, request.interval, 0f, registration, looper)
        }
    }

    fun removeLocationUpdates(callback: LocationCallback) {
        registrations.remove(callback)?.let {
            it.active = false
            locationManager.removeUpdates(it)
        }
    }
}
