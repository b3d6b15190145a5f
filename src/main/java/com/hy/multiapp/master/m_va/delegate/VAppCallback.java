/*
 * Tracks, inside each clone's process, whether any of its activities is started, and reports each
 * change to MessengerService in the main process. Each clone application gets one FrontTracker,
 * which is both its lifecycle listener and its service connection. MSG_VA_FRONT is sent when the
 * started count goes from 0 to 1, and MSG_VA_BACKGROUND when it goes from 1 to 0. Sends made
 * before the binding exists are dropped.
 */
package com.hy.multiapp.master.m_va.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lody.virtual.client.core.VirtualCore;

/**
 * Installed in each clone's process. It counts the clone's started activities and tells
 * MessengerService (main process) when the clone comes to the front or leaves it.
 */
public class VAppCallback implements VirtualCore.AppCallback {
    private final Context context;

    public VAppCallback(Context context) {
        this.context = context;
    }

    @Override
    public void afterApplicationCreate(String packageName, String processName, Application application) {
        FrontTracker tracker = new FrontTracker(packageName);
        application.registerActivityLifecycleCallbacks(tracker);
        // BIND_AUTO_CREATE starts MessengerService if it is not running; the tracker receives the
        // binder in onServiceConnected.
        context.bindService(new Intent(context, MessengerService.class), tracker, Context.BIND_AUTO_CREATE);
    }

    private static class FrontTracker implements Application.ActivityLifecycleCallbacks, ServiceConnection {
        private final String packageName;
        private Messenger service;
        /**
         * Number of activities between onActivityStarted and onActivityStopped; above zero means
         * the clone is in front.
         */
        private int started;

        FrontTracker(String packageName) {
            this.packageName = packageName;
        }

        private void send(int what) {
            if (service == null) {
                return;
            }
            Message msg = Message.obtain(null, what);
            msg.getData().putString(MessengerService.KEY_PACKAGE, packageName);
            try {
                service.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new Messenger(binder);
            // Catches up on a front transition that happened before the binding was ready, since
            // send() dropped it.
            if (started > 0) {
                send(MessengerService.MSG_VA_FRONT);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment: only the step from 0 to 1 reports front. A second activity starting
            // (1 to 2) sends nothing.
            if (started++ == 0) {
                send(MessengerService.MSG_VA_FRONT);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When moving between two activities, Android starts the new one before stopping the
            // old one. The count stays above zero, so no background message is sent.
            if (--started == 0) {
                send(MessengerService.MSG_VA_BACKGROUND);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
