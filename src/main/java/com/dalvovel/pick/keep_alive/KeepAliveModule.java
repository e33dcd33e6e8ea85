/*
 * Exposes keep-alive and permission helpers to the uni-app JavaScript side. beginKeepAliveService
 * records the host context in the static context field, starts LocalForegroundService and
 * RemoteForegroundService, schedules KeepAliveJobService and re-toggles the NotificationTask
 * listener. The other methods check or open system settings pages and report through return values
 * or a JSON callback. saveConfig, setWorkState and stopJob write the private preferences file
 * "hsps", whose keys the two services and NotificationTask read back, so configuration must be
 * saved before those components need it.
 */
package com.dalvovel.pick.keep_alive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.dalvovel.pick.util.HttpUtil;
import com.dalvovel.pick.util.PhoneUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class KeepAliveModule extends UniModule {
        String TAG = "KeepAliveModule";
        /**
         * Set only by beginKeepAliveService. Both foreground services and NotificationTask use it
         * for notifications and for the "hsps" preferences when it is non-null, and fall back to
         * their own context while it is still null.
         */
        public static Context context=null;
        @UniJSMethod(uiThread = false)
        public void beginKeepAliveService() {
            Log.e(TAG, "启动保活服务");
            // Recorded before the services are started, so their onCreate, which runs later on the
            // main thread, can already see it.
            context = mUniSDKInstance.getContext();
            Intent local = new Intent(mUniSDKInstance.getContext(), LocalForegroundService.class);
            mUniSDKInstance.getContext().startService(local);
            Intent remote = new Intent(mUniSDKInstance.getContext(), RemoteForegroundService.class);
            mUniSDKInstance.getContext().startService(remote);
            //5.0以上使用JobService
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                Log.e(TAG, "开启job任务");
                KeepAliveJobService.startJob(mUniSDKInstance.getContext(),false);
            }
            // 通知栏侦听服务：先禁用再启用，使系统重新绑定
            PackageManager pm = mUniSDKInstance.getContext().getPackageManager();
            pm.setComponentEnabledSetting(
                    new ComponentName(mUniSDKInstance.getContext(), NotificationTask.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            // Both calls pass DONT_KILL_APP, so toggling the component does not stop the running
            // process. The enable must follow the disable for the component to end up enabled.
            pm.setComponentEnabledSetting(
                    new ComponentName(mUniSDKInstance.getContext(), NotificationTask.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    /**
     * 判断是否开启通知使用权限
     */
    @UniJSMethod(uiThread = false)
    public boolean checkNotifySetting() {
        Log.e(TAG, "判断是否开启通知使用权限");
        // Reports false whenever there is no instance or the context is not an Activity, even if
        // access is actually granted.
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            return false;
        }
        String packageName = mUniSDKInstance.getContext().getPackageName();
        // This secure setting lists the enabled listener components as flattened names, so a
        // substring match on the package name finds this app's entry. A null value means no
        // listener is enabled.
        String flat = Settings.Secure.getString(mUniSDKInstance.getContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(packageName);
        }
        return false;
    }
    /**
     * 跳转通知使用权限设置页面
     */
    @UniJSMethod(uiThread = false)
    public void goNotifySetting(){
        // Tries the standard settings action first. Only when no activity handles it does it fall
        // back to an explicit settings component, and a failure there is printed and otherwise
        // ignored.
        try{
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mUniSDKInstance.getContext().startActivity(intent);
    }catch (ActivityNotFoundException e){
            try{
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                mUniSDKInstance.getContext().startActivity(intent);
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
    }

    /**
     * 判断是否在电池白名单
     */
    @UniJSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean inBatteryWhiteList() {
        Log.e(TAG, "判断是否在电池白名单");
        boolean inWhiteList = false;
        // Same guard as checkNotifySetting: without an Activity context the answer is false.
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            Log.e(TAG, "判断是否在电池白名单==="+inWhiteList);
            return inWhiteList;
        }
        PowerManager pm = (PowerManager) mUniSDKInstance.getContext().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // True when the user has exempted this package from battery optimizations. A null
            // PowerManager leaves the default false.
            inWhiteList = pm.isIgnoringBatteryOptimizations(mUniSDKInstance.getContext().getPackageName());
            Log.e(TAG, "判断是否在电池白名单==="+mUniSDKInstance.getContext().getPackageName());
        }
        Log.e(TAG, "判断是否在电池白名单==="+inWhiteList);
        return inWhiteList;
    }
    /**
     * 判断是否开启通知栏
     */
    @UniJSMethod(uiThread = false)
    public boolean isNotificationEnabled() {
        Log.e(TAG, "判断是否开启通知栏");
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mUniSDKInstance.getContext());
        // Reflects the app-level notification switch, not the notification listener access that
        // checkNotifySetting checks.
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        Log.e(TAG, "判断是否开启通知栏"+isOpened);
        return  isOpened;
    }
    /**
     * 跳转自启动页面
     */
    @UniJSMethod(uiThread = false)
    public void jumpAutoStart(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "跳转自启动页面");
        JSONObject temp = new JSONObject();
        boolean BRAND = true;
        boolean jumpAutoStart = true;
        // Brands are tested in this fixed order and the first match wins. Each helper returns
        // whether it could open that vendor's page.
        if(PhoneUtil.isVIVO()){
            Log.e(TAG, "VIVO手机");
            jumpAutoStart = PhoneUtil.goVIVOAutoStartSetting(mUniSDKInstance.getContext());
        }else if(PhoneUtil.isHuawei()){
            Log.e(TAG, "华为手机");
            jumpAutoStart = PhoneUtil.goHuaweiAutoStartSetting(mUniSDKInstance.getContext());
        }else if(PhoneUtil.isOPPO()){
            Log.e(TAG, "OPPO手机");
            jumpAutoStart =  PhoneUtil.goOPPOAutoStartSetting(mUniSDKInstance.getContext());
        }else if(PhoneUtil.isXiaomi()){
            Log.e(TAG, "小米手机");
            jumpAutoStart = PhoneUtil.goXiaomiAutoStartSetting(mUniSDKInstance.getContext());
        }else if(PhoneUtil.isMeizu()){
            Log.e(TAG, "魅族手机");
            jumpAutoStart = PhoneUtil.goMeizuAutoStartSetting(mUniSDKInstance.getContext());
        }else if(PhoneUtil.isLeTV()){
            Log.e(TAG, "乐视手机");
            jumpAutoStart = PhoneUtil.goLetvAutoStartSetting(mUniSDKInstance.getContext());
        }else if(PhoneUtil.isSamsung()){
            Log.e(TAG, "三星手机");
            jumpAutoStart = PhoneUtil.goSamsungAutoStartSetting(mUniSDKInstance.getContext());
        }else if(PhoneUtil.isSmartisan()){
            Log.e(TAG, "锤子手机");
            jumpAutoStart = PhoneUtil.goSmartisanAutoStartSetting(mUniSDKInstance.getContext());
        }else{
            // For an unlisted brand, jumpAutoStart keeps its initial true, so the callback gets
            // BRAND false, jumpAutoStart true and only BRANDMsg.
            BRAND = false;
            temp.put("BRANDMsg", "手机品牌未收录，请联系开发者");
        }
        if (!jumpAutoStart){
            temp.put("jumpAutoStartMsg", "跳转方式未收录，请联系开发者");
        }

        // Without a callback the result object is built but not delivered.
        if (callback != null) {
            temp.put("BRAND",BRAND);
            temp.put("jumpAutoStart",jumpAutoStart);
            callback.invoke(temp);
        }
    }

    /**
     * 跳转电池页面
     */
    @UniJSMethod(uiThread = false)
    public void jumpBatterySetting(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "跳转电池设置页面");
        JSONObject temp = new JSONObject();
        boolean jumpBatterySetting = false;
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // 判断是否有电池管理
        PackageManager pm = mUniSDKInstance.getContext().getPackageManager();
        // Resolving first means startActivity runs only when some activity handles the intent. A
        // device without the page yields jumpBatterySetting false and a message instead of an
        // exception.
        ResolveInfo resolveActivity = pm.resolveActivity(intent, 0);
        if (resolveActivity != null) {
            mUniSDKInstance.getContext().startActivity(intent);
            jumpBatterySetting = true;
        }else{
            temp.put("jumpBatterySettingMsg", "没有电池管理");
        }
        if (callback != null) {
            temp.put("jumpBatterySetting",jumpBatterySetting);
            callback.invoke(temp);
        }
    }
    /**
     * 跳转应用通知设置页面
     */
    @UniJSMethod(uiThread = false)
    public void openNotifySetting() {
        // Below API 26 nothing happens and no result is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
           int  uid  = mUniSDKInstance.getContext().getApplicationInfo().uid;
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mUniSDKInstance.getContext().getPackageName());
            intent.putExtra("app_uid", uid);
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }
    /**
     * 保存配置信息
     */
    @UniJSMethod(uiThread = false)
    public void saveConfig(JSONObject data) {
        try {
            Log.e(TAG, "保存配置");
            // The same "hsps" file is read by both foreground services and NotificationTask.
            SharedPreferences pf = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
            // Location is set true on every save, and stopJob is the only shown place that sets it
            // false.
            SharedPreferences.Editor edit = pf.edit();
            //保存上传位置开关状态
            edit.putBoolean("location",true);
            if(data.get("token")!=null){//保存token
                // Updated in memory immediately, so it stays changed even if a later step throws
                // before commit.
                HttpUtil.authorization = data.get("token").toString();
                String token = data.get("token").toString();
                Log.e(TAG, "保存token");
                edit.putString("token", token);
            }
            if(data.get("common_url")!=null){//保存接口请求地址
                String commonUrl = data.get("common_url").toString();
                Log.e(TAG, "保存commonUrl"+commonUrl);
                edit.putString("commonUrl", commonUrl);
            }
            if(data.get("getAudioListUrl")!=null){//保存音频列表接口地址
                Log.e(TAG, "查询音频文件列表："+data.get("getAudioListUrl"));
                // The fetch below runs synchronously on this non-UI thread. NotificationTask
                // builds its cached map from "audioListStr" only while that map is null or empty,
                // so a list saved here after the map is filled is not picked up by that cache.
                HttpUtil.audioListUrl = data.get("getAudioListUrl").toString();
                edit.putString("getAudioListUrl", data.get("getAudioListUrl").toString());
                //查询新的音频列表
                String audioListStr = HttpUtil.getAudioList();
                if(!audioListStr.equals("")){//结果为空时不更新音频文件列表
                    edit.putString("audioListStr", audioListStr);//保存音频文件列表
                }
            }
            // commit writes synchronously. Because it sits inside the try, any exception above,
            // such as a null data argument, discards all edits of this call.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置上班状态
     */
    @UniJSMethod(uiThread = false)
    public void setWorkState(String data) {
        Log.e(TAG, "设置上班状态："+data);
        SharedPreferences pf = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // The foreground services read this only when they run their start-up setup. A change
        // therefore takes effect on their next creation or reconnection, not immediately.
        edit.putString("workState", data);//保存上班状态，"1"为上班
        edit.commit();
    }

    /**
     * 关闭位置上传任务
     */
    @UniJSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopJob() {
        Log.e(TAG, "关闭任务");
        //关闭位置上传开关
        SharedPreferences pf = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pf.edit();
        // Committed before the job is cancelled, so the flag is already false when stopJob runs.
        edit.putBoolean("location",false);
        edit.commit();
        //关闭任务
        KeepAliveJobService.stopJob(mUniSDKInstance.getContext());
    }
}
