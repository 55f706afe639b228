/*
 * A dialog with ten two-decimal amount fields, opened from a list row to edit one declaration's
 * deduction details. bindDeclaration loads a declaration's values into the fields, and the caller
 * reads the fields back directly after submit. The layout is inflated once in the constructor and
 * attached as content in each show call. The submit button runs the caller's listener first and
 * then dismisses the dialog, so the caller sees the field values before the dialog closes.
 */
package com.norsaren.mobiltax.main.home.comcenter.gsdkdj;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.home.comcenter.gsdkdj.a.TaxDeclaration;

import platform.util.ViewUtils;

/**
 * The fields have package access so that code in the same package can read the entered text
 * directly.
 */
public class GsdkdjInfoDialog extends AlertDialog {

    private GsdkdjInfoDialog dialog = null;
    /**
     * Only one listener is held at a time; each call to setSubmitListener replaces the one before.
     */
    private View.OnClickListener submitListener = null;

    /**
     * The inflated content, kept so show can install it again.
     */
    View rootView;
    ImageView closeIcon;
    EditText pensionEdit;
    EditText medicalEdit;
    EditText unemploymentEdit;
    EditText housingFundEdit;
    EditText childEducationEdit;
    EditText elderSupportEdit;
    EditText annuityEdit;
    EditText loanInterestEdit;
    EditText investmentEdit;
    EditText otherDeductionEdit;
    Button submitButton;

    public GsdkdjInfoDialog(Context context, int theme) {

        super(context, theme);

        // The views are built in the constructor, so the fields exist before any bindDeclaration
        // or show call.
        initViews(context);
    }

    /**
     * Applies the dialog theme from the app's resources.
     */
    public static GsdkdjInfoDialog create(Context context){

        return new GsdkdjInfoDialog(context, R.style.shareDialogTheme);
    }

    private GsdkdjInfoDialog initViews(Context context){

        // Inflated with no parent, and attached as the dialog's content only in show.
        View view = LayoutInflater.from(context).inflate(R.layout.home_qysy_gsdkdj_info, null);
        closeIcon = (ImageView)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_close);
        pensionEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_jbyanglaobxf);
        medicalEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_jbyiliaobxf);
        unemploymentEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_sybxf);
        housingFundEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_zfgjj);
        childEducationEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_ccyz);
        elderSupportEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_yxkcdsf);
        annuityEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_nj);
        loanInterestEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_syjkx);
        investmentEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_tzdk);
        otherDeductionEdit = (EditText)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_qtkc);
        submitButton = (Button)view.findViewById(R.id.home_qysy_gsdkdj_emp_info_submit);

        this.rootView = view;

        // Every amount field shares one filter array that limits input to two decimal places.
        InputFilter[] filters = ViewUtils.createTwoDecimalFilters();
        this.pensionEdit.setFilters(filters);
        this.medicalEdit.setFilters(filters);
        this.unemploymentEdit.setFilters(filters);
        this.housingFundEdit.setFilters(filters);
        this.childEducationEdit.setFilters(filters);
        this.elderSupportEdit.setFilters(filters);
        this.annuityEdit.setFilters(filters);
        this.loanInterestEdit.setFilters(filters);
        this.investmentEdit.setFilters(filters);
        this.otherDeductionEdit.setFilters(filters);

        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the icon dismisses without calling the submit listener, so any
                // edits are left unapplied.
                GsdkdjInfoDialog.this.dismiss();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, submit only dismisses.
                if (GsdkdjInfoDialog.this.submitListener != null)
                    GsdkdjInfoDialog.this.submitListener.onClick(v);

                GsdkdjInfoDialog.this.dismiss();
            }
        });

        return this;
    }

    /**
     * Replaces any earlier listener; passing null makes submit only dismiss.
     */
    public void setSubmitListener(View.OnClickListener e){
        this.submitListener = e;
    }

    /**
     * Fills every field from the declaration using each Double's string form, such as "0.0", and
     * overwrites whatever the previous row left there.
     */
    public void bindDeclaration(TaxDeclaration declaration){

        this.pensionEdit.setText(declaration.getPensionInsurance().toString());
        this.medicalEdit.setText(declaration.getMedicalInsurance().toString());
        this.unemploymentEdit.setText(declaration.getUnemploymentInsurance().toString());
        this.housingFundEdit.setText(declaration.getHousingFund().toString());
        this.childEducationEdit.setText(declaration.getSupportDeduction().toString());
        this.elderSupportEdit.setText(declaration.getExemptionDeduction().toString());
        this.annuityEdit.setText(declaration.getAnnuity().toString());
        this.loanInterestEdit.setText(declaration.getCommercialInsurance().toString());
        this.investmentEdit.setText(declaration.getLoanInterestDeduction().toString());
        this.otherDeductionEdit.setText(declaration.getOtherDeduction().toString());
    }

    @Override
    public void show() {

        // setContentView is called after super.show, so the custom view is placed in the dialog's
        // window once that window is set up.
        super.show();

        this.setContentView(this.rootView);
        // AlertDialog may mark its window as not focusable for the input method, and clearing
        // these flags lets the EditTexts bring up the soft keyboard.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden, and the window pans instead of resizing so the focused field
        // stays visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

}
