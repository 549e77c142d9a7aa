/*
 * Exposes payment calls to uni-app JavaScript: init registers a result listener on the shared
 * UnifyPayPlugin, three pay methods send a request through that plugin or through UPPayAssistEx,
 * and the destroy call cleans the plugin. Each pay method stores its JS callback in the static
 * payResultCallback. Whichever result path arrives first answers it and clears the field: the
 * plugin listener, onActivityResult for request code 10, or AlipayMiniProgramCallbackActivity. The
 * listener and onActivityResult also fire the global BankQuickPayResult event with the same code
 * and info, so pages can listen without a callback. payInitFunc has to run first for the plugin's
 * listener results to reach JavaScript.
 */
package boss.pay.unipluginbossbankpay;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.unionpay.UPPayAssistEx;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class TestModule extends UniModule {

    String TAG = "TestModule";
    /**
     * Shared between this module and AlipayMiniProgramCallbackActivity, it holds at most one
     * pending payment callback. Starting a second payment before the first answers replaces it,
     * and the first is then never invoked.
     */
    public static UniJSCallback payResultCallback;

    @UniJSMethod(uiThread = false)
    public void payInitFunc(UniJSCallback callback) {
        try {
            // clean() runs on the shared instance before the new listener is set. The result is
            // code 0 on success, or code -1 with the exception message if either call throws.
            UnifyPayPlugin.getInstance(mUniSDKInstance.getContext()).clean();
            UnifyPayPlugin.getInstance(mUniSDKInstance.getContext()).setListener(new UnifyPayListener() {
                @Override
                public void onResult(String resultCode, String resultInfo) {
                    // The global event is fired inside its own try, so a failure there still lets
                    // the stored callback be answered below.
                    try {
                        Map<String, Object> info = new HashMap<>();
                        info.put("resultCode", resultCode);
                        info.put("resultInfo", resultInfo);
                        mUniSDKInstance.fireGlobalEventCallback("BankQuickPayResult", info);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (payResultCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("resultCode", resultCode);
                        result.put("resultInfo", resultInfo);
                        payResultCallback.invoke(result);
                        payResultCallback = null;
                    }
                }
            });
            JSONObject result = new JSONObject();
            result.put("code", 0);
            callback.invoke(result);
        } catch (Exception ex) {
            JSONObject result = new JSONObject();
            result.put("code", -1);
            result.put("errorMsg", ex.getMessage());
            callback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public void payWXSyncFunc(UniJSCallback payResultCallback, JSONObject options) {
        try {
            String appPayRequest = options.getString("appPayRequest");
            UnifyPayRequest msg = new UnifyPayRequest();
            msg.payChannel = "01";
            msg.payData = appPayRequest;
            Log.i("ddebug", "payWX ===> " + msg.payData);
            // The callback is stored only after sendPayRequest returns. If building or sending
            // throws, it is answered directly with code -1 and errorMsg instead, and any earlier
            // pending callback stays in place.
            UnifyPayPlugin.getInstance(mUniSDKInstance.getContext()).sendPayRequest(msg);
            TestModule.payResultCallback = payResultCallback;
        } catch (Exception ex) {
            JSONObject result = new JSONObject();
            result.put("code", -1);
            result.put("errorMsg", ex.getMessage());
            payResultCallback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public void payAliPaySyncFunc(UniJSCallback payResultCallback, JSONObject options) {
        try {
            String appPayRequest = options.getString("appPayRequest");
            UnifyPayRequest msg = new UnifyPayRequest();
            // Same flow as payWXSyncFunc, differing only in the payChannel value passed to the
            // plugin.
            msg.payChannel = "04";
            msg.payData = appPayRequest;
            Log.i("ddebug", "payAliPay ===> " + msg.payData);
            UnifyPayPlugin.getInstance(mUniSDKInstance.getContext()).sendPayRequest(msg);
            TestModule.payResultCallback = payResultCallback;
        } catch (Exception ex) {
            JSONObject result = new JSONObject();
            result.put("code", -1);
            result.put("errorMsg", ex.getMessage());
            payResultCallback.invoke(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public void payCloudQuickPaySyncFunc(UniJSCallback payResultCallback, JSONObject options) {
        try {
            String appPayRequest = options.getString("appPayRequest");
            // appPayRequest must be a JSON text with a tn string. A missing key or malformed text
            // throws JSONException and is reported with code -1 before startPay is called.
            org.json.JSONObject jsonObject = new org.json.JSONObject(appPayRequest);
            String tn = jsonObject.getString("tn");
            Log.i("ddebug", "payCloudQuickPay ===> " + tn);
            UPPayAssistEx.startPay(mUniSDKInstance.getContext(), null, null, tn, "00");
            TestModule.payResultCallback = payResultCallback;
        } catch (Exception ex) {
            JSONObject result = new JSONObject();
            result.put("code", -1);
            result.put("errorMsg", ex.getMessage());
            payResultCallback.invoke(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int activityResultCode, Intent data) {
        super.onActivityResult(requestCode, activityResultCode, data);
        // UPPayAssistEx.startPay asks for its result with request code 10. Other codes are the
        // results of pages that other plug-ins opened.
        if (requestCode != 10) {
            return;
        }
        // A missing data intent is reported as resultCode -1 with a not-installed message, both as
        // the global event and to the pending callback.
        if (null == data) {
            try {
                Map<String, Object> info = new HashMap<>();
                info.put("resultCode", "-1");
                info.put("resultInfo", "未安装云闪付");
                mUniSDKInstance.fireGlobalEventCallback("BankQuickPayResult", info);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (payResultCallback != null) {
                JSONObject result = new JSONObject();
                result.put("resultCode", "-1");
                result.put("resultInfo", "未安装云闪付");
                payResultCallback.invoke(result);
                payResultCallback = null;
            }
            return;
        }
        // A pay_result of success gives 0000, while fail and cancel both give 0001 and differ only
        // in the message. Any other value keeps these defaults: 0001 with empty info.
        String resultInfo = "";
        String resultCode = "0001";
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            resultCode = "0000";
            resultInfo = "云闪付支付成功";
        } else if (str.equalsIgnoreCase("fail")) {
            resultCode = "0001";
            resultInfo = "云闪付支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            resultCode = "0001";
            resultInfo = "用户取消了云闪付支付";
        }
        Map<String, Object> info = new HashMap<>();
        info.put("resultCode", resultCode);
        info.put("resultInfo", resultInfo);
        mUniSDKInstance.fireGlobalEventCallback("BankQuickPayResult", info);
        if (payResultCallback != null) {
            JSONObject result = new JSONObject();
            result.put("resultCode", resultCode);
            result.put("resultInfo", resultInfo);
            payResultCallback.invoke(result);
            payResultCallback = null;
        }
    }

    @UniJSMethod(uiThread = false)
    public void payDestoryFunc(UniJSCallback callback){
        try {
            // Reports code 0 after clean(), or -1 with the exception message, and leaves
            // payResultCallback untouched.
            UnifyPayPlugin.getInstance(mUniSDKInstance.getContext()).clean();
            JSONObject result = new JSONObject();
            result.put("code", 0);
            callback.invoke(result);
        } catch (Exception ex){
            JSONObject result = new JSONObject();
            result.put("code", -1);
            result.put("errorMsg", ex.getMessage());
            callback.invoke(result);
        }
    }
}
