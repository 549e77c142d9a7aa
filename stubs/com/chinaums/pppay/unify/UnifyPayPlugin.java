// Stand-in for the unified pay SDK (a billing service). No wallet app is here, so every request is
// answered unpaid, later on the main looper as a wallet answers once the user is back: "1003",
// the pay client is not installed.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void clean() {
        listener = null;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        // This ignores the request, while the real SDK opens the chosen wallet.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onResult("1003", "支付客户端未安装");
            }
        });
    }
}
