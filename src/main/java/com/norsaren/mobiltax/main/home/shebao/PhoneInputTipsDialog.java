/*
 * Shows a dimmed, untitled tips dialog with a single close control. The constructor sets up the
 * window style and flags. onCreate, which runs when the dialog is first shown, sizes the window,
 * inflates the tips layout and makes the close view the way out, since tapping outside does not
 * cancel it.
 */
package com.norsaren.mobiltax.main.home.shebao;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norsaren.mobiltax.R;

public class PhoneInputTipsDialog extends Dialog {
    private Context context;
    private View closeButton;
    public PhoneInputTipsDialog(Context context) {
        super(context, R.style.Widget_Common_WaitDialog);
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.context = context;
    }

    /**
     * Adds nothing beyond the constructor; each call returns a new dialog that has not been shown.
     */
    public static PhoneInputTipsDialog create(Context context) {
        PhoneInputTipsDialog dialog = new PhoneInputTipsDialog(context);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // getDimension gives a float pixel size, which the cast truncates to whole pixels.
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.CustomDialogWidth);
        getWindow().setAttributes(layoutParams);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.phone_input_tips_layout, null);
        closeButton = layout.findViewById(R.id.shebao_phone_input_close);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
