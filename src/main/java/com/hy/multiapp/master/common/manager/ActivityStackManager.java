package com.hy.multiapp.master.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 页面栈管理：记录存活的 Activity（最近恢复的在栈顶）与已启动的 Activity 数，
 * 启动数 0→1 时通知应用回到前台，1→0 时通知应用进入后台。
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityStackManager instance;

    private final List<Activity> activities = new ArrayList<>();
    private final List<ApplicationLifecycleCallbacks> applicationCallbacks = new ArrayList<>();
    private Application trackedApplication;
    private int startedCount;
    private int logLevel;

    public interface ApplicationLifecycleCallbacks {
        void onApplicationForeground(@NonNull Activity activity);

        void onApplicationBackground(@NonNull Activity activity);
    }

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tracks the stack on this application (once), then registers the caller's callbacks after it,
     * so they already see the updated stack.
     */
    public void registerActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        if (trackedApplication != application) {
            trackedApplication = application;
            application.registerActivityLifecycleCallbacks(this);
        }
        if (callbacks != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public void registerApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callbacks) {
        if (callbacks != null && !applicationCallbacks.contains(callbacks)) {
            applicationCallbacks.add(callbacks);
        }
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void clear() {
        activities.clear();
        startedCount = 0;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean isActivityExist(Class<? extends Activity> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public int getRunningActivityCount() {
        return activities.size();
    }

    public boolean isMainProcessFrontRunning() {
        return startedCount > 0;
    }

    private void log(String event, Activity activity) {
        if (logLevel > 0) {
            Timber.d("%s %s, stack=%d, started=%d", event, activity.getClass().getSimpleName(), activities.size(), startedCount);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
        log("created", activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
        log("started", activity);
        if (startedCount == 1) {
            for (ApplicationLifecycleCallbacks callbacks : new ArrayList<>(applicationCallbacks)) {
                callbacks.onApplicationForeground(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        log("stopped", activity);
        if (startedCount == 0) {
            for (ApplicationLifecycleCallbacks callbacks : new ArrayList<>(applicationCallbacks)) {
                callbacks.onApplicationBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
        log("destroyed", activity);
    }
}
