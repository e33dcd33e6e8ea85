/* Stand-in for Honor Push's data message (the SDK is not served by any registry). */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
