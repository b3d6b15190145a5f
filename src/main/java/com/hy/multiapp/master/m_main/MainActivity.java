/*
 * The home list is built by loadData from two chained async loads: the host apps, then the spaces
 * and their apps. These become one function row, one row per space in ascending id order, and a
 * closing add-space row. loadData runs again after every install, uninstall, rename-free space
 * change and return to this screen. spaceIds is refilled on each build, so click handlers can turn
 * a space row back into its virtual user id. App and function clicks arrive through
 * RootItemListener and are dispatched by item type or function key. initData also installs the
 * built-in apps, starts keep-alive work, attaches a shake detector and checks the VIP state for an
 * offer popup.
 */
package com.hy.multiapp.master.m_main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.multiapp.master.AppConstants;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.common.api.bean.UserInfo;
import com.hy.multiapp.master.common.manager.DialogManager;
import com.hy.multiapp.master.common.sensor.ShakeDetector;
import com.hy.multiapp.master.common.widget.CustomBubbleAttachPopup;
import com.hy.multiapp.master.common.widget.ExitAppBottomPopup;
import com.hy.multiapp.master.common.widget.MainDiscountPopup;
import com.hy.multiapp.master.common.widget.MainDiscountPopup_BeAboutToExpire;
import com.hy.multiapp.master.common.widget.MainDiscountPopup_HasBeenBuyVip;
import com.hy.multiapp.master.config.PrefStore;
import com.hy.multiapp.master.config.SdkConfig;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.m_ad.AdLockManager;
import com.hy.multiapp.master.m_ad.VAppAdLockActivity;
import com.hy.multiapp.master.m_addapp.AddAppActivity;
import com.hy.multiapp.master.m_firephoenix.FPKeepAliveWorker;
import com.hy.multiapp.master.m_hide.HideModeGuideActivity;
import com.hy.multiapp.master.m_hide.HideModeUsageActivity;
import com.hy.multiapp.master.m_hide.ImportantFuncUsageActivity;
import com.hy.multiapp.master.m_login.LoginManager;
import com.hy.multiapp.master.m_main.appmodel.AppItem;
import com.hy.multiapp.master.m_main.appmodel.FunctionItem;
import com.hy.multiapp.master.m_main.recyclerview.root.MainRootAdapter;
import com.hy.multiapp.master.m_main.recyclerview.root.RootItemListener;
import com.hy.multiapp.master.m_main.recyclerview.root.items.AddVirtualUserItem;
import com.hy.multiapp.master.m_main.recyclerview.root.items.RootItem;
import com.hy.multiapp.master.m_main.recyclerview.root.items.StandardItem;
import com.hy.multiapp.master.m_main.recyclerview.root.items.VirtualDeviceItem;
import com.hy.multiapp.master.m_pay.PendingOrderManager;
import com.hy.multiapp.master.m_pay.VipBuyActivity;
import com.hy.multiapp.master.m_setting.SettingActivity;
import com.hy.multiapp.master.m_switchicon.SwitchIconActivity;
import com.hy.multiapp.master.util.HideModeState;
import com.hy.multiapp.master.virtual.AppManagerPresenter;
import com.lody.virtual.os.VUserInfo;
import com.lody.virtual.os.VUserManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.busniess.va.home.models.AppDisplayInfo;

/**
 * 首页：上方功能区（内置应用与功能键），下方每个分身空间一行应用，最后是“添加空间”。
 */
public class MainActivity extends BaseActivity implements RootItemListener {

    /**
     * onActivityResult acts on neither of these codes for the add-app picker. The list refreshes
     * through onResume instead.
     */
    private static final int REQUEST_ADD_APP = Constants.ActionCode.ACTION_1001;
    private static final int REQUEST_HIDE_MODE_GUIDE = Constants.ActionCode.ACTION_1003;

    private AppManagerPresenter presenter;
    private MainRootAdapter rootAdapter;
    /**
     * The space (virtual user id) each row stands for.
     */
    private final Map<VirtualDeviceItem, Integer> spaceIds = new HashMap<>();

    /**
     * Brings the main screen to the front (a new one when none exists).
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // REORDER_TO_FRONT reuses an existing instance in the task, and NEW_TASK lets callers pass
        // a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView rvRoot = findViewById(R.id.rvRoot);
        rvRoot.setLayoutManager(new LinearLayoutManager(this));
        rootAdapter = new MainRootAdapter(this);
        rvRoot.setAdapter(rootAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = AppManagerPresenter.create(this);
        FPKeepAliveWorker.startKeepAlive(this);
        // The first list build waits until the built-in installs finish, whether they succeed or
        // fail.
        presenter.installBuiltInApps(this).always((state, status, error) -> loadData());
        getLifecycle().addObserver(new ShakeDetector(this, new ShakeDetector.ShakeListener() {
            @Override
            public void onError(String error) {
            }

            @Override
            public boolean shouldVibrate() {
                return true;
            }
        }));
        showVipOffer();
    }

    /**
     * 会员优惠：未开通的用户看限时优惠，会员已过期的看续费优惠，即将到期的会员看到期提醒。
     */
    private void showVipOffer() {
        SdkConfig.checkVipState(new SdkConfig.VipStateCallback() {
            @Override
            public void onNoUser() {
            }

            @Override
            public void onNonVip(UserInfo info, boolean isVipModified) {
                // The choice rests only on whether the user has a VIP expiry time. None gives the
                // first-purchase offer, and any value gives the renewal one.
                showPopup(TextUtils.isEmpty(info.getVip_expire_time())
                        ? new MainDiscountPopup(MainActivity.this, () -> openVip(), null)
                        : new MainDiscountPopup_HasBeenBuyVip(MainActivity.this, () -> openVip(), null));
            }

            @Override
            public void onVip(UserInfo info, boolean isVipExpiringSoon, long trialTime, boolean isFreeTrialActive) {
                // Current members see a popup only when the VIP is near expiry, and trialTime is
                // passed on to it.
                if (isVipExpiringSoon) {
                    showPopup(new MainDiscountPopup_BeAboutToExpire(MainActivity.this, trialTime, () -> openVip(), null));
                }
            }
        });
    }

    private void showPopup(BasePopupView popup) {
        new XPopup.Builder(this).asCustom(popup).show();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the exit popup's action finishes it.
        showPopup(new ExitAppBottomPopup(this, 0, this::finish));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state and pending orders are refreshed on every resume, the first one included.
        LoginManager.refresh(this, false);
        PendingOrderManager.getInstance().queryPendingOrders(this);
        // The first resume skips loadData because initData already schedules it after the built-in
        // installs.
        if (!isFirstResume()) {
            // back from another screen, e.g. the add-app picker or the ad gate that unlocked a clone
            loadData();
        }
    }

    private void loadData() {
        // The spaces load only after the host apps have loaded, and the whole list is built inside
        // the inner callback, once both results are at hand.
        presenter.loadHostApps().done(hostApps -> presenter.getUserAppMap().done(spaces -> {
            List<FunctionItem> functions = new ArrayList<>();
            for (AppItem app : hostApps) {
                functions.add(new FunctionItem(app));
            }
            // The fixed function keys always follow the host apps, in this order.
            functions.add(function(FunctionItem.SETTING, R.drawable.ic_main_setting, R.string.main_setting));
            functions.add(function(FunctionItem.SWITCH_ICON, R.drawable.ic_main_switch_icon, R.string.main_switch_icon));
            functions.add(function(FunctionItem.SHARE, R.drawable.ic_main_share, R.string.main_share));
            functions.add(function(FunctionItem.VIP, R.drawable.ic_main_vip, R.string.main_vip));
            functions.add(function(FunctionItem.USAGE, R.drawable.ic_main_usage, R.string.main_usage));
            functions.add(function(FunctionItem.HIDE_MODE, R.drawable.ic_main_hide_mode, R.string.main_hide_mode));

            List<RootItem> rows = new ArrayList<>();
            rows.add(new StandardItem(functions));
            List<VUserInfo> users = new ArrayList<>(spaces.keySet());
            // Spaces come from a map's key set, whose order is not relied on, so they are sorted
            // by id; for example, ids 2, 0, 1 show as 0, 1, 2.
            Collections.sort(users, (a, b) -> Integer.compare(a.id, b.id));
            // Cleared before refilling, so row objects from the previous list no longer resolve to
            // an id.
            spaceIds.clear();
            for (VUserInfo user : users) {
                VirtualDeviceItem space = new VirtualDeviceItem(Constants.ModeType.MODE_0, user.name, spaces.get(user));
                spaceIds.put(space, user.id);
                rows.add(space);
            }
            rows.add(new AddVirtualUserItem());
            rootAdapter.setList(rows);
        }));
    }

    private FunctionItem function(String key, int icon, int name) {
        return new FunctionItem(key, ContextCompat.getDrawable(this, icon), getString(name));
    }

    @Override
    public void onItemClick(int userId, AppItem appInfo) {
        switch (appInfo.type) {
            case AppItem.TYPE_APP:
                presenter.updateApp(appInfo);
                break;
            case AppItem.TYPE_NEED_AD:
                // Locked clones go to the ad screen, which launches the clone itself if the ad
                // unlocks it.
                VAppAdLockActivity.start(this, userId, appInfo.packageName);
                break;
            case AppItem.TYPE_ADD_APP:
                AddAppActivity.start(this, userId, REQUEST_ADD_APP);
                break;
            case AppItem.TYPE_HOST_APP:
                installApp(appInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Clones a host app into the space the item names; the space shows the app as installing
     * until it is ready.
     */
    private void installApp(AppItem item) {
        SdkConfig.setCachedResult(new AppDisplayInfo(item.icon, item.name));
        // Progress hands back a placeholder item and a failure shows a toast naming the app. The
        // reload then rebuilds every row from the presenter, so the placeholder added by
        // showInstalling does not survive it.
        presenter.installApp(item)
                .progress(this::showInstalling)
                .fail(e -> Toast.makeText(this, getString(R.string.main_install_failed, item.name), Toast.LENGTH_SHORT).show())
                .always((state, result, error) -> loadData());
    }

    private void showInstalling(AppItem placeholder) {
        for (Map.Entry<VirtualDeviceItem, Integer> space : spaceIds.entrySet()) {
            // placeholder.index holds the target space id; the Integer value is unboxed for the
            // comparison.
            if (space.getValue() == placeholder.index) {
                List<AppItem> apps = space.getKey().getApps();
                // before the "+" cell
                apps.add(Math.max(apps.size() - 1, 0), placeholder);
                rootAdapter.notifyItemChanged(rootAdapter.getItemPosition(space.getKey()));
            }
        }
    }

    @Override
    public boolean onItemLongClick(int userId, AppItem appInfo, View anchor) {
        // Only clones, locked or not, offer removal. Other cells return false, so the long press
        // is not consumed.
        if (appInfo.type != AppItem.TYPE_APP && appInfo.type != AppItem.TYPE_NEED_AD) {
            return false;
        }
        new XPopup.Builder(this).atView(anchor).asCustom(new CustomBubbleAttachPopup(this, null,
                new String[]{getString(R.string.main_remove_app)}, (position, text) -> removeApp(appInfo))).show();
        return true;
    }

    private void removeApp(AppItem item) {
        presenter.uninstallApp(item).always((state, removed, error) -> {
            // The ad lock is cleared for that space and package whatever the uninstall outcome,
            // then the list rebuilds.
            AdLockManager.unlockApp(item.index, item.packageName);
            loadData();
        });
    }

    @Override
    public void onMoreClick(VirtualDeviceItem deviceItem, View anchor) {
        Integer userId = spaceIds.get(deviceItem);
        // A row from a list that has since been rebuilt has no id, and the menu is not shown.
        if (userId == null) {
            return;
        }
        String[] options = {getString(R.string.main_rename_space), getString(R.string.main_delete_space)};
        new XPopup.Builder(this).atView(anchor).asCustom(new CustomBubbleAttachPopup(this, null, options, (position, text) -> {
            // Position 0 is rename, and any other position is delete.
            if (position == 0) {
                renameSpace(deviceItem, userId);
            } else {
                deleteSpace(deviceItem, userId);
            }
        })).show();
    }

    private void renameSpace(VirtualDeviceItem deviceItem, int userId) {
        EditText etName = new EditText(this);
        etName.setText(deviceItem.getName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_rename_space)
                .setView(etName)
                .setNegativeButton(R.string.main_cancel, null)
                .setPositiveButton(R.string.main_confirm, (dialog, which) -> {
                    String name = etName.getText().toString().trim();
                    // Empty or whitespace-only names are ignored. Otherwise the name is stored in
                    // VUserManager and only this row is redrawn, without a full reload.
                    if (!TextUtils.isEmpty(name)) {
                        VUserManager.get().setUserName(userId, name);
                        deviceItem.setName(name);
                        rootAdapter.notifyItemChanged(rootAdapter.getItemPosition(deviceItem));
                    }
                })
                .show();
    }

    private void deleteSpace(VirtualDeviceItem deviceItem, int userId) {
        // The list reloads after the delete completes, whether or not it succeeded.
        DialogManager.showConfirm(this, getString(R.string.main_delete_space),
                getString(R.string.main_delete_space_tips, deviceItem.getName()),
                getString(R.string.main_cancel), null,
                getString(R.string.main_confirm), () -> presenter.deleteUser(userId).always((state, deleted, error) -> loadData()));
    }

    @Override
    public void onFunctionClick(FunctionItem item) {
        switch (item.functionKey) {
            case FunctionItem.BUILT_IN_APP:
                // Built-in app keys go to updateApp with their AppItem, the same path as a tapped
                // clone.
                presenter.updateApp(item.appItem);
                break;
            case FunctionItem.SETTING:
                openSettings();
                break;
            case FunctionItem.SWITCH_ICON:
                openSwitchIcon();
                break;
            case FunctionItem.SHARE:
                share();
                break;
            case FunctionItem.VIP:
                openVip();
                break;
            case FunctionItem.USAGE:
                openUsage();
                break;
            case FunctionItem.HIDE_MODE:
                openHideModeGuide();
                break;
            default:
                break;
        }
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private void openSwitchIcon() {
        SwitchIconActivity.launch(this);
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text gets the app name and the share URL with this build's channel code
        // appended.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.main_share_text, getString(R.string.app_name),
                AppConstants.SHARE_URL + SdkConfig.getChannelCode()));
        startActivity(Intent.createChooser(intent, getString(R.string.main_share)));
    }

    private void openVip() {
        VipBuyActivity.launch(this);
    }

    private void openUsage() {
        startActivity(new Intent(this, HideModeUsageActivity.class));
    }

    private void openHideModeGuide() {
        if (PrefStore.isHideMode()) {
            // in hide mode the key leaves it: the icon comes back on the next background
            DialogManager.showConfirm(this, getString(R.string.main_hide_mode), getString(R.string.main_leave_hide_mode_tips),
                    getString(R.string.main_cancel), null,
                    getString(R.string.main_confirm), () -> HideModeState.setEnabled(false));
            return;
        }
        // its result comes back on REQUEST_HIDE_MODE_GUIDE
        HideModeGuideActivity.start(this, false);
    }

    @Override
    public void onArrowClick(int mode) {
        // no screen in the tree takes a space's arrow yet
    }

    @Override
    public void onAddUserClick() {
        // The add-space row asks the presenter for the current user and rebuilds the list once
        // that completes, success or not.
        presenter.getCurrentUser().always((state, user, error) -> loadData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a guide closed without RESULT_OK, are ignored.
        if (requestCode == REQUEST_HIDE_MODE_GUIDE && resultCode == RESULT_OK) {
            // a hide-mode password was set: hide mode starts the next time the app goes to the background;
            // the first time, the important-functions page asks for it and opens a new main screen at its end
            if (!PrefStore.isReadImportantFuncUsage()) {
                startActivity(new Intent(this, ImportantFuncUsageActivity.class));
                finish();
            } else {
                HideModeState.setEnabled(true);
            }
        }
    }
}
