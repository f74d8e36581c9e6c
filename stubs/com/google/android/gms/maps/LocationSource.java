/*
 * Stand-in for Google Play services maps (not served): a source of the my-location layer's
 * position that replaces the device's. The map activates it while the layer is on.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
