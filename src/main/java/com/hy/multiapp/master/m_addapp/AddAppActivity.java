/*
 * The screen reads the target space id in initView and wires the list and the add button. initData
 * builds the app list through TaskChain and hands it to the adapter. The list is a flat run of
 * header and app items, built from a TreeMap whose keys fix both the order and the sections.
 * installChosen starts one install per checked app and counts the completions down. When the last
 * install reports, success or failure, it sets RESULT_OK and closes.
 */
package com.hy.multiapp.master.m_addapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.multiapp.master.R;
import com.hy.multiapp.master.common.activity.BaseActivity;
import com.hy.multiapp.master.constants.Constants;
import com.hy.multiapp.master.m_addapp.adapter.AppSelectAdapter;
import com.hy.multiapp.master.m_addapp.entity.AppSelectItem;
import com.hy.multiapp.master.m_addapp.model.AppEntry;
import com.hy.multiapp.master.m_addapp.model.InstalledAppItem;
import com.hy.multiapp.master.m_main.appmodel.AppItem;
import com.hy.multiapp.master.util.PinyinUtils;
import com.hy.multiapp.master.virtual.AppManagerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.busniess.va.home.models.BaseAppItem;
import io.busniess.va.util.TaskChain;

/**
 * 添加应用：列出手机上安装的应用，把选中的装进一个空间（extra Constants.VirtualKeys.VIRTUAL_USER_ID），
 * 装完后以 RESULT_OK 返回。
 */
public class AddAppActivity extends BaseActivity {

    private int userId;
    private AppSelectAdapter adapter;

    public static void start(Activity activity, int userId, int requestCode) {
        Intent intent = new Intent(activity, AddAppActivity.class);
        intent.putExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, userId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_app;
    }

    @Override
    protected void initView() {
        super.initView();
        // Defaults to -1 when the extra is missing; the value goes unchanged into every AppItem
        // built in installChosen.
        userId = getIntent().getIntExtra(Constants.VirtualKeys.VIRTUAL_USER_ID, -1);
        RecyclerView rvApps = findViewById(R.id.rvApps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppSelectAdapter();
        rvApps.setAdapter(adapter);
        findViewById(R.id.btnAdd).setOnClickListener(v -> installChosen());
    }

    @Override
    protected void initData() {
        super.initData();
        TaskChain.defer().when(this::loadInstalledApps).done(adapter::setList);
    }

    /**
     * The phone's own (non-system) apps, sorted by the pinyin of their names and grouped under
     * its first letter ("#", last, for the rest).
     */
    private List<AppSelectItem> loadInstalledApps() {
        PackageManager pm = getPackageManager();
        TreeMap<String, InstalledAppItem> sorted = new TreeMap<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // This app itself and every app flagged as system are left out of the list.
            if (info.packageName.equals(getPackageName()) || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            CharSequence label = pm.getApplicationLabel(info);
            String key;
            try {
                // The sort key is the label in uppercase pinyin with no separator. If the
                // conversion throws, the plain uppercased label is used instead.
                key = PinyinUtils.format(label.toString(), "", PinyinUtils.CaseMode.UPPERCASE);
            } catch (Exception e) {
                key = label.toString().toUpperCase();
            }
            String letter = sectionOf(key);
            sorted.put(("#".equals(letter) ? "\uffff" : "") + key + "\n" + info.packageName, new InstalledAppItem(
                    info.loadIcon(pm), label, info.packageName, info.sourceDir, !AppManagerPresenter.is32BitOnly(info.sourceDir)));
        }
        List<AppSelectItem> items = new ArrayList<>();
        String section = null;
        for (Map.Entry<String, InstalledAppItem> entry : sorted.entrySet()) {
            String letter = sectionOf(entry.getKey());
            if (!letter.equals(section)) {
                section = letter;
                items.add(new AppSelectItem(true, new AppEntry(letter, null), null));
            }
            InstalledAppItem app = entry.getValue();
            items.add(new AppSelectItem(false, new AppEntry(app.name.toString(), app.packageName), app));
        }
        return items;
    }

    private static String sectionOf(String key) {
        return !key.isEmpty() && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z' ? key.substring(0, 1) : "#";
    }

    private void installChosen() {
        // Copied, so taps on the list while installs run do not change what is being installed.
        List<BaseAppItem> chosen = new ArrayList<>(adapter.getChosen());
        if (chosen.isEmpty()) {
            return;
        }
        showLoading();
        AppManagerPresenter presenter = AppManagerPresenter.create(this);
        // A one-element array lets the lambdas decrement the count. Each install's always() fires
        // once, failed or not, so the screen closes after the last of them.
        int[] left = {chosen.size()};
        for (BaseAppItem app : chosen) {
            AppItem item = new AppItem(AppItem.TYPE_APP, app.packageName, app.icon, app.name, userId, true);
            // The APK path and the 64-bit flag come from the selected item, not from a fresh
            // package lookup.
            item.sourceDir = app.path;
            item.is64Bit = app.is64Bit;
            presenter.installApp(item)
                    .fail(e -> Toast.makeText(this, getString(R.string.main_install_failed, app.name), Toast.LENGTH_SHORT).show())
                    .always((state, result, error) -> {
                        if (--left[0] == 0) {
                            hideLoading();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }
}
