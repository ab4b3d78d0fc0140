// Stand-in for io.nlopez.clusterer: paints the marker of a group.
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public interface OnPaintingClusterListener {
    void onMarkerCreated(Marker marker, Cluster cluster);

    MarkerOptions onCreateClusterMarkerOptions(Cluster cluster);
}
