// Stand-in for io.nlopez.clusterer: paints the marker of a single item.
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public interface OnPaintingClusterableMarkerListener {
    void onMarkerCreated(Marker marker, Object representation);

    MarkerOptions onCreateMarkerOptions(Object representation);
}
