/*
 * Shows a web page with a title bar. The address and the title come from the launching Intent's
 * "url" and "title" extras, and initViews configures the WebView before loading the page. The
 * title bar's back arrow closes the screen, while the hardware back key first steps back through
 * the page history and only leaves the activity when no earlier page remains. The status and
 * navigation bars are styled white with dark icons.
 */
package com.hy.multiapp.master.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hy.multiapp.master.R;

public class WebViewActivity extends BaseActivity {

    WebView webView;

    private String url;

    private WebSettings webSettings;

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
        TextView tvTitle = findViewById(R.id.tv_title);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        tvTitle.setText(intent.getStringExtra("title"));
        // The back arrow closes the screen outright, unlike the hardware back key, which first
        // walks back through the page history.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webSettings = webView.getSettings();
        //使用内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        //支持 viewport 宽度
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载javascript
        webSettings.setJavaScriptEnabled(true);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        // Content-provider URLs can be loaded, while file-system access is turned off further
        // down.
        webSettings.setAllowContentAccess(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true); //DOM Storage
        // setMixedContentMode exists only from API 21, hence the check. With it, HTTPS pages load
        // no HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setGeolocationEnabled(true); //启用地理定位
        webSettings.setDomStorageEnabled(true);

        // Loading comes last so the page starts with every setting above already in effect.
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void configStatusBar(ImmersionBar immersionBar) {
        // init() at the end of the chain applies the accumulated bar settings to this activity.
        immersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returning true after goBack consumes the back press; otherwise the event passes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
