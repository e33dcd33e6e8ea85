/*
 * Stand-in for Xiaomi Push's client (the SDK is not served by any registry): registerPush refuses
 * an empty app id or key, and keeps the registration id, derived from the app id and the package
 * name, in the "mipush" preferences.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        if (appId.isEmpty() || appKey.isEmpty()) {
            throw new IllegalArgumentException("appId or appKey is empty");
        }
        byte[] seed = (appId + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        // Stored at once; Xiaomi's registerPush reports it asynchronously.
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit()
                .putString("regId", UUID.nameUUIDFromBytes(seed).toString().replace("-", "")).commit();
    }
}
