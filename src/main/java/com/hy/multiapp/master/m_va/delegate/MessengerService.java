package com.hy.multiapp.master.m_va.delegate;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.hy.multiapp.master.core.event.VaAppStatusChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs in the main process. Clone processes (VAppCallback) send it MSG_VA_FRONT / MSG_VA_BACKGROUND with
 * their package; it keeps which clone is in front and posts VaAppStatusChangedEvent on each change.
 */
public class MessengerService extends Service {
    public static final int MSG_VA_FRONT = 1;
    public static final int MSG_VA_BACKGROUND = 2;
    public static final String KEY_PACKAGE = "package";

    private static volatile String frontVaPackage;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String pkg = msg.getData().getString(KEY_PACKAGE);
            if (msg.what == MSG_VA_FRONT) {
                frontVaPackage = pkg;
            } else if (msg.what == MSG_VA_BACKGROUND && TextUtils.equals(pkg, frontVaPackage)) {
                // Another clone already in front stays the front one.
                frontVaPackage = null;
            } else {
                return;
            }
            EventBus.getDefault().post(new VaAppStatusChangedEvent(frontVaPackage != null, frontVaPackage));
        }
    });

    /**
     * The package of the clone in front, or null when no clone is.
     */
    public static String getFrontVaPackage() {
        return frontVaPackage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        frontVaPackage = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
