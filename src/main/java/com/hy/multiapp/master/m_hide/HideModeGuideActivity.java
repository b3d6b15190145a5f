/*
 * Shows the hide-mode guide, sends the user to set a hide-mode password, and finishes once that
 * step succeeds. start() passes the opened-at-startup flag and starts this page for a result with
 * request code 1003. initView copies the flag into openedOnStartup, which then controls both the
 * back key and the result handling. A result with request code 1004 and RESULT_OK may simply
 * return RESULT_OK. At startup it instead enables hide mode after a short deferral or hands off to
 * ImportantFuncUsageActivity, depending on whether the usage page was read before.
 */
package com.hy.multiapp.master.m_hide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.util.HideModeState;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.widget.ToolBarView;

import io.busniess.va.util.TaskChain;

/**
 * 隐身模式引导页
 */
public class HideModeGuideActivity extends BaseActivity {
    //=====================================常量 start===================================//
    /**
     * 是否在启动时打开
     */
    public static final String EXTRA_IS_OPEN_WHEN_STARTUP = "EXTRA_IS_OPEN_WHEN_STARTUP";
    //=====================================常量 end===================================//


    //=====================================组件对象 start===================================//
    @BindView(R.id.toolBarView)
    ToolBarView toolBarView;
    @BindView(R.id.btnSetPwd)
    Button btnSetPwd;
    //=====================================组件对象 end===================================//

    /**
     * 是否在启动时打开
     */
    private boolean openedOnStartup;

    //=====================================公开方法 start===================================//

    /**
     * 启动
     *
     * @param isOpenWhenStartup 是否在启动App的时候打开
     */
    public static void start(Activity calledActivity, boolean isOpenWhenStartup) {
        Intent intent = new Intent(calledActivity, HideModeGuideActivity.class);
        intent.putExtra(HideModeGuideActivity.EXTRA_IS_OPEN_WHEN_STARTUP, isOpenWhenStartup);
        // Callers read this page's result under request code 1003 in their own onActivityResult.
        calledActivity.startActivityForResult(intent, 1003);
    }
    //=====================================公开方法 end===================================//


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        // A missing extra reads as false, which allows back and makes a successful result simply
        // return RESULT_OK.
        openedOnStartup = getIntent().getBooleanExtra(EXTRA_IS_OPEN_WHEN_STARTUP, false);

        toolBarView.setTitle("隐身模式设置");
        toolBarView.setOnBackClickListener(new ToolBarView.BackClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        // The password page is given true and the startup flag; only a result with request code
        // 1004 and RESULT_OK is acted on below.
        btnSetPwd.setOnClickListener(view -> SetHideModePwdActivity.start(getActivity(), true, openedOnStartup));
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hide_mode_guide;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves this page open with nothing changed.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            if (openedOnStartup) {
                // ImportantFuncUsageActivity sets this flag true in its onCreate, so once that
                // page has been shown, later startup runs take the deferred-enable branch.
                boolean readUsage = PrefStore.isReadImportantFuncUsage();
                if (readUsage) {
                    // Enabling is deferred by about 100 ms through TaskChain. The result is set and the
                    // page finishes right away, before it is enabled.
                    TaskChain
                            .defer()
                            .when(() -> {
                                //延时100ms
                                TaskChain.sleep(100L);
                            })
                            .done(result -> {
                                HideModeState.setEnabled(true);
                            });

                    // The original intent, with its startup extra, is returned as the result data.
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    //未读过使用提示，需要先打开提示页
                    // This page closes while the usage page opens, so the usage page's result is
                    // forwarded to this page's caller (request 1003); the usage page opens the
                    // main page itself when it ends.
                    startActivity(new Intent(getActivity(), ImportantFuncUsageActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                    finish();
                }
            } else {
                // Outside startup no hide-mode flag is changed here; the caller just gets
                // RESULT_OK with the original intent.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar back icon also calls onBackPressed, so at startup both the key and the icon
        // do nothing.
        if (openedOnStartup) {
            //启动时初始化不允许返回
        } else {
            //正常返回
            super.onBackPressed();
        }
    }
}
