/*
 * Gives a uni-app page JS-callable methods that register the device with a vendor push SDK, report
 * the resulting registration id to a backend, switch the launcher icon and read stored strings.
 * Each push init method checks its options in a fixed order and saves updateDevicePushRegIdUrl,
 * userPrimaryKey and the optional appIconType into the "hsps" shared preferences. The SDK
 * callbacks later read the URL and key back from that file, save devicePushRegId and send an HTTP
 * GET through HttpUtil.doGet. setIcon acts on the appIconType saved by an earlier init call, and
 * getSpData returns any string stored in "hsps". The JS callback is invoked only on failure, with
 * code 500 and a message; a successful registration produces no callback.
 */
package com.example.uniplugin_factory_push.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.uniplugin_factory_push.utils.HttpUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PushUtils extends UniModule {
    /**
     * Used as the log tag by getSpData, setIcon and the Honor token callback; the Huawei path logs
     * under "HuaWei" instead.
     */
    String TAG = "PushUtils";
    //华为推送上下文
    public static Context hmsContext;

    /**
     * A lookup for any key not listed here, including "hsps-shop", returns null, and setIcon takes
     * null to mean there is no alias to enable.
     */
    private static Map<String, String> appIconTypeMap = new HashMap<>();

    static {
        // Each key maps to an activity-name suffix that is appended to the runtime package name.
        // For example, "dflx-pick" with package com.dallavo.pick gives
        // com.dallavo.pick.dflxLuncherActivity.
        appIconTypeMap.put("hsps-pick", ".hspsLuncherActivity");
        appIconTypeMap.put("dflx-pick", ".dflxLuncherActivity");
        appIconTypeMap.put("xjlx-pick", ".xjlxLuncherActivity");
        appIconTypeMap.put("xjsc-pick", ".xjscLuncherActivity");
        appIconTypeMap.put("dsdj-pick", ".dsdjLuncherActivity");
    }
    /**
     * 获取sp数据
     */
    @UniJSMethod(uiThread = false)
    public void getSpData(JSONObject option, UniJSCallback callback) {
        // Reads one string from the "hsps" preferences. If getDataKey is absent or callback is
        // null, the method returns without invoking anything, so JS never hears back.
        Log.e(TAG,"获取缓存数据");
        JSONObject resultData = new JSONObject();
        //key
        String getDataKey = null;
        // Any non-null value is turned into a string, so a numeric option 5 becomes the key "5".
        if (option.get("getDataKey") != null) {
            getDataKey = option.get("getDataKey").toString();
        }
        //各种校验
        if (getDataKey != null && callback != null) {
            // 初始化SharedPreferences
            SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
            try {
                // A key that was never stored yields "", so JS receives {"dataValue": ""} rather
                // than null. For example, getDataKey "devicePushRegId" returns the id saved by the
                // last successful registration on any platform.
                resultData.put("dataValue", preferences.getString(getDataKey, ""));
                // 将数据返回给JS
                callback.invoke(resultData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 荣耀推送初始化
     */
    @UniJSMethod(uiThread = false)
    public void honorPushInit(JSONObject options, UniJSCallback callback) {
        // The Honor client is initialised before support is checked.
        Context context = mUniSDKInstance.getContext();

        HonorPushClient.getInstance().init(context, true);
        // When support is false, nothing is saved, no token is requested and the callback is never
        // invoked.
        boolean support = HonorPushClient.getInstance().checkSupportHonorPush(context);
        // 校验是否支持
        if (support) {
            //存储数据
            JSONObject resultData = new JSONObject();
            // 初始化SharedPreferences
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "hsps", Context.MODE_PRIVATE).edit();

            // The checks stop at the first missing value, but values that passed earlier are
            // already saved. A call with a URL and no userPrimaryKey leaves the URL stored and
            // returns code 500.
            try {
                //检验入参
                if (options.get("updateDevicePushRegIdUrl") == null) {
                    if (callback != null) {
                        resultData.put("code", 500);
                        resultData.put("data", "更新设备推送注册id的链接为空");
                        // 将数据返回给JS
                        callback.invoke(resultData);
                    }
                    return;
                } else {
                    //将开关保存到缓存中
                    editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                    // 提交数据
                    editor.apply();
                }
                // userPrimaryKey is checked only after the URL has been written, so the same
                // failure order holds as in the other init methods.
                if (options.get("userPrimaryKey") == null) {
                    if (callback != null) {
                        resultData.put("code", 500);
                        resultData.put("data", "用户主键信息缺失");
                        // 将数据返回给JS
                        callback.invoke(resultData);
                    }
                    return;
                } else {
                    //将开关保存到缓存中
                    editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                    // 提交数据
                    editor.apply();
                }
                // appIconType is optional; when it is absent, the value saved by an earlier call
                // stays and setIcon will act on it. This method writes with apply, which updates
                // the in-memory preferences at once, so the token callback can read the values
                // before they reach disk.
                if (options.get("appIconType") != null) {
                    //将开关保存到缓存中
                    editor.putString("appIconType", options.get("appIconType").toString());
                    // 提交数据
                    editor.apply();
                }


                // 获取 Push Token
                HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                    // Saves the token as devicePushRegId, then reads back the URL and primary key
                    // saved above. The upload is skipped when either of them is empty.
                    @Override
                    public void onSuccess(String regId) {
                        Log.i(TAG, "regId:" + regId);
                        // 获取 Push Token 成功，可在此处获取 Push Token 主动上送业务服务器
                        //获取存储中硬编码key
                        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        //获取本地提交到云端的键名
                        editor.putString("devicePushRegId", regId);
                        editor.commit();
                        //获取更改url和键名
                        String updateDevicePushRegIdUrl = preferences.getString("updateDevicePushRegIdUrl", "");
                        String userPrimaryKey = preferences.getString("userPrimaryKey", "");

                        // Values left in the file by an earlier init call also count here, because
                        // the preferences persist across calls.
                        if (!updateDevicePushRegIdUrl.isEmpty() && !userPrimaryKey.isEmpty()) {
                            // 创建一个新的线程
                            Thread thread = new Thread(() -> {
                                try {
                                    // 在异步线程中执行访问 URL 的代码
                                    String url = updateDevicePushRegIdUrl + "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + URLEncoder.encode(regId, "UTF-8") + "&deviceRomName=" + "MagicUI";
                                    HttpUtil.doGet(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                            // 启动线程
                            thread.start();
                        }
                    }

                    // On failure nothing is stored, sent or reported to JS.
                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            } catch (Exception error) {
                // Exceptions thrown during validation or while requesting the token come back to
                // JS as code 500 with the exception message.
                if (callback != null) {
                    try {
                        resultData.put("code", 500);
                        resultData.put("data", error.getMessage());
                        // 将数据返回给JS
                        callback.invoke(resultData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 华为推送初始化
     */
    @UniJSMethod(uiThread = false)
    public void huaWeiPushInit(JSONObject options, UniJSCallback callback) {
        // The bridge context is stored in the static hmsContext on every call, before any
        // validation. Nothing in this class reads it back.
        Context context = hmsContext = mUniSDKInstance.getContext();
        //存储数据
        JSONObject resultData = new JSONObject();
        // 初始化SharedPreferences
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "hsps", Context.MODE_PRIVATE).edit();

        // Checks and saves the same three values as the other init methods, but with commit, which
        // writes synchronously. appId is checked last, so a call missing only appId still stores
        // the URL, key and icon type.
        try {
            //检验入参
            if (options.get("updateDevicePushRegIdUrl") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "更新设备推送注册id的链接为空");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                // 提交数据
                editor.commit();
            }
            if (options.get("userPrimaryKey") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "用户主键信息缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                // 提交数据
                editor.commit();
            }
            // The same optional rule applies: when appIconType is absent, the value already stored
            // is kept.
            if (options.get("appIconType") != null) {
                //将开关保存到缓存中
                editor.putString("appIconType", options.get("appIconType").toString());
                // 提交数据
                editor.commit();
            }
            //检验入参
            if (options.get("appId") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "注册推送的参数缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                // String.valueOf turns a numeric appId such as 1234 into "1234". The token request
                // then runs on its own thread, and its outcome never reaches callback.
                getToken(String.valueOf(options.get("appId")));
            }
        } catch (Exception error) {
            // Token errors are logged inside getToken, so they never arrive here; this block
            // reports only validation or setup exceptions.
            if (callback != null) {
                resultData.put("code", 500);
                resultData.put("data", error.getMessage());
                // 将数据返回给JS
                callback.invoke(resultData);
            }
        }
    }

    /**
     * oppo推送初始化
     */
    @UniJSMethod(uiThread = false)
    public void oppoPushInit(JSONObject options, UniJSCallback callback) {
        //存储数据
        JSONObject resultData = new JSONObject();
        // 初始化SharedPreferences
        SharedPreferences.Editor editor = mUniSDKInstance.getContext().getSharedPreferences(
                "hsps", Context.MODE_PRIVATE).edit();

        // Validates and saves the URL, key and icon type, then requires both appKey and appSecret.
        // If either is missing, the result is code 500.
        try {
            //检验入参
            if (options.get("updateDevicePushRegIdUrl") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "更新设备推送注册id的链接为空");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                // 提交数据
                editor.commit();
            }
            if (options.get("userPrimaryKey") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "用户主键信息缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                // 提交数据
                editor.commit();
            }
            if (options.get("appIconType") != null) {
                //将开关保存到缓存中
                editor.putString("appIconType", options.get("appIconType").toString());
                // 提交数据
                editor.commit();
            }
            //检验入参
            if (options.get("appKey") == null || options.get("appSecret") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "注册推送的参数缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            }
            // 初始化SDK并注册，结果回调到mPushCallback
            HeytapPushManager.init(mUniSDKInstance.getContext(), true);
            // init runs before register. The registration result arrives later in
            // mPushCallback.onRegister, not through callback.
            HeytapPushManager.register(mUniSDKInstance.getContext(), options.get("appKey").toString(), options.get("appSecret").toString(), mPushCallback);

        } catch (Exception error) {
            if (callback != null) {
                resultData.put("code", 500);
                resultData.put("data", error.getMessage());
                // 将数据返回给JS
                callback.invoke(resultData);
            }
        }


    }

    /**
     * 设置appicon
     */
    @UniJSMethod(uiThread = false)
    public void setIcon() {
        // Switches the launcher entry by enabling one activity alias and disabling the previous
        // one. DONT_KILL_APP keeps the running process alive. Takes no arguments and reads
        // everything from "hsps".
        Log.e(TAG,"设置logo");
        // 获取 PackageManager 对象
        PackageManager pm = mUniSDKInstance.getContext().getPackageManager();
        // 获取本地的键名
        // 初始化SharedPreferences
        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        // "setAppIconType" holds the applied state and "appIconType" the requested one.
        SharedPreferences.Editor editor = preferences.edit();
        // "setAppIconType" holds the alias this method last enabled, and is removed when it switches
        // back to the default entry. "appIconType" holds the one requested by the latest push init
        // call. The icon switches only when they differ.
        String setAppIconType = preferences.getString("setAppIconType", "");
        String appIconType = preferences.getString("appIconType", "");
        String newAppIconActivity = null;
        // An empty setAppIconType means PandoraEntry is still the active launcher entry.
        if (setAppIconType.isEmpty()) {
            //老缓存不存在
            if (appIconType.equals("hsps-shop") || appIconType.equals("")) {
                return;
            } else {
                //新缓存存在 匹配名称
                newAppIconActivity = appIconTypeMap.get(appIconType);
                if (newAppIconActivity != null) {
                    // PandoraEntry is disabled before the alias is enabled. For example,
                    // "xjsc-pick" enables <package>.xjscLuncherActivity and stores "xjsc-pick" as
                    // setAppIconType.
                    pm.setComponentEnabledSetting(new ComponentName(mUniSDKInstance.getContext(), "io.dcloud.PandoraEntry"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    // 必须，启用新 activity
                    pm.setComponentEnabledSetting(new ComponentName(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + newAppIconActivity), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    //更新设置app的logo类型
                    editor.putString("setAppIconType", appIconType);
                    // 提交数据
                    editor.commit();
                }
            }
        } else {
            //老缓存存在
            if (setAppIconType.equals(appIconType) || appIconType.equals("")) {
                //新老缓存一致 或 新缓存不存在 跳出
                return;
            }
            //新老缓存都存在但是 新缓存和老缓存不同
            String oldAppIconActivity = appIconTypeMap.get(setAppIconType);
            // Stored "dflx-pick" with requested "xjlx-pick": the dflx alias is disabled, the xjlx
            // alias is enabled, and setAppIconType becomes "xjlx-pick".
            newAppIconActivity = appIconTypeMap.get(appIconType);
            // 请求默认图标: 停用旧 activity，重新启用 PandoraEntry
            if (appIconType.equals("hsps-shop")) {
                // Requesting "hsps-shop" re-enables PandoraEntry and removes setAppIconType. Its
                // map lookup is null, so the block below is skipped.
                pm.setComponentEnabledSetting(new ComponentName(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + oldAppIconActivity), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(mUniSDKInstance.getContext(), "io.dcloud.PandoraEntry"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                editor.remove("setAppIconType");
                editor.commit();
            }
            // An appIconType not found in the map leaves both the current alias and setAppIconType
            // unchanged.
            if (newAppIconActivity != null) {
                pm.setComponentEnabledSetting(new ComponentName(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + oldAppIconActivity), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                // 必须，启用新 activity
                pm.setComponentEnabledSetting(new ComponentName(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getPackageName() + newAppIconActivity), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                //更新设置app的logo类型
                editor.putString("setAppIconType", appIconType);
                // 提交数据
                editor.commit();
            }
        }

    }

    /**
     * VIVO推送初始化
     */
    @UniJSMethod(uiThread = false)
    public void vivoPushInit(JSONObject options, UniJSCallback callback) throws VivoPushException {
        // Follows the same validation order, then requires both appKey and appId to be present.
        // PushClient is initialised with the bridge context alone.
        System.out.println("vivo推送");
        //存储数据
        JSONObject resultData = new JSONObject();
        // 初始化SharedPreferences
        SharedPreferences.Editor editor = mUniSDKInstance.getContext().getSharedPreferences(
                "hsps", Context.MODE_PRIVATE).edit();

        try {
            //检验入参
            if (options.get("updateDevicePushRegIdUrl") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "更新设备推送注册id的链接为空");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());
                // 提交数据
                editor.commit();
            }
            if (options.get("userPrimaryKey") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "用户主键信息缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                // 提交数据
                editor.commit();
            }
            if (options.get("appIconType") != null) {
                //将开关保存到缓存中
                editor.putString("appIconType", options.get("appIconType").toString());
                // 提交数据
                editor.commit();
            }
            //检验入参
            if (options.get("appKey") == null || options.get("appId") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "注册推送的参数缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            }
            //初始化
            PushClient.getInstance(mUniSDKInstance.getContext()).initialize();
            // turnOnPush reports through onStateChanged. The listener fetches the regId from
            // PushClient whatever the state value is, so the current id is stored and sent on
            // every state change.
            PushClient.getInstance(mUniSDKInstance.getContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    System.out.println("state:" + state);
                    // If getRegId returns null, putString below removes devicePushRegId, and
                    // URLEncoder.encode throws a NullPointerException that the catch prints.
                    String regId = PushClient.getInstance(mUniSDKInstance.getContext()).getRegId();
                    System.out.println("regId:" + regId);
                    //获取存储中硬编码key
                    SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    //获取本地提交到云端的键名
                    editor.putString("devicePushRegId", regId);
                    editor.commit();
                    //获取更改url和键名
                    String updateDevicePushRegIdUrl = preferences.getString("updateDevicePushRegIdUrl", "");
                    String userPrimaryKey = preferences.getString("userPrimaryKey", "");

                    // Unlike the Honor and Oppo paths, the GET runs directly inside the listener,
                    // without a new thread.
                    if (!updateDevicePushRegIdUrl.equals("") && !userPrimaryKey.equals("")) {
                        try {
                            // The regId is URL-encoded and the primary key is not; deviceRomName
                            // is "Funtouch OS".
                            String url = updateDevicePushRegIdUrl + "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + URLEncoder.encode(regId, "UTF-8") + "&deviceRomName=" + "Funtouch OS";
                            HttpUtil.doGet(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception error) {
            // Covers exceptions from validation, initialize and turnOnPush, and reports them as
            // code 500.
            if (callback != null) {
                resultData.put("code", 500);
                resultData.put("data", error.getMessage());
                // 将数据返回给JS
                callback.invoke(resultData);
            }
        }
    }

    /**
     * 小米推送
     */
    @UniJSMethod(uiThread = false)
    public void xmPushInit(JSONObject options, UniJSCallback callback) {
        //存储数据
        JSONObject resultData = new JSONObject();
        // 初始化SharedPreferences
        SharedPreferences.Editor editor = mUniSDKInstance.getContext().getSharedPreferences(
                "hsps", Context.MODE_PRIVATE).edit();

        // Follows the same validation order as the other init methods. The URL and key are
        // committed before appId and appKey are checked.
        try {
            //检验入参
            if (options.get("updateDevicePushRegIdUrl") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "更新设备推送注册id的链接为空");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("updateDevicePushRegIdUrl", options.get("updateDevicePushRegIdUrl").toString());

                // 提交数据
                editor.commit();
            }
            if (options.get("userPrimaryKey") == null) {
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "用户主键信息缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            } else {
                //将开关保存到缓存中
                editor.putString("userPrimaryKey", options.get("userPrimaryKey").toString());
                // 提交数据
                editor.commit();
            }
            if (options.get("appIconType") != null) {
                //将开关保存到缓存中
                editor.putString("appIconType", options.get("appIconType").toString());
                // 提交数据
                editor.commit();
            }
            //检验入参
            if (options.get("appId") == null || options.get("appKey") == null) {
                // appId and appKey must both be present; a missing one gives code 500 and
                // registerPush is never called.
                if (callback != null) {
                    resultData.put("code", 500);
                    resultData.put("data", "注册推送的参数缺失");
                    // 将数据返回给JS
                    callback.invoke(resultData);
                }
                return;
            }


            // This method neither stores nor uploads a regId, and the registration result never
            // reaches callback.
            MiPushClient.registerPush(mUniSDKInstance.getContext(), options.get("appId").toString(), options.get("appKey").toString()); // 调用注册方法
        } catch (Exception error) {
            if (callback != null) {
                resultData.put("code", 500);
                resultData.put("data", error.getMessage());
                // 将数据返回给JS
                callback.invoke(resultData);
            }
        }
    }

    /**
     * One listener instance is passed to every HeytapPushManager.register call. Only onRegister
     * changes state; the other methods just print their codes.
     */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerID) {
            // responseCode 0 means success. The notification channel is created first, then a
            // thread named updateOppoRegisterId stores and sends the id. Any other code only
            // prints, with registerID in the msg position.
            if (responseCode == 0) {
                //启用渠道
                createNotificationChannel();
                System.out.println("注册成功::registerId:" + registerID);
                new Thread("updateOppoRegisterId") {
                    @Override
                    public void run() {
                        // Reads the URL and key that oppoPushInit committed synchronously before
                        // it called register, so they are already on disk here.
                        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        //获取本地提交到云端的键名
                        editor.putString("devicePushRegId", registerID);
                        editor.commit();
                        String updateDevicePushRegIdUrl = preferences.getString("updateDevicePushRegIdUrl", "");
                        String userPrimaryKey = preferences.getString("userPrimaryKey", "");

                        if (!updateDevicePushRegIdUrl.equals("") && !userPrimaryKey.equals("")) {
                            try {
                                // 在异步线程中执行访问 URL 的代码
                                String url = updateDevicePushRegIdUrl + "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + URLEncoder.encode(registerID, "UTF-8") + "&deviceRomName=" + "ColorOS";
                                HttpUtil.doGet(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            } else {
                System.out.println("注册失败::code=" + responseCode + ",msg=" + registerID);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            // Only code 0 counts as success; the result is printed and nothing is stored.
            if (responseCode == 0) {
                System.out.println("注销成功::code=" + responseCode);
            } else {
                System.out.println("注销失败::code=" + responseCode);
            }
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            // Both code and status must be 0 for the normal line. For example, code 0 with status
            // 1 prints the error line.
            if (code == 0 && status == 0) {
                System.out.println("Push状态正常::code=" + code + "," + "status=" + status);
            } else {
                System.out.println("Push状态错误::code=" + code + "," + "status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, int status) {
            // Same rule as onGetPushStatus: any non-zero code or status prints the error line.
            if (code == 0 && status == 0) {
                System.out.println("通知状态正常::code=" + code + "," + "status=" + status);
            } else {
                System.out.println("通知状态错误::code=" + code + "," + "status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String s) {
            // The result string is printed with its code and nothing else.
            System.out.println("SetPushTime::code=" + code + ",result:" + s);
        }

        @Override
        public void onError(int responseCode, String responseMessage) {
            // Errors are only printed; no preference is changed and JS is not told.
            System.out.println("onError::onError code : " + responseCode + "   message : " + responseMessage);
        }

        ;
    };

    private void createNotificationChannel() {
        // Notification channels exist only from API 26 (O), so older devices skip this. Calling it
        // again with the same id does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "订单变化通知";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id orderChangeNotify with IMPORTANCE_HIGH is created only on the Oppo
            // success path.
            NotificationChannel channel = new NotificationChannel("orderChangeNotify", name, importance);
            NotificationManager notificationManager = mUniSDKInstance.getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 华为获取token的方法
     *
     */
    private void getToken(String appid) {
        // 创建一个新线程
        new Thread() {
            @Override
            public void run() {
                try {
                    // 输入token标识HCM。
                    String tokenScope = "HCM";
                    // The token is requested with scope "HCM" on this separate thread. A null or
                    // empty token is dropped without logging, and ApiException is only logged.
                    String token = HmsInstanceId.getInstance(mUniSDKInstance.getContext()).getToken(appid, tokenScope);
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                } catch (ApiException e) {
                    Log.e("HuaWei", "get token failed, " + e);
                }
            }
        }.start();
    }

    //自家后台服务器上送方法
    private void sendRegTokenToServer(String token) {
        // Runs on getToken's thread. It reads the URL and key, then saves the token; these touch
        // different keys, so the order does not change the outcome.
        Log.i("HuaWei", "HuaWei sending token to server. token:" + token);

        SharedPreferences preferences = mUniSDKInstance.getContext().getSharedPreferences("hsps", Context.MODE_PRIVATE);
        String updateDevicePushRegIdUrl = preferences.getString("updateDevicePushRegIdUrl", "");
        String userPrimaryKey = preferences.getString("userPrimaryKey", "");
        SharedPreferences.Editor editor = preferences.edit();
        //获取本地提交到云端的键名
        editor.putString("devicePushRegId", token);
        editor.commit();
        // If the URL or key is empty, the token is saved locally but not sent.
        if (!updateDevicePushRegIdUrl.equals("") && !userPrimaryKey.equals("")) {
            try {
                // 在异步线程中执行访问 URL 的代码
                String url = updateDevicePushRegIdUrl + "?primaryKey=" + userPrimaryKey + "&devicePushRegId=" + token + "&deviceRomName=" + "HarmonyOS";
                HttpUtil.doGet(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
