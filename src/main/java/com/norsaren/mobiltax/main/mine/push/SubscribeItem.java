package com.norsaren.mobiltax.main.mine.push;

/**
 * One subscription row. status is the only mutable field: 01 shows as checked, 02 as unchecked,
 * and a confirmed click flips between them.
 */
public class SubscribeItem {

    private String status;
    private String label;
    private String businessType;

    public SubscribeItem(String status, String label, String businessType){
        this.status = status;
        this.label = label;
        this.businessType = businessType;
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public String getBusinessType() {
        return businessType;
    }

}
