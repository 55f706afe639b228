/*
 * Six strings set once by the constructor; getters return five of them unchanged, and zsxmMc has
 * no getter, so only same-package code can read it.
 */
package com.norsaren.mobiltax.main.home.cyc.yingsbxx.info;

/*
* 应申报信息子项类：一个征收品目的所属期、申报期限和申报日期
* */
public class YingsbxxChild {
    // 征收品目名称
    String itemName;
    // 征收项目名称
    String zsxmMc;
    // 税款所属期起
    String periodStart;
    // 税款所属期止
    String periodEnd;
    // 申报期限
    String deadline;
    // 纳税申报日期，未申报时为空
    String submitDate;

    /**
     * All six parameters are strings, so a swapped pair compiles unnoticed; the order must match
     * the fields above.
     */
    public YingsbxxChild(String itemName, String zsxmMc, String periodStart, String periodEnd, String deadline, String submitDate) {
        this.itemName = itemName;
        this.zsxmMc = zsxmMc;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.deadline = deadline;
        this.submitDate = submitDate;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getSubmitDate() {
        return submitDate;
    }
}
