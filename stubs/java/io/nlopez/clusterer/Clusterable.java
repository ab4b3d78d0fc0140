// Stand-in for io.nlopez.clusterer: an item that can be clustered on the map.
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.LatLng;

public interface Clusterable {
    LatLng getPosition();
}
