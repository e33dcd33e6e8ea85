/* Stand-in for vivo Push's error (the SDK is not served by any registry). */
package com.vivo.push.util;

public class VivoPushException extends Exception {
}
