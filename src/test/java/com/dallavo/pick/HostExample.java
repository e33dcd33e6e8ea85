/*
 * Drives the plugin modules the way the uni-app host would, inside a Robolectric test. It reads
 * the plugin registration from the app assets and replays a JSON list of calls against the
 * matching modules. It then creates each service those calls asked to start and prints its
 * foreground notification. The file named by the calls system property must exist, and each call
 * must name a module registered in the assets.
 */
package com.dallavo.pick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Plays the uni-app host: creates the modules that the app registers in dcloud_uniplugins.json,
 * runs the JS calls of the file named by -Dcalls, then starts the services those calls started.
 * Run: mvn -q test -Dtest=HostExample -Dcalls=src/test/java/com/dallavo/pick/sample-calls.json
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, UniModule> modules = new HashMap<>();
        // Each nativePlugins group holds a plugins array of name and class; every class is built
        // through its no-argument constructor and given a UniSDKInstance over the activity so it
        // has a context. A repeated name keeps the last module built.
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registration = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : registration.getJSONArray("nativePlugins")) {
                for (Object entry : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject plugin = (JSONObject) entry;
                    UniModule module = (UniModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
                    module.mUniSDKInstance = new UniSDKInstance(activity);
                    modules.put(plugin.getString("name"), module);
                }
            }
        }

        // The file is an array of objects with module, method and args, such as
        // {"module":"m","method":"f","args":[{}]}.
        JSONArray calls = JSON.parseArray(Files.readString(Path.of(System.getProperty("calls"))));
        for (Object entry : calls) {
            JSONObject call = (JSONObject) entry;
            UniModule module = modules.get(call.getString("module"));
            String name = call.getString("method");
            System.out.println(call.getString("module") + "." + name + " " + call.getJSONArray("args"));
            // Every public method with that name and the UniJSMethod annotation is invoked, so
            // overloads would each run with the same args.
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                    Object result = method.invoke(module, arguments(method, call.getJSONArray("args")));
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returned " + result);
                    }
                }
            }
        }

        // Robolectric records started and bound intents alike; Android creates a service only once.
        Set<String> running = new HashSet<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Set.add returns false for a class that was already created, so a service started
            // several times is built only once.
            if (!running.add(started.getComponent().getClassName())) {
                continue;
            }
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // Calling create and then startCommand(0, 1) runs onCreate and onStartCommand; a
            // notification is reported only while the service is still in the foreground.
            Service service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
            Notification shown = shadowOf(service).isForegroundStopped() ? null : shadowOf(service).getLastForegroundNotification();
            System.out.println("service " + type.getSimpleName() + ": " + (shown == null ? "no notification"
                    : shown.extras.getString(Notification.EXTRA_TITLE) + " / " + shown.extras.getString(Notification.EXTRA_TEXT)
                    + " on channel " + shown.getChannelId()));
        }
    }

    /** The JS arguments in the method's order; each callback parameter prints what it is given. */
    private static Object[] arguments(Method method, JSONArray args) {
        List<Object> values = new ArrayList<>();
        int next = 0;
        for (Class<?> type : method.getParameterTypes()) {
            // Callback parameters consume no JS argument: for f(JSONObject, UniJSCallback) with
            // args [{"k":1}], the result is that object and a printing callback. Every other
            // parameter takes the next arg, converted by fastjson to the parameter type.
            if (type == UniJSCallback.class) {
                values.add((UniJSCallback) data -> System.out.println("  callback " + data));
            } else {
                values.add(args.getObject(next++, type));
            }
        }
        return values.toArray();
    }
}
