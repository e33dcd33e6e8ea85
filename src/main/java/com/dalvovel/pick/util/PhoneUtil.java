/*
 * Detects the phone's brand and opens that brand's auto-start management screen. Each isX check
 * matches its list of names against Build.BRAND or Build.MANUFACTURER, ignoring case. Each
 * goXAutoStartSetting hands startFirst its candidate activity components in the order they should
 * be tried.
 */
package com.dalvovel.pick.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PhoneUtil {

    /**
     * 手机品牌或厂商是否为其中之一
     */
    private static boolean isBrand(String... names) {
        // Either field may match, so with names ("a") a phone whose BRAND is "A" counts even if
        // MANUFACTURER differs; an empty names list returns false.
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return isBrand("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return isBrand("xiaomi", "redmi");
    }

    public static boolean isOPPO() {
        return isBrand("oppo", "realme", "oneplus");
    }

    public static boolean isVIVO() {
        return isBrand("vivo", "iqoo");
    }

    public static boolean isMeizu() {
        return isBrand("meizu");
    }

    public static boolean isLeTV() {
        return isBrand("letv", "leeco");
    }

    public static boolean isSamsung() {
        return isBrand("samsung");
    }

    public static boolean isSmartisan() {
        return isBrand("smartisan");
    }

    /**
     * 依次尝试厂商的自启动管理页面，打开第一个存在的
     */
    private static boolean startFirst(Context context, String... components) {
        for (String component : components) {
            Intent intent = new Intent();
            // The strings are flattened package/class names, and a class starting with a dot is
            // relative to the package, so "p.q/.r.S" resolves to class p.q.r.S.
            intent.setComponent(ComponentName.unflattenFromString(component));
            // This flag is needed because the context may be a non-activity context, such as the
            // application, and starting an activity from there requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only a component the package manager can resolve is started, which avoids
            // ActivityNotFoundException on phones without that screen; the first hit wins and
            // later candidates are not tried.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Candidates are listed in the order tried; the result is true only when one of them was found
     * and opened.
     */
    public static boolean goHuaweiAutoStartSetting(Context context) {
        return startFirst(context,
                "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity",
                "com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity",
                "com.huawei.systemmanager/.optimize.process.ProtectActivity");
    }

    public static boolean goXiaomiAutoStartSetting(Context context) {
        return startFirst(context,
                "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity");
    }

    public static boolean goOPPOAutoStartSetting(Context context) {
        return startFirst(context,
                "com.coloros.safecenter/.startupapp.StartupAppListActivity",
                "com.coloros.safecenter/.permission.startup.StartupAppListActivity",
                "com.oppo.safe/.permission.startup.StartupAppListActivity");
    }

    public static boolean goVIVOAutoStartSetting(Context context) {
        return startFirst(context,
                "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity",
                "com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity",
                "com.iqoo.secure/.safeguard.PurviewTabActivity");
    }

    public static boolean goMeizuAutoStartSetting(Context context) {
        return startFirst(context, "com.meizu.safe/.permission.SmartBGActivity");
    }

    public static boolean goLetvAutoStartSetting(Context context) {
        return startFirst(context, "com.letv.android.letvsafe/.AutobootManageActivity");
    }

    public static boolean goSamsungAutoStartSetting(Context context) {
        return startFirst(context,
                "com.samsung.android.sm_cn/com.samsung.android.sm.ui.ram.AutoRunActivity",
                "com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
    }

    public static boolean goSmartisanAutoStartSetting(Context context) {
        return startFirst(context, "com.smartisanos.security/.invokeHistory.InvokeHistoryActivity");
    }
}
