package app.sdk.core.tools

import android.content.Context
import android.telephony.TelephonyManager

object TelephonyProviders {
    @JvmField
    val provider = TelephonyManagerProviderImpl()
}

class TelephonyManagerProviderImpl {
    /** The system's TelephonyManager, or null without a context or the service. */
    fun getTelephonyManager(context: Context?): TelephonyManager? =
        context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
}
