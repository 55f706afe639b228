package com.norsaren.mobiltax.main.nsfw.bansfwtdh;

/**
 * One region of the picker's recent list: the name it shows and the code it passes on.
 */
public class CityInfo {

    private String cityName;

    private String cityCode;

    public CityInfo(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
