/*
 * Stand-in for the uni-app runtime's module base class (not served by any registry): the host
 * sets mUniSDKInstance before it calls the module's @UniJSMethod methods.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
