// Stand-in for Material's ElevationOverlayProvider: whether the theme's elevation overlay is on.
package com.google.android.material.elevation;

public class ElevationOverlayProvider {
    private final boolean elevationOverlayEnabled;

    public ElevationOverlayProvider(boolean elevationOverlayEnabled) {
        this.elevationOverlayEnabled = elevationOverlayEnabled;
    }

    public boolean isThemeElevationOverlayEnabled() {
        return elevationOverlayEnabled;
    }
}
