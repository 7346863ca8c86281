/*
 * Writes the encoded key, the places flag and the initialised mark to the "oscontribution" prefs,
 * then starts the SDK through RoutineService with the stored run speed.
 */
package app.sdk.core

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import app.sdk.util.appContext
import com.raltatia.datacollection.routines.RoutineService

/**
 * Stores the API key and the places flag, marks the SDK initialised and starts its routines.
 */
class InitialiseSdkTask(private val encodedApiKey: String, private val getPlacesKey: Boolean) :
    AsyncTask<Bundle, Void, Void?>() {

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Bundle): Void? {
        // Without the SDK's app context, nothing is stored and nothing is started.
        val context = appContext ?: return null
        val prefs = context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)
        // commit writes synchronously, so the initialised mark is on disk before RoutineService is
        // asked to start.
        prefs.edit()
            .putString("api_key", encodedApiKey)
            .putBoolean("get_places_key", getPlacesKey)
            .putBoolean("sdk_initialised", true)
            .commit()
        // runSpeed is -1 if it was never stored; RoutineManager.initialiseSdk is what stores it.
        RoutineService.startInitSdk(context, prefs.getInt("runSpeed", -1))
        return null
    }
}
