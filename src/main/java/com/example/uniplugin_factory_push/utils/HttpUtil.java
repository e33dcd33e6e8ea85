/*
 * Performs a plain GET and returns the whole UTF-8 body, letting network errors and statuses of
 * 400 or above surface as IOException.
 */
package com.example.uniplugin_factory_push.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtil {
    /**
     * GET请求，返回响应内容（空格按%20发送，如deviceRomName=Funtouch OS）
     */
    public static String doGet(String url) throws IOException {
        // Only spaces are encoded, so "a b" becomes "a%20b"; every other character goes into the
        // URL unchanged.
        HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            scanner.useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            conn.disconnect();
        }
    }
}
