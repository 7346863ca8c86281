package internal.collection.core.common.base;

import android.os.Build;

/**
 * Tells which platform APIs the device offers. Each aboveApiN is true when the SDK level is
 * above N.
 */
public class SdkVersionGate {
    private static final SdkVersionGate INSTANCE = new SdkVersionGate();

    public static SdkVersionGate getInstance() {
        return INSTANCE;
    }

    public boolean aboveApi16() {
        return Build.VERSION.SDK_INT > 16;
    }

    public boolean aboveApi20() {
        return Build.VERSION.SDK_INT > 20;
    }

    public boolean aboveApi22() {
        return Build.VERSION.SDK_INT > 22;
    }

    public boolean aboveApi23() {
        return Build.VERSION.SDK_INT > 23;
    }

    public boolean aboveApi27() {
        return Build.VERSION.SDK_INT > 27;
    }

    public boolean aboveApi28() {
        return Build.VERSION.SDK_INT > 28;
    }

    public boolean aboveApi29() {
        return Build.VERSION.SDK_INT > 29;
    }
}
