/*
 * Stand-in for the uni-app runtime's JS callback (not served by any registry): what a module
 * hands to invoke reaches the app's JS.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
