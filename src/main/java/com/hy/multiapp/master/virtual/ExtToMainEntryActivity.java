/*
 * Routes to the main screen, optionally through the calculator screen. In hide mode it opens the
 * calculator for a result under request code 1009 and moves on only when that result returns.
 * Otherwise it starts MainActivity at once. Either way, startMainActivity brings the main activity
 * forward and then finishes this entry activity.
 */
package com.hy.multiapp.master.virtual;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.calculator.CalculatorActivity;
import com.hy.multiapp.master.m_main.MainActivity;

/**
 * 来自扩展应用入口界面
 */
public class ExtToMainEntryActivity extends AppCompatActivity {

    /**
     * 启动主界面
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing main activity forward instead of stacking a new one,
        // and finish() leaves this entry screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return for 1009, cancelled or not, opens the main
        // screen.
        switch (requestCode) {
            // 计算器界面返回结果
            case 1009:
                // 启动主界面
                startMainActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_to_main_entry);

        // 伪隐藏
        if (PrefStore.isHideMode()) {
            Intent intent = new Intent(this, CalculatorActivity.class);
            // 热启动
            intent.putExtra(CalculatorActivity.EXTRA_HOT_START, false);
            // 来自扩展应用入口界面
            intent.putExtra(CalculatorActivity.EXTRA_FROM_EXT_TO_MAIN_ENTRY, true);
            startActivityForResult(intent, 1009);
        } else {
            // 启动主界面
            startMainActivity();
        }
    }
}
