/*
 * Tests of the network-type tables, the joining of SIM and network operator names, JSON readers
 * with their typed fallbacks, UTC day truncation, relative time texts, clock helpers and location
 * age. The mapping tables are checked for codes 0 to 19 by writing one enum ordinal per code as a
 * digit string, so a single wrong entry changes one digit.
 */
package app.sdk.util

import android.os.SystemClock
import android.telephony.TelephonyManager
import app.sdk.core.measurements.location.DeviceLocation
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.*

@RunWith(RobolectricTestRunner::class)
class SdkUtilsNetworkJsonTimeTest {
    // Concatenates the ordinals for codes 0 to 19. This only works while every ordinal is a single
    // digit.
    private fun ordinals(f: (Int) -> Enum<*>) = (0..19).joinToString("") { "${f(it).ordinal}" }

    @Test
    fun networkTypesMapEveryCode() {
        // Underscores become spaces, so code 5 is "EVDO 0". Code 19 has no name and gives "19".
        assertEquals("unknown GPRS EDGE UMTS CDMA EVDO_0 EVDO_A 1xRTT HSDPA HSUPA HSPA iDEN EVDO_B LTE eHRPD HSPAP GSM TD_SCDMA IWLAN 19"
            .split(" ").map { it.replace('_', ' ') }, (0..19).map(::getNetworkTypeName))
        // UNKNOWN TWO_G THREE_G THREE_POINT5_G FOUR_G IWLAN
        assertEquals("01121221222124230050", ordinals(::getGeneration))
        // The current-generation variant must agree for every code; for example, code 13 (LTE) is
        // 4, FOUR_G.
        assertEquals(ordinals(::getGeneration), ordinals(::getCurrentGeneration))
        // UNKNOWN TWO_G TWO_G_P THREE_G THREE_G_P FOUR_G
        assertEquals("01231331444145440000", ordinals(::getLatencyGeneration))
        assertEquals(ordinals(::getLatencyGeneration), ordinals(::getCurrentLatencyGeneration))
        // UNKNOWN GSM WCDMA CDMA EVDO LTE
        assertEquals("01123443222145420000", ordinals(::getStrengthType))
    }

    @Test
    fun networkNameAndManagerAvailability() {
        val tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)!!
        // Sets both operator names, then reads the networkName extension.
        fun name(sim: String, net: String) = shadowOf(tm).run { setSimOperatorName(sim); setNetworkOperatorName(net); tm.networkName }
        // Two different non-blank names are joined as "sim | net". Equal names give one of them, a
        // blank name gives the other, and two blank names give "".
        assertEquals(listOf("A | B", "A", "A", "B", ""), listOf(name("A", "B"), name("A", "A"), name("A", " "), name("", "B"), name(" ", "")))
        // The result is true only for a non-empty list that holds no null.
        assertEquals(listOf(true, false, false), listOf(listOf(tm, tm), listOf(tm, null), emptyList()).map(::areAllTelephonyManagersAvailable))
    }

    @Test
    fun jsonReadersFollowTheirTypeRules() {
        val json = JSONObject("""{"i":5,"l":9000000000,"d":1.5,"s":"x","t":"true"}""")
        // A key whose value is of the wrong type gives 0 for the int and long readers, not null.
        assertEquals(listOf<Any?>(5, 0, 9000000000L, 0L), listOf(json.getIntIfKeyPresent("i"), json.getIntIfKeyPresent("s"),
            json.getLongIfKeyPresent("l"), json.getLongIfKeyPresent("s")))
        // A double or an int is read as a float, but a value too large for an int gives null.
        assertEquals(listOf(1.5f, 5f, null), listOf("d", "i", "l").map { json.getFloatIfKeyPresent(it) })
        // A string value gives NaN from the double reader.
        assertEquals(listOf(1.5, Double.NaN), listOf("d", "s").map { json.getDoubleIfKeyPresent(it) })
        assertEquals("x", json.getStringIfKeyPresent("s"))
        // The string "true" reads as true; any other text reads as false.
        assertEquals(listOf(true, false), listOf("t", "s").map { json.getBooleanIfKeyPresent(it) })
        // An absent key gives null from all six readers.
        assertEquals(List(6) { null }, listOf(json.getIntIfKeyPresent("no"), json.getLongIfKeyPresent("no"), json.getFloatIfKeyPresent("no"),
            json.getDoubleIfKeyPresent("no"), json.getStringIfKeyPresent("no"), json.getBooleanIfKeyPresent("no")))
        json.putIfNotNull("n", null)
        json.putIfNotNull("m", 3)
        assertTrue(!json.has("n") && json.get("m") == 3)
        assertEquals(listOf("a", "b"), listOf("a", "b").toJsonArray().toStringList())
    }

    @Test
    fun utcDaysRelativeTimesAndClocks() {
        val local = Calendar.getInstance(TimeZone.getTimeZone("GMT+02:00"))
        local.set(2024, Calendar.MARCH, 11, 1, 30, 15)
        // 01:30:15 at GMT+2 is 23:30:15 UTC on the day before, so truncation gives the start of
        // that earlier UTC day.
        assertEquals(1710028800000L, truncateToUtcDay(local).timeInMillis)
        // 90,061,000 ms is 1 day, 1 h, 1 min and 1 s, which floors to one whole day.
        assertEquals(86_400_000L, toUtcDayMillis(90_061_000L))
        val now = 1_700_000_000_000L
        SystemClock.setCurrentTimeMillis(now)
        val texts = listOf(30_000L, 120_000L, 8 * 86_400_000L).map { getRelativeTimeString(now - it) }
        // 30 s shows "0 min. ago", so minutes are rounded down. Eight days back shows a month
        // name.
        assertTrue("$texts", texts[0].startsWith("0 min. ago") && texts[1].startsWith("2 min. ago") && texts[2].startsWith("Nov "))
        val start = elapsedRealtimeNanos()
        // Under Robolectric, SystemClock.sleep advances the fake clock by exactly that amount, so
        // the difference is exactly 1.5 × 10⁹ ns.
        SystemClock.sleep(1500)
        assertEquals(1_500_000_000L, elapsedRealtimeNanosCompat() - start)
        // This is a real sleep, so only a loose range is checked.
        val millis = measureMillis { Thread.sleep(30) }
        assertTrue("$millis", millis in 30.0..5000.0)
    }

    @Test
    fun locationAgeUsesTheChosenClock() {
        val elapsed = SystemClock.elapsedRealtime()
        // With clock 0, the age is elapsedRealtime minus the second argument. With clock 1, it is
        // the current time minus the first argument.
        val location = DeviceLocation(0L, elapsed - 3000L)
        assertEquals(3000L, calculateLocationAge(location, 0))
        assertTrue(calculateLocationAge(DeviceLocation(System.currentTimeMillis() - 5000L, elapsed), 1) in 5000L..6000L)
        // A location counts as recent only when its age is strictly below the limit: 3000 < 3001
        // holds, 3000 < 3000 does not. A null location is never recent.
        assertTrue(isRecentLocation(location, 0, 3001L))
        assertFalse(isRecentLocation(location, 0, 3000L) || isRecentLocation(null, 0, Long.MAX_VALUE))
    }
}
