/*
 * Shows a splash ad in a full-screen activity. onCreate removes the title bar and hides the system
 * bars, then passes the activity and a callback to Yodo1Advert.showSplash. The activity finishes
 * itself when the splash closes or fails to show; show and click events are only logged. Back and
 * Home key-down events are consumed.
 */
package com.drateno.advert.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.sdk.kit.YLog;

/**
 * Full-screen activity that shows the splash ad
 */
public class Yodo1SplashAdActivity extends Activity {
    private static final String TAG = "[Yodo1SplashAdActivity] ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN    // hide status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);


        goShowSplashAd();
    }

    private void goShowSplashAd() {
        Yodo1Advert.showSplash(this, new SplashCallback() {
            @Override
            public void onSplashClosed() {
                YLog.i(TAG + "splash广告关闭");
                finish();
            }

            @Override
            public void onSplashShow() {
                YLog.i(TAG + "splash广告展示成功");
            }

            @Override
            public void onSplashShowFailed(AdErrorCode adErrorCode) {
                YLog.i(TAG + "splash广告展示失败 ： " + adErrorCode);
                // Finishing on failure as well as on close keeps the user from being left on a
                // blank full-screen activity.
                finish();
            }

            @Override
            public void onSplashClicked() {
                YLog.i(TAG + "splash广告点击");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default Back handling never finishes the
        // activity before the ad reports closed or failed; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
