/*
 * Tests PushUtils against a LocalServer that answers 200 with {"code":200}. The vendor push inits
 * must store a push registration ID and upload it as a query, and a successful call must not
 * invoke the callback. A call with missing options must answer code 500 with a message as data.
 * The file also covers reading stored preferences and switching the launcher entry by appIconType.
 */
package com.example.uniplugin_factory_push.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.dallavo.pick.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    /**
     * Lets the init method references, which may throw, share one map.
     */
    interface Init {
        void call(JSONObject options, UniJSCallback callback) throws Exception;
    }

    private PushUtils push;
    private SharedPreferences hsps;
    private LocalServer server;
    /**
     * Collects everything the callbacks receive; an empty list after a call means the callback was
     * not used.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        push = new PushUtils();
        push.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        hsps = push.mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        // A new server per test keeps one test's requests out of another test's queue.
        server = new LocalServer(200, "{\"code\":200}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private JSONObject options() {
        JSONObject options = new JSONObject();
        options.put("updateDevicePushRegIdUrl", server.url("/device/pushRegId"));
        options.put("userPrimaryKey", "u-1");
        options.put("appIconType", "dflx-pick");
        options.put("appId", "app-1");
        options.put("appKey", "key-1");
        options.put("appSecret", "secret-1");
        return options;
    }

    private void assertUploaded(String romName) throws Exception {
        // This waits up to 5 s, since the upload may arrive after the init method has returned.
        LocalServer.Request request = server.next(5000);
        assertNotNull(romName + " sent nothing", request);
        Uri uri = Uri.parse(request.uri());
        assertEquals("/device/pushRegId", uri.getPath());
        assertEquals("u-1", uri.getQueryParameter("primaryKey"));
        assertEquals(romName, uri.getQueryParameter("deviceRomName"));
        String regId = hsps.getString("devicePushRegId", "");
        assertFalse(regId.isEmpty());
        assertEquals(regId, uri.getQueryParameter("devicePushRegId"));
        // Removing the ID keeps the next vendor's check from passing on a leftover value.
        hsps.edit().remove("devicePushRegId").commit();
    }

    @Test
    public void vendorInitStoresAndUploadsRegId() throws Exception {
        push.huaWeiPushInit(options(), answers::add);
        assertUploaded("HarmonyOS");

        // The brand stays set for the remaining inits of this test.
        ShadowBuild.setBrand("HONOR");
        push.honorPushInit(options(), answers::add);
        assertUploaded("MagicUI");

        push.oppoPushInit(options(), answers::add);
        assertUploaded("ColorOS");
        // Besides the upload, this init also creates the orderChangeNotify notification channel.
        assertNotNull(push.mUniSDKInstance.getContext().getSystemService(NotificationManager.class)
                .getNotificationChannel("orderChangeNotify"));

        push.vivoPushInit(options(), answers::add);
        assertUploaded("Funtouch OS");
        // No init called back, so each one took its success path.
        assertEquals(List.of(), answers);
    }

    @Test
    public void missingOptionsAnswer500AndRequestNothing() throws Exception {
        ShadowBuild.setBrand("HONOR");
        Map<String, Init> inits = new LinkedHashMap<>();
        inits.put("huaWei", push::huaWeiPushInit);
        inits.put("honor", push::honorPushInit);
        inits.put("oppo", push::oppoPushInit);
        inits.put("vivo", push::vivoPushInit);
        inits.put("xm", push::xmPushInit);
        // Each case is the expected message followed by the options to remove; the third case
        // removes appId and appKey and expects its message as data with code 500.
        String[][] cases = {
                {"更新设备推送注册id的链接为空", "updateDevicePushRegIdUrl"},
                {"用户主键信息缺失", "userPrimaryKey"},
                {"注册推送的参数缺失", "appId", "appKey"}, // Honor takes no vendor key from JS
        };
        for (Map.Entry<String, Init> init : inits.entrySet()) {
            // The init that takes no vendor key runs only the first two cases, since removing keys
            // it never reads would not make it fail.
            for (String[] missing : init.getKey().equals("honor") ? Arrays.copyOf(cases, 2) : cases) {
                JSONObject options = options();
                // The loop starts at 1 because index 0 is the message, not a key.
                for (int i = 1; i < missing.length; i++) {
                    options.remove(missing[i]);
                }
                answers.clear();
                init.getValue().call(options, answers::add);
                JSONObject answer = (JSONObject) answers.get(0);
                assertEquals(init.getKey(), 500, answer.get("code"));
                assertEquals(init.getKey(), missing[0], answer.get("data"));
            }
        }
        // After all the failing cases, no request reached the server within 500 ms.
        assertNull(server.next(500));
    }

    @Test
    public void xmPushInitStoresOptionsAndRegisters() {
        push.xmPushInit(options(), answers::add);

        assertEquals(List.of(), answers);
        assertEquals(server.url("/device/pushRegId"), hsps.getString("updateDevicePushRegIdUrl", null));
        assertEquals("u-1", hsps.getString("userPrimaryKey", null));
        assertEquals("dflx-pick", hsps.getString("appIconType", null));
        // A non-empty regId in the mipush preferences shows that registration completed during the
        // call.
        SharedPreferences mipush = push.mUniSDKInstance.getContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
        assertFalse(mipush.getString("regId", "").isEmpty());
    }

    @Test
    public void getSpDataAnswersStoredValue() {
        hsps.edit().putString("devicePushRegId", "r-9").commit();
        JSONObject option = new JSONObject();
        option.put("getDataKey", "devicePushRegId");
        push.getSpData(option, answers::add);
        option.put("getDataKey", "unknown");
        push.getSpData(option, answers::add);

        assertEquals("r-9", ((JSONObject) answers.get(0)).get("dataValue"));
        // An unknown key answers an empty string rather than null.
        assertEquals("", ((JSONObject) answers.get(1)).get("dataValue"));
    }

    private int state(String className) {
        return push.mUniSDKInstance.getContext().getPackageManager()
                .getComponentEnabledSetting(new ComponentName("com.dallavo.pick", className));
    }

    @Test
    public void setIconSwitchesLauncherEntry() {
        String pandora = "io.dcloud.PandoraEntry";
        String dflx = "com.dallavo.pick.dflxLuncherActivity";
        String xjlx = "com.dallavo.pick.xjlxLuncherActivity";
        // Unrecognized icon types leave PandoraEntry in its default state and record no
        // setAppIconType.
        for (String ignored : new String[]{"hsps-shop", "unknown-pick"}) {
            hsps.edit().putString("appIconType", ignored).commit();
            push.setIcon();
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(pandora));
            assertEquals("", hsps.getString("setAppIconType", ""));
        }

        hsps.edit().putString("appIconType", "dflx-pick").commit();
        push.setIcon();
        // A recognized type disables PandoraEntry, enables that type's launcher activity and
        // records the type.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pandora));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(dflx));
        assertEquals("dflx-pick", hsps.getString("setAppIconType", null));

        hsps.edit().putString("appIconType", "xjlx-pick").commit();
        push.setIcon();
        // Switching to another type disables the previous type's launcher activity and enables the
        // new one.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(dflx));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(xjlx));
        assertEquals("xjlx-pick", hsps.getString("setAppIconType", null));
    }
}
