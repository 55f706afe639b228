// Stand-in for UnionPay's payment SDK (billing, not rebuilt): opens its pay screen, which answers cancelled.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /** The caller's onActivityResult gets "pay_result" = "cancel". */
    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), 10);
    }
}
