package com.hy.multiapp.master.common.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.hy.multiapp.master.R;
import com.lxj.xpopup.interfaces.OnCancelListener;

import java.lang.ref.WeakReference;

/**
 * 重要功能使用提示弹层
 * 
 */
public class ImportantFuncUsagePopup extends BaseAdCenterPopupView {

    private MediumBoldTextView titleView;
    private LinearLayout buttonArea;
    private ImageButton closeButton;
    private Button okButton;

    private WeakReference<Activity> activityRef;
    private OnCancelListener cancelListener;

    public ImportantFuncUsagePopup(Activity activity, OnCancelListener cancelListener) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.cancelListener = cancelListener;
    }


    private Handler handler;
    private Runnable countdownTask;
    /**
     * Seconds before the OK button is enabled. It is reset to 3 on every onShow().
     */
    private int remainingSeconds = 3;

    private void updateOkButtonText() {
        if (remainingSeconds > 0) {
            okButton.setText("好的(" + remainingSeconds + ")");
        } else {
            okButton.setText("好的");
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_important_func_usage_popup;
    }

    @Override
    protected FrameLayout getAdContainer() {
        return findViewById(R.id.flAdContainer);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.tvTitle);
        buttonArea = findViewById(R.id.llButtonArea);
        closeButton = findViewById(R.id.btnClose);
        okButton = findViewById(R.id.btnOk);

        closeButton.setOnClickListener(view -> dismiss());
        okButton.setOnClickListener(view -> dismiss());
    }

    @Override
    protected void onDismiss() {
        // Removes the pending tick so it cannot touch the button after onDismiss().
        if (null != handler && null != countdownTask) {
            handler.removeCallbacks(countdownTask);
        }
        // Called every time onDismiss() runs, whichever button was pressed.
        if (null != cancelListener) {
            cancelListener.onCancel();
        }
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The button stays disabled, so it takes no clicks until the countdown reaches zero.
        okButton.setEnabled(false);
        // Drops a task still pending from an earlier onShow(), so two countdowns never run at once.
        if (null != handler && null != countdownTask) {
            handler.removeCallbacks(countdownTask);
        }
        handler = new Handler(Looper.getMainLooper());
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // One tick per second: "好的(2)", then "好的(1)", then "好的" with the button enabled at
                // zero. It reschedules only while above zero.
                remainingSeconds--;
                updateOkButtonText();

                if (remainingSeconds > 0) {
                    handler.postDelayed(countdownTask, 1000);
                } else if (remainingSeconds == 0) {
                    okButton.setEnabled(true);
                }
            }
        };
        handler.postDelayed(countdownTask, 1000);
        // The reset is needed on every onShow(). An earlier run ends at 0, and starting from 0 would
        // tick to -1, skip the == 0 branch and leave the button disabled.
        remainingSeconds = 3;
        updateOkButtonText();
    }
}
