/*
 * Base for the plug-in tests. Before each test it runs AppProxy.onCreate and builds a plain
 * activity as the page with its UniSDKInstance. It stores each callback answer in answers, and
 * each LocationEvent or BankQuickPayResult payload in events. After each test it resets the
 * statics the plug-ins keep and removes every offline city record, so nothing carries into the
 * next test. Subclasses attach modules with onPage, move time with runFor, feed GPS through fix
 * and open started pages with openStarted.
 */
package boss.map.app.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.chinaums.pppay.unify.UnifyPayPlugin;

import boss.pay.unipluginbossbankpay.TestModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part for the tests: app start, a page with its instance, callbacks and events heard. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {
    protected Application app;
    protected Activity page;
    protected UniSDKInstance instance;
    protected final List<JSONObject> answers = new ArrayList<>();
    /**
     * Each answer is cast to JSONObject; a callback given anything else fails the test with a
     * ClassCastException.
     */
    protected final UniJSCallback callback = data -> answers.add((JSONObject) data);
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        new AppProxy().onCreate(app);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new UniSDKInstance(page);
        instance.addEventListener("LocationEvent", events::add);
        instance.addEventListener("BankQuickPayResult", events::add);
    }

    @After
    public void clearProcessState() {
        // These fields are static, so they outlive the test that set them.
        module.locationClient = null;
        module.lastLocation = null;
        module.lastAltitude = -99999;
        TestModule.payResultCallback = null;
        UnifyPayPlugin.getInstance(app).clean();
        MKOfflineMap offline = new MKOfflineMap();
        List<MKOLUpdateElement> cities = offline.getAllUpdateInfo();
        // getAllUpdateInfo gives null once no record is left, hence the null check before the
        // loop.
        for (int i = 0; cities != null && i < cities.size(); i++) {
            offline.remove(cities.get(i).cityID);
        }
    }

    /**
     * Returns the same plug-in so a call can follow directly.
     */
    protected <T extends UniModule> T onPage(T plugin) {
        plugin.mUniSDKInstance = instance;
        return plugin;
    }

    protected JSONObject lastAnswer() {
        // The most recent answer; it throws if no callback has been answered yet.
        return answers.get(answers.size() - 1);
    }

    /**
     * Advances the main looper clock by millis and runs each task that falls due; runFor(0) runs
     * only those already due.
     */
    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives the device a GPS fix. */
    protected static void fix(Context context, double latitude, double longitude, Double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // With a null altitude the location has no altitude at all, rather than zero.
        if (altitude != null) {
            location.setAltitude(altitude);
        }
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The next fix comes after the 2000 ms scan span.
        runFor(2000);
    }

    /** Opens the next activity started, from its intent parcelled as Android does. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> expected) {
        // Takes the next started intent off the page's queue, so each call opens the following
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the started page is not the expected class.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The Parcel round trip makes extras pass through marshalling, as they would on a device.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(expected, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }
}
