/*
 * Maps a monthly or an annual taxable amount to its progressive tax bracket and returns a new
 * TaxBracket of rate and quick deduction on every call. Each public lookup walks its thresholds
 * from low to high with inclusive upper bounds and picks a bracket index. A private switch then
 * turns that index into the rate and deduction pair, and no state is kept between calls.
 */
package com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b;

public class TaxBracketTable {
    //月度税表
    public static TaxBracket getMonthlyBracket(double monthlyIncome) {
        // Negative income gets a zero rate and zero deduction, while zero itself already falls in
        // the 3% band. Upper bounds are inclusive, so exactly 4500 picks index 2, not 3. The
        // deductions keep income × rate − deduction continuous at each bound: 4500 × 0.1 − 105 =
        // 345 and 4500 × 0.2 − 555 = 345.
        if (monthlyIncome < 0) {
            return createMonthlyBracket(0);
        } else if (monthlyIncome <= 1500) {
            return createMonthlyBracket(1);
        } else if (monthlyIncome <= 4500) {
            return createMonthlyBracket(2);
        } else if (monthlyIncome <= 9000) {
            return createMonthlyBracket(3);
        } else if (monthlyIncome <= 35000) {
            return createMonthlyBracket(4);
        } else if (monthlyIncome <= 55000) {
            return createMonthlyBracket(5);
        } else if (monthlyIncome <= 80000) {
            return createMonthlyBracket(6);
        } else {
            return createMonthlyBracket(7);
        }
    }

    /**
     * Returns null for any index outside 0 to 7, which getMonthlyBracket never passes.
     */
    private static TaxBracket createMonthlyBracket(int index) {
        TaxBracket monthlyBracket = null;
        switch (index) {
            case 0:
                monthlyBracket = new TaxBracket(0.0, 0);
                break;
            case 1:
                monthlyBracket = new TaxBracket(0.03, 0);
                break;
            case 2:
                monthlyBracket = new TaxBracket(0.1, 105);
                break;
            case 3:
                monthlyBracket = new TaxBracket(0.2, 555);
                break;
            case 4:
                monthlyBracket = new TaxBracket(0.25, 1005);
                break;
            case 5:
                monthlyBracket = new TaxBracket(0.3, 2755);
                break;
            case 6:
                monthlyBracket = new TaxBracket(0.35, 5505);
                break;
            case 7:
                monthlyBracket = new TaxBracket(0.45, 13505);
                break;
        }
        return monthlyBracket;
    }


    //年度税表
    public static TaxBracket getAnnualBracket(double yearIncome) {
        createAnnualBracket(0);
        // Same scheme with five positive bands. At 30000, 30000 × 0.1 − 750 = 2250 and 30000 × 0.2
        // − 3750 = 2250, so crossing the bound adds no jump.
        if (yearIncome < 0) {
            return createAnnualBracket(0);
        } else if (yearIncome <= 15000) {
            return createAnnualBracket(1);
        } else if (yearIncome <= 30000) {
            return createAnnualBracket(2);
        } else if (yearIncome <= 60000) {
            return createAnnualBracket(3);
        } else if (yearIncome <= 100000) {
            return createAnnualBracket(4);
        } else {
            return createAnnualBracket(5);
        }
    }

    /**
     * Returns null for any index outside 0 to 5, which getAnnualBracket never passes.
     */
    private static TaxBracket createAnnualBracket(int index) {
        TaxBracket annualBracket = null;
        switch (index) {
            case 0:
                annualBracket = new TaxBracket(0.0, 0);
                break;
            case 1:
                annualBracket = new TaxBracket(0.05, 0);
                break;
            case 2:
                annualBracket = new TaxBracket(0.1, 750);
                break;
            case 3:
                annualBracket = new TaxBracket(0.2, 3750);
                break;
            case 4:
                annualBracket = new TaxBracket(0.3, 9750);
                break;
            case 5:
                annualBracket = new TaxBracket(0.35, 14750);
                break;
        }
        return annualBracket;
    }
}
