/*
 * Carries one tax declaration record as plain data: three identifying strings, twenty-one boxed
 * Double amounts for income, deductions, insurance contributions, rate and tax, then a transaction
 * serial and a declaration number. Every value arrives through one positional constructor.
 * Afterwards the Double amounts can be read and replaced one by one, while the leading strings can
 * only be read. Nothing is derived or checked inside the class. toString renders the record with
 * short keys for logging, and a public valid flag sits beside the data; no code here sets that
 * flag.
 */
package com.norsaren.mobiltax.main.home.comcenter.gsdkdj.a;

/**
 * Fields are package-private, so code in the same package can read and write them directly,
 * bypassing the accessors.
 */
public class TaxDeclaration {
    /**
     * name, carNo and taxItemName have getters but no setters, so outside this package they are
     * fixed once the constructor has run.
     */
    String name;// 姓名
    String carNo;
    String taxItemName;//sdxm
    /**
     * Every amount field from here to otherDeduction is a boxed Double, so each may be null.
     * toString then prints null, and unboxing one in arithmetic throws NullPointerException.
     */
    Double taxableRevenue;//sjse
    Double reductionAmount;//税前扣除额 sqkce
    Double incomeAmount;//收入额 sre
    Double exemptIncome;//免税收入 mssd
    Double deductedExpense;//减除费用 jcfy
    Double resourceDeduction;//zykcdjze
    Double yearTaxableAmount;//应纳税所得额 ynssde
    Double taxRate;//税率 sl
    /**
     * Stored as Double, while TaxBracket keeps its quick deduction as Integer, so copying one into
     * the other needs an explicit conversion such as doubleValue().
     */
    Double deductionCount;//速算扣除数 sskcs
    Double yearTaxPayable;//应纳税额 ynse
    Double taxReliefAmount;//减免税额 jmse
    Double pensionInsurance;//基本养老保险费 jbyanglaobxf
    Double medicalInsurance;//基本医疗保险费 jbyiliaobxf
    Double unemploymentInsurance;//失业保险费 sybxf
    Double housingFund;//住房公积金 zfgjj
    Double supportDeduction;//ccyz
    Double exemptionDeduction;//yxkcdsf
    Double annuity;//年金 nj
    Double commercialInsurance;//商业健康险 syjkx
    Double loanInterestDeduction;//tzdk
    Double otherDeduction;//其他扣除 qtkc

    /**
     * transactionSerial has no getter; apart from direct field access in this package, it only
     * appears as the jylsh entry of toString.
     */
    String transactionSerial;// 交易流水号
    /**
     * declarationNo is exposed through getDeclarationNo but left out of toString.
     */
    String declarationNo;

    /**
     * Takes every field positionally, in declaration order. Twenty-one neighbouring parameters
     * share the Double type, so swapping two arguments still compiles and silently stores amounts
     * in the wrong fields. No null or range checks are made, and valid is not among the
     * parameters.
     */
    public TaxDeclaration(String name, String carNo, String taxItemName, Double taxableRevenue, Double reductionAmount, Double incomeAmount, Double exemptIncome, Double deductedExpense, Double resourceDeduction, Double yearTaxableAmount, Double taxRate, Double deductionCount, Double yearTaxPayable, Double taxReliefAmount, Double pensionInsurance, Double medicalInsurance, Double unemploymentInsurance, Double housingFund, Double supportDeduction, Double exemptionDeduction, Double annuity, Double commercialInsurance, Double loanInterestDeduction, Double otherDeduction, String transactionSerial, String declarationNo) {
        this.name = name;
        this.carNo = carNo;
        this.taxItemName = taxItemName;
        this.taxableRevenue = taxableRevenue;
        this.reductionAmount = reductionAmount;
        this.incomeAmount = incomeAmount;
        this.exemptIncome = exemptIncome;
        this.deductedExpense = deductedExpense;
        this.resourceDeduction = resourceDeduction;
        this.yearTaxableAmount = yearTaxableAmount;
        this.taxRate = taxRate;
        this.deductionCount = deductionCount;
        this.yearTaxPayable = yearTaxPayable;
        this.taxReliefAmount = taxReliefAmount;
        this.pensionInsurance = pensionInsurance;
        this.medicalInsurance = medicalInsurance;
        this.unemploymentInsurance = unemploymentInsurance;
        this.housingFund = housingFund;
        this.supportDeduction = supportDeduction;
        this.exemptionDeduction = exemptionDeduction;
        this.annuity = annuity;
        this.commercialInsurance = commercialInsurance;
        this.loanInterestDeduction = loanInterestDeduction;
        this.otherDeduction = otherDeduction;
        this.transactionSerial = transactionSerial;
        this.declarationNo = declarationNo;
    }

    /**
     * Set neither in the constructor nor by any method here, so it starts false and changes only
     * when some caller assigns it directly.
     */
    public boolean valid;

    public String getName() {
        return name;
    }

    /**
     * Each setter only replaces its own field. Changing an input such as incomeAmount does not
     * recompute yearTaxableAmount or yearTaxPayable, so callers must keep related amounts
     * consistent themselves.
     */
    public void setTaxableRevenue(Double taxableRevenue) {
        this.taxableRevenue = taxableRevenue;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setReductionAmount(Double reductionAmount) {
        this.reductionAmount = reductionAmount;
    }

    public String getTaxItemName() {
        return taxItemName;
    }

    public void setIncomeAmount(Double incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public Double getTaxableRevenue() {
        return taxableRevenue;
    }

    public void setExemptIncome(Double exemptIncome) {
        this.exemptIncome = exemptIncome;
    }

    public Double getReductionAmount() {
        return reductionAmount;
    }

    public void setDeductedExpense(Double deductedExpense) {
        this.deductedExpense = deductedExpense;
    }

    public Double getIncomeAmount() {
        return incomeAmount;
    }

    public void setResourceDeduction(Double resourceDeduction) {
        this.resourceDeduction = resourceDeduction;
    }

    public Double getExemptIncome() {
        return exemptIncome;
    }

    public void setYearTaxableAmount(Double yearTaxableAmount) {
        this.yearTaxableAmount = yearTaxableAmount;
    }

    public Double getDeductedExpense() {
        return deductedExpense;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public Double getResourceDeduction() {
        return resourceDeduction;
    }

    public void setDeductionCount(Double deductionCount) {
        this.deductionCount = deductionCount;
    }

    public Double getYearTaxableAmount() {
        return yearTaxableAmount;
    }

    public void setYearTaxPayable(Double yearTaxPayable) {
        this.yearTaxPayable = yearTaxPayable;
    }

    public Double getTaxRate() {
        return taxRate;
    }

    public void setTaxReliefAmount(Double taxReliefAmount) {
        this.taxReliefAmount = taxReliefAmount;
    }

    public Double getDeductionCount() {
        return deductionCount;
    }

    public void setPensionInsurance(Double pensionInsurance) {
        this.pensionInsurance = pensionInsurance;
    }

    public Double getYearTaxPayable() {
        return yearTaxPayable;
    }

    public void setMedicalInsurance(Double medicalInsurance) {
        this.medicalInsurance = medicalInsurance;
    }

    public Double getTaxReliefAmount() {
        return taxReliefAmount;
    }

    public void setUnemploymentInsurance(Double unemploymentInsurance) {
        this.unemploymentInsurance = unemploymentInsurance;
    }

    public Double getPensionInsurance() {
        return pensionInsurance;
    }

    public void setHousingFund(Double housingFund) {
        this.housingFund = housingFund;
    }

    public Double getMedicalInsurance() {
        return medicalInsurance;
    }

    public void setSupportDeduction(Double supportDeduction) {
        this.supportDeduction = supportDeduction;
    }

    public Double getUnemploymentInsurance() {
        return unemploymentInsurance;
    }

    public void setExemptionDeduction(Double exemptionDeduction) {
        this.exemptionDeduction = exemptionDeduction;
    }

    public Double getHousingFund() {
        return housingFund;
    }

    public void setAnnuity(Double annuity) {
        this.annuity = annuity;
    }

    public Double getSupportDeduction() {
        return supportDeduction;
    }

    public void setCommercialInsurance(Double commercialInsurance) {
        this.commercialInsurance = commercialInsurance;
    }

    public Double getExemptionDeduction() {
        return exemptionDeduction;
    }

    public void setLoanInterestDeduction(Double loanInterestDeduction) {
        this.loanInterestDeduction = loanInterestDeduction;
    }

    public Double getAnnuity() {
        return annuity;
    }

    public void setOtherDeduction(Double otherDeduction) {
        this.otherDeduction = otherDeduction;
    }

    public Double getCommercialInsurance() {
        return commercialInsurance;
    }

    public Double getLoanInterestDeduction() {
        return loanInterestDeduction;
    }

    public Double getOtherDeduction() {
        return otherDeduction;
    }

    public String getDeclarationNo() {
        return declarationNo;
    }

    @Override
    public String toString() {
        // Labels the output BeanEmp1 and uses the short keys from the field comments, with carno
        // in lower case. String fields are quoted and Double fields are printed raw. declarationNo
        // and valid are omitted.
        return "BeanEmp1{" +
                "name='" + name + '\'' +
                ", carno='" + carNo + '\'' +
                ", sdxm='" + taxItemName + '\'' +
                ", sjse=" + taxableRevenue +
                ", sqkce=" + reductionAmount +
                ", sre=" + incomeAmount +
                ", mssd=" + exemptIncome +
                ", jcfy=" + deductedExpense +
                ", zykcdjze=" + resourceDeduction +
                ", ynssde=" + yearTaxableAmount +
                ", sl=" + taxRate +
                ", sskcs=" + deductionCount +
                ", ynse=" + yearTaxPayable +
                ", jmse=" + taxReliefAmount +
                ", jbyanglaobxf=" + pensionInsurance +
                ", jbyiliaobxf=" + medicalInsurance +
                ", sybxf=" + unemploymentInsurance +
                ", zfgjj=" + housingFund +
                ", ccyz=" + supportDeduction +
                ", yxkcdsf=" + exemptionDeduction +
                ", nj=" + annuity +
                ", syjkx=" + commercialInsurance +
                ", tzdk=" + loanInterestDeduction +
                ", qtkc=" + otherDeduction +
                ", jylsh='" + transactionSerial + '\'' +
                '}';
    }
}
