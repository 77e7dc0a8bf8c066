package com.zw.protocol.util;

/**
 * WGS-84 to GCJ-02, results rounded to 6 decimals. Every method takes (latitude, longitude) and
 * returns {latitude, longitude}. Points outside China are returned unshifted.
 */
public class CoordinateConverter {

    private static final double A = 6378245.0;

    private static final double EE = 0.00669342162296594323;

    /**
     * Input in millionths of a degree.
     */
    public static Double[] convert(long latitude, long longitude) {
        double[] r = convert(latitude / 1000000.0, longitude / 1000000.0);
        return new Double[] {r[0], r[1]};
    }

    public static double[] convert(double latitude, double longitude) {
        double lat = latitude;
        double lon = longitude;
        if (!outOfChina(latitude, longitude)) {
            double dLat = transformLat(longitude - 105.0, latitude - 35.0);
            double dLon = transformLon(longitude - 105.0, latitude - 35.0);
            double radLat = latitude / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            magic = 1 - EE * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
            dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
            lat = latitude + dLat;
            lon = longitude + dLon;
        }
        return new double[] {NumberUtil.round(lat, 6), NumberUtil.round(lon, 6)};
    }

    public static double[] convertCoordinates(double latitude, double longitude) {
        return convert(latitude, longitude);
    }

    public static double[] convertLocation(double latitude, double longitude) {
        return convert(latitude, longitude);
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
