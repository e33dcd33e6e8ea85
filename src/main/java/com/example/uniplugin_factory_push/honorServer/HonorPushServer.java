/*
 * Extends HonorMessageService to receive new tokens and data messages; both overrides leave their
 * arguments unused.
 */
package com.example.uniplugin_factory_push.honorServer;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class HonorPushServer  extends HonorMessageService {
    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
    }
}
