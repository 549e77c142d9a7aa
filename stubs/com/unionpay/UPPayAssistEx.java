// Stand-in for the UnionPay SDK (a billing service): it asks for the UnionPay client for a result on
// the calling Activity. No client is installed here, so the page gets its result with no data.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent("com.unionpay.PAY").setPackage("com.unionpay")
                .putExtra("tn", tn).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
