/*
 * A mutable holder for one address and its latitude and longitude, each filled by its own setter;
 * unset coordinates stay 0.0.
 */
package com.zenvafen.app.data;

/**
 * The position answered to a page's userLocation call.
 */
public class LocationInfo {
    private String address;
    private double latitude;
    private double longitude;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
