/*
 * Gives out the SDK's settings from one container. init must be given the application before
 * getSdkSettings is called.
 */
package app.sdk.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** Hands out the SDK's shared parts, once init has been given the application. */
object ServiceLocator {
    val container = Container()

    class Container {
        // Stays null until init runs.
        private var preferences: SharedPreferences? = null

        fun init(application: Application) {
            preferences = application.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)
        }

        // Throws NullPointerException if init has not run yet.
        fun getSdkSettings() = SdkSettings(preferences!!)
    }

    class SdkSettings(private val preferences: SharedPreferences) {
        /**
         * False until something stores true, as RoutineManager.initialiseSdk does.
         */
        fun isSdkEnabled() = preferences.getBoolean("pref_data_collection_enabled", false)
    }
}
