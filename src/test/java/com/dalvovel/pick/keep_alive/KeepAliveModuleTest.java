/*
 * Checks KeepAliveModule's state queries and settings jumps under Robolectric, where notification,
 * power and secure-settings state and the installed activities are set through shadows. Each test
 * builds a module over a fresh activity. The jump methods answer through a callback that stores
 * the last JSON answer in a field, and started activities are read back in order from the
 * application shadow.
 */
package com.dalvovel.pick.keep_alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** The state checks and settings jumps that the app's JS calls. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveModuleTest {
    private Application app;
    private KeepAliveModule module;
    /**
     * Each callback overwrites this field, so assertions see only the latest answer.
     */
    private JSONObject answer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        module = moduleOver(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static KeepAliveModule moduleOver(Context context) {
        KeepAliveModule module = new KeepAliveModule();
        module.mUniSDKInstance = new UniSDKInstance(context);
        return module;
    }

    /** Lets the phone resolve an activity for the intent, as a settings app of the phone would. */
    private void installActivity(ComponentName component, String action) {
        // The activity is registered first so that the intent filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        try {
            // The filter method declares a checked exception, which is rethrown as AssertionError
            // so callers need no throws clause.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, new IntentFilter(action));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void checkNotifySettingReadsEnabledListeners() {
        String listeners = "enabled_notification_listeners";
        // The listener entry names the app's package and NotificationTask, so the module reports
        // it enabled; the same setting reads false through a module built over the application
        // instead of the activity.
        Settings.Secure.putString(app.getContentResolver(), listeners, "com.dallavo.pick/com.dalvovel.pick.keep_alive.NotificationTask");
        assertTrue(module.checkNotifySetting());
        assertFalse(moduleOver(app).checkNotifySetting());

        // An entry that names only another package must read as not enabled.
        Settings.Secure.putString(app.getContentResolver(), listeners, "com.other.app/.Listener");
        assertFalse(module.checkNotifySetting());
    }

    @Test
    public void stateChecksFollowTheSystem() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(module.isNotificationEnabled());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        assertTrue(module.isNotificationEnabled());

        // Battery optimization is not ignored by default, so the first check is false until the
        // shadow marks the app package.
        assertFalse(module.inBatteryWhiteList());
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.dallavo.pick", true);
        assertTrue(module.inBatteryWhiteList());
    }

    @Test
    public void settingsScreensAreOpened() {
        module.goNotifySetting();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        module.openNotifySetting();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.dallavo.pick", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void jumpBatterySettingOnlyWhereThePhoneHasIt() {
        // No activity handles the power-usage action yet, so the answer is false with its message
        // and no activity is started.
        module.jumpBatterySetting(new JSONObject(), data -> answer = (JSONObject) data);
        assertEquals(false, answer.get("jumpBatterySetting"));
        assertEquals("没有电池管理", answer.get("jumpBatterySettingMsg"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Installing a settings activity for that action makes the same call answer true and start
        // it.
        installActivity(new ComponentName("com.android.settings", "com.android.settings.PowerUsageSummary"), Intent.ACTION_POWER_USAGE_SUMMARY);
        module.jumpBatterySetting(new JSONObject(), data -> answer = (JSONObject) data);
        assertEquals(true, answer.get("jumpBatterySetting"));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void jumpAutoStartOpensTheBrandsScreen() {
        ShadowBuild.setBrand("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // The brand is recognized, so BRAND is true, but its auto-start screen is not installed,
        // so jumpAutoStart is false and carries its message.
        module.jumpAutoStart(new JSONObject(), data -> answer = (JSONObject) data);
        assertEquals(true, answer.get("BRAND"));
        assertEquals(false, answer.get("jumpAutoStart"));
        assertEquals("跳转方式未收录，请联系开发者", answer.get("jumpAutoStartMsg"));

        // Once the component exists, the module opens exactly that component.
        installActivity(autoStart, Intent.ACTION_MAIN);
        module.jumpAutoStart(new JSONObject(), data -> answer = (JSONObject) data);
        assertEquals(true, answer.get("BRAND"));
        assertEquals(true, answer.get("jumpAutoStart"));
        assertEquals(autoStart, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void jumpAutoStartReportsUnknownBrand() {
        ShadowBuild.setBrand("Nokia");
        // Brand and manufacturer are both set so that neither matches a known name, which gives
        // BRAND false and its message.
        ShadowBuild.setManufacturer("HMD Global");
        module.jumpAutoStart(new JSONObject(), data -> answer = (JSONObject) data);
        assertEquals(false, answer.get("BRAND"));
        assertEquals("手机品牌未收录，请联系开发者", answer.get("BRANDMsg"));
    }
}
