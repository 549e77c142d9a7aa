// Stand-in for the uni-app runtime's page instance: the page's context and its global events.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    private final Map<String, List<UniJSCallback>> listeners = new HashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** What the page's JS does with addEventListener: it hears every global event of that name. */
    public void addEventListener(String eventName, UniJSCallback listener) {
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        for (UniJSCallback listener : listeners.getOrDefault(eventName, List.of())) {
            listener.invoke(params);
        }
    }
}
