package internal.collection.core.common.base.measurement.wifi;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the DHCP information of the current Wi-Fi connection.
 */
public class DhcpProvider {
    private final WifiManager wifiManager;

    public DhcpProvider(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }
}
