/*
 * Builds the settings page as a flat list of rows for SettingAdapter and sends each tap or switch
 * change back by the row's settingId. initView builds the list once, reading each row's current
 * value from PrefStore, AppUpdater and LoginManager. Logging in, binding and logging out rebuild
 * the whole page through recreate(). The auto-lock and flip rows are updated in place. Taps are
 * checked by item type before the id is read, because the logout row carries no SettingData.
 */
package com.hy.multiapp.master.m_setting;

import android.content.Intent;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.AppConstants;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.activity.WebViewActivity;
import com.hy.multiapp.master.common.widget.ToolBarView;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.m_login.LoginManager;
import com.hy.multiapp.master.m_pay.BuyRecordActivity;
import com.hy.multiapp.master.m_setting.lock.AutoLockTimePopView;
import com.hy.multiapp.master.m_setting.lock.AutoLockTimes;
import com.hy.multiapp.master.m_setting.recyclerview.SettingAdapter;
import com.hy.multiapp.master.m_setting.recyclerview.SettingClickListener;
import com.hy.multiapp.master.m_setting.recyclerview.SettingData;
import com.hy.multiapp.master.m_setting.recyclerview.SettingItem;
import com.hy.multiapp.master.m_switchicon.SwitchIconActivity;
import com.hy.multiapp.master.update.AppUpdater;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：自动锁定时间、翻转退出、购买记录、切换图标、检查更新、用户协议与隐私政策，登录（已绑定账号时为绑定，并可退出登录）。
 */
public class SettingActivity extends BaseActivity {

    /**
     * Row ids that onSettingClick switches on. They must stay distinct, and onSwitchChanged acts
     * only on ID_SHAKE.
     */
    private static final int ID_AUTO_LOCK = 1;
    private static final int ID_SHAKE = 2;
    private static final int ID_BUY_RECORD = 3;
    private static final int ID_SWITCH_ICON = 4;
    private static final int ID_UPDATE = 5;
    private static final int ID_USER_AGREEMENT = 6;
    private static final int ID_PRIVACY_POLICY = 7;
    private static final int ID_LOGIN = 8;

    /**
     * Kept so the click listener and the auto-lock popup callback can look rows up and refresh
     * them by adapter position.
     */
    private SettingAdapter settingAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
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
    protected void initView() {
        super.initView();
        ToolBarView toolBarView = findViewById(R.id.toolBarView);
        toolBarView.setTitle(getString(R.string.main_setting));
        toolBarView.setOnBackClickListener(this::finish);

        List<SettingItem> items = new ArrayList<>();
        items.add(row(ID_AUTO_LOCK, getString(R.string.setting_auto_lock), null,
                AutoLockTimes.getTitle(PrefStore.getAutoLockTime())));
        // Built directly instead of through row() because this row has a tips line and its own
        // flag values, one of them read from PrefStore.isShakeEnabled() at build time.
        items.add(new SettingItem(SettingItem.TYPE_NORMAL, new SettingData(ID_SHAKE, true, 0,
                getString(R.string.exit_on_flip), getString(R.string.exit_on_flip_tips), null,
                true, PrefStore.isShakeEnabled(), 0, false)));
        // Parting lines carry no SettingData and only separate groups of rows.
        items.add(new SettingItem(SettingItem.TYPE_PARTING_LINE, null));
        items.add(row(ID_BUY_RECORD, getString(R.string.setting_buy_record), null, null));
        items.add(row(ID_SWITCH_ICON, getString(R.string.main_switch_icon), null, null));
        // The right-hand text is either the new-version notice or "V" plus VERSION_NAME. It is
        // computed only while the list is being built.
        items.add(row(ID_UPDATE, getString(R.string.setting_check_update), null, AppUpdater.hasNewVersion()
                ? getString(R.string.setting_upgdate_has_new_version) : "V" + AppConstants.VERSION_NAME));
        items.add(new SettingItem(SettingItem.TYPE_PARTING_LINE, null));
        items.add(row(ID_USER_AGREEMENT, getString(R.string.setting_user_agreement), null, null));
        items.add(row(ID_PRIVACY_POLICY, getString(R.string.setting_privacy_policy), null, null));
        items.add(new SettingItem(SettingItem.TYPE_PARTING_LINE, null));
        // a guest or device account signs in here and a bound one binds (LoginFlow.quickLogin picks the mode);
        // logout is offered once bound
        boolean bound = LoginManager.hasBoundAccount();
        items.add(row(ID_LOGIN, getString(bound ? R.string.setting_bind : R.string.setting_login), null, null));
        if (bound) {
            items.add(new SettingItem(SettingItem.TYPE_LOGOUT, null));
        }

        RecyclerView rvSetting = findViewById(R.id.rvSetting);
        rvSetting.setLayoutManager(new LinearLayoutManager(this));
        settingAdapter = new SettingAdapter(items);
        rvSetting.setAdapter(settingAdapter);
        // Events arrive as adapter positions, so the item is looked up from the adapter each time
        // rather than captured when the list was built.
        settingAdapter.setOnSettingClickListener(new SettingClickListener() {
            @Override
            public void onItemClick(int position) {
                SettingItem item = settingAdapter.getItem(position);
                // The logout row has null SettingData, so its type must be tested before
                // getSetting() is used.
                if (item.getItemType() == SettingItem.TYPE_LOGOUT) {
                    logout();
                } else {
                    onSettingClick(item.getSetting().getSettingId(), position);
                }
            }

            @Override
            public void onSwitchChanged(int position, boolean isChecked, Switch swt) {
                SettingData setting = settingAdapter.getItem(position).getSetting();
                // The model is updated as well as the saved preference, so a rebound row shows the
                // new checked state.
                if (setting.getSettingId() == ID_SHAKE) {
                    setting.setSwitchChecked(isChecked);
                    PrefStore.setShakeEnabled(isChecked);
                }
            }
        });
    }

    /**
     * Makes a TYPE_NORMAL row with fixed flag values; only the id and the three texts vary. The
     * callers here always pass null bottomContent and pass null rightContent for rows with nothing
     * on the right.
     */
    private SettingItem row(int id, String title, String bottomContent, String rightContent) {
        return new SettingItem(SettingItem.TYPE_NORMAL, new SettingData(id, true, 0, title, bottomContent,
                rightContent, false, false, 0, true));
    }

    /**
     * position is passed on so the auto-lock popup callback can refresh exactly that row.
     */
    private void onSettingClick(int settingId, int position) {
        switch (settingId) {
            case ID_AUTO_LOCK:
                // the popup saves the choice (PrefStore.setAutoLockTime); the row shows it
                new XPopup.Builder(this).asCustom(new AutoLockTimePopView(this, time -> {
                    // Only the row's right-hand text is changed, and notifyItemChanged rebinds
                    // that single row. Choosing a new time therefore updates the auto-lock row
                    // without rebuilding the list.
                    settingAdapter.getItem(position).getSetting().setRightContent(AutoLockTimes.getTitle(time));
                    settingAdapter.notifyItemChanged(position);
                })).show();
                break;
            case ID_BUY_RECORD:
                BuyRecordActivity.start(this);
                break;
            case ID_SWITCH_ICON:
                SwitchIconActivity.launch(this);
                break;
            case ID_UPDATE:
                AppUpdater.checkUpdate(this);
                break;
            case ID_USER_AGREEMENT:
                openWebPage(AppConstants.USER_AGREEMENT_URL, getString(R.string.setting_user_agreement));
                break;
            case ID_PRIVACY_POLICY:
                openWebPage(AppConstants.PRIVACY_POLICY_URL, getString(R.string.setting_privacy_policy));
                break;
            case ID_LOGIN:
                // The callback calls recreate(), which runs initView again, so the login/bind
                // label and the logout row match the new account state.
                LoginManager.login(this, this::recreate);
                break;
            // Taps on the ID_SHAKE row land here and do nothing; that row reacts only through
            // onSwitchChanged.
            default:
                break;
        }
    }

    private void openWebPage(String url, String title) {
        // Opens the in-app web page, passing the address and the title as string extras named
        // "url" and "title".
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Clears the account and signs in again as this device; the rows are built again without logout.
     */
    private void logout() {
        // The loading indicator stays up until LoginManager calls back; the callback then hides it
        // and rebuilds the page.
        showLoading();
        LoginManager.logout(this, () -> {
            hideLoading();
            recreate();
        });
    }
}
