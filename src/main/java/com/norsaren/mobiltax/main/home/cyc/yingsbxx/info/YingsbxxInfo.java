/*
 * Holds one declaration notice: the taxpayer, registration and form identifiers, a notice date, a
 * name, a permission code and a list of YingsbxxChild items, all set once by the constructor and
 * returned as stored by the getters.
 */
package com.norsaren.mobiltax.main.home.cyc.yingsbxx.info;

import java.util.List;

/*
* 应申报信息信息类
* */
public class YingsbxxInfo {
    // 纳税人识别号
    String taxpayerId;
    // 报税人注册号
    String registrationId;
    // 申报表序号
    String voucherNo;
    // 子项列表
    List<YingsbxxChild> items;
    // 申报通知书时间
    String date;
    // 纳税人名称
    String taxpayerName;
    // 权限编码
    String permissionId;


    /**
     * Argument order differs from field order: date, taxpayerName and permissionId come first,
     * then the three ids and items, and because all six are String a swapped argument compiles
     * without error.
     */
    public YingsbxxInfo(String date,String taxpayerName,String permissionId,String taxpayerId, String registrationId, String voucherNo,List<YingsbxxChild> items) {
        this.taxpayerId = taxpayerId;
        this.registrationId = registrationId;
        this.voucherNo = voucherNo;
        this.items = items;
        this.date = date;
        this.taxpayerName = taxpayerName;
        this.permissionId = permissionId;
    }
    public String getDate() {
        return date;
    }

    public String getTaxpayerName() {
        return taxpayerName;
    }
    public String getPermissionId() {
        return permissionId;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public List<YingsbxxChild> getItems() {
        return items;
    }
}
