/* Stand-in for Huawei HMS's error (the SDK is not served by any registry). */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
