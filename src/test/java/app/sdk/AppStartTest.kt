/*
 * Under Robolectric, checks that the test application is the host Application class, that its
 * onCreate stored that same instance as the context getAppContext returns, and that isRtlLayout is
 * false.
 */
package app.sdk

import app.sdk.util.isRtlLayout
import meteor.test.and.grade.internet.connection.speed.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAndReadsItsResources() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Application)
        assertSame(app, Application.getAppContext())
        assertFalse(app.isRtlLayout)
    }
}
