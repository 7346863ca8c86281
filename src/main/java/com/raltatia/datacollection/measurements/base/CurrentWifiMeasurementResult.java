/*
 * Exposes the current Wi-Fi connection, its DHCP lease and the matching scan result as named,
 * typed columns. It keeps no snapshot of its own: each getFieldValue call asks wifiProvider or
 * dhcpProvider afresh, so both providers must be assigned before any field is read. Values reflect
 * whatever the providers return at that moment. fillContentValues reads every SaveableField in
 * declaration order, so one save makes many provider calls, and the version-gated scan fields come
 * out as null on older API levels.
 */
package com.raltatia.datacollection.measurements.base;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.raltatia.sdk.current.common.schedules.ScheduleManagerEvents;

import internal.collection.core.common.base.SdkVersionGate;
import internal.collection.core.common.base.field.ResultField;
import internal.collection.core.common.base.field.TextUtils2;
import internal.collection.core.common.base.measurement.result.SaveableResult;
import internal.collection.core.common.base.measurement.wifi.DhcpProvider;
import internal.collection.core.common.base.measurement.wifi.WifiProvider;
import app.sdk.util.SdkUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CurrentWifiMeasurementResult implements SaveableResult {

    /**
     * Public and assigned by the caller; a null provider makes getFieldValue throw
     * NullPointerException for the fields that use it.
     */
    public WifiProvider wifiProvider;
    public DhcpProvider dhcpProvider;

    @Override
    public ScheduleManagerEvents getScheduleManagerEvent() {
        return ScheduleManagerEvents.EMPTY;
    }

    /**
     * Casts to SaveableField, so any other ResultField type throws ClassCastException. A case
     * returns null when its provider gives no object and otherwise returns a boxed value. Most
     * scan-result fields also need the provider's versionGate to pass.
     */
    @TargetApi(23)
    public Object getFieldValue(ResultField resultField) {

        SaveableField field = (SaveableField) resultField;

        WifiInfo wifiInfo;
        ScanResult scanResult;
        DhcpInfo dhcpInfo;

        switch (field) {
            case WF_BSSID:
                wifiInfo = wifiProvider.getWifiInfo();
                return wifiInfo == null ? null : wifiInfo.getBSSID();

            case WF_FREQ:
                wifiInfo = wifiProvider.getWifiInfo();
                return wifiInfo != null && wifiProvider.versionGate.aboveApi20() ? wifiInfo.getFrequency() : null;

            case WF_SSID:
                wifiInfo = wifiProvider.getWifiInfo();
                // The SSID goes through TextUtils2.sanitize even when it is null, so the stored
                // value in that case depends on how sanitize handles null.
                String ssid = wifiInfo == null ? null : wifiInfo.getSSID();

                return TextUtils2.sanitize(ssid);

            case WF_HIDDEN_SSID:
                wifiInfo = wifiProvider.getWifiInfo();
                return wifiInfo == null ? null : wifiInfo.getHiddenSSID();

            case WF_LINK_SPD:
                wifiInfo = wifiProvider.getWifiInfo();
                return wifiInfo == null ? null : wifiInfo.getLinkSpeed();

            case WF_RSSI:
                wifiInfo = wifiProvider.getWifiInfo();
                return wifiInfo == null ? null : wifiInfo.getRssi();

            case WF_MAC_ADDRESS:
                wifiInfo = wifiProvider.getWifiInfo();
                return wifiInfo == null ? null : wifiInfo.getMacAddress();

            case WF_IP:
                wifiInfo = wifiProvider.getWifiInfo();
                return wifiInfo == null ? null : wifiInfo.getIpAddress();

            case WF_SUPPLICANT_STATE:
                wifiInfo = wifiProvider.getWifiInfo();
                // The supplicant state is stored as its enum name string.
                return wifiInfo == null ? null : wifiInfo.getSupplicantState().toString();

            // DHCP addresses are stored as the int values DhcpInfo carries, with no conversion to
            // dotted text.
            case DHCP_DNS1:
                dhcpInfo = dhcpProvider.getDhcpInfo();
                return dhcpInfo == null ? null : dhcpInfo.dns1;

            case DHCP_DNS2:
                dhcpInfo = dhcpProvider.getDhcpInfo();
                return dhcpInfo == null ? null : dhcpInfo.dns2;

            case DHCP_GATEWAY:
                dhcpInfo = dhcpProvider.getDhcpInfo();
                return dhcpInfo == null ? null : dhcpInfo.gateway;

            case DHCP_IP:
                dhcpInfo = dhcpProvider.getDhcpInfo();
                return dhcpInfo == null ? null : dhcpInfo.ipAddress;

            case DHCP_LEASE_DUR:
                dhcpInfo = dhcpProvider.getDhcpInfo();
                return dhcpInfo == null ? null : dhcpInfo.leaseDuration;

            case DHCP_NETMASK:
                dhcpInfo = dhcpProvider.getDhcpInfo();
                return dhcpInfo == null ? null : dhcpInfo.netmask;

            case DHCP_SERVER_ADDR:
                dhcpInfo = dhcpProvider.getDhcpInfo();
                return dhcpInfo == null ? null : dhcpInfo.serverAddress;

            case WF_CAPABILITIES:
                scanResult = wifiProvider.getScanResult();
                return scanResult == null ? null : scanResult.capabilities;

            case WF_CENTER_FQ_0:
                scanResult = wifiProvider.getScanResult();
                // Center frequencies, channel width and frequency are read from the scan result
                // only when versionGate.aboveApi22 passes; otherwise they are null.
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? scanResult.centerFreq0 : null;

            case WF_CENTER_FQ_1:
                scanResult = wifiProvider.getScanResult();
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? scanResult.centerFreq1 : null;

            case WF_CHANNEL_WD:
                scanResult = wifiProvider.getScanResult();
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? scanResult.channelWidth : null;

            case WF_FQ:
                scanResult = wifiProvider.getScanResult();
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? scanResult.frequency : null;

            case WF_80211MC:
                scanResult = wifiProvider.getScanResult();
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? scanResult.is80211mcResponder() : null;

            case WF_PASSPOINT:
                scanResult = wifiProvider.getScanResult();
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? scanResult.isPasspointNetwork() : null;

            // Maps the RSSI to a bucket from 0 to 4 through WifiManager.calculateSignalLevel with
            // 5 levels; a higher bucket means a stronger signal.
            case WF_LEVEL:
                if (wifiProvider.getWifiInfo() == null) {
                    return null;
                }
                wifiInfo = wifiProvider.getWifiInfo();
                return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            case WF_OPERATOR_NAME:
                scanResult = wifiProvider.getScanResult();
                // Objects.toString with a null default turns the CharSequence into a String while
                // keeping null as null instead of "null".
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? Objects.toString(scanResult.operatorFriendlyName, null) : null;

            case WF_VENUE_NAME:
                scanResult = wifiProvider.getScanResult();
                return scanResult != null && wifiProvider.versionGate.aboveApi22() ? Objects.toString(scanResult.venueName, null) : null;

            case WF_SCAN_AGE:
                scanResult = wifiProvider.getScanResult();
                // Age is now minus ScanResult.timestamp, both in microseconds since boot. Example:
                // elapsedRealtimeNanos of 5,000,000,000 converts to 5,000,000 µs, and a timestamp
                // of 3,000,000 gives an age of 2,000,000 µs, which is two seconds. The inner gate
                // uses the nanosecond clock when SdkVersionGate passes and otherwise converts the
                // millisecond clock.
                if (scanResult != null && wifiProvider.versionGate.aboveApi16()) {
                    // Age of the scan result in microseconds since boot time
                    long nowMicros = SdkVersionGate.getInstance().aboveApi16()
                            ? TimeUnit.MICROSECONDS.convert(SystemClock.elapsedRealtimeNanos(), TimeUnit.NANOSECONDS)
                            : TimeUnit.MICROSECONDS.convert(SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
                    return nowMicros - scanResult.timestamp;
                }
                return null;
        }

        // Fallback for a constant without a case above; that column is stored as null.
        return null;
    }

    @Override
    public ContentValues fillContentValues(ContentValues contentValues) {

        for (SaveableField field : SaveableField.values()) {
            SdkUtils.putValue(contentValues, field.getName(), getFieldValue(field));
        }

        return contentValues;
    }

    /**
     * Column definitions, each with the version number at which it was added and the stored Java
     * type; WF_SCAN_AGE is the only Long column.
     */
    public enum SaveableField implements ResultField {
        WF_BSSID(3000000, String.class),
        WF_FREQ(3000000, Integer.class),
        WF_SSID(3000000, String.class),
        WF_HIDDEN_SSID(3000000, Boolean.class),
        WF_LINK_SPD(3000000, Integer.class),
        WF_RSSI(3000000, Integer.class),
        WF_MAC_ADDRESS(3000000, String.class),
        WF_IP(3000000, Integer.class),
        WF_SUPPLICANT_STATE(3000000, String.class),

        DHCP_DNS1(3000000, Integer.class),
        DHCP_DNS2(3000000, Integer.class),
        DHCP_GATEWAY(3000000, Integer.class),
        DHCP_IP(3000000, Integer.class),
        DHCP_LEASE_DUR(3000000, Integer.class),
        DHCP_NETMASK(3000000, Integer.class),
        DHCP_SERVER_ADDR(3000000, Integer.class),

        WF_CAPABILITIES(3000000, String.class),
        WF_CENTER_FQ_0(3000000, Integer.class),
        WF_CENTER_FQ_1(3000000, Integer.class),
        WF_CHANNEL_WD(3000000, Integer.class),
        WF_FQ(3000000, Integer.class),
        WF_80211MC(3000000, Boolean.class),
        WF_PASSPOINT(3000000, Boolean.class),
        WF_LEVEL(3000000, Integer.class),
        WF_OPERATOR_NAME(3000000, String.class),
        WF_VENUE_NAME(3000000, String.class),
        WF_SCAN_AGE(3020000, Long.class);

        public final int version;
        public final Class type;

        SaveableField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return this.type;
        }

        @Override
        public int getVersionAdded() {
            return this.version;
        }
    }
}
