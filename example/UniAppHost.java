// The uni-app host's part, and no more, run under Robolectric: it starts the app, opens a page with
// the plug-ins on it, calls them as a calls file says, lets the main looper run between calls, and
// prints the callbacks, the global events, the pages opened, what each map shows and each toast.
// Run: mvn -q test -Dtest=UniAppHost -Dcalls=example/calls.json

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import boss.map.app.baidu.AppProxy;
import boss.map.app.baidu.component;
import boss.map.app.baidu.module;
import boss.pay.unipluginbossbankpay.TestModule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    /** The page: it hands its activity results to the modules on it. */
    public static class Page extends Activity {
        /**
         * Filled by run; each module here receives every activity result the page gets.
         */
        final List<UniModule> modules = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every module gets every result, whatever the request code, in the order the modules
            // were added.
            for (UniModule m : modules) {
                m.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The page plus each activity settle opens; settle prints the maps of those not finishing.
     */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Last text printed for each map view, so print reports only what changed.
     */
    private final Map<MapView, String> shown = new HashMap<>();
    /**
     * Toasts already reported, compared with ShadowToast's count after each step.
     */
    private int toasts;
    /**
     * Set in run; settle reads the page's started intents from it.
     */
    private Page page;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The application is started before any page exists.
        new AppProxy().onCreate(RuntimeEnvironment.getApplication());
        // setup takes the page through create, start and resume.
        page = Robolectric.buildActivity(Page.class).setup().get();
        // The page goes first in opened, so its maps are printed too.
        opened.add(page);
        UniSDKInstance instance = new UniSDKInstance(page);
        for (String event : new String[]{"LocationEvent", "BankQuickPayResult"}) {
            // Each payload of the two global events is printed as JSON.
            instance.addEventListener(event, data -> System.out.println("  event " + event + ": " + JSON.toJSONString(data)));
        }
        // Plug-ins are keyed by simple class name, so a call's "plugin" must be "module",
        // "TestModule" or "component".
        Map<String, Object> plugins = new HashMap<>();
        for (UniModule m : new UniModule[]{new module(), new TestModule()}) {
            // The module gets the page's instance, and joining page.modules lets it see activity
            // results.
            m.mUniSDKInstance = instance;
            page.modules.add(m);
            plugins.put(m.getClass().getSimpleName(), m);
        }
        component map = new component(instance, new AbsVContainer(), new AbsComponentData());
        plugins.put("component", map);

        // The calls file comes from -Dcalls, or the default path.
        String file = System.getProperty("calls", "example/calls.json");
        // The file is read as UTF-8 and holds a JSON array; each element is one step.
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < calls.size(); i++) {
            JSONObject call = calls.getJSONObject(i);
            System.out.println("> " + call.toJSONString());
            // A step with "fix" gives a GPS fix; one with "wait" lets time pass; any other calls a
            // plug-in.
            if (call.containsKey("fix")) {
                giveFix(app, call.getJSONObject("fix"));
            } else if (call.containsKey("wait")) {
                // Waits in 100 ms slices, each a real sleep and a 100 ms advance of the looper
                // clock, so background threads and scheduled tasks both move; e.g. wait 0.25 gives
                // slices at 0, 100 and 200, three in all.
                for (long ms = 0; ms < call.getDoubleValue("wait") * 1000; ms += 100) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
            } else {
                invoke(plugins.get(call.getString("plugin")), call);
            }
            // After every step, pending work runs and the component's map is printed if it
            // changed.
            settle();
            print("component", map.getHostView());
        }
    }

    private void invoke(Object plugin, JSONObject call) throws Exception {
        // "prop" selects a component prop by its annotation name; otherwise "method" selects a JS
        // method by its Java name. The first match in getMethods order wins.
        String name = call.containsKey("prop") ? call.getString("prop") : call.getString("method");
        for (Method method : plugin.getClass().getMethods()) {
            UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                // The step's "value" is converted by fastjson to the setter's first parameter
                // type.
                method.invoke(plugin, call.getObject("value", method.getParameterTypes()[0]));
                return;
            }
            if (method.getAnnotation(UniJSMethod.class) != null && method.getName().equals(name)) {
                // A step with no "args" calls with an empty list.
                JSONArray args = call.containsKey("args") ? call.getJSONArray("args") : new JSONArray();
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                // p walks the parameters and a walks the args. A callback parameter gets a
                // printing callback and uses no arg, and parameters left without an arg get null;
                // e.g. (UniJSCallback, String) with args ["杭州"] gives the callback, then "杭州".
                for (int p = 0, a = 0; p < types.length; p++) {
                    values[p] = types[p] == UniJSCallback.class
                            ? (UniJSCallback) data -> System.out.println("  callback " + name + ": " + JSON.toJSONString(data))
                            : a < args.size() ? args.getObject(a++, types[p]) : null;
                }
                method.invoke(plugin, values);
                return;
            }
        }
        // A name that matches nothing is reported and the run goes on.
        System.out.println("  no " + name + " on " + plugin.getClass().getSimpleName());
    }

    private static void giveFix(Context app, JSONObject fix) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // latitude and longitude are read as doubles; altitude is set only when the fix has one.
        location.setLatitude(fix.getDoubleValue("latitude"));
        location.setLongitude(fix.getDoubleValue("longitude"));
        if (fix.containsKey("altitude")) {
            location.setAltitude(fix.getDoubleValue("altitude"));
        }
        // The fix is stamped with both the wall clock and the elapsed-realtime clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Hands the fix to the location listeners registered with the LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper and opens what was started, until nothing more is; an app that is not
     * here answers the page with no data. */
    private void settle() {
        // Runs every main-looper task already due.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the page's started-for-result intents one by one until none is left, including
        // ones started while an earlier one was handled.
        for (IntentForResult started; (started = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            // No activity in the package resolves the intent.
            if (page.getPackageManager().resolveActivity(started.intent, 0) == null) {
                System.out.println("  no app for " + started.intent + ": the page gets no data");
                // The page gets RESULT_CANCELED with null data, which Page passes to every module.
                shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            } else {
                // The intent goes through a Parcel, so its extras are marshalled as they would be
                // between activities.
                Parcel parcel = Parcel.obtain();
                started.intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent intent = Intent.CREATOR.createFromParcel(parcel);
                try {
                    // The target class is loaded from the intent's component name; this local page
                    // is a class, not the field.
                    Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    opened.add(Robolectric.buildActivity(page, intent).setup().get());
                    System.out.println("  opened " + page.getSimpleName());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Runs what the new activity posted before the next started intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Activity activity : opened) {
            if (!activity.isFinishing()) {
                print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            }
        }
        // Only the latest toast's text is printed, so when one step shows several, only the last
        // is seen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints each map under the view that shows something other than it did last time. */
    private void print(String where, View view) {
        // Walks the view tree depth-first, so every map under the view is found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(where, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof MapView) {
            MapStatus status = ((MapView) view).getMap().getMapStatus();
            StringBuilder text = new StringBuilder("  map on " + where + ": centre " + status.target + ", zoom " + status.zoom);
            ((MapView) view).getMap().getOverlays().forEach(o -> text.append("\n    ").append(o));
            // put returns the previous text, or null the first time, so a map is printed when
            // first seen and then only when its text changes.
            if (!text.toString().equals(shown.put((MapView) view, text.toString()))) {
                System.out.println(text);
            }
        }
    }
}
