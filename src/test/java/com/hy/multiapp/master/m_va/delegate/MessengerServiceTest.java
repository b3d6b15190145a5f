/*
 * Checks the path from a clone's activity lifecycle to MessengerService, all inside one test
 * process. With two activities started, stopping the first must leave the clone reported in front
 * with one event; stopping the second must clear it with a second event. EventBus events from the
 * service are gathered in a list for those checks.
 */
package com.hy.multiapp.master.m_va.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hy.multiapp.master.core.event.VaAppStatusChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {
    private final List<VaAppStatusChangedEvent> events = new ArrayList<>();

    @Subscribe
    public void onStatus(VaAppStatusChangedEvent event) {
        events.add(event);
    }

    @Test
    public void aCloneInFrontIsReportedUntilItsLastActivityStops() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate, which resets the static front package to null, so no value left
        // by another test is read.
        MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
        // Binding to MessengerService now returns this instance's binder, so the messages the
        // callback sends reach its handler directly.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MessengerService.class), service.onBind(new Intent()));
        EventBus.getDefault().register(this);
        // The clone's process: its Application is watched by the callback the engine installs.
        new VAppCallback(app).afterApplicationCreate("com.example.chat", "com.example.chat", app);
        // The service's handler runs on the main looper, so the messages it is sent are handled
        // only when the looper is idled.
        ShadowLooper.idleMainLooper();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.chat", MessengerService.getFrontVaPackage());
        assertEquals(1, events.size());
        assertTrue(events.get(0).isVaFront);

        second.pause().stop();
        ShadowLooper.idleMainLooper();
        // Unregistered before the asserts, so a failing assert does not leave this test subscribed
        // to the default bus.
        EventBus.getDefault().unregister(this);
        assertNull(MessengerService.getFrontVaPackage());
        assertEquals(2, events.size());
        assertFalse(events.get(1).isVaFront);
    }
}
