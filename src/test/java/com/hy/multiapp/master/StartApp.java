package com.hy.multiapp.master;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.multiapp.backend.StandInServer;
import com.hy.multiapp.master.config.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command: `mvn -B -q test -Dtest=StartApp [-Dtap=同意,立即进入]`. Robolectric has created
 * the Application from the manifest (App); this starts the stand-in backend and points the
 * INTERNAL_ApiBaseUrl setting at it, then opens the MAIN/LAUNCHER activity and each activity started
 * after it, in turn, printing every screen with its visible texts. Where a screen waits for the user,
 * the next entry of -Dtap (a visible text or a view id name) is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // frames (animations such as the discount countdown) follow the clock instead of running to their end
        ShadowChoreographer.setPaused(true);
        StandInServer server = new StandInServer().start();
        PrefStore.saveApiBaseUrl(server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Stand-in backend: " + server.getUrl());
        System.out.println("Application: " + app.getClass().getName());

        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        Intent intent = launcher.setClassName(app, info.targetActivity != null ? info.targetActivity : info.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityController<? extends Activity> shown = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (shown != null) shown.pause();
            ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).create();
            if (next.get().isFinishing()) {
                // finished in onCreate: straight to onDestroy, as on the phone
                System.out.println("\n[" + cls.getSimpleName() + "] (finished at once)");
                next.destroy();
            } else {
                next.start().resume().visible();
                if (shown != null) {
                    shown.stop();
                    if (shown.get().isFinishing()) shown.destroy();
                }
                shown = next;
            }
            settle();
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == shown) {
                System.out.println("\n[" + cls.getSimpleName() + "]");
                List<TextView> texts = new ArrayList<>();
                collectTexts(shown.get().getWindow().getDecorView(), texts);
                for (TextView text : texts) {
                    System.out.println("  " + (text.isClickable() ? "(button) " : "") + text.getText());
                }
                if (intent == null && !taps.isEmpty()) {
                    String tap = taps.poll();
                    View target = find(shown.get().getWindow().getDecorView(), tap);
                    System.out.println("  -> tap \"" + tap + "\"" + (target == null ? ": not on this screen" : ""));
                    if (target != null) {
                        target.performClick();
                        settle();
                        intent = Shadows.shadowOf(app).getNextStartedActivity();
                    }
                }
            }
        }
        Thread.sleep(500);
        System.out.println("\nEvent-log posts received by the stand-in backend: " + server.state.eventLogs.size());
        server.stop();
    }

    /** Three seconds of the app's clock, and time for its background work (network, loading) to come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(300);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void collectTexts(View view, List<TextView> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View find(View root, String tap) {
        List<TextView> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (TextView text : texts) {
            if (text.getText().toString().equals(tap)) return text;
        }
        int id = root.getResources().getIdentifier(tap, "id", root.getContext().getPackageName());
        View byId = id == 0 ? null : root.findViewById(id);
        return byId != null && byId.isShown() ? byId : null;
    }
}
