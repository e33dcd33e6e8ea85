/*
 * Stand-in for Heytap (OPPO) Push's manager (the SDK is not served by any registry): register
 * answers the callback with code 0 and an id derived from the app key and the package name, or a
 * non-zero code when the app key or secret is empty.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    public static void init(Context context, boolean needLog) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (appKey.isEmpty() || appSecret.isEmpty()) {
            callback.onRegister(-2, "appKey or appSecret is empty");
            return;
        }
        // Answers synchronously here; Heytap's register answers the callback later.
        byte[] seed = (appKey + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        callback.onRegister(0, "OPPO_" + UUID.nameUUIDFromBytes(seed).toString().replace("-", ""));
    }
}
