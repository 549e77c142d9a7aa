/*
 * Calls the map module's JS methods with a page instance and checks the answers given to the
 * callback. Location events arrive only between start and stop. Opening the offline page starts a
 * city load. Asking a city's offline status needs a name that matches one city. Native pages
 * refuse a non-activity context or bad track data.
 */
package boss.map.app.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import boss.map.app.baidu.activity.OfflineActivity;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;

import java.util.Map;

public class ModuleTest extends PageTest {

    @Test
    public void initBdMapAnswersZero() {
        onPage(new module()).initBdMapFunc(callback);
        assertEquals(0, lastAnswer().getIntValue("code"));
    }

    @Test
    public void locationEventsFromStartUntilStop() {
        module m = onPage(new module());
        m.initBdLocationFunc(callback);
        // A scanspan of 2000 matches the 2000 ms that fix runs the looper after each fix.
        m.startLocationFunc(callback, JSON.parseObject("{\"scanspan\":2000}"));
        fix(app, 30.25, 120.17, 12.5);
        fix(app, 30.26, 120.18, null);
        m.stopLocationFunc(callback);
        fix(app, 30.27, 120.19, 14.0);
        m.cleanBdMapFunc(callback);

        // One code-0 answer each from init, start, stop and clean.
        assertEquals(4, answers.stream().filter(a -> a.getIntValue("code") == 0).count());
        // The fix given after stopLocationFunc raises no event.
        assertEquals(2, events.size());
        Map<?, ?> first = (Map<?, ?>) events.get(0);
        assertEquals(30.25, first.get("latitude"));
        assertEquals(120.17, first.get("longitude"));
        assertEquals(12.5, first.get("altitude"));
        assertTrue((Long) first.get("time") > 0);
        // A fix without altitude reports the last one seen.
        assertEquals(12.5, ((Map<?, ?>) events.get(1)).get("altitude"));
        // lastLocation still holds the second fix after the clean, while the location client is
        // back to null.
        assertEquals(120.18, module.lastLocation.longitude, 0);
        assertNull(module.locationClient);
    }

    @Test
    public void gotoOfflinePageOpensTheCityLoading() {
        onPage(new module()).gotoOfflinePage(callback, "杭州");
        assertEquals(0, lastAnswer().getIntValue("code"));
        openStarted(page, OfflineActivity.class);
        // After the call, offline record 179 reads status 1.
        assertEquals(1, new MKOfflineMap().getUpdateInfo(179).status);
    }

    @Test
    public void cityOfflineStatusAfterALoad() {
        module m = onPage(new module());
        m.getCityOfflineStatus("杭州", callback);
        assertEquals(false, lastAnswer().getBoolean("isDownload"));
        new MKOfflineMap().start(179);
        // The load runs for 3000 ms of looper time before the city reads as downloaded and not
        // needing an update.
        runFor(3000);
        m.getCityOfflineStatus("杭州", callback);
        assertEquals(0, lastAnswer().getIntValue("code"));
        assertEquals(true, lastAnswer().getBoolean("isDownload"));
        assertEquals(false, lastAnswer().getBoolean("needUpdate"));
    }

    @Test
    public void cityOfflineStatusNeedsExactlyOneMatch() {
        module m = onPage(new module());
        m.getCityOfflineStatus("天津", callback);
        // A name with no match answers -2, and so does the bare fragment "州".
        assertEquals(-2, lastAnswer().getIntValue("code"));
        m.getCityOfflineStatus("州", callback);
        assertEquals(-2, lastAnswer().getIntValue("code"));
    }

    @Test
    public void nativePagesNeedAnActivityAndGoodParameters() {
        module m = onPage(new module());
        // A latitude that is not a number answers -1 with an errorMsg beginning 参数获取异常!.
        m.gotoMapPage(JSON.parseObject("{\"locations\":[{\"latitude\":\"north\",\"longitude\":120,\"time\":1}]}"), callback);
        assertEquals(-1, lastAnswer().getIntValue("code"));
        assertTrue(lastAnswer().getString("errorMsg").startsWith("参数获取异常!"));
        // Points with no time also answer -1.
        m.gotoMapPage(JSON.parseObject("{\"locations\":[{\"latitude\":30,\"longitude\":120},{\"latitude\":30.01,\"longitude\":120}]}"), callback);
        assertEquals(-1, lastAnswer().getIntValue("code"));

        // With an instance built on the application rather than an activity, both pages answer -1
        // and the page starts nothing.
        m.mUniSDKInstance = new UniSDKInstance(app);
        m.gotoMapPage(null, callback);
        assertEquals(-1, lastAnswer().getIntValue("code"));
        m.gotoOfflinePage(callback, "杭州");
        assertEquals(-1, lastAnswer().getIntValue("code"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
