/*
 * Tests the order-sound path. saveConfig stores the token and URLs, fetches the audio list from a
 * LocalServer and stores it. NotificationTask reads that stored list when an order notification
 * arrives and plays the matching file through MediaPlayer. Robolectric's media player shadow
 * records each created player so the tests can follow its state.
 */
package com.dalvovel.pick.keep_alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.alibaba.fastjson.JSONObject;
import com.dallavo.pick.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** saveConfig fetches the audio list; NotificationTask plays the order sound from it. */
@RunWith(RobolectricTestRunner.class)
public class OrderSoundTest {
    /**
     * The list has two entries, and only the path of id 28 is expected to play for an order
     * notification.
     */
    private static final String AUDIO_LIST = "[{\"id\":28,\"audioRoute\":\"/sdcard/order.mp3\"},{\"id\":3,\"audioRoute\":\"/sdcard/other.mp3\"}]";
    private KeepAliveModule module;
    private SharedPreferences hsps;

    @Before
    public void setUp() {
        module = new KeepAliveModule();
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        hsps = module.mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // audioMap is static and would keep this test's parsed list for the next test.
        NotificationTask.audioMap = null;
    }

    private JSONObject config(String audioListUrl) {
        JSONObject data = new JSONObject();
        data.put("token", "Bearer t-1");
        data.put("common_url", "http://127.0.0.1/api");
        data.put("getAudioListUrl", audioListUrl);
        return data;
    }

    @Test
    public void saveConfigStoresSettingsAndAudioList() throws Exception {
        try (LocalServer server = new LocalServer(200, AUDIO_LIST)) {
            module.saveConfig(config(server.url("/audio/list")));

            // next(0) does not wait, so this passes only because saveConfig made its request
            // before returning.
            assertEquals("Bearer t-1", server.next(0).authorization());
        }
        assertEquals("Bearer t-1", hsps.getString("token", null));
        assertEquals("http://127.0.0.1/api", hsps.getString("commonUrl", null));
        assertTrue(hsps.getString("getAudioListUrl", "").endsWith("/audio/list"));
        assertEquals(AUDIO_LIST, hsps.getString("audioListStr", null));
        assertTrue(hsps.getBoolean("location", false));
    }

    @Test
    public void saveConfigKeepsAudioListWhenFetchFails() throws Exception {
        hsps.edit().putString("audioListStr", AUDIO_LIST).commit();
        String closedUrl;
        try (LocalServer server = new LocalServer(500, "[]")) {
            // A 500 answer must leave the previously stored list untouched.
            module.saveConfig(config(server.url("/audio/list")));
            closedUrl = server.url("/audio/list");
        }
        assertEquals(AUDIO_LIST, hsps.getString("audioListStr", null));

        // After close nothing listens on that port, so the fetch fails outright and the list still
        // survives.
        module.saveConfig(config(closedUrl));
        assertEquals(AUDIO_LIST, hsps.getString("audioListStr", null));
    }

    private List<ShadowMediaPlayer> post(String packageName, String title) {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer built while the notification is handled is collected, so the list
        // shows how many players the task created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        NotificationTask task = Robolectric.buildService(NotificationTask.class).create().get();
        Notification notification = new Notification.Builder(task, "order").setContentTitle(title).build();
        // The post gives packageName as its source; the tests expect players only for the app's
        // own package.
        task.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0));
        return players;
    }

    @Test
    public void orderNotificationPlaysAudio28() {
        hsps.edit().putString("audioListStr", AUDIO_LIST).commit();
        // This registers a 1000 ms clip with no preparation delay, so playback can start at once
        // and complete within the 2 s idled below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/order.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        List<ShadowMediaPlayer> players = post("com.dallavo.pick", "待抢订单");
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("/sdcard/order.mp3"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // END means the player was released after completion.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // When the file cannot be set as the data source, the player still ends up released.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/order.mp3"), new IOException("unreadable"));
        assertEquals(ShadowMediaPlayer.State.END, post("com.dallavo.pick", "待抢订单").get(0).getState());

        assertTrue(post("com.other.app", "待抢订单").isEmpty());
    }

    @Test
    public void orderNotificationWithoutAudioListToasts() {
        // With no stored audio list, nothing is played and a toast tells the user instead.
        assertTrue(post("com.dallavo.pick", "待抢订单").isEmpty());
        assertEquals("音频文件未配置", ShadowToast.getTextOfLatestToast());
    }
}
