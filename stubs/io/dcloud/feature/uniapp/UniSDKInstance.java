/*
 * Stand-in for the uni-app runtime's instance (not served by any registry): the host creates it
 * and hands it to each module; the modules only ask it for their Context.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
