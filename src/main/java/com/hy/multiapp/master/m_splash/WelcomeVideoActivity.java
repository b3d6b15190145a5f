package com.hy.multiapp.master.m_splash;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.m_main.MainActivity;

/**
 * 欢迎页：shown before the main screen to a non-VIP; its button leads on to the main screen.
 */
public class WelcomeVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome_video;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btnEnter).setOnClickListener(v -> {
            MainActivity.start(this);
            finish();
        });
    }
}
