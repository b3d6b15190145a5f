/*
 * Explains hide-mode functions on first use and then sends the user on to MainActivity. onCreate
 * stores the read flags. initView wires the OK button to a tips dialog, loops a bundled video that
 * a tap pauses or resumes, and lists two switch rows: overlay permission (id 2001) and shake (id
 * 2002). Later resumes restart the video and refresh the overlay row from the actual permission.
 * Back is disabled, and openMainAndFinish, reached from the dialog's cancel or from onDestroy,
 * opens MainActivity once, guarded by mainOpened.
 */
package com.hy.multiapp.master.m_hide;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.manager.DialogManager;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.hy.multiapp.master.m_main.MainActivity;
import com.hy.multiapp.master.m_permission.PermissionHelper;
import com.hy.multiapp.master.m_setting.recyclerview.SettingAdapter;
import com.hy.multiapp.master.m_setting.recyclerview.SettingClickListener;
import com.hy.multiapp.master.m_setting.recyclerview.SettingData;
import com.hy.multiapp.master.m_setting.recyclerview.SettingItem;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 重要功能说明，主要是开启隐身模式时第一次使用需要显示
 */
public class ImportantFuncUsageActivity extends BaseActivity {
    //=====================================组件对象 start===================================//
    @BindView(R.id.toolBarView)
    ToolBarView toolBarView;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rvFunction)
    RecyclerView rvFunction;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.clVideoClickArea)
    ConstraintLayout clVideoClickArea;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    //=====================================组件对象 end===================================//


    //=====================================功能列表 start===================================//
    private SettingAdapter settingAdapter;
    //=====================================功能列表 end===================================//

    //=====================================其他 start===================================//
    private boolean mainOpened = false;

    /**
     * cancelCountDown accepts null and resets the field to null after cancelling, so calling it
     * more than once does no harm.
     */
    private CountDownTimer countDownTimer;
    //=====================================其他 end===================================//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 1.标识已读过该页内容
         */
        PrefStore.setNeedChangeMultiState(true);
        // Both flags are written as soon as the page is created, before OK is tapped, so
        // HideModeGuideActivity's startup path sees the page as read even if it is left early.
        PrefStore.setReadImportantFuncUsage(true);
    }

    @Override
    protected void initView() {
        super.initView();
        toolBarView.setTitle("隐藏应用说明");
        // With the back icon hidden and onBackPressed empty, the page is left through the OK
        // dialog or through onDestroy.
        toolBarView.hideBackIcon();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openMainAndFinish runs from the dialog's OnCancelListener; other outcomes of the
                // dialog are left to DialogManager.
                DialogManager.showImportantFuncTipsDialog(getActivity(), new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        openMainAndFinish();
                    }
                });
            }
        });


        clVideoClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole area toggles playback, and playVideo and pauseVideo keep ivPlay hidden
                // while playing and visible while paused.
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the clip loop; videoLoaded keeps the URI from
                // being set again.
                playVideo();
            }
        });

        /**
         * 功能列表
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvFunction.setLayoutManager(linearLayoutManager);

        List<SettingItem> items = new LinkedList<>();
        // Id 2001 marks the floating window row. Its switch starts from
        // PermissionUtils.checkPermission(getActivity()), and
        // updateFloatSwitch finds the row by this id.
        items.add(new SettingItem(SettingItem.TYPE_NORMAL, new SettingData(
                2001, true, 0,
                "悬浮窗权限",
                getString(R.string.exit_on_double_click), null,
                true, PermissionUtils.checkPermission(getActivity()),
                0,
                false)));

        // Row 2002 starts from PrefStore.isShakeEnabled and is written back by the switch handler
        // below.
        items.add(new SettingItem(SettingItem.TYPE_NORMAL, new SettingData(
                2002, true, 0,
                getString(R.string.exit_on_flip),
                getString(R.string.exit_on_flip_tips), null,
                true, PrefStore.isShakeEnabled(),
                0,
                false)));

        settingAdapter = new SettingAdapter(items);
        rvFunction.setAdapter(settingAdapter);
        settingAdapter.setOnSettingClickListener(new SettingClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onSwitchChanged(int position, boolean isChecked, Switch swt) {
                SettingItem item = settingAdapter.getItem(position);
                // Rows are found by adapter position and dispatched on settingId, so the list
                // order does not affect which action runs.
                int settingId = item.getSetting().getSettingId();
                switch (settingId) {
                    case 2001:
                        // Either way the system page grants or withdraws the permission. The switch
                        // is refreshed from PermissionUtils.checkPermission in onResume on return.
                        PermissionHelper.openOverlaySettings(getActivity());
                        break;
                    case 2002:
                        // The shake setting is saved at once; its switch already shows the new
                        // value, so no refresh follows.
                        PrefStore.setShakeEnabled(isChecked);
                        break;
                }
            }
        });

        /**
         * 说明视频
         */
        playVideo();
    }

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_important_func_usage;
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();

        // If the page ends any way other than openMainAndFinish, MainActivity is still started
        // here, so each onDestroy leaves MainActivity opened exactly once.
        if (!mainOpened) {
            openMainAndFinish();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing on the way to the background shows the play icon; onResume restarts playback on
        // return.
        pauseVideo();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume is skipped because initView already started the video and read the
        // permission; later ones, such as returning from overlay settings, replay the video and
        // resync row 2001.
        if (!isFirstResume()) {
            playVideo();

            updateFloatSwitch(PermissionUtils.checkPermission(getActivity()));
        }
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    //=====================================内部方法 start===================================//
    private void playVideo() {
        if (!videoLoaded) {
            String url = "android.resource://" + getPackageName() + "/" + R.raw.important_func_usage;
            videoView.setVideoURI(Uri.parse(url));
            videoLoaded = true;
        }

        videoView.start();
        ivPlay.setVisibility(View.GONE);
    }

    /**
     * False until the first playVideo sets the URI; later calls only restart playback.
     */
    boolean videoLoaded = false;

    private void pauseVideo() {
        videoView.pause();
        ivPlay.setVisibility(View.VISIBLE);
    }

    private void updateFloatSwitch(boolean isHasAuth) {
        // Finds the row with settingId 2001, sets its switch and hands it back via setData at its
        // index; if none matches, itemPosition stays -1 and nothing is refreshed.
        int itemPosition = -1;
        SettingItem target = null;
        for (int i = 0; i < settingAdapter.getData().size(); i++) {
            SettingItem settingItem = settingAdapter.getData().get(i);
            if (settingItem.getSetting() != null && settingItem.getSetting().getSettingId() == 2001) {
                target = settingItem;
                target.getSetting().setSwitchChecked(isHasAuth);
                itemPosition = i;
                break;
            }
        }

        if (itemPosition >= 0) {
            settingAdapter.setData(itemPosition, target);
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void openMainAndFinish() {
        // mainOpened is set before finish() so the onDestroy that follows does not start
        // MainActivity a second time.
        mainOpened = true;
        startActivity(new Intent(getActivity(), MainActivity.class));
        // The result is RESULT_OK with no data intent.
        setResult(RESULT_OK);
        finish();
    }
    //=====================================内部方法 end===================================//

}
