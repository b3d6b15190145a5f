package com.hy.multiapp.master.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hy.multiapp.master.common.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    /** The app's confirm dialogs: shown over the screen, each button reaches its own listener and closes it. */
    @Test
    public void confirmDialogShowsAndEachButtonReachesItsListener() {
        Intent intent = new Intent().putExtra("url", "about:blank").putExtra("title", "t");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        List<String> calls = new ArrayList<>();

        DialogManager.showConfirm(activity, "温馨提示", "内容", "退出", () -> calls.add("cancel"),
                "去登录", () -> calls.add("confirm"));
        assertEquals("内容", ((TextView) decor.findViewById(android.R.id.message)).getText().toString());
        TextView confirm = decor.findViewById(android.R.id.button1);
        assertEquals("去登录", confirm.getText().toString());
        confirm.performClick();
        assertNull(decor.findViewById(android.R.id.button1));

        DialogManager.showConfirm(activity, "", "内容", "退出", () -> calls.add("cancel"),
                "去登录", () -> calls.add("confirm"));
        decor.findViewById(android.R.id.button2).performClick();
        assertNull(decor.findViewById(android.R.id.button2));
        assertEquals(List.of("confirm", "cancel"), calls);
    }
}
