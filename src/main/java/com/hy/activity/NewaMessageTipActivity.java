/*
 * Shows a full-screen tip naming a game and showing its icon, started through showTip. showTip
 * packs the message id, package name, display name and icon URL into intent extras. onCreate picks
 * a theme, reads the extras back and binds the title and icon. Back is ignored, so tapping the
 * root layout is the way to close it.
 */
package com.hy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.hy.multiapp.master.R;
import com.hy.multiapp.master.launch.LaunchHelper;
import com.itheima.roundedimageview.RoundedImageView;

public class NewaMessageTipActivity extends AppCompatActivity {

    // 消息id
    public final static String KEY_MSG_ID = "EXTRA_MSG_ID";
    // 对应的游戏的包名
    public final static String KEY_TIP_GAME_PACKAGE_NAME = "EXTRA_TIP_GAME_PACKAGE_NAME";
    // 游戏名称（用来显示）
    public final static String KEY_TIP_GAME_DISPLAY_NAME = "EXTRA_TIP_GAME_DISPLAY_NAME";
    // 游戏头像 url
    public final static String KEY_TIP_GAME_ICON_URL = "EXTRA_TIP_GAME_ICON_URL";

    private RoundedImageView avatarImage;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private ConstraintLayout rootLayout;

    // 消息id
    private int msgId = 0;
    //对应的游戏包名
    private String gamePackageName = null;
    // 对应的游戏名称
    private String gameDisplayName = null;
    // 对应的游戏头像
    private String gameIconUrl = null;

    /**
     * Missing extras, or keys absent from them, leave the defaults 0 and null in place.
     */
    private void readIntentExtras() {
        Intent refIntent = this.getIntent();
        Bundle extras = refIntent.getExtras();
        if (extras != null) {
            msgId = extras.getInt(KEY_MSG_ID, 0);
            gamePackageName = extras.getString(KEY_TIP_GAME_PACKAGE_NAME, null);
            gameDisplayName = extras.getString(KEY_TIP_GAME_DISPLAY_NAME, null);
            gameIconUrl = extras.getString(KEY_TIP_GAME_ICON_URL, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 如果是Android 8.0 或者8.1的，也就是对应的api == 26或者27
        int apiVersion = Build.VERSION.SDK_INT;
        // setTheme must come before super.onCreate and setContentView for the theme to apply to
        // the window and the inflated views. API 26 and 27 get the regular AppTheme instead of the
        // transparent one.
        if (apiVersion == Build.VERSION_CODES.O || apiVersion == Build.VERSION_CODES.O_MR1) {
            setTheme(R.style.AppTheme); // 不去设置背景透明
        } else {
            // 下面的主题部分会提供背景透明
            setTheme(R.style.NewaMessageTransparentTheme);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newa_message_tip);
        // 先读取下intent中传递进来的相关数据(msgid, gamepackage, displayName, gameIcon)
        readIntentExtras();
        // 初始化view
        this.initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rootLayout);
        avatarImage = findViewById(R.id.avatarImage);
        iconView = findViewById(R.id.iconView);
        titleView = findViewById(R.id.titleView);
        messageView = findViewById(R.id.messageView);
        // A null display name leaves the title empty; the icon URL is handed to Glide as is.
        titleView.setText(gameDisplayName);
        Glide.with(this).load(gameIconUrl).into(avatarImage);
        // Back is ignored, so a tap is the way out.
        rootLayout.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        // 不进行处理
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as a service. ctx
     * only serves to build the component, and the start itself goes through LaunchHelper.launch.
     */
    public static void showTip(Context ctx, int msgId, String packPkg, String displayName, String iconUrl) {
        Intent intent = new Intent(ctx, NewaMessageTipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_MSG_ID, msgId); // 消息的id
        intent.putExtra(KEY_TIP_GAME_PACKAGE_NAME, packPkg); // 游戏包名
        intent.putExtra(KEY_TIP_GAME_DISPLAY_NAME, displayName); // 游戏名称
        intent.putExtra(KEY_TIP_GAME_ICON_URL, iconUrl); // 游戏icon
        LaunchHelper.launch(NewaMessageTipActivity.class, intent);
    }
}
