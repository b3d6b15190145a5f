package com.hy.multiapp.master.m_main;

import android.content.Context;
import android.content.Intent;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;

/**
 * 首页。Skeleton until the main screen (spaces and their apps) is written: a title only.
 */
public class MainActivity extends BaseActivity {

    /**
     * Brings the main screen to the front (a new one when none exists).
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
