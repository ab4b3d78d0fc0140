// Stand-in for io.nlopez.clusterer: groups items with android-maps-utils and paints each group on the map.
package io.nlopez.clusterer;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Items passed to addAll go into an android-maps-utils distance-based algorithm, and the Context
 * argument is never used. Nothing repaints on its own: each forceUpdate call removes the markers
 * it added before, then adds one marker per group at the camera's zoom. A group holding one
 * distinct item is painted through the marker listener, and any other group through the cluster
 * listener, so both listeners must be set before the first call.
 */
public class Clusterer<T extends Clusterable> {
    private final GoogleMap googleMap;
    private final NonHierarchicalDistanceBasedAlgorithm<Item<T>> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
    private final List<Marker> markers = new ArrayList<>();
    private OnPaintingClusterableMarkerListener markerListener;
    private OnPaintingClusterListener clusterListener;

    public Clusterer(Context context, GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public void addAll(List<T> items) {
        for (T item : items) {
            algorithm.addItem(new Item<>(item));
        }
    }

    public void setOnPaintingMarkerListener(OnPaintingClusterableMarkerListener listener) {
        markerListener = listener;
    }

    public void setOnPaintingClusterListener(OnPaintingClusterListener listener) {
        clusterListener = listener;
    }

    /** Removes the markers painted before and paints the groups at the map's current zoom. */
    public void forceUpdate() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (com.google.maps.android.clustering.Cluster<Item<T>> group : algorithm.getClusters(googleMap.getCameraPosition().zoom)) {
            Set<T> members = new LinkedHashSet<>();
            for (Item<T> item : group.getItems()) {
                members.add(item.item);
            }
            if (members.size() == 1) {
                T item = members.iterator().next();
                Marker marker = googleMap.addMarker(markerListener.onCreateMarkerOptions(item));
                markers.add(marker);
                markerListener.onMarkerCreated(marker, item);
            } else {
                Cluster<T> cluster = new Cluster<>(members);
                Marker marker = googleMap.addMarker(clusterListener.onCreateClusterMarkerOptions(cluster));
                markers.add(marker);
                clusterListener.onMarkerCreated(marker, cluster);
            }
        }
    }

    private static class Item<T extends Clusterable> implements ClusterItem {
        final T item;

        Item(T item) {
            this.item = item;
        }

        @Override
        public LatLng getPosition() {
            return item.getPosition();
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getSnippet() {
            return null;
        }
    }
}
