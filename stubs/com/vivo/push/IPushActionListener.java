/* Stand-in for vivo Push's state listener (the SDK is not served by any registry). */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
