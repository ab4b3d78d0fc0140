/*
 * Converts latitude/longitude to spherical Mercator pixel coordinates on a 256-pixel world tile
 * and back, with each zoom level doubling the scale, and converts ground meters to pixels. The
 * constructor sets the tile-centre origin and the degree and radian scales that all conversions
 * share, so getZoom and metersToPixels agree on the same scale.
 */
package com.welmelio.upa.util;

public class ProjectionHelper {

    private static final float EARTH_RADIUS = 6371000;

    private static final int TILE_SIZE = 256;


    private double[] _pixelOrigin;

    private double _pixelsPerLonDegree;

    private double _pixelsPerLonRadian;


    public ProjectionHelper() {
        _pixelOrigin = new double[]{TILE_SIZE / 2, TILE_SIZE / 2};
        _pixelsPerLonDegree = TILE_SIZE / 360.0;
        _pixelsPerLonRadian = TILE_SIZE / (2.f * Math.PI);
    }

    double bound(double value, double opt_min, double opt_max) {
        value = Math.max(value, opt_min);
        value = Math.min(value, opt_max);
        return value;
    }

    public float metersToPixels(float meters, int zoomValue) {
        // Arc angle times pixels per radian, scaled by 2^zoom: 10 m at zoom 21 gives about 134 px.
        return (((meters / EARTH_RADIUS) * (float) _pixelsPerLonRadian) * (1 << zoomValue));
    }

    /**
     * Largest zoom level at which the given meters span no more than the given pixels.
     */
    public int getZoom(int pixels, int meters) {
        int level = 0;
        double zoomInMeters = (pixels * EARTH_RADIUS);
        double pixelsPerMeters = _pixelsPerLonRadian * meters;
        double x = zoomInMeters / (pixelsPerMeters);
        int levelGrow = 0;
        // Stops at the first power of two above x and returns the level below it, so an x of about
        // 2.35 million (150 px, 10 m) gives 21; any x below 2 gives 0.
        while (levelGrow <= x)
            levelGrow = 1 << ++level;
        return level - 1;
    }


    public double[] fromLatLngToPoint(double lat, double lng, int zoom) {

        double[] point = new double[2];
        point[0] = _pixelOrigin[0] + lng * _pixelsPerLonDegree;

        // Truncating to 0.9999 effectively limits latitude to 89.189. This is
        // about a third of a tile past the edge of the world tile.
        double siny = bound(Math.sin(degreesToRadians(lat)), -0.9999,
                0.9999);
        point[1] = _pixelOrigin[1] + 0.5 * Math.log((1 + siny) / (1 - siny))
                * -_pixelsPerLonRadian;
        point[0] *= (1 << zoom);
        point[1] *= (1 << zoom);
        return point;

    }

    double[] fromPointToLatLng(double[] point, int zoom) {

        // Rescales the caller's array in place, and the result is ordered latitude then longitude,
        // unlike the x, y of fromLatLngToPoint.
        point[0] /= (1 << zoom);
        point[1] /= (1 << zoom);
        double lng = (point[0] - _pixelOrigin[0]) / _pixelsPerLonDegree;
        double latRadians = (point[1] - _pixelOrigin[1]) / -_pixelsPerLonRadian;
        double lat = radiansToDegrees(2.0 * Math.atan(Math.exp(latRadians)) - Math.PI / 2.0);

        double[] result = new double[2];
        result[0] = lat;
        result[1] = lng;
        return result;


    }

    double degreesToRadians(double deg) {
        return deg * (Math.PI / 180);
    }

    double radiansToDegrees(final double rad) {
        return rad / (Math.PI / 180);
    }



}
