/*
 * Robolectric tests of two measurement results that fill ContentValues with one key per
 * SaveableField, using an empty string wherever a reading is unavailable, blocked or gated off.
 * cellRow builds a cell row from a telephony manager, which may be a fake, a denying subclass or
 * null. wifiRow builds a Wi-Fi row with injected Wi-Fi and DHCP providers and a version gate.
 * connect sets the connection info and a scan list. setUp runs before each test: it sets
 * appContext and fakes the operator name, network types and GSM location that the cell assertions
 * expect.
 */
package com.raltatia.datacollection.measurements.base

import android.content.ContentValues
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.CellLocation
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import app.sdk.util.appContext
import internal.collection.core.common.base.SdkVersionGate
import internal.collection.core.common.base.measurement.wifi.DhcpProvider
import internal.collection.core.common.base.measurement.wifi.WifiProvider
import internal.collection.core.common.base.telephony.TelephonyResolver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class MeasurementResultTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tm = app.getSystemService(TelephonyManager::class.java)
    private val wm = app.getSystemService(WifiManager::class.java)
    /**
     * Every cell row must hold exactly these keys, whatever could be read.
     */
    private val cellKeys = CellInfoMeasurementResult.SaveableField.values().map { it.name }.toSet()
    private val wifiKeys = CurrentWifiMeasurementResult.SaveableField.values().map { it.name }.toSet()
    /**
     * The matching scan and the connection share this BSSID, which is how the scan fields get
     * filled.
     */
    private val bssid = "aa:bb:cc:dd:ee:ff"

    @Before
    fun setUp() {
        appContext = app
        shadowOf(tm).apply {
            setNetworkOperatorName("Carrier")
            setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
            // Code 16, as stored in VOICE_NETWORK_TYPE_INT.
            setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_GSM)
            setCellLocation(GsmCellLocation().apply { setLacAndCid(42, 4711) })
        }
    }

    private fun cellRow(manager: TelephonyManager? = tm) =
        CellInfoMeasurementResult(manager, TelephonyResolver()).fillContentValues(ContentValues())

    private fun wifiRow(manager: WifiManager? = wm, gate: SdkVersionGate = SdkVersionGate.getInstance()) =
        CurrentWifiMeasurementResult().apply {
            // The gate is injectable so a test can simulate older API levels.
            wifiProvider = WifiProvider(manager).also { it.versionGate = gate }
            dhcpProvider = DhcpProvider(manager)
        }.fillContentValues(ContentValues())

    private fun connect(vararg scans: ScanResult) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).apply { setSSID("Home"); setBSSID(bssid); setRssi(-60); setFrequency(5180) }
        shadowOf(wm).setConnectionInfo(info)
        // A scan with a different BSSID is always present, so only a scan passed in here can match
        // the connection.
        shadowOf(wm).setScanResults(listOf(ShadowScanResult.newInstance("Other", "11:22:33:44:55:66", "[ESS]", -80, 2412), *scans))
    }

    @Test
    fun cellInfoRowHoldsEveryFieldWithTheReadings() {
        val row = cellRow()
        assertEquals(cellKeys, row.keySet())
        assertEquals("LTE", row["NETWORK_TYPE"])
        assertEquals(16, row["VOICE_NETWORK_TYPE_INT"])
        assertEquals(4711, row["GSM_CID"])
        assertEquals(42, row["GSM_LAC"])
        assertEquals("Carrier", row["NETWORK_NAME"])
        // Families whose flag is off: empty, not 0.
        listOf("GSM_MCC", "CDMA_LAT", "LTE_CI", "WCDMA_CID", "CS_CDMA_DBM").forEach { assertEquals(it, "", row[it]) }
    }

    @Test
    fun cdmaLocationFillsTheCdmaFieldsInsteadOfTheGsmOnes() {
        // Arguments are base station id, latitude, longitude, system id and network id, so 33
        // becomes CDMA_SYS_ID and 44 CDMA_NET_ID.
        shadowOf(tm).setCellLocation(CdmaCellLocation().apply { setCellLocationData(11, 100, 200, 33, 44) })
        val row = cellRow()
        assertEquals(listOf(11, 100, 200, 44, 33), listOf("CDMA_BSID", "CDMA_LAT", "CDMA_LNG", "CDMA_NET_ID", "CDMA_SYS_ID").map { row[it] })
        assertEquals("", row["GSM_CID"])
    }

    @Test
    fun deniedReadsOrFlagsOffLeaveTheCellUnreadButStillGiveARow() {
        // Both reads throw SecurityException. The row is still built, with an empty cell id and
        // DATA_STATE -1.
        val denying = object : TelephonyManager(app) {
            override fun getCellLocation(): CellLocation = throw SecurityException()
            override fun getDataState(): Int = throw SecurityException()
        }
        val denied = cellRow(denying)
        assertEquals("", denied["GSM_CID"])
        assertEquals(-1, denied["DATA_STATE"])

        // With the remote flags off, the cell id is empty, but the voice type is stored as 0, not
        // as an empty string.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
            .putString("remote_config", """{"canReadCellLocation":false,"canReadVoiceNetworkType":false}""").commit()
        val off = cellRow()
        assertEquals("", off["GSM_CID"])
        assertEquals(0, off["VOICE_NETWORK_TYPE_INT"])
    }

    @Test
    fun nullManagerStillGivesARowWithTheSettingsOfTheAppContext() {
        // DATA_ENABLED comes from this global setting through the appContext resolver, even when
        // no manager is passed.
        Settings.Global.putInt(app.contentResolver, "mobile_data", 1)
        val row = cellRow(null)
        assertEquals(cellKeys, row.keySet())
        assertEquals("", row["NETWORK_NAME"])
        assertEquals(true, row["DATA_ENABLED"])
        // PREFERRED_NETWORK_MODE stays empty until the setting exists, then gives its value.
        assertEquals("", row["PREFERRED_NETWORK_MODE"])
        Settings.Global.putInt(app.contentResolver, "preferred_network_mode", 9)
        assertEquals(9, cellRow(null)["PREFERRED_NETWORK_MODE"])
        // Without appContext, the setting cannot be read, so the value is empty.
        appContext = null
        assertEquals("", cellRow(null)["DATA_ENABLED"])
    }

    @Test
    fun currentWifiRowHoldsTheConnectionItsScanResultAndDhcp() {
        // Not Passpoint: operator and venue names are null.
        val scan = ShadowScanResult.newInstance("Home", bssid, "[WPA2]", -60, 5180)
        // The timestamp is in microseconds since boot, 800,000 µs before now. The fake clock does
        // not move, so WF_SCAN_AGE is exactly 800,000.
        scan.timestamp = SystemClock.elapsedRealtimeNanos() / 1000 - 800_000
        connect(scan)
        // The DHCP integers are stored as they are, with no address formatting.
        shadowOf(wm).setDhcpInfo(DhcpInfo().apply { gateway = 0x0101a8c0; ipAddress = 0x0a01a8c0; leaseDuration = 3600 })
        val row = wifiRow()
        assertEquals(wifiKeys, row.keySet())
        assertEquals("Home", row["WF_SSID"])
        assertEquals(-60, row["WF_RSSI"])
        assertEquals(4, row["WF_LEVEL"]) // Robolectric's default level: the top of the 5 asked for
        assertEquals(5180, row["WF_FREQ"])
        assertEquals(listOf(0x0101a8c0, 0x0a01a8c0, 3600), listOf("DHCP_GATEWAY", "DHCP_IP", "DHCP_LEASE_DUR").map { row[it] })
        assertEquals("[WPA2]", row["WF_CAPABILITIES"])
        // WF_FQ comes from the matching scan, and WF_FREQ from the connection info.
        assertEquals(5180, row["WF_FQ"])
        assertEquals(listOf("", ""), listOf(row["WF_OPERATOR_NAME"], row["WF_VENUE_NAME"]))
        assertEquals(800_000L, row["WF_SCAN_AGE"])
    }

    @Test
    fun noConnectionNoMatchingScanOrNoDhcpLeaveTheirFieldsEmpty() {
        // A null manager leaves every key present but empty.
        val none = wifiRow(manager = null)
        assertEquals(wifiKeys.associateWith { "" }, none.keySet().associateWith { none[it] })

        // Connection fields are filled, but with no matching scan and no DHCP info set, those
        // fields stay empty.
        connect()
        val row = wifiRow()
        assertEquals("Home", row["WF_SSID"])
        listOf("WF_CAPABILITIES", "WF_FQ", "WF_SCAN_AGE", "DHCP_IP").forEach { assertEquals(it, "", row[it]) }
    }

    @Test
    fun versionGatesBlankOnlyTheFieldsTheyGuard() {
        connect(ShadowScanResult.newInstance("Home", bssid, "[WPA2]", -60, 5180))
        // The gate reports all three API checks as false. This blanks the frequency, scan
        // frequency, operator name and scan age, while the capabilities stay filled.
        val old = object : SdkVersionGate() {
            override fun aboveApi16() = false
            override fun aboveApi20() = false
            override fun aboveApi22() = false
        }
        val row = wifiRow(gate = old)
        listOf("WF_FREQ", "WF_FQ", "WF_OPERATOR_NAME", "WF_SCAN_AGE").forEach { assertEquals(it, "", row[it]) }
        assertEquals("[WPA2]", row["WF_CAPABILITIES"])
    }
}
