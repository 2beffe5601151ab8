/*
 * Shows a guide web page together with a button that opens the permission settings. initView
 * builds a WebView in code and inserts it into the layout, and initData then loads the page into
 * it, so initView has to run first. Links open inside the same WebView, and a progress bar follows
 * loading until it reaches 100. onDestroy clears the cache and destroys the WebView before the
 * base class tears down.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.thirdlibrary.permissionlib.PermissionSettings;
import cn.seldenor.jzcxdriver.R;

public class PopupOrderGuideActivity extends BaseActivity implements View.OnClickListener {
    private TextView permissionButton;
    private WebView webView;
    private LinearLayout webContainer;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_popup_order_guide;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // Settings are opened from the application context rather than this activity.
        new PermissionSettings(getApplicationContext()).open();
    }

    @Override
    protected void initData() {
        super.initData();
        // Page loading depends on webView having been created in initView.
        webView.loadUrl("https://api.rideapp.example/api/content/app/page?id=41");
    }

    @Override
    public void onClick(View v) {
        // Only the permission button is registered with this listener.
        if (v.getId() == R.id.setting_permission) {
            requestPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // WebView is cleared and destroyed before super.onDestroy, and the field is nulled so it
        // is not used afterwards.
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    protected void initView() {
        super.initView();
        webContainer = (LinearLayout) findViewById(R.id.web_container);
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        permissionButton = (TextView) findViewById(R.id.setting_permission);
        permissionButton.setOnClickListener(this);

        // Height 0 with weight 1 lets the WebView fill the space left in the container; index 2
        // places it after the container's first two children, and addView throws if the container
        // holds fewer than two.
        webView = new WebView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        webView.setLayoutParams(lp);
        webContainer.addView(webView, 2);
        configureWebSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log("url = " + url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress bar is hidden only at exactly 100 and shown again for any lower value.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 初始化 web view相关配置信息
     */
    private void configureWebSettings(WebView webView) {
        // JavaScript and DOM storage allow script-driven pages to run; wide viewport with overview
        // mode fits the page to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持H5 JS
        webSettings.setAllowFileAccess(true); // 支持文件访问
        webSettings.setDomStorageEnabled(true); // 是否支持DOM
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setNeedInitialFocus(false); // 点击的时候不获取焦点
        webSettings.setSupportMultipleWindows(true); // 支持多窗口
    }
}
