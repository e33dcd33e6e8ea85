/*
 * Schedules a periodic JobScheduler job under a fixed ID, and each time the job runs it starts
 * whichever of the local and remote foreground services ServiceUtils reports as not running.
 * startJob and stopJob are static entry points that only touch the scheduler. onStartJob does its
 * work synchronously, so the job ends as soon as it returns.
 */
package com.dalvovel.pick.keep_alive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveJobService extends JobService {
    private static String TAG = "KeepAliveJobService";
    private static final int JOB_ID = 10;
    /** 任务周期（系统允许的最短周期） */
    private static final long PERIOD = 15 * 60 * 1000L;

    /**
     * 开启周期任务，replace为false时保留已在等待的任务
     */
    public static void startJob(Context context, boolean replace) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // With replace false, a job already pending with JOB_ID is kept as it is, so its period is
        // not restarted; otherwise schedule replaces any job that has the same ID.
        if (!replace) {
            for (JobInfo pending : scheduler.getAllPendingJobs()) {
                if (pending.getId() == JOB_ID) {
                    return;
                }
            }
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepAliveJobService.class))
                .setPeriodic(PERIOD)
                .build();
        scheduler.schedule(job);
    }

    /**
     * 关闭任务
     */
    public static void stopJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        //拉起未运行的保活服务
        for (Class<?> service : new Class<?>[]{LocalForegroundService.class, RemoteForegroundService.class}) {
            if (!ServiceUtils.isServiceRunning(this, service.getName())) {
                Log.e(TAG, "重新启动" + service.getSimpleName());
                startService(new Intent(this, service));
            }
        }
        // Returning false means all work is done above, so jobFinished never has to be called; the
        // periodic schedule still runs the job again.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
