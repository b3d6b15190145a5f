/*
 * Shares state between two sensor streams. Accelerometer events only update mLastAccelZ, and
 * proximity events read it, so the Z value tested is the one from the latest accelerometer event.
 * Sensors are registered in onCreate when PrefStore enables shaking, and are later toggled by
 * ShakeEvent messages that postShakeEvent broadcasts through EventBus on the main thread.
 * mLastShakeTime debounces triggers, and exitToLock picks its exit from PrefStore each time it
 * fires.
 */
package com.hy.multiapp.master.common.sensor;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hy.multiapp.master.calculator.CalculatorActivity;
import com.hy.multiapp.master.config.PrefStore;
import timber.log.Timber;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detects the gesture as the proximity sensor being covered while the latest accelerometer Z is
 * below SHAKE_THRESHOLD. It must be added as a lifecycle observer, because onCreate registers with
 * EventBus and onDestroy unregisters. On detection it may vibrate, then exits: in hide mode to the
 * calculator lock, otherwise to the background.
 */
public class ShakeDetector implements DefaultLifecycleObserver, SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;//加速度传感器
    private Sensor mProximitySensor; //距离传感器
    /**
     * True only when an accelerometer exists. It gates registration, and the proximity sensor's
     * presence is not checked.
     */
    private boolean mSensorAvailable = false;

    // ==================== 业务变量 ====================

    private WeakReference<Activity> mActivityRef;
    private ShakeListener mListener;
    private long mLastShakeTime = 0L;           // 上次摇一摇时间
    /**
     * A trigger less than 1000 ms after the last accepted one is ignored. For example, with a
     * trigger accepted at t=5000, one at 5600 is dropped and one at 6000 fires, since 6000-5000 is
     * not below 1000.
     */
    public static final long SHAKE_DEBOUNCE_MS = 1000L;    //防抖间隔
    /**
     * Compared against the accelerometer Z axis in m/s². Lying face up reads about +9.8 and face
     * down about -9.8, so a reading below -3 means the screen is turned well toward the ground.
     */
    public static final int SHAKE_THRESHOLD = -3;
    // 最近一次加速度传感器的 Z 轴数值 values[2]
    private float mLastAccelZ = 0F;

    private Vibrator mVibrator;

    public ShakeDetector(Activity activity, @NonNull ShakeListener listener) {
        mActivityRef = new WeakReference<>(activity);
        mListener = listener;
        //初始化传感器
        mSensorManager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        if (mSensorManager != null) {
            // 获取加速度传感器和距离传感器
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // onError runs synchronously inside the constructor, before the caller holds the
            // detector.
            if (mAccelerometer != null) {//传感器支持
                mSensorAvailable = true;
            } else {//传感器不支持
                mSensorAvailable = false;
                listener.onError("设备不支持距离传感器");
            }
        } else {// 设备没有可用的传感器
            mSensorAvailable = false;
            listener.onError("设备不支持传感器");
        }
        // May be null; onSensorChanged checks it before vibrating.
        mVibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
    }

    /**
     * Both sensors are unregistered only when an accelerometer exists, which is the same condition
     * that allowed registration.
     */
    private void unregisterSensors() {
        //注销传感器监听
        if (mSensorManager != null && mAccelerometer != null) {
            mSensorManager.unregisterListener(this, mAccelerometer);
            mSensorManager.unregisterListener(this, mProximitySensor);
        }
    }

    private void registerSensors(Activity activity) {
        //注销传感器监听
        unregisterSensors();

        if (mSensorAvailable) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private Activity getActivity() {
        return mActivityRef.get();
    }

    /**
     * Returns null when the owner is not an Activity, such as a Fragment.
     */
    private Activity getActivityFromOwner(@NonNull LifecycleOwner owner) {
        if (owner instanceof Activity) {
            return (Activity) owner;
        }
        return null;
    }

    /**
     * Static, so one post reaches every ShakeDetector currently registered with the default
     * EventBus.
     */
    public static void postShakeEvent(boolean enable) {
        ShakeEvent shakeEvent = new ShakeEvent(enable);
        EventBus.getDefault().post(shakeEvent);
    }

    /**
     * Delivered on the main thread. true registers the sensors and false unregisters them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShakeEvent(ShakeEvent shakeEvent) {
        if (shakeEvent.enabled) {
            registerSensors(getActivity());
        } else {
            unregisterSensors();
        }
    }

    /**************************************** UI 生命周期方法   ****************************************/


    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Sensors start here only if the shake preference is on. The EventBus registration here is
        // paired with the unregister call in onDestroy.
        Timber.e("onCreate()==>Lifecycle=" + owner.getLifecycle().getCurrentState().name() + owner.toString());
        //UI 实例化
        Activity activity = getActivityFromOwner(owner);
        if (PrefStore.isShakeEnabled()) {
            registerSensors(activity);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        Timber.e("onDestroy()==>Lifecycle=" + owner.getLifecycle().getCurrentState().name() + owner.toString());
        //UI 销毁
        unregisterSensors();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        Timber.e("onPause()==>Lifecycle=" + owner.getLifecycle().getCurrentState().name() + owner.toString());
        //监听失去焦点
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Timber.e("onResume()==>Lifecycle=" + owner.getLifecycle().getCurrentState().name() + owner.toString());
        //监听获得焦点
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Wall-clock milliseconds, used only for the debounce comparison.
        long currentTime = System.currentTimeMillis();
        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_PROXIMITY) {
            float[] values = event.values;
            // values[0] is the proximity distance in centimetres. For example, distance 0 with
            // Z=-5 triggers, while distance 0 with Z=-2 does nothing.
            if (values[0] < 1 && mLastAccelZ < SHAKE_THRESHOLD) {//当前距离小于1，说明正被用户挡住，且Z轴数值低于阈值，触发回调
                if (currentTime - mLastShakeTime < SHAKE_DEBOUNCE_MS) {
                    //防抖
                    return;
                }
                //防抖
                mLastShakeTime = currentTime;

                boolean shouldVibrate = false;
                if (mListener != null) {
                    // The listener is asked on every trigger, so the vibration setting can change
                    // without rebuilding the detector.
                    shouldVibrate = mListener.shouldVibrate();
                }

                if (mVibrator != null && shouldVibrate) {
                    // Vibrates for 100 ms.
                    mVibrator.vibrate(100);
                }
                exitToLock();
            }
        }
        // Handled after the proximity branch. Only the Z axis (values[2]) is stored.
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            mLastAccelZ = event.values[2];
        }
    }

    /**
     * 翻转退出：隐身模式下锁回计算器（同 App 回到前台时的锁），否则退到后台
     */
    private void exitToLock() {
        // The Activity may already have been collected, in which case the trigger only consumes
        // the debounce window.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (PrefStore.isHideMode()) {
            // In hide mode it opens CalculatorActivity with request code 1009. Otherwise
            // moveTaskToBack(true) sends the whole task to the background.
            activity.startActivityForResult(new Intent(activity, CalculatorActivity.class), 1009);
        } else {
            activity.moveTaskToBack(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Timber.e("onStart()==>Lifecycle=" + owner.getLifecycle().getCurrentState().name() + owner.toString());
        //显示
    }


    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        Timber.e("onStop()==>Lifecycle=" + owner.getLifecycle().getCurrentState().name() + owner.toString());
        //隐藏
    }

    /**
     * onError is only called from the constructor; shouldVibrate is asked once per accepted
     * trigger.
     */
    public interface ShakeListener {
        void onError(String error);
        boolean shouldVibrate();
    }

}
