/*
 * Checks that starting keep-alive brings up both foreground services, one periodic job and the
 * NotificationTask component, and that the job restarts stopped services. It also checks that
 * stopping cancels the job and how the services react to the work state. Services, jobs and
 * bindings are read back from Robolectric's application shadow and JobScheduler.
 */
package com.dalvovel.pick.keep_alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {
    private Application app;
    private KeepAliveModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        module = new KeepAliveModule();
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // KeepAliveModule.context is static and would otherwise carry this test's context into the
        // next one.
        KeepAliveModule.context = null;
    }

    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    /**
     * This helper consumes started-service intents in order, so the arguments must follow the
     * order of the startService calls.
     */
    private void assertStarted(Class<?>... services) {
        for (Class<?> service : services) {
            assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void beginKeepAliveServiceStartsServicesJobAndListener() {
        module.beginKeepAliveService();

        assertStarted(LocalForegroundService.class, RemoteForegroundService.class);
        assertEquals(1, pendingJobs().size());
        JobInfo job = pendingJobs().get(0);
        assertTrue(job.isPeriodic());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NotificationTask.class)));

        // A second begin leaves the very same JobInfo pending, so the existing job was kept rather
        // than rescheduled.
        module.beginKeepAliveService();
        assertEquals(1, pendingJobs().size());
        assertSame(job, pendingJobs().get(0));
    }

    @Test
    public void jobStartsServicesThatAreNotRunning() {
        KeepAliveJobService job = Robolectric.buildService(KeepAliveJobService.class).create().get();

        // The parameters are unused, so null is passed; false means the job finished within the
        // call.
        assertFalse(job.onStartJob(null));
        assertStarted(LocalForegroundService.class, RemoteForegroundService.class);
    }

    @Test
    public void stopJobTurnsLocationOffAndCancelsJob() {
        module.beginKeepAliveService();
        module.stopJob();

        // Because the default is true, the check passes only when the flag was written as false.
        assertFalse(app.getSharedPreferences("hsps", Context.MODE_PRIVATE).getBoolean("location", true));
        assertTrue(pendingJobs().isEmpty());
    }

    @Test
    public void foregroundServicesFollowWorkStateAndRebindPeer() {
        for (Class<? extends Service> type : List.of(LocalForegroundService.class, RemoteForegroundService.class)) {
            module.setWorkState("1");
            // Connections accumulate across both loop passes, so counts are taken relative to this
            // baseline.
            int before = shadowOf(app).getBoundServiceConnections().size();
            Service service = Robolectric.buildService(type, new Intent()).create().startCommand(0, 1).get();
            ShadowService shadow = shadowOf(service);
            assertFalse(shadow.isForegroundStopped());
            Notification notification = shadow.getLastForegroundNotification();
            assertEquals("service", notification.getChannelId());
            assertEquals("运行状态", notification.extras.getString(Notification.EXTRA_TITLE));

            List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
            assertEquals(before + 1, bound.size());
            // Simulating the peer dropping makes the service bind again, adding one more
            // connection, and the service stays in the foreground.
            bound.get(before).onServiceDisconnected(new ComponentName(app, type));
            assertEquals(before + 2, shadowOf(app).getBoundServiceConnections().size());
            assertFalse(shadow.isForegroundStopped());

            // With work state "0", a newly created service is out of the foreground even without
            // onStartCommand.
            module.setWorkState("0");
            service = Robolectric.buildService(type, new Intent()).create().get();
            assertTrue(shadowOf(service).isForegroundStopped());
        }
    }
}
