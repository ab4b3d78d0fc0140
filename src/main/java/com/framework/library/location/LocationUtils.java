/*
 * Converts coordinates among degrees, radians and E6 integers, where E6 is degrees times one
 * million, so 45500000 corresponds to 45.5 degrees.
 */
package com.framework.library.location;

public class LocationUtils {

    public LocationUtils() {

    }

    public static double fromE6ToDegrees(int num) {
        return (double) num / 1000000;
    }

    public static double fromE6ToRadians(int num) {
        double deg = (double) num / 1000000;
        try {
            return fromDegreesToRadians(deg);
        } catch (Exception e) {
        }
        return 0;
    }

    public static double fromRadiansToE6(double num) {
        // For example, π/2 radians gives 90.0 degrees, then 90000000, returned as a double.
        return fromDegreesToE6(fromRadiansToDegrees(num));
    }

    public static int fromDegreesToE6(double num) {
        // The cast truncates toward zero, so 12.3456789 degrees becomes 12345678.
        return (int) (num * 1000000);
    }

    public static double fromDegreesToRadians(double num) {
        return ((Math.PI) * num / 180.0);
    }

    public static double fromRadiansToDegrees(double num) {
        return (num / (Math.PI)) * 180.0;
    }
}
