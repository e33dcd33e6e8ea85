/*
 * Reports whether a service whose class name exactly equals className appears among at most 200
 * entries returned by ActivityManager.getRunningServices. An empty or null name returns false.
 */
package com.dalvovel.pick.keep_alive;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class ServiceUtils {
	/**
	 * 用来判断服务是否运行.
	 * @param context
	 * @param className  判断的服务名字
	 * @return true 在运行
	 * false 不在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		if (TextUtils.isEmpty(className)) return false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> servicesList = am.getRunningServices(200);
		Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
		while (l.hasNext()) {
			ActivityManager.RunningServiceInfo si = l.next();
			// Only the class name is compared, so the package in the component name is ignored.
			if (TextUtils.equals(si.service.getClassName(), className)) {
				return true;
			}
		}
		return false;
	}
}
