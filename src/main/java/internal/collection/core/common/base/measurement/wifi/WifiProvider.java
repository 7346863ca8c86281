/*
 * Wraps a WifiManager that may be null: getWifiInfo returns its connection info, and getScanResult
 * compares the connection's BSSID with each entry of the scan list. With a null manager, both
 * methods return null without calling the manager.
 */
package internal.collection.core.common.base.measurement.wifi;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import internal.collection.core.common.base.SdkVersionGate;

import java.util.List;

/**
 * Reads the current Wi-Fi connection and its scan result from a WifiManager.
 */
public class WifiProvider {
    public SdkVersionGate versionGate = SdkVersionGate.getInstance();
    private final WifiManager wifiManager;

    public WifiProvider(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @SuppressLint("MissingPermission")
    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * The scan result whose BSSID is the connected one, or null.
     */
    @SuppressLint("MissingPermission")
    public ScanResult getScanResult() {
        WifiInfo wifiInfo = getWifiInfo();
        // Without a BSSID there is nothing to match, so the scan list is not read.
        if (wifiInfo == null || wifiInfo.getBSSID() == null) {
            return null;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // The first match wins, and entries with a null BSSID simply fail to match.
                if (wifiInfo.getBSSID().equals(scanResult.BSSID)) {
                    return scanResult;
                }
            }
        }
        return null;
    }
}
