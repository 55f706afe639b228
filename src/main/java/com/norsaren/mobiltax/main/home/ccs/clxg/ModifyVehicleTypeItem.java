/*
 * Pairs a vehicle type's display name with its code. Unlike ModifyTaxOfficeItem, the constructor
 * takes the name first.
 */
package com.norsaren.mobiltax.main.home.ccs.clxg;

/**
 * 车辆类型实体类
 */
public class ModifyVehicleTypeItem {
    String name;
    String code;

    public ModifyVehicleTypeItem(String name, String code){
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
    public String getCode() { return code; }

}
