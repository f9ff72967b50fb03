/*
 * Tracks the device position through Android's LocationManager and publishes each update as a
 * LocationState in a StateFlow. startTracking resets the running distance, registers the listener
 * on GPS (or on the network provider when GPS is off) and seeds the state from a last known fix.
 * The listener then adds the distance between successive fixes and publishes a fresh state.
 * stopTracking unregisters the listener and clears isTracking, while simulateMovementStep advances
 * the state without real fixes. lastLocation and accumulatedMeters are the mutable state shared by
 * all of these paths.
 */
package com.example.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocationTracker(private val context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    
    private val _locationState = MutableStateFlow(LocationState())
    val locationState: StateFlow<LocationState> = _locationState.asStateFlow()

    private var lastLocation: Location? = null
    private var accumulatedMeters = 0.0

    private val locationListener = object : LocationListener {
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}

        override fun onLocationChanged(location: Location) {
            // The first fix after a reset has no predecessor, so it adds no distance. It only
            // becomes the reference point for the next fix.
            lastLocation?.let { old ->
                val dist = old.distanceTo(location).toDouble()
                // Adiciona a distância se for deslocamento real (ignora deslocamentos estáticos de ruído < 3m)
                if (dist > 3.0) {
                    accumulatedMeters += dist
                }
            }
            lastLocation = location
            
            // Builds a whole new state, so any simulated speed is overwritten. Speed in m/s times
            // 3.6 gives km/h, so 10 m/s becomes 36 km/h. A missing accuracy is reported as 5.
            _locationState.value = LocationState(
                latitude = location.latitude,
                longitude = location.longitude,
                speedKmh = if (location.hasSpeed()) location.speed * 3.6f else 0f,
                accuracy = if (location.hasAccuracy()) location.accuracy else 5f,
                isTracking = true,
                accumulatedMeters = accumulatedMeters,
                timestamp = System.currentTimeMillis()
            )
        }
    }

    @SuppressLint("MissingPermission")
    fun startTracking() {
        // The distance is reset before the LocationManager null check, so it restarts even when
        // tracking cannot begin.
        accumulatedMeters = 0.0
        lastLocation = null
        val lm = locationManager ?: return
        try {
            val hasGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val hasNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            
            // GPS is preferred, with updates every 2 s or 3 m. Network is used only when GPS is
            // disabled, with updates every 3 s or 5 m. With neither provider, no updates are
            // registered, but a cached fix is still read.
            if (hasGps) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 3f, locationListener)
            } else if (hasNetwork) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000L, 5f, locationListener)
            }
            
            val last = if (hasGps) {
                lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else {
                lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            
            // Seeding lastLocation makes the first live fix measure its distance from this cached
            // point.
            if (last != null) {
                lastLocation = last
                _locationState.value = _locationState.value.copy(
                    latitude = last.latitude,
                    longitude = last.longitude,
                    isTracking = true,
                    timestamp = System.currentTimeMillis()
                )
            }
        } catch (e: SecurityException) {
            // Sem permissão, mantém as coordenadas atuais
            _locationState.value = _locationState.value.copy(isTracking = true)
        }
    }

    fun stopTracking() {
        try {
            locationManager?.removeUpdates(locationListener)
        } catch (e: Exception) {}
        // isTracking is cleared even if removeUpdates throws.
        _locationState.value = _locationState.value.copy(isTracking = false)
    }
    
    /**
     * Simula um deslocamento de GPS
     */
    fun simulateMovementStep(metersToAdd: Double = 350.0) {
        // The distance grows by exactly metersToAdd rather than by the distance between the new
        // and old coordinates.
        accumulatedMeters += metersToAdd
        val currentState = _locationState.value
        
        // Incrementa a posição linearmente
        val nextLat = currentState.latitude + (metersToAdd / 111000.0)
        // Both coordinates shift by metersToAdd / 111000 degrees, so the default 350 adds about
        // 0.00315 to each.
        val nextLng = currentState.longitude + (metersToAdd / 111000.0)
        
        _locationState.value = currentState.copy(
            latitude = nextLat,
            longitude = nextLng,
            speedKmh = 42.5f,
            accumulatedMeters = accumulatedMeters,
            timestamp = System.currentTimeMillis()
        )
    }
}
