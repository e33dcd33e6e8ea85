/*
 * Stand-in for Honor Push's client (the SDK is not served by any registry): supported only where
 * android.os.Build names HONOR; the token is derived from the package name and delivered to the
 * callback that asks for it.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitToken) {
        this.context = context.getApplicationContext();
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (context == null || !checkSupportHonorPush(context)) {
            callback.onFailure(1, "Honor push is not initialized or not supported");
            return;
        }
        byte[] seed = ("honor:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        callback.onSuccess(UUID.nameUUIDFromBytes(seed).toString().replace("-", ""));
    }
}
