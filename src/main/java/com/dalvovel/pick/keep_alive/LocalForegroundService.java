/*
 * Runs a foreground service paired with RemoteForegroundService. onCreate performs the foreground
 * setup, every start command binds to the peer, and when that binding drops the setup and the
 * binding are repeated. On API 26 and above the notification stays only when the "hsps" key
 * workState equals "1"; otherwise it is removed right after startForeground. On API 18 to 25 it
 * starts CancelNotificationService, which reuses notification ID 10 and stops at once.
 */
package com.dalvovel.pick.keep_alive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalvovel.pick.IMyAidlInterface;

public class LocalForegroundService extends Service {
	private static String TAG = "LocalForegroundService";
	/**
	 * Created once and reused for every bind, so onDestroy can unbind it with a single call.
	 */
	private Connection connection;
	private MyBinder myBinder;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "onCreate");
		myBinder = new MyBinder();
		startService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Binding happens on each start command rather than in onCreate, so a repeated
		// startService call also binds again.
		bindService();
		return super.onStartCommand(intent, flags, startId);

	}
	/**
	 * 输出位置上传任务启动日志
	 */
	void init(){
		Log.e(TAG, "启动位置上传任务");
	}
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		if (connection != null) {
			unbindService(connection);
		}
		super.onDestroy();
	}

	/**
	 * 绑定远程服务
	 */
	private void bindService(){
		//复用同一连接，销毁时解绑
		if (connection == null) {
			connection = new Connection();
		}
		Intent intent = new Intent(this, RemoteForegroundService.class);
		// BIND_AUTO_CREATE creates the peer service if it is not running.
		this.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	class Connection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			//远程服务断开时重新启动并绑定
			Log.e(TAG, "onServiceDisconnected");
			// Repeats the foreground setup before rebinding, which re-reads workState at that
			// moment.
			LocalForegroundService.this.startService();
			LocalForegroundService.this.bindService();
		}
	}
	/**
	 * An empty AIDL stub, present so that onBind returns a non-null binder the peer can bind to.
	 */
	class MyBinder extends IMyAidlInterface.Stub {

		@Override
		public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

		}
	}

	/**
	 * 启动服务
	 */
	private void startService() {
		Log.i(TAG, "本地进程开启");
		//8.0以上需要特殊处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder builderC;
			SharedPreferences hspsStorage;//保存配置
			// Either context opens the same "hsps" file; KeepAliveModule.context is preferred once
			// it has been set.
			if(KeepAliveModule.context!=null){
				builderC = new NotificationCompat.Builder(KeepAliveModule.context, "service");
				hspsStorage=KeepAliveModule.context.getSharedPreferences("hsps",Context.MODE_PRIVATE);
			}else{
				builderC = new NotificationCompat.Builder(this, "service");
				hspsStorage=getSharedPreferences("hsps",Context.MODE_PRIVATE);
			}
			//获取是否上班状态
			String workState = hspsStorage.getString("workState", "");
			Log.i("上班状态",workState);
			boolean online = workState.equals("1");
			NotificationChannel channel = new NotificationChannel("service", "service", NotificationManager.IMPORTANCE_NONE);
			channel.setLightColor(Color.BLUE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);
			//构建通知管理
			NotificationCompat.Builder builder_compat =  builderC.setOngoing(true).setContentTitle("运行状态").setContentText("后台运行中")
					.setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX).setCategory("service");
			final Notification notification = builder_compat.build();
			// startForeground is called even when offline. stopForeground(true) then removes the
			// notification while the service keeps running.
			startForeground(10, notification);
			if(!online){
				//关闭通知
				stopForeground(true);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(10, new Notification());
			//关闭通知
			Intent intent  = new Intent(LocalForegroundService.this, CancelNotificationService.class);
			startService(intent);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(10, new Notification());
		}
	}

	/**
	 * Takes foreground with the same ID 10 as the outer service, then stops itself in onCreate.
	 */
	public static class CancelNotificationService extends Service {
		@Override
		public void onCreate() {
			super.onCreate();
			//关闭通知
			startForeground(10, new Notification());
			stopSelf();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
