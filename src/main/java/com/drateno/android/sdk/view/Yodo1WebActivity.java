/*
 * Shows a web page, taken from the "url" intent extra, in a WebView with a back button and a close
 * button, optionally as a dialog-styled window. The string extras isDialog, isCloseTouchOutSide
 * and hideActionBar count as set only when they equal "true" ignoring case. handleWindowParams
 * applies the theme and window flags before the layout is inflated, and handleParams hides the
 * action bar and sizes the web view, again after each configuration change. Links that do not
 * start with http go to Yodo1GameUtils.openReviewPage instead of being loaded, and the chrome
 * client drives the progress bar.
 */
package com.drateno.android.sdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

public class Yodo1WebActivity extends Activity {

    private static String TAG = "Yodo1WebActivity";

    private ProgressBar drateno_webpage_progress;
    private WebView drateno_webpage_web;

    private View body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The theme must be set before setContentView inflates the layout, or the dialog style
        // would not apply to these views.
        handleWindowParams(intent);
        setContentView(RR.layout(this, "drateno_web_layout"));

        // 设置Web
        drateno_webpage_web = (WebView) findViewById(RR.id(this, "drateno_webpage_web"));
        drateno_webpage_progress = (ProgressBar) findViewById(RR.id(this, "drateno_webpage_progress"));

        body = findViewById(RR.id(this, "drateno_webpage_body"));

        TextView drateno_webpage_back = (TextView) findViewById(RR.id(this, "drateno_webpage_back"));
        TextView drateno_webpage_finish = (TextView) findViewById(RR.id(this, "drateno_webpage_finish"));

        // Checked after setContentView, so a layout without the web view id also closes the
        // activity.
        if (intent == null || drateno_webpage_web == null) {
            YLog.i(TAG, "intent or webview is null.intent:" + intent + " web:" + drateno_webpage_web);
            finish();
            return;
        }

        String url = intent.getStringExtra("url");
        
        initWebView(drateno_webpage_web);

        drateno_webpage_web.loadUrl(url);

        // Runs after the layout exists because it looks up the action bar and resizes the web
        // view.
        handleParams(intent);
        drateno_webpage_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only navigates within the page history; with no history it does nothing.
                if (drateno_webpage_web.canGoBack()) {
                    drateno_webpage_web.goBack();
                }
            }
        });
        drateno_webpage_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void handleWindowParams(Intent intent) {
        if (intent != null) {
            if ("true".equalsIgnoreCase(intent.getStringExtra("isDialog"))) {
                setTheme(RR.style(this, "Yodo1WebDialgStyle"));
            }

            // Unless isCloseTouchOutSide is "true", FLAG_NOT_TOUCH_MODAL lets touches outside the
            // window reach the windows behind it.
            if (!"true".equalsIgnoreCase(intent.getStringExtra("isCloseTouchOutSide"))) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the dialog size from the new display dimensions when the activity is kept
        // across a change such as rotation.
        handleParams(getIntent());
    }

    private void handleParams(Intent intent) {
        if (intent != null) {

            if ("true".equalsIgnoreCase(intent.getStringExtra("hideActionBar"))) {
                findViewById(RR.id(this, "drateno_webpage_actionbar")).setVisibility(View.GONE);
            }

            if ("true".equalsIgnoreCase(intent.getStringExtra("isDialog"))) {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                // The dialog size is the display minus a seventh of its width and a third of its
                // height: 1080x1920 gives 926x1280 (1080/7 = 154, 1920/3 = 640).
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - width / 7, height - height / 3);
                drateno_webpage_web.setLayoutParams(lp);
            }
        }
    }

    private void initWebView(WebView drateno_webpage_web) {
        WebSettings settings = drateno_webpage_web.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        drateno_webpage_web.setWebChromeClient(new Yodo1WebChromeClient());

        drateno_webpage_web.setWebViewClient(new Yodo1WebClient());
    }

    private class Yodo1WebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            YLog.i(TAG, "web loading error.errorCode:" + errorCode + " description:" + description + " failUrl:" + failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	YLog.i(TAG, "url:" + url);
        	boolean res;
        	// Any URL starting with http, including https, loads normally; returning true for the
        	// rest stops the WebView from loading them and hands the URL to openReviewPage.
        	if(url.startsWith("http")){
        		res = super.shouldOverrideUrlLoading(view, url);
        	}else{
        		Yodo1GameUtils.openReviewPage(url);
        		res = true; 
        	}
            return res;
        }
    }

    private class Yodo1WebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Up to 94 the bar shows the percentage; above that it is hidden and reset to 0, so
            // the next load starts from an empty bar.
            if (newProgress <= 94) {
                drateno_webpage_progress.setVisibility(View.VISIBLE);
                drateno_webpage_progress.setProgress(newProgress);
            } else {
                drateno_webpage_progress.setVisibility(View.GONE);
                drateno_webpage_progress.setProgress(0);
            }
        }
    }

}
