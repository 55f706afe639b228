/*
 * Pairs a vehicle type's display name with its code. The constructor takes the name first.
 */
package com.norsaren.mobiltax.main.home.ccs.cldj;

public class VehicleTypeItem {
    String name;
    String code;

    public VehicleTypeItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
    public String getCode() {
        return code;
    }

}
