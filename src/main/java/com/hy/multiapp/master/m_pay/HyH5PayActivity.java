/*
 * Hosts a payment web page in a WebView and returns to the caller once the page redirects to the
 * caller's scheme. A caller launches it through start with a page URL and a scheme. onCreate
 * configures the WebView, loads the URL and, when the hide extra is true, shrinks the window to
 * one pixel. The WebViewClient lets the WebView load http, https and file links. For a link
 * containing the scheme, it stores the out_trade_no parameter in the static tradeNo and finishes
 * with RESULT_OK. It hands any other non-web link to the system as an intent, and the caller can
 * then read the order number through getTradeNo.
 */
package com.hy.multiapp.master.m_pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.hy.multiapp.master.R;
import com.lody.virtual.helper.utils.VLog;

import io.busniess.va.util.TaskChain;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jdeferred.DoneCallback;

public class HyH5PayActivity extends Activity {

    private WebView webView;
    /**
     * These views are kept as fields because the WebViewClient callbacks below show and hide
     * loadingView after onCreate has returned.
     */
    private RelativeLayout loadingView;
    private ImageView loadingImage;
    private ImageView backView;

    /**
     * This is static so the order number outlives the activity: the redirect handler writes it
     * just before finishing, and other code reads it through getTradeNo once the result arrives.
     */
    private static String tradeNo = "";

    public static String getTradeNo() {
        return tradeNo;
    }

    /**
     * It is set from the launching intent in onCreate and read each time a link arrives. If no
     * scheme extra is given it becomes null, and the isEmpty check then turns the return-link
     * check off.
     */
    private String scheme = "";

    /**
     * Opens the page for a result under request code 1012, so the caller's onActivityResult sees
     * that code. The trade number is then reset to the same fixed fallback that the redirect
     * handler uses when a return link has no out_trade_no, so a number left from an earlier
     * payment is not read back.
     */
    public static void start(Activity activity, String url, String scheme) {
        Intent intent = new Intent(activity, HyH5PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("scheme", scheme);
        activity.startActivityForResult(intent, 1012);
        setTradeNo("abc");
    }


    public static void setTradeNo(String tradeNo) {
        HyH5PayActivity.tradeNo = tradeNo;
    }

    /**
     * 是否是app的url
     */
    public boolean isAppUrl(String url) {
        if (url.startsWith("http://")) {
            return false;
        } else if (url.startsWith("https://")) {
            return false;
        } else if (url.startsWith("file://")) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hy_h5_pay);
        webView = findViewById(R.id.payWebview);
        backView = findViewById(R.id.iv_back);
        loadingView = findViewById(R.id.payloadingView);
        loadingImage = findViewById(R.id.payloadingImg);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading_animation_ccw);//init the animation
        animation.setInterpolator(new LinearInterpolator());//set LinearInterpolator for smooth
        loadingImage.startAnimation(animation);

        // Without a WebView the activity stays open on the spinning image, with no client, back
        // handler or URL set up.
        if (null == webView) {
            return;
        }
        webView.setClickable(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setGeolocationEnabled(true);

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                // Confirms each alert at once and returns true, so the page carries on and no
                // dialog is shown.
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Returning true marks every console message as handled, which keeps it out of the
                // default log output.
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE hides the overlay but keeps its layout space. onPageStarted shows it
                // again for every new load, including redirects inside the WebView.
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingView.setVisibility(View.VISIBLE);
            }

            // Load errors are ignored here, so only onPageFinished hides the overlay.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                // No client certificate is supplied for any request.
                request.cancel();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Mixed content is set to never-allowed before the load is cancelled, and this
                // setting stays on the WebView, so later pages also block http resources inside
                // https pages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                handler.cancel();
            }

            // Only the WebResourceRequest overload is overridden, which the system calls from API
            // 24 on. It returns true for every app link, so the WebView never loads one itself,
            // and it leaves web links to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                if (isAppUrl(url)) {
                    VLog.e("HyH5PayActivity", "shouldOverrideUrlLoading===" + url);
                    try {
                        Uri uri = Uri.parse(url);
                        if (!TextUtils.isEmpty(scheme) && url.contains(scheme)) {
                            String trade = uri.getQueryParameter("out_trade_no");
                            if (TextUtils.isEmpty(trade)) {
                                trade = "abc";
                            }
                            setTradeNo(trade);
                            // The result is delivered after a 500 ms sleep run through TaskChain
                            // rather than directly in this callback. The original launching intent
                            // is passed back as the result data, so the caller receives its own
                            // extras, not the order number.
                            TaskChain.defer().when(new Runnable() {
                                @Override
                                public void run() {
                                    TaskChain.sleep(500);
                                }
                            }).done(new DoneCallback<Void>() {
                                @Override
                                public void onDone(Void result) {
                                    Intent intent = getIntent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                            return true;
                        }
                        // Any other app link is parsed as an intent: URI. A parse failure, or no
                        // app able to take the intent, ends in the catch below.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);//转化为uri，设置成intent对象

                        // Adding CATEGORY_BROWSABLE and clearing the component and selector makes
                        // the system match only activities that accept browsable links, rather
                        // than a component named inside the link.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);//将intent传送到系统替你找到匹配内容的app
                        return true;
                    } catch (Exception e) {
                        // Failures also return true, so the WebView never tries to load the app
                        // link.
                        ToastUtils.showShort("无法打开支付应用");
                        return true;
                    }
                }
                // Web links (http, https, file) get the default handling, which loads them in this
                // WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });

        // The setting is applied through reflection. Each listed exception is printed and setup
        // continues without the setting.
        try {
            Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (m != null) {
                m.invoke(webView.getSettings(), true);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finishing without setResult hands the caller RESULT_CANCELED.
               finish();
            }
        });


        Intent parentIntent = getIntent();

        String url = parentIntent.getStringExtra("url");
        boolean hide = parentIntent.getBooleanExtra("hide", false);
        // scheme is read after the clients are installed, which works because the client only
        // reads it when a link arrives, and loadUrl runs after this line.
        scheme = parentIntent.getStringExtra("scheme");

        // An empty or missing url leaves the WebView without a page.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);

        // With hide set, the window becomes 1x1 pixels with no dimming, so the page runs nearly
        // out of sight while its redirects are still handled above.
        if(hide) {
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams mParams = getWindow().getAttributes();
            mParams.height = 1;
            mParams.width = 1;
            mParams.dimAmount = 0.0f;
            getWindow().setAttributes(mParams);
        }

    }
}
