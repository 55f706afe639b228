/*
 * Shows one editable row per tax declaration in a refreshable list and recomputes each row's tax
 * when any of its amounts change. getItemView reuses or inflates a row and hands the row's
 * ViewHolder its current item and position. bindModel copies the item's values into the views.
 * Edits to the inline amount fields go to calculateTax. Deduction details are entered in a single
 * GsdkdjInfoDialog that all rows share, and its submit button runs collectInputs and then
 * calculateTax for the row that opened it. Every recalculation writes results back into the item,
 * adds the change in the row's final amount to the activity's total, and sets the activity's
 * modified flag, so the context must be a MainGsdkdjActivity.
 */
package com.norsaren.mobiltax.main.home.comcenter.gsdkdj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.a.TaxDeclaration;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b.TaxBracket;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.b.TaxBracketTable;
import com.norsaren.mobiltax.util.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.util.ViewUtils;

/**
 * List adapter whose items must be TaxDeclaration instances, because getItemView casts each item
 * to that type.
 */
public class GsdkdjAdapter extends RefreshAdapter {

    /**
     * A single dialog shared by every row; rows take turns binding their item to it, so it holds
     * data only for the row opened last.
     */
    private GsdkdjInfoDialog infoDialog = null;

    public GsdkdjAdapter(List<TaxDeclaration> items, Context context, IListView iListView) {
        super(items, context, iListView);
        // The dialog is built once, here, with the adapter's context, rather than once per row.
        this.infoDialog = GsdkdjInfoDialog.create(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        // The list entry for this position; the listeners below capture it, so they act on this
        // row's declaration even after the view is recycled and rebound.
        final TaxDeclaration item = (TaxDeclaration) this.getItem(position);
        ViewHolder holder1;
        // Standard view recycling: a new row inflates the layout and stores its ViewHolder as the
        // tag, and a recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_qysy_gsdkdj_item, null);
            holder1 = new ViewHolder(context, convertView);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder) convertView.getTag();
        }
        // A final copy of the holder so the anonymous expand listener can refer to it.
        final ViewHolder exH = holder1;

        // Item and position must be set before bindModel, which reads both and whose text watchers
        // always act on whatever item the holder holds at that moment.
        holder1.item = item;
        holder1.position = position;
        holder1.bindModel();

        // The holder itself handles clicks on the deduction area by opening the shared dialog for
        // its item.
        holder1.deductionLayout.setOnClickListener(holder1);
        // Replaced on every bind so that a recycled view's button acts on its new item and not the
        // old one.
        holder1.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the positive button passes the row's car
                // number and declaration number to the activity's refreshPersonInfo.
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                        .setTitle("")
                        .setMessage("" + item.getName() + "")
                        .setNegativeButton("", null)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainGsdkdjActivity) context).refreshPersonInfo(item.getCarNo(), item.getDeclarationNo());
                            }
                        })
                        .show();
            }
        });

        /** 展开图标处理 */
        if (item.valid) {
            // item.valid records whether this row is expanded, so the state survives recycling and
            // is restored on every bind.
            holder1.detailLayout.setVisibility(View.VISIBLE);
        } else {
            holder1.detailLayout.setVisibility(View.GONE);
        }

        // Rows with an empty declaration number get an editable fee field, and other rows get a
        // read-only fee label; calculateTax tests the same condition.
        if ("".equals(item.getDeclarationNo())) {
            holder1.paymentFeeText.setVisibility(View.GONE);
            holder1.feeEdit.setVisibility(View.VISIBLE);
        } else {
            holder1.paymentFeeText.setVisibility(View.VISIBLE);
            holder1.feeEdit.setVisibility(View.GONE);
        }

        // Toggles the detail panel using the panel's current visibility, keeps item.valid in step
        // with it so later binds restore the same state, and swaps the icon between its two
        // drawables.
        holder1.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exH.detailLayout.getVisibility() == View.VISIBLE) {
                    item.valid = false;
                    exH.detailLayout.setVisibility(View.GONE);
                    exH.expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.home_qysy_gsdkdj_3));
                } else {
                    item.valid = true;
                    exH.detailLayout.setVisibility(View.VISIBLE);
                    exH.expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.home_qysy_gsdkdj_4));
                }
            }
        });
        return convertView;
    }

    /**
     * 视图固定部分包裹
     *
     */
    class ViewHolder implements View.OnClickListener {

        /**
         * The declaration shown by this row. It changes whenever the holder is rebound, and every
         * calculation and watcher reads and writes through this field.
         */
        TaxDeclaration item;
        int position;
        TextView indexText;
        TextView nameText;
        TextView carNoText;
        ImageView deleteButton;

        TextView itemNameText;
        TextView taxableIncomeText;
        ImageView expandIcon;
        LinearLayout detailLayout;
        EditText incomeEdit;
        TextView deductionText;
        LinearLayout deductionLayout;
        EditText exemptIncomeEdit;
        TextView paymentFeeText;
        EditText stockDeductionEdit;
        TextView taxableAmountText;
        TextView rateText;
        TextView quickDeductionText;
        TextView taxPayableText;
        EditText reliefEdit;
        View feeLayout;
        EditText feeEdit;
        /**
         * Set after the first bindModel so that each EditText gets its watchers and filters only
         * once per holder; adding them again on each bind would run every edit through several
         * watchers.
         */
        boolean watching;

        /**
         * 视图初始化
         *
         * @param context
         * @param rootView
         */
        public ViewHolder(Context context, View rootView) {
            // The views are looked up once per inflated row and kept, so rebinding a recycled row
            // does no further findViewById calls.
            indexText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_index);
            nameText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_name);
            carNoText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_carno);
            deleteButton = (ImageView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_del);

            itemNameText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_2_sdxm);
            taxableIncomeText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_2_sjse);
            // The final amount is drawn in fake bold through its Paint, with no change of
            // typeface.
            taxableIncomeText.getPaint().setFakeBoldText(true);
            expandIcon = (ImageView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_2_show);
            detailLayout = (LinearLayout) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_2_show_layout);
            incomeEdit = (EditText) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_sre);
            deductionText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_sqkce);
            deductionLayout = (LinearLayout) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_sqkce_show);
            exemptIncomeEdit = (EditText) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_mssd);
            paymentFeeText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_jcfy);
            stockDeductionEdit = (EditText) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_zykcdjze);
            taxableAmountText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_ynssde);
            rateText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_sl);
            quickDeductionText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_sskcs);
            taxPayableText = (TextView) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_ynse);
            reliefEdit = (EditText) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_jmse);
            feeLayout = rootView.findViewById(R.id.home_qysy_gsdkdj_emp_jcfy_layout);
            feeEdit = (EditText) rootView.findViewById(R.id.home_qysy_gsdkdj_emp_jcfy_edt);
        }

        /**
         * 重新计算
         */
        public void recalculate() {
            // The order matters: collectInputs stores the new total deduction in the item, and
            // calculateTax then reads it back through getReductionAmount.
            this.collectInputs();
            this.calculateTax();
        }

        /**
         * 收集输入值
         *
         * @return 是否收集成功
         */
        public boolean collectInputs() {
            // Reads the shared dialog's fields, which bindDeclaration filled from this same item
            // before the dialog was shown; it pairs each field with the same property that
            // bindDeclaration used.
            String pension = infoDialog.pensionEdit.getText().toString();
            String medical = infoDialog.medicalEdit.getText().toString();
            String unemployment = infoDialog.unemploymentEdit.getText().toString();
            String housingFund = infoDialog.housingFundEdit.getText().toString();
            String supportDeduction = infoDialog.childEducationEdit.getText().toString();
            String exemptionDeduction = infoDialog.elderSupportEdit.getText().toString();
            String annuity = infoDialog.annuityEdit.getText().toString();
            String commercialInsurance = infoDialog.loanInterestEdit.getText().toString();
            String loanInterestDeduction = infoDialog.investmentEdit.getText().toString();
            String otherDeduction = infoDialog.otherDeductionEdit.getText().toString();

            // An empty field counts as zero, because new BigDecimal("") would throw
            // NumberFormatException.
            pension = TextUtils.isEmpty(pension) ? "0" : pension;
            medical = TextUtils.isEmpty(medical) ? "0" : medical;
            unemployment = TextUtils.isEmpty(unemployment) ? "0" : unemployment;
            housingFund = TextUtils.isEmpty(housingFund) ? "0" : housingFund;
            supportDeduction = TextUtils.isEmpty(supportDeduction) ? "0" : supportDeduction;
            exemptionDeduction = TextUtils.isEmpty(exemptionDeduction) ? "0" : exemptionDeduction;
            annuity = TextUtils.isEmpty(annuity) ? "0" : annuity;
            commercialInsurance = TextUtils.isEmpty(commercialInsurance) ? "0" : commercialInsurance;
            loanInterestDeduction = TextUtils.isEmpty(loanInterestDeduction) ? "0" : loanInterestDeduction;
            otherDeduction = TextUtils.isEmpty(otherDeduction) ? "0" : otherDeduction;

            // Each value is parsed as a BigDecimal for exact summing, but it is stored on the item
            // as a double.
            BigDecimal pensionInsurance = new BigDecimal(pension);
            item.setPensionInsurance(pensionInsurance.doubleValue());
            BigDecimal medicalInsurance = new BigDecimal(medical);
            item.setMedicalInsurance(medicalInsurance.doubleValue());
            BigDecimal unemploymentInsurance = new BigDecimal(unemployment);
            item.setUnemploymentInsurance(unemploymentInsurance.doubleValue());
            BigDecimal housingFundAmount = new BigDecimal(housingFund);
            item.setHousingFund(housingFundAmount.doubleValue());
            BigDecimal supportDeductionDecimal = new BigDecimal(supportDeduction);
            item.setSupportDeduction(supportDeductionDecimal.doubleValue());
            BigDecimal exemptionDeductionDecimal = new BigDecimal(exemptionDeduction);
            item.setExemptionDeduction(exemptionDeductionDecimal.doubleValue());
            BigDecimal annuityDecimal = new BigDecimal(annuity);
            item.setAnnuity(annuityDecimal.doubleValue());
            BigDecimal commercialInsuranceDecimal = new BigDecimal(commercialInsurance);
            item.setCommercialInsurance(commercialInsuranceDecimal.doubleValue());
            BigDecimal loanInterestDecimal = new BigDecimal(loanInterestDeduction);
            item.setLoanInterestDeduction(loanInterestDecimal.doubleValue());
            BigDecimal otherDeductionDecimal = new BigDecimal(otherDeduction);
            item.setOtherDeduction(otherDeductionDecimal.doubleValue());

            // The ten values are summed exactly; for example 800 + 200 + 50 + 1200 with the rest
            // empty gives 2250.
            BigDecimal deductionAmount = pensionInsurance.add(medicalInsurance)
                    .add(unemploymentInsurance)
                    .add(housingFundAmount)
                    .add(supportDeductionDecimal)
                    .add(exemptionDeductionDecimal)
                    .add(annuityDecimal)
                    .add(commercialInsuranceDecimal)
                    .add(loanInterestDecimal)
                    .add(otherDeductionDecimal);
            // The sum can only be negative if an input is negative, and in that case the total
            // deduction is clamped to zero.
            if (deductionAmount.doubleValue() < 0)
                deductionAmount = BigDecimal.ZERO;

            // The label shows the BigDecimal string with the scale the user typed; for example,
            // inputs "100.5" and "20" give "120.5".
            deductionText.setText(deductionAmount.toString());
            item.setReductionAmount(deductionAmount.doubleValue());

            ((MainGsdkdjActivity) context).modified = true;

            // It always returns true; a bad number ends it with NumberFormatException before this
            // point.
            return true;
        }

        /**
         * 计算税金
         *
         * @return 是否计算成功
         */
        public boolean calculateTax() {
            // Each double is turned into a BigDecimal from its exact binary value and then rounded
            // half-up to two places, so 0.1 becomes 0.10 rather than its long binary expansion.
            BigDecimal deductionAmount = new BigDecimal(item.getReductionAmount().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal incomeAmount = new BigDecimal(item.getIncomeAmount().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal exemptIncome = new BigDecimal(item.getExemptIncome().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal deductedExpense = new BigDecimal(item.getDeductedExpense().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal resourceDeduction = new BigDecimal(item.getResourceDeduction().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal taxRelief = new BigDecimal(item.getTaxReliefAmount().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
            // When the declaration number is empty, the stored deducted expense is ignored and
            // zero is used in its place.
            if ("".equals(item.getDeclarationNo())) {
                deductedExpense = BigDecimal.ZERO;
            }

            // Taxable amount = income − deductions − exempt income − deducted expense − resource
            // deduction. For example, 10000 − 2250 − 0 − 5000 − 0 gives 2750.00.
            BigDecimal yearTaxableAmount = incomeAmount.subtract(deductionAmount)
                    .subtract(exemptIncome)
                    .subtract(deductedExpense)
                    .subtract(resourceDeduction).setScale(2, BigDecimal.ROUND_HALF_UP);
            // A result below zero is clamped to zero, so large deductions never produce a negative
            // tax base.
            if (yearTaxableAmount.doubleValue() < 0) yearTaxableAmount = BigDecimal.ZERO;

            taxableAmountText.setText(yearTaxableAmount.toString());
            item.setYearTaxableAmount(yearTaxableAmount.doubleValue());

            TaxBracket bracket;
            // The bracket lookup takes a different amount depending on whether the declaration
            // number is empty.
            if ("".equals(item.getDeclarationNo())) {
                // Income divided by 12, rounded half-up to two places; for example 120000 becomes
                // 10000.00. Deductions are not taken off this figure.
                BigDecimal monthlyTaxableAmount = incomeAmount.divide(new BigDecimal(12.0), 2, BigDecimal.ROUND_HALF_UP);
                bracket = TaxBracketTable.getMonthlyBracket(monthlyTaxableAmount.doubleValue());
            } else {
                // Rows that have a declaration number look up the bracket with the taxable amount
                // computed above.
                bracket = TaxBracketTable.getMonthlyBracket(yearTaxableAmount.doubleValue());
            }

            // The bracket's rate and quick deduction are both shown in the row and stored on the
            // item.
            rateText.setText(bracket.getRate().toString());
            item.setTaxRate(bracket.getRate().doubleValue());
            quickDeductionText.setText(bracket.getQuickDeduction().toString());
            item.setDeductionCount(bracket.getQuickDeduction().doubleValue());

            // Tax = taxable amount × rate − quick deduction, kept to four places. The quick
            // deduction goes through intValue, which drops its fractional part. For example,
            // 2750.00 × 0.1 − 210 gives 65.0000, though these rate and deduction figures are only
            // an example.
            BigDecimal yearTaxPayable = yearTaxableAmount.multiply(new BigDecimal(bracket.getRate().doubleValue()))
                    .subtract(new BigDecimal(bracket.getQuickDeduction().intValue()))
                    .setScale(4, BigDecimal.ROUND_HALF_UP);
            // A quick deduction larger than the product would give a negative tax, so it is
            // clamped to zero.
            if (yearTaxPayable.doubleValue() < 0) {
                yearTaxPayable = BigDecimal.ZERO;
            }

            // The item keeps the four-place figure, and the label shows it rounded to two places.
            item.setYearTaxPayable(yearTaxPayable.doubleValue());
            taxPayableText.setText(yearTaxPayable.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

            /* 正常扣缴应纳税额 */
            String before = taxableIncomeText.getText().toString();
            // The relief amount is subtracted and the result floored at zero; in the example,
            // relief of 20 gives 45.0000.
            yearTaxPayable = yearTaxPayable.subtract(taxRelief);
            if (yearTaxPayable.doubleValue() < 0) yearTaxPayable = BigDecimal.ZERO;
            // This string is taken before the two-place rounding below, so the difference added to
            // the total is worked from the four-place figure.
            String current = yearTaxPayable.toString();
            item.setTaxableRevenue(yearTaxPayable.doubleValue());

            taxableIncomeText.setText(yearTaxPayable.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

            // The change from the previously displayed final amount; for example, "45.0000" −
            // "65.00" gives −20.0000. Adding only this change keeps the activity's total equal to
            // the sum of all rows without summing them again.
            BigDecimal subResult = new BigDecimal(current).subtract(new BigDecimal(before));
            String totalAmount = ((MainGsdkdjActivity) context).totalAmountView.getText().toString();

            // The total label is parsed as a number, so it must always hold numeric text; the new
            // total is rounded to four places and then displayed with two.
            BigDecimal totalX = new BigDecimal(totalAmount).add(subResult).setScale(4, BigDecimal.ROUND_HALF_UP);
            ((MainGsdkdjActivity) context).totalAmountView.setText(totalX.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

            ((MainGsdkdjActivity) context).modified = true;

            // It always returns true; parse failures on the total label propagate as exceptions.
            return true;
        }

        /**
         * 视图模型数据绑定
         */
        public void bindModel() {
            // Positions start at zero, so the row number shown is position + 1.
            indexText.setText("" + (position + 1));
            nameText.setText(item.getName());
            carNoText.setText(item.getCarNo());
            itemNameText.setText(item.getTaxItemName());
            // The final and payable amounts are shown rounded to two places by CommonUtils. The
            // other fields show the Double's own string form, such as "5000.0".
            taxableIncomeText.setText(CommonUtils.roundDoubleAlt(item.getTaxableRevenue().doubleValue(), 2).toString());
            incomeEdit.setText(item.getIncomeAmount().toString());
            deductionText.setText(item.getReductionAmount().toString());
            exemptIncomeEdit.setText(item.getExemptIncome().toString());
            stockDeductionEdit.setText(item.getResourceDeduction().toString());
            taxableAmountText.setText(item.getYearTaxableAmount().toString());
            rateText.setText(item.getTaxRate().toString());
            quickDeductionText.setText(item.getDeductionCount().toString());
            taxPayableText.setText(CommonUtils.roundDoubleAlt(item.getYearTaxPayable().doubleValue(), 2).toString());
            reliefEdit.setText(item.getTaxReliefAmount().toString());

            // The fee value is written to both the label and the edit field, and getItemView
            // decides which one is visible.
            paymentFeeText.setText(item.getDeductedExpense().toString());
            feeEdit.setText(item.getDeductedExpense().toString());
            // The watchers read the holder's current item, so one set serves every bind.
            if (watching) {
                return;
            }
            // The flag is set before the watchers are added; the setText calls above ran before
            // any watcher existed, so they could not trigger a recalculation on the first bind.
            watching = true;
            // One shared filter array, created by ViewUtils, limits input to two decimal places
            // and is applied to all five inline fields.
            InputFilter[] filters = ViewUtils.createTwoDecimalFilters();
            // Because they reference the holder's item field, these watchers always update
            // whichever declaration is bound now; a rebind's setText calls may fire them for the
            // new item.
            incomeEdit.addTextChangedListener(new EditableWatcher() {
                @Override
                public void onTextEdited(Editable s) {
                    // An empty field counts as zero. The value is rounded to two places so it can
                    // be compared with the stored amount.
                    BigDecimal newAmount = TextUtils.isEmpty(s.toString()) ? BigDecimal.ZERO : new BigDecimal(s.toString());
                    newAmount = newAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    // The old value is parsed from the stored double's string form, so it may
                    // carry a different scale, such as 5.0 against 5.00.
                    BigDecimal oldAmount = new BigDecimal(item.getIncomeAmount().toString());
                    // compareTo ignores scale, so 5.0 and 5.00 count as equal and no recalculation
                    // runs.
                    if(newAmount.compareTo(oldAmount) == 0)
                        return;

                    Log.e("gs_test", newAmount + ":" +oldAmount);

                    item.setIncomeAmount(newAmount.doubleValue());
                    calculateTax();
                }
            });
            incomeEdit.setFilters(filters);

            // Like the income watcher, but with equals, which also compares scale: the two-place
            // new amount matches only when the stored double's string form has the same scale.
            exemptIncomeEdit.addTextChangedListener(new EditableWatcher() {
                @Override
                public void onTextEdited(Editable s) {
                    BigDecimal newAmount = TextUtils.isEmpty(s.toString()) ? BigDecimal.ZERO : new BigDecimal(s.toString());
                    newAmount = newAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal oldAmount = new BigDecimal(item.getExemptIncome().toString());
                    if(newAmount.equals(oldAmount))
                        return;

                    item.setExemptIncome(newAmount.doubleValue());
                    calculateTax();
                }
            });
            exemptIncomeEdit.setFilters(filters);

            // Updates the resource deduction and recalculates. It uses the same equals-based
            // comparison as the exempt-income watcher.
            stockDeductionEdit.addTextChangedListener(new EditableWatcher() {
                @Override
                public void onTextEdited(Editable s) {
                    BigDecimal newAmount = TextUtils.isEmpty(s.toString()) ? BigDecimal.ZERO : new BigDecimal(s.toString());
                    newAmount = newAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal oldAmount = new BigDecimal(item.getResourceDeduction().toString());
                    if(newAmount.equals(oldAmount))
                        return;

                    item.setResourceDeduction(newAmount.doubleValue());
                    calculateTax();
                }
            });
            stockDeductionEdit.setFilters(filters);

            // Relief only changes the final step in calculateTax, but the full calculation runs
            // again anyway.
            reliefEdit.addTextChangedListener(new EditableWatcher() {
                @Override
                public void onTextEdited(Editable s) {
                    BigDecimal newAmount = TextUtils.isEmpty(s.toString()) ? BigDecimal.ZERO : new BigDecimal(s.toString());
                    newAmount = newAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal oldAmount = new BigDecimal(item.getTaxReliefAmount().toString());
                    if(newAmount.equals(oldAmount))
                        return;

                    item.setTaxReliefAmount(newAmount.doubleValue());
                    calculateTax();
                }
            });
            reliefEdit.setFilters(filters);

            // The fee edit is visible only when the declaration number is empty, and calculateTax
            // treats the deducted expense as zero in that case.
            feeEdit.addTextChangedListener(new EditableWatcher() {
                @Override
                public void onTextEdited(Editable s) {
                    BigDecimal newAmount = TextUtils.isEmpty(s.toString()) ? BigDecimal.ZERO : new BigDecimal(s.toString());
                    newAmount = newAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal oldAmount = new BigDecimal(item.getDeductedExpense().toString());
                    if(newAmount.equals(oldAmount))
                        return;

                    item.setDeductedExpense(newAmount.doubleValue());
                    calculateTax();
                }
            });
            feeEdit.setFilters(filters);
        }

        /**
         * Clicking the deduction area loads this row's item into the shared dialog and then shows
         * it.
         */
        @Override
        public void onClick(View v) {
            // Binding must happen before show, so the fields already hold this row's values when
            // the dialog appears.
            infoDialog.bindDeclaration(this.item);
            infoDialog.show();

            // The submit listener is replaced each time the dialog opens, so submit always
            // recalculates the row that opened it last.
            infoDialog.setSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recalculate();
                }
            });
        }

        /**
         * 监听文本输入
         */
        public abstract class EditableWatcher implements TextWatcher {

            /**
             * The trimmed text from just before each change, compared after the change to drop
             * callbacks that leave the content the same.
             */
            private String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Trimming makes changes that only add or remove leading or trailing spaces count
                // as no edit.
                lastText = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * Called only when the trimmed text has actually changed, or when the field has become
             * empty.
             */
            public abstract void onTextEdited(Editable s);

            @Override
            public void afterTextChanged(Editable s) {
                //避免重复回调
                if (!TextUtils.isEmpty(s)) {
                    // Non-empty text that matches the previous trimmed text is ignored, such as a
                    // setText with the same value.
                    if (s.toString().trim().equals(lastText)) {
                        return;
                    }
                }

                // An empty field is always passed on, so clearing a field sets its amount to zero.
                onTextEdited(s);
            }
        }
    }

}
