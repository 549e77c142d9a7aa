/*
 * Receives the return from a payment app through the data Uri of its launching intent and reads
 * the errCode and errStr query parameters. It passes them unchanged, as resultCode and resultInfo,
 * to the JS callback that TestModule stored in its static payResultCallback. The callback is
 * cleared after the call so it fires once, and then the activity finishes.
 */
package boss.pay.unipluginbossbankpay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 支付宝小程序回调页
 */
public class AlipayMiniProgramCallbackActivity extends Activity {

    HashMap<String, String> payResultCode = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPayResultCode();

        showMsg();

    }

    private void initPayResultCode() {
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    /**
     * Trims a non-empty code and looks it up in the table. Null, empty or unknown codes yield the
     * fallback text, so " 1000 " becomes "1000" and maps to the user-cancelled message, while "5"
     * gets the fallback.
     */
    private String getResultMsg(String code) {
        if (!TextUtils.isEmpty(code)) {
            code = code.trim();
        }
        String msg = payResultCode.get(code);
        if (TextUtils.isEmpty(msg)) {
            msg = "状态不存在";
        }
        return msg;
    }

    private void showMsg() {
        if (getIntent() != null) {
            try {
                Uri uri = getIntent().getData();
                String code = uri.getQueryParameter("errCode");
                String errStr = uri.getQueryParameter("errStr");
                String msg = getResultMsg(code);
                if (TestModule.payResultCallback != null) {
                    JSONObject result = new JSONObject();
                    result.put("resultCode", code);
                    result.put("resultInfo", errStr);
                    TestModule.payResultCallback.invoke(result);
                    TestModule.payResultCallback = null;
                }
                finish();
            } catch (Exception e) {
                e.getStackTrace();
                toast(e.getMessage());
            }
        } else {
            toast("内容为空的");
        }
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
