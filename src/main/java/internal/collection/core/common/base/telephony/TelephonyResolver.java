package internal.collection.core.common.base.telephony;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.TelephonyManager;

public class TelephonyResolver {
    /**
     * The data network type from API 24, the network type before it.
     */
    @SuppressLint("MissingPermission")
    public int resolveNetworkType(TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return telephonyManager.getDataNetworkType();
        }
        return telephonyManager.getNetworkType();
    }
}
