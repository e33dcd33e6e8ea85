/*
 * Stand-in for vivo Push's client (the SDK is not served by any registry): once initialized,
 * turnOnPush reports state 0 and the registration id is derived from the package name; before
 * that it reports a non-zero state and there is no id.
 */
package com.vivo.push;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null || !instance.context.equals(context.getApplicationContext())) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(initialized ? 0 : 1);
    }

    public String getRegId() {
        if (!initialized) {
            return null;
        }
        byte[] seed = ("vivo:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(seed).toString().replace("-", "");
    }
}
