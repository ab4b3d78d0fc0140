// Stand-in for io.nlopez.clusterer: a group of items painted as one marker.
package io.nlopez.clusterer;

import java.util.Set;

public class Cluster<T extends Clusterable> {
    private final Set<T> markers;

    Cluster(Set<T> markers) {
        this.markers = markers;
    }

    public Set<T> getMarkers() {
        return markers;
    }
}
