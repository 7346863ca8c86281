package app.sdk.core.tools

import android.content.Context
import android.content.SharedPreferences
import app.sdk.util.appContext

/** The SDK's state as its prefs keep it. */
object SdkStatus {
    private fun prefs(context: Context?): SharedPreferences? = context?.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)

    /** Loads the prefs of the SDK's context, so that the reads below do not wait on the disk. */
    @JvmStatic
    fun prepare() {
        prefs(appContext)
    }

    @JvmStatic
    fun isAlreadyInitialised(context: Context?): Boolean = prefs(context)?.getBoolean("sdk_initialised", false) ?: false

    @JvmStatic
    fun isSdkStopped(): Boolean = prefs(appContext)?.getBoolean("sdk_stopped", false) ?: false

    /** The network's country code, else the SIM's, else "". */
    @JvmStatic
    fun getCountryCode(context: Context?): String {
        val telephonyManager = TelephonyProviders.provider.getTelephonyManager(context) ?: return ""
        return telephonyManager.networkCountryIso.takeUnless { it.isNullOrEmpty() }
            ?: telephonyManager.simCountryIso.takeUnless { it.isNullOrEmpty() }
            ?: ""
    }
}
