/*
 * Shows a full-screen black launch screen, then up to two splash images in turn (a channel logo,
 * then a drateno image), and finally starts the game's main activity by class name and finishes
 * itself. onCreate builds the root layout and a SplashSetting from SDK config and channel
 * adapters. If the setting names a main class, a background thread polls every 50 ms and calls
 * dealLoop whenever the current step's time has run out. dealLoop moves through steps 1, 2 and 3,
 * posting each logo to the UI thread and skipping disabled ones. Lifecycle callbacks pause, resume
 * or stop that thread through two volatile flags and forward events to the channel's basic
 * adapter.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 闪屏界面，当你的闪屏是动态生成展示时使用
 */
public class Yodo1SplashActivity extends Activity{
    private final static String TAG = "[Yodo1SplashActivity] ";

    /** 
     * 展示渠道闪屏界面阶段
     */
    private static final int STEP_CHANNEL_LOGO = 1;

    /** 
     * 展示摇点闪屏界面阶段
     */
    private static final int STEP_DRATENO_LOGO= 2;

    /** 
     * 闪屏界面显示结束阶段
     */
    private static final int STEP_FINISH = 3;

    /** 
     * 渠道LOGO展示持续时间
     */
    private static final long TIME_SHOW_CHANNEL_LOGO = 1500;

    /** 
     * 摇点LOGO展示持续时间
     */
    private static final long TIME_SHOW_DRATENO_LOGO = 2500;

    /** 
     * 定期检测阶段改变循环间隔时间
     */
    private static final long TIMER_INTERVAL = 50;


    /** 
     * 动画定期检测标识
     */
    private volatile boolean timerFlag = true;

    /** 
     * 循环标识
     */
    private volatile boolean loopFlag = true;

    /** 
     * 当前阶段
     */
    private int step;

    /** 
     * 当前阶段时间
     */
    private long threadTime = 0;

    /** 
     * 显示时间
     */
    private long showtime;

    /** 
     * 渠道编码
     */
    private String channel_code = "";

    /** 
     * 闪屏设置对象
     */
    private SplashSetting setting;

    /**
     * Root view set as content in onCreate; each logo step adds its full-screen child to it, and
     * it stays black while no step has drawn anything.
     */
    private FrameLayout layout;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, otherwise
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // page without action bar for immersion mode use
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );

        // create layout
        layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);

        // get channel code
        channel_code = Yodo1SdkUtils.getChannelCode(this);
        // splashIsLaunch lives on the Yodo1Builder singleton, so a second splash instance in the
        // same process finishes at once instead of showing the logos again and launching the main
        // activity twice; the first instance sets it and nothing in this class clears it.
        if(Yodo1Builder.getInstance().splashIsLaunch){
            finish();
            return;
        }else{
            Yodo1Builder.getInstance().splashIsLaunch = true;
        }

        YLog.v(TAG + "Init splash settings...");
        // init splash settings
        initSplashSettings();

        // Without a main class name there is nowhere to go, so the timer is never started and the
        // screen stays on the black layout.
        if(setting != null && setting.isAvailable()){
            YLog.v(TAG + "Init splash settings success...");
            // begin show splash image
            startTimer();
        }else{
            YLog.e(TAG + "Init splash settings fail...");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops the inner polling loop; the thread keeps running and threadTime keeps its
        // value, so after onResume the current logo finishes its remaining time rather than
        // starting over.
        pauseTimer();

        // Channel adapters receive the splash lifecycle events only when the factory has one
        // registered for this channel code.
        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartTimer();

        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both flags so the polling thread leaves its loops and ends.
        clossTimer();

        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) != null) {
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getBasicAdapter().splashOnNewIntent(this, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are reported as handled, so the default handling, which for Back finishes
        // the activity, does not run while the splash is up.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 初始化闪屏设置
    private void initSplashSettings(){
        setting = new SplashSetting();

        // 配置中含有主class
        setting.mainClassName = Yodo1SdkUtils.getMainClassName(this);

        // 是否显示渠道闪屏
        
        // 【1】自身渠道
        if("Drateno".equals(channel_code) || ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) == null) {

            // find name of drateno logo with channel code
            String channelCode = Yodo1Builder.getInstance().getPublishChannelCode();
            if (channelCode == null) {
                channelCode = "";
            }
            // splash_logo_name
            String logoName = "drateno_splash_" + channelCode.toLowerCase(Locale.getDefault()) + "_" + Yodo1SdkUtils.getProjectOrient(this);
            // check drawable resource
            int resId = RR.drawable(this, logoName);

            // update show flag
            setting.showChannelLogo = (resId > 0);
            // update show flag
            setting.showYodo1Logo = true;
        }else {

            // 【2】其它渠道
            if(!TextUtils.isEmpty(ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this))){
                setting.showChannelLogo = true;
            }
            // 是否显示摇点闪屏
            setting.showYodo1Logo = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().isShowYodo1Logo(this);
        }

        // A config value of exactly "false" overrides both branches above and hides the drateno
        // logo; any other value, or none, keeps the earlier decision.
        String isShowYodo1LogoVar = Yodo1GameUtils.getConfigParameter("isshow_drateno_logo");
        if ("false".equals(isShowYodo1LogoVar)) {
            setting.showYodo1Logo = false;
        }

        YLog.v(TAG + "mainClassName: " + setting.mainClassName);
        YLog.v(TAG + "showYodo1Logo: " + setting.showYodo1Logo);
        YLog.v(TAG + "showChannelLogo: " + setting.showChannelLogo);
    }

   
    // ==================
    // =====  设置的初始化
    // ==================

    private class SplashSetting{

        // 当前渠道闪屏显示状态
        boolean showChannelLogo;

        // 摇点闪屏显示状态
        boolean showYodo1Logo;

        // 主class名称
        String mainClassName;
        
    
        // 设置是否合法
        public boolean isAvailable(){
            // A setting is usable only with a non-empty main class name, since goMainActivity
            // launches that class.
            return !TextUtils.isEmpty(mainClassName);
        }
    }

    /**
     * The thread lives until clossTimer clears timerFlag. showtime starts at 0, so the first pass
     * already has threadTime >= showtime and calls dealLoop to enter step 1. Each 50 ms sleep adds
     * 50 to threadTime, so a 1500 ms channel logo triggers the next dealLoop after 30 sleeps.
     * While loopFlag is false (paused) the outer loop only sleeps 10 ms at a time.
     */
    private void startTimer(){
        new Thread(new Runnable(){
            public void run(){
                while(timerFlag){
                    while(loopFlag){
                        // 时间超过
                        if (threadTime >= showtime) {
                            dealLoop();
                        }
                        //简单处理下，即50毫秒检测一次
                        try {
                            Thread.sleep(TIMER_INTERVAL);
                            threadTime += TIMER_INTERVAL;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //处理循环体
    public void dealLoop(){

        // Called from the timer thread; showtime is only updated when a step is shown, so a
        // skipped step recurses straight into the next one with threadTime already reset to 0.
        step++;
        threadTime = 0;

        // Example with the channel logo off and drateno on: step 1 recurses, step 2 sets showtime
        // to 2500 and posts showYodo1Logo, and 2500 ms later step 3 stops the timer and launches
        // the main class. With both off, step 3 is reached on the first call.
        switch (step) {
            case STEP_CHANNEL_LOGO:

                if( setting.showChannelLogo) {
                    showtime = TIME_SHOW_CHANNEL_LOGO;
                    
                    // 显示渠道闪屏
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChannelLogo();
                        }
                    });
                }else{
                    dealLoop();
                }
                break;
            case STEP_DRATENO_LOGO:

                if(setting.showYodo1Logo) {
                    showtime = TIME_SHOW_DRATENO_LOGO;
                    // 展示摇点闪屏
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showYodo1Logo();
                        }
                    });
                }else{
                    dealLoop();
                }
                break;
            case STEP_FINISH:
                // Clearing the flags first ends the polling loop after this pass, so dealLoop is
                // not entered again once the launch is posted.
                clossTimer();
                goMainActivity();
                break;
        }
    }

    /**
     * 显示渠道闪屏
     */
    private void showChannelLogo(){
        // The bundled drawable is used when the channel is Drateno, has no adapter, or its adapter
        // gives no logo name; otherwise the adapter draws its own logo into the root layout.
        if("Drateno".equals(channel_code) || ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code) == null ||
            TextUtils.isEmpty(ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this))) { //没有渠道闪屏

            // name of drateno logo with channel code
            String logoName = "drateno_splash_" + Yodo1SdkUtils.getPublishCode(this).toLowerCase(Locale.getDefault()) + "_" + Yodo1SdkUtils.getProjectOrient(this);
            int resId = RR.drawable(this, logoName);

            if (resId > 0) {
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                frameLayout.setBackgroundColor(Color.WHITE);
                ImageView imageview = new ImageView(this);
                // The root turns white and the image is stretched with FIT_XY to fill it, ignoring
                // the image's aspect ratio.
                layout.setBackgroundColor(Color.WHITE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                imageview.setLayoutParams(params);
                imageview.setScaleType(ScaleType.FIT_XY);
                imageview.setImageResource(resId);
                layout.addView(imageview);
            }
        }else {
            String channelLogoName = ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().getChannelLogoName(this);
            // The adapter receives the root layout and the lowercased logo name and adds its own
            // views to it.
            ChannelAdapterFactory.getInstance().getChannelAdapter(channel_code).getUIAdapter().showChannelLogo(this, layout, channelLogoName.toLowerCase());
            YLog.i(TAG + "展示渠道闪屏: " + channelLogoName);
        }
    }


    /**
     * 绘制摇点闪屏
     */
    private static Bitmap createYodo1Splash(Context context) {
        // Prefers a prebuilt asset named yodo1splash_ plus the orientation plus .jpg; an
        // IOException or an undecodable file leaves result null and falls through to drawing a
        // screen-sized bitmap.
        String orient = Yodo1SdkUtils.getProjectOrient(context);
        String fileName = "yodo1splash_" + orient + ".jpg";
        Bitmap result = null;
        AssetManager am = context.getResources().getAssets();
        try {
            YLog.i(TAG + "createYodo1Splash, fileName: " + fileName);
            InputStream is = am.open(fileName);
            result = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        if (result == null) {
            YLog.e(TAG + "createYodo1Splash from assets, the default logo will be used.");
            Resources res = context.getResources();
            // Fallback: the drateno_logo drawable is scaled and centred on a radial gradient that
            // covers the full display size.
            Bitmap logo = ((BitmapDrawable)res.getDrawable(RR.drawable(context, "drateno_logo"))).getBitmap();

            int w = res.getDisplayMetrics().widthPixels;
            int h = res.getDisplayMetrics().heightPixels;

            boolean isLandscape = (w > h);
            // A 1080x1920 portrait display gives width 1070, so a 500x200 logo becomes 1070x428; a
            // 1920x1080 landscape display gives 1280, the logo becomes 1280x512 and is drawn at
            // (320, 284).
            int width = isLandscape ? (w * 2 / 3) : (w - 10);
            int oldWidth = logo.getWidth();
            logo = Bitmap.createScaledBitmap(logo, width, width * logo.getHeight() / oldWidth, true);

            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF345816, 0xFF20370E});
            background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            background.setSize(w, h);
            background.setGradientCenter(0.5f, 0.5f);
            // The gradient is centred and its radius is the shorter screen side, 1080 in both
            // examples above.
            background.setGradientRadius(Math.min(w, h));
            
            Canvas canvas = new Canvas(result);
            background.setBounds(0, 0, w, h);
            background.draw(canvas);
            canvas.drawBitmap(logo, (w - logo.getWidth()) / 2, (h - logo.getHeight()) / 2, paint);
        }

        return result;
    }

    /**
     * 显示摇点闪屏
     */
    private void showYodo1Logo(){
        // Runs on the UI thread from dealLoop's post, so the asset decode or fallback drawing in
        // createYodo1Splash happens there too.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Each logo step adds a new full-screen child, so the drateno splash covers any channel logo
        // shown before it.
        frameLayout.setBackgroundDrawable(new BitmapDrawable(createYodo1Splash(this)));
        layout.addView(frameLayout);
    }

    /**
     * 跳转到主页
     */
    private void goMainActivity(){

        // dealLoop only reaches here after the timer was started, which already required a valid
        // setting; this check also covers any other caller.
        if(setting == null || !setting.isAvailable()){
            return;
        }
        
        // 主线程跳转游戏主界面
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                String mainClassname = setting.mainClassName;
                YLog.v("[Yodo1SplashActivity] goMainActivity: " + mainClassname);
                intent.setClassName(Yodo1SplashActivity.this, mainClassname);
                startActivity(intent);
                // Zero resource ids turn off the enter and exit animations for this switch.
                overridePendingTransition(0, 0);
                Yodo1SplashActivity.this.finish();
            }
        });
    }

    /**
     * 恢复循环
     */
    public void restartTimer(){
        // Has effect only while the thread is alive; after clossTimer has cleared timerFlag the
        // thread has ended and setting loopFlag again does not restart it.
        loopFlag = true;
    }

    /**
     * 关闭循环
     */
    public void clossTimer(){
        
        loopFlag = false;
        timerFlag = false;
    }

    /**
     * 暂停循环
     */
    public void pauseTimer(){
        
        // Leaves timerFlag set so the thread idles in the outer loop instead of ending.
        loopFlag = false;
    }

}
