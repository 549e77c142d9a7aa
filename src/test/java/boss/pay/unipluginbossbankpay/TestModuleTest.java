/*
 * Checks the bank-pay module on a PageTest page against the pay SDK stubs, through what reaches
 * answers and events. Wallet pays go through the unified pay stub, which posts a "1003" answer to
 * the main looper. Cloud quick pay starts an activity and ends in onActivityResult. An Alipay
 * result can also return through a browsable callback page.
 */
package boss.pay.unipluginbossbankpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import boss.map.app.baidu.PageTest;
import boss.map.app.baidu.module;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class TestModuleTest extends PageTest {
    /**
     * appPayRequest is JSON held inside a string; the tn "771" inside it reappears as the started
     * intent's extra in the cloud quick pay test.
     */
    static final JSONObject ORDER = JSONObject.parseObject("{\"appPayRequest\":\"{\\\"tn\\\":\\\"771\\\"}\"}");

    @Test
    public void walletPayAnswersReachTheCallbackAndTheEvent() {
        TestModule pay = onPage(new TestModule());
        pay.payInitFunc(callback);
        assertEquals(0, lastAnswer().getIntValue("code"));
        pay.payWXSyncFunc(callback, ORDER);
        // The stub's answer is posted to the main looper, so it exists only after runFor(0).
        runFor(0);
        assertEquals("1003", lastAnswer().getString("resultCode"));
        pay.payAliPaySyncFunc(callback, ORDER);
        runFor(0);
        // Three answers (init, WeChat, Alipay) but only two events, the second carrying Alipay's
        // 1003.
        assertEquals(3, answers.size());
        assertEquals("1003", lastAnswer().getString("resultCode"));
        assertEquals(2, events.size());
        assertEquals("1003", ((Map<?, ?>) events.get(1)).get("resultCode"));

        pay.payDestoryFunc(callback);
        assertEquals(0, lastAnswer().getIntValue("code"));
        pay.payWXSyncFunc(callback, ORDER);
        runFor(0);
        // Still four: the fourth is destroy's own, and the WeChat request made after it gets no
        // answer at all.
        assertEquals(4, answers.size());
    }

    @Test
    public void cloudQuickPayResultComesBackThroughTheActivityResult() {
        TestModule pay = onPage(new TestModule());
        pay.payCloudQuickPaySyncFunc(callback, ORDER);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("771", started.intent.getStringExtra("tn"));
        // Results for other request codes are ignored, so neither an answer nor an event follows.
        pay.onActivityResult(module.MAP_PAGE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        pay.onActivityResult(module.OFFLINE_PAGE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(answers.isEmpty());
        assertTrue(events.isEmpty());
        // A cancelled result with null data, as happens when no UnionPay client is installed,
        // gives -1 and the same info text to the callback and to the first event.
        pay.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("-1", lastAnswer().getString("resultCode"));
        assertEquals("未安装云闪付", lastAnswer().getString("resultInfo"));
        assertEquals("未安装云闪付", ((Map<?, ?>) events.get(0)).get("resultInfo"));
    }

    @Test
    public void cloudQuickPayResultCodes() {
        TestModule pay = onPage(new TestModule());
        // Rows are pay_result, expected resultCode, expected resultInfo; fail and cancel share
        // 0001 and differ only in the text.
        String[][] cases = {{"success", "0000", "云闪付支付成功"}, {"fail", "0001", "云闪付支付失败！"},
                {"cancel", "0001", "用户取消了云闪付支付"}};
        for (String[] c : cases) {
            pay.payCloudQuickPaySyncFunc(callback, ORDER);
            // 10 is the request code the UnionPay stub starts its activity with.
            pay.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
            assertEquals(c[1], lastAnswer().getString("resultCode"));
            assertEquals(c[2], lastAnswer().getString("resultInfo"));
        }
        assertEquals(3, events.size());
    }

    @Test
    public void badPayRequestsAnswerMinusOne() {
        TestModule pay = onPage(new TestModule());
        // "no order" is not JSON, and -1 comes back before any looper run.
        pay.payCloudQuickPaySyncFunc(callback, JSONObject.parseObject("{\"appPayRequest\":\"no order\"}"));
        assertEquals(-1, lastAnswer().getIntValue("code"));
        pay.payWXSyncFunc(callback, null);
        assertEquals(-1, lastAnswer().getIntValue("code"));
    }

    @Test
    public void alipayCallbackPageHandsItsResultToThePendingCallback() {
        TestModule pay = onPage(new TestModule());
        pay.payAliPaySyncFunc(callback, ORDER);
        // errCode and errStr of this browsable bossbankpay link become resultCode and resultInfo
        // of the Alipay request pending since payAliPaySyncFunc.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("bossbankpay://pay?errCode=0000&errStr=ok"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertNotNull(app.getPackageManager().resolveActivity(back, 0));
        Activity callbackPage = Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, back).setup().get();
        assertEquals("0000", lastAnswer().getString("resultCode"));
        assertEquals("ok", lastAnswer().getString("resultInfo"));
        assertTrue(callbackPage.isFinishing());
    }

    @Test
    public void alipayCallbackPageWithoutDataShowsAToast() {
        // Without data, the page shows a toast and stays open rather than finishing.
        Activity callbackPage = Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, new Intent()).setup().get();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(callbackPage.isFinishing());
    }
}
