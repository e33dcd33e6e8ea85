/*
 * Fetches the audio file list as raw text from audioListUrl, sending authorization as the
 * Authorization header when it is set. Both are static fields that must be set before the call. A
 * bad status or an IOException returns an empty string instead of throwing.
 */
package com.dalvovel.pick.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtil {
    private static String TAG = "HttpUtil";
    /** 请求头Authorization（token） */
    public static String authorization;
    /** 音频文件列表接口地址 */
    public static String audioListUrl;

    /**
     * 查询音频文件列表，失败或非200时返回空字符串
     */
    public static String getAudioList() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(audioListUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "查询音频文件列表失败：" + conn.getResponseCode());
                return "";
            }
            try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so the single token is the
                // whole body; an empty body has no token and gives an empty string.
                scanner.useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            Log.e(TAG, "查询音频文件列表失败：" + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
