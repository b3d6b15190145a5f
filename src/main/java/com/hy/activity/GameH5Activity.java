/*
 * Hosts a single WebView with JavaScript enabled that opens a fixed H5 game page and keeps every
 * navigation inside itself. On that start page, back needs two presses within two seconds to
 * leave; on any other page it steps back through the WebView history.
 */
package com.hy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hy.multiapp.master.R;

public class GameH5Activity extends AppCompatActivity {

    private WebView webView;
    private long lastBackPressTime = 0;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.hy.multiapp.master.R.layout.activity_game_h5);
        webView = findViewById(com.hy.multiapp.master.R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the original load; the URL is loaded again through
                // loadUrl in this same WebView.
                view.loadUrl(String.valueOf(request.getUrl()));
                return true; // then it is not handled by default action
            }
        });
        webView.loadUrl("http://res.game.example/h5/index.html");
    }

    @Override
    public void onBackPressed() {
        // The URL match is exact, so the same page with a query or fragment counts as another
        // page. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show
        // the toast again. lastBackPressTime starts at 0, so the first press always shows the
        // toast.
        if (webView != null && "http://res.game.example/h5/index.html".equals(webView.getUrl())){
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastBackPressTime <= 2000) {
                lastBackPressTime = currentTimeMillis;
                super.onBackPressed();
            } else {
                lastBackPressTime = currentTimeMillis;
                Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }
        } else if (webView.canGoBack()) {
            webView.goBack();
        }
    }
}
