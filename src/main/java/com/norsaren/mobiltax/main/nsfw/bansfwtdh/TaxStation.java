/*
 * Serializable value object for one tax station. It is built once from a parsed server entry and
 * read by the station list for display, map links and calls. The constructor takes coordinates as
 * plain doubles, longitude before latitude.
 */
package com.norsaren.mobiltax.main.nsfw.bansfwtdh;

import java.io.Serializable;

public class TaxStation implements Serializable {

    private String name;

    private String addr;

    private String phone;

    private String time;

    private double longitude;

    private double latitude;

    /**
     * Set from the listing activity's current city when the station is parsed; no getter exposes
     * it here.
     */
    private String cityName;

    public TaxStation(String cityName,String name, String addr, String phone, String time, double longitude, double latitude) {
        this.cityName = cityName;
        this.name = name;
        this.addr = addr;
        this.phone = phone;
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getAddr() {
        return addr;
    }

    public String getName() {
        return name;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }



}
