package com.hy.multiapp.master.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {

    /** App's hide-mode lock and hot-start ads hang on these two events and on the top activity. */
    @Test
    public void foregroundAndBackgroundFireOnceAcrossActivitiesAndTopFollowsTheStack() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStackManager manager = ActivityStackManager.getInstance(app);
        manager.clear();
        manager.registerActivityLifecycleCallbacks(app, null);
        List<String> events = new ArrayList<>();
        manager.registerApplicationLifecycleCallbacks(new ActivityStackManager.ApplicationLifecycleCallbacks() {
            @Override
            public void onApplicationForeground(@NonNull Activity activity) {
                events.add("fg " + activity.getClass().getSimpleName());
            }

            @Override
            public void onApplicationBackground(@NonNull Activity activity) {
                events.add("bg " + activity.getClass().getSimpleName());
            }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<AppCompatActivity> second = Robolectric.buildActivity(AppCompatActivity.class).setup();
        first.pause().stop();
        assertSame(second.get(), manager.getTopActivity());
        assertEquals(2, manager.getRunningActivityCount());
        assertTrue(manager.isMainProcessFrontRunning());

        second.pause().stop();
        assertFalse(manager.isMainProcessFrontRunning());
        first.restart().start().resume();
        assertSame(first.get(), manager.getTopActivity());

        second.destroy();
        assertFalse(manager.isActivityExist(AppCompatActivity.class));
        assertTrue(manager.isActivityExist(Activity.class));
        assertEquals(1, manager.getRunningActivityCount());
        assertEquals(List.of("fg Activity", "bg AppCompatActivity", "fg Activity"), events);
    }
}
