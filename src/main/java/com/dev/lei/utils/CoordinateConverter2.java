/*
 * Converts latitude/longitude pairs between WGS-84, GCJ-02 and BD-09, and names a compass
 * direction for a heading in degrees. Every converter takes and returns latitude first, then
 * longitude. WGS-84 to GCJ-02 adds offsets from two polynomial-and-sine functions, scaled to
 * degrees by the ellipsoid radii at that latitude. BD-09 steps go through GCJ-02 with a small
 * polar shift, and points outside a rough bounding box pass through unshifted.
 */
package com.dev.lei.utils;

import java.util.Locale;

public class CoordinateConverter2 {

    public static double PI = 3.14159265358979324;
    /**
     * Equals PI·3000/180 and scales the argument of the small sine and cosine corrections in the
     * BD-09 steps.
     */
    public static double X_PI = 3.14159265358979324 * 3000.0 / 180.0;
    /**
     * Ellipsoid semi-major axis in meters and its squared eccentricity, used to turn raw offsets
     * into degrees at a given latitude.
     */
    public static double semiMajorAxis = 6378245.0;
    public static double eccentricitySquared = 0.00669342162296594323;

    /**
     * Removes the BD-09 shift in four steps. It subtracts fixed offsets, converts to radius and
     * angle, takes off small corrections that depend on position, and converts back. The result is
     * approximate because the corrections are computed from the still-shifted values.
     */
    public static double[] bd09ToGcj02(double bdLat, double bdLon) {
        double lon = bdLon - 0.0065;
        double lat = bdLat - 0.0060;

        double z = Math.sqrt(lon * lon + lat * lat) - 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) - 0.000003 * Math.cos(lon * X_PI);

        double gcjLat = z * Math.sin(theta);
        double gcjLon = z * Math.cos(theta);

        return new double[]{gcjLat, gcjLon};
    }

    /**
     * Goes from BD-09 to GCJ-02 to WGS-84, then rounds both values to six decimals.
     */
    public static double[] bd09ToWgs84(double lat, double lon) {
        double[] gcj02Coords = bd09ToGcj02(lat, lon);
        double lat1 = gcj02Coords[0];
        double lon1 = gcj02Coords[1];
        double[] outLoc = gcj02ToWgs84(lat1, lon1);
        outLoc[0] = roundTo6Decimals(outLoc[0]);
        outLoc[1] = roundTo6Decimals(outLoc[1]);
        return outLoc;
    }

    /**
     * Locale.US keeps the decimal separator a dot so that Double.valueOf can parse it; 31.2345678
     * becomes 31.234568.
     */
    private static double roundTo6Decimals(double value) {
        String formatted = String.format(Locale.US, "%.6f", value);
        return Double.valueOf(formatted);
    }

    /**
     * Adjacent ranges share their edge values and the first match wins, so 23 gives 北向 and 68
     * gives 东北向. Anything not matched, including negatives and values above 360, falls to 西北向.
     */
    public static String degreesToCompass(int angle) {
        if ((angle >= 337 && angle <= 360) || (angle >= 0 && angle <= 23)) {
            return "北向";
        } else if (angle >= 23 && angle <= 68) {
            return "东北向";
        } else if (angle >= 68 && angle <= 113) {
            return "东向";
        } else if (angle >= 113 && angle <= 158) {
            return "东南向";
        } else if (angle >= 158 && angle <= 203) {
            return "南向";
        } else if (angle >= 203 && angle <= 248) {
            return "西南向";
        } else if (angle >= 248 && angle <= 293) {
            return "西向";
        } else {
            return "西北向";
        }
    }

    /**
     * Applies the inverse of bd09ToGcj02. Here lon holds the radius and lat the angle, and each is
     * nudged up before the fixed offsets are added back.
     */
    public static double[] gcj02ToBd09(double gcjLat, double gcjLon) {
        double lon = Math.sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
        double lat = Math.atan2(gcjLat, gcjLon) + 0.000003 * Math.cos(gcjLon * X_PI);

        double bdLon = lon * Math.cos(lat) + 0.0065;
        double bdLat = lon * Math.sin(lat) + 0.006;

        return new double[]{bdLat, bdLon};
    }

    /**
     * Approximates the inverse in one step: it applies the forward shift to the GCJ-02 point and
     * mirrors it, so wgs = 2·gcj − f(gcj). If f(30.0, 120.0) is (30.003, 120.005), the result is
     * (29.997, 119.995). The error grows with how much the offset changes between the two points.
     */
    public static double[] gcj02ToWgs84(double gcjLat, double gcjLon) {
        double[] wgsCoords = wgs84ToGcj02(gcjLat, gcjLon);
        return new double[]{gcjLat * 2 - wgsCoords[0], gcjLon * 2 - wgsCoords[1]};
    }

    /**
     * Outside the bounding box the input is returned unchanged. Inside it, x and y are offsets
     * from 105°E and 35°N, and the transforms give raw offsets that are divided by the radii at
     * this latitude to become degrees.
     */
    public static double[] wgs84ToGcj02(double wgsLat, double wgsLon) {
        if (isOutOfChina(wgsLat, wgsLon)) {
            return new double[]{wgsLat, wgsLon};
        }

        double xOffset = transformLongitude(wgsLon - 105.0, wgsLat - 35.0);
        double yOffset = transformLatitude(wgsLon - 105.0, wgsLat - 35.0);

        double latRad = wgsLat / 180.0 * PI;
        double sinLat = Math.sin(latRad);
        double magic = 1 - eccentricitySquared * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);

        // Latitude uses the meridian radius a(1−e²)/(1−e²sin²φ)^1.5, and longitude uses the
        // parallel radius a·cosφ/√(1−e²sin²φ). The 180/PI factor turns radians into degrees.
        yOffset = (yOffset * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * PI);
        xOffset = (xOffset * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(latRad) * PI);

        double gcjLat = wgsLat + yOffset;
        double gcjLon = wgsLon + xOffset;

        return new double[]{gcjLat, gcjLon};
    }

    /**
     * Shifts to GCJ-02 first, then applies the BD-09 shift.
     */
    public static double[] wgs84ToBd09(double lat, double lon) {
        double[] gcj02Coords = wgs84ToGcj02Shifted(lat, lon);
        return gcj02ToBd09(gcj02Coords[0], gcj02Coords[1]);
    }

    /**
     * Computes the same offsets as wgs84ToGcj02 and returns the input unchanged outside the
     * bounding box.
     */
    public static double[] wgs84ToGcj02Shifted(double wgsLat, double wgsLon) {
        if (isOutOfChina(wgsLat, wgsLon)) {
            return new double[]{wgsLat, wgsLon};
        }

        double xOffset = transformLongitude(wgsLon - 105.0, wgsLat - 35.0);
        double yOffset = transformLatitude(wgsLon - 105.0, wgsLat - 35.0);

        double latRad = wgsLat / 180.0 * PI;
        double sinLat = Math.sin(latRad);
        double magic = 1 - eccentricitySquared * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);

        yOffset = (yOffset * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * PI);
        xOffset = (xOffset * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(latRad) * PI);

        double gcjLat = wgsLat + yOffset;
        double gcjLon = wgsLon + xOffset;

        return new double[]{gcjLat, gcjLon};
    }

    /**
     * A rectangle in degrees, not a border: points inside it but outside the country are still
     * shifted.
     */
    public static boolean isOutOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Takes x and y as longitude and latitude offsets from 105°E and 35°N; the result is a raw
     * value that callers scale to degrees.
     */
    public static double transformLatitude(double x, double y) {
        double result = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        result += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return result;
    }

    /**
     * Longitude counterpart of transformLatitude; callers divide its result by the parallel
     * radius.
     */
    public static double transformLongitude(double x, double y) {
        double result = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        result += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        result += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return result;
    }
}
