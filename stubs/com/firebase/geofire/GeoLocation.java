package com.firebase.geofire;

/**
 * Stand-in for GeoFire's location: a latitude and a longitude in degrees.
 */
public class GeoLocation {
    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** For the database, which builds stored objects through a no-argument constructor. */
    private GeoLocation() {
        this(0, 0);
    }
}
