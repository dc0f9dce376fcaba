// Stand-in for the Google Maps renderer's UiSettings: the map's controls, which it does not draw.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean compassEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
