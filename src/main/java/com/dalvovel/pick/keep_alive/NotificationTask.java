/*
 * Listens to posted notifications and acts only on those from this app's own package. For such a
 * notification it reads the title and text, and loads the audio list saved by
 * KeepAliveModule.saveConfig under "audioListStr" into the static audioMap. When the title equals
 * the string checked below, it plays the file stored under key "28" through a new MediaPlayer. If
 * no list has been saved, it shows a toast instead.
 */
package com.dalvovel.pick.keep_alive;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("OverrideAbstract")
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationTask extends NotificationListenerService {
    String TAG = "NotificationTask";
    private Long notificationTime=null;
    /** 音频文件列表 */
    public static Map<String,String> audioMap;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        //只处理本应用发出的通知
        Notification n = sbn.getNotification();
        Bundle data = n.extras;
        Context context;
        if(KeepAliveModule.context!=null){
            context = KeepAliveModule.context;
        }else{
            context = NotificationTask.this;
        }
        SharedPreferences hspsStorage=context.getSharedPreferences("hsps",Context.MODE_PRIVATE);
        if (sbn.getPackageName().equals(getPackageName())) {
            String biaoti="";String neirong="";
            if (data.get(Notification.EXTRA_TITLE) != null) {//通知标题
                biaoti = data.getString(Notification.EXTRA_TITLE);
            }
            if (data.get(Notification.EXTRA_TEXT) != null) {//通知内容
                neirong = data.getString(Notification.EXTRA_TEXT);
            }
            Log.e("本应用通知",biaoti+","+neirong);
            //检测是否已保存音频文件列表
            String audioListStr=hspsStorage.getString("audioListStr", "");
            if(audioListStr.equals("")){//通知音乐文件未配置
                Toast.makeText(context, "音频文件未配置", Toast.LENGTH_LONG).show();
            }else{
                //加载音频文件列表
                if(audioMap==null||audioMap.size()==0){
                    // Rebuilt only while null or empty. Because the map is static, it is shared by
                    // every instance.
                    audioMap = new HashMap<>();
                    // Expects a JSON array of objects that each have "id" and "audioRoute". For
                    // example, [{"id":28,"audioRoute":"x.mp3"}] gives the entry "28" -> "x.mp3". A
                    // missing key throws NullPointerException out of this method.
                    List<Map> audioList = JSON.parseObject(audioListStr,ArrayList.class);
                    for(Map audio : audioList){
                        audioMap.put(audio.get("id").toString(),audio.get("audioRoute").toString());
                    }
                }
                //判断应用内接单通知
                if(biaoti.equals("待抢订单")){
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(audioMap.get("28"));
                        //播放结束后释放播放器
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        // The completion listener frees the player after playback, and the
                        // IOException path frees it at once, so each notification's player is
                        // released on either path.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        mediaPlayer.release();
                        e.printStackTrace();
                    }
                }
            }
        }
        // Called for every notification, including the ones ignored above.
        super.onNotificationPosted(sbn);
    }
}
