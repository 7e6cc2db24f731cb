/*
 * Runs the SDK end to end as a Robolectric test and prints what each part of the SDK answers. A
 * local OpsServer is loaded with the two JSON documents below. The SDK's basic config values are
 * pointed at its address, and only then is Yodo1Builder started, so the order of these first steps
 * matters. Callbacks put their result into the one-slot answer array and await drains it, while
 * waitBriefly alternates real sleeps with runs of the main looper so that work from the SDK's own
 * threads gets delivered. Each step waits for its own answer before the next starts, because the
 * single slot holds only one answer at a time.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.analytics.unity.UnityYodo1Analytics;
import com.drateno.android.ops.activationcode.Yodo1VerifyHelper;
import com.drateno.android.ops.impubicprotect.Yodo1OpsImpubicProtectHelper;
import com.drateno.android.ops.payment.GeneratorOrderBean;
import com.drateno.android.ops.payment.PaymentHelper;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1PayCallback;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.helper.Yodo1UIHelper;
import com.drateno.android.sdk.view.Yodo1PayActivity;
import com.drateno.android.sdk.view.Yodo1SplashActivity;
import com.drateno.android.sdk.view.Yodo1WebActivity;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.standin.OpsServer;
import com.qq.e.comm.GdtStandIn;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A game's part, run under Robolectric: starts the ops stand-in with a small online config, starts
 * the SDK, opens its screens and answers them, calls the ops helpers, and plays Unity's part for
 * the ad and analytics bridges. Everything printed comes from the SDK's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static final String APP_KEY = "example-app-key";
    /**
     * Turns the analytics switch on and lists one "gdt" entry for rewarded video and one for
     * interstitial, each with the ids read for that type. Neither entry gives ratio or
     * maxShowTimes, so Yodo1OnlineConfigAgent.getAdsControl fills in "-1" for both.
     */
    private static final String ONLINE_CONFIG = "{\"Yodo1AnalyticSwitch\":\"on\","
            + "\"Platform_VideoAd\":[{\"advertCode\":\"gdt\",\"ad_gdt_app_id\":\"1101\",\"ad_gdt_video_id\":\"v1\"}],"
            + "\"Platform_InterstitialAd\":[{\"advertCode\":\"gdt\",\"ad_gdt_app_id\":\"1101\",\"ad_gdt_interstitial_id_v2\":\"i1\"}]}";
    /**
     * Served as the user licence: the switch is on, the child age limit is 14, and there is a
     * "default" licence and a "privacy" licence, which the consent callback later reports as limit
     * age, terms and privacy.
     */
    private static final String USER_LICENSE = "{\"open_switch\":true,\"child_age_limit\":14,\"license_info\":["
            + "{\"license_name\":\"default\",\"license_version\":\"2.0\",\"links\":{\"default\":\"https://www.drateno.example/terms/2\"}},"
            + "{\"license_name\":\"privacy\",\"license_version\":\"2.1\",\"links\":{\"default\":\"https://www.drateno.example/privacy/2\"}}]}";

    /** The game's own main activity, which the splash screen forwards to. */
    public static class GameActivity extends Activity {
    }

    /**
     * One-slot mailbox shared by every callback in the test: answer writes it, and await reads and
     * clears it.
     */
    private final Object[] answer = new Object[1];

    /**
     * The whole walk-through is a single test; the server is started first and stopped only on the
     * last line.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpsServer server = OpsServer.start();
        server.setOnlineConfig(APP_KEY, new JSONObject(ONLINE_CONFIG));
        server.setUserLicense(APP_KEY, new JSONObject(USER_LICENSE));
        Yodo1PropertiesUtils settings = Yodo1PropertiesUtils.getInstance();
        // These values are written after initProperties and before Yodo1Builder.init below, so
        // they are in place when the SDK starts.
        settings.initProperties(app);
        settings.putBasicConfigValue("ops_server_url", server.getBaseUrl());
        settings.putBasicConfigValue("online_config_url", server.getBaseUrl());
        // Licence and event logging get their own paths appended to the base URL, while ops and
        // online config use the bare base URL.
        settings.putBasicConfigValue("user_license_url", server.getBaseUrl() + OpsServer.USER_LICENSE_PATH);
        settings.putBasicConfigValue("log_event_url", server.getBaseUrl() + OpsServer.LOG_EVENT_PATH);
        // main_class names the activity the splash screen should forward to; the print below shows
        // which class it really started.
        settings.putBasicConfigValue("main_class", GameActivity.class.getName());
        print("ops stand-in at " + server.getBaseUrl());

        Yodo1Builder.getInstance().init(app, APP_KEY);
        print("SDK started, channel " + Yodo1Builder.getInstance().getChannelCode());

        Yodo1SplashActivity splash = Robolectric.buildActivity(Yodo1SplashActivity.class).setup().get();
        Intent next = null;
        // Polls at most 500 times, about 10 s of sleeping, until the splash screen has started
        // another activity; getNextStartedActivity also removes that intent from the shadow's
        // queue.
        for (int i = 0; i < 500 && next == null; i++) {
            waitBriefly();
            next = shadowOf(splash).getNextStartedActivity();
        }
        print("splash forwards to " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // Robolectric only records started intents, so the game activity is built here by hand
        // rather than from the splash screen's intent.
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Asks for a product priced 6.0 with the payload "level=3" and only the channel pay type;
        // the callback turns the result into a line for await.
        Yodo1PayHelper.getInstance().pay(game, new ProductData("coins_100", "100 coins", 6.0), "level=3",
                new PayType[]{PayType.channel}, new Yodo1PayCallback() {
                    @Override
                    public void onResult(int code, String orderId, ProductData product, PayType payType) {
                        answer("code " + code + " (1 paid, 0 failed or unpaid, 2 cancelled), pay type " + payType
                                + ", order " + orderId);
                    }
                });
        // The cashier activity is built from the intent that pay just started on the game
        // activity, and then its pay button is clicked.
        Yodo1PayActivity cashier = Robolectric.buildActivity(Yodo1PayActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        cashier.findViewById(RR.id(cashier, "btn_cashier_pay")).performClick();
        print("cashier pay: " + await());

        // Opens the SDK's web screen directly with a "url" extra and reads back the address its
        // WebView last loaded.
        Intent page = new Intent(game, Yodo1WebActivity.class).putExtra("url", server.getBaseUrl() + "/");
        Yodo1WebActivity web = Robolectric.buildActivity(Yodo1WebActivity.class, page).setup().get();
        WebView webView = (WebView) web.findViewById(RR.id(web, "drateno_webpage_web"));
        print("web page screen loads " + shadowOf(webView).getLastLoadedUrl());

        Yodo1UIHelper.getInstance().dialogShowUserConsent2(APP_KEY, game, new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean openSwitch, int age, int limitAge, String termsUrl, String termsVersion,
                                 String privacyUrl, String privacyVersion) {
                answer("consent " + openSwitch + ", age " + age + ", limit age " + limitAge + ", terms "
                        + termsUrl + " v" + termsVersion + ", privacy " + privacyUrl + " v" + privacyVersion);
            }
        });
        // The consent dialog appears asynchronously, so this polls up to 1000 times, about 20 s,
        // for Robolectric's latest dialog.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
            waitBriefly();
        }
        View ageDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View bar = ageDialog.findViewById(RR.id(game, "drateno_dialog_uc_seekbar"));
        // Drags the seek bar at half its height from the left edge to 20% of its width, as a user
        // picking an age would, before pressing confirm.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.2f);
        ageDialog.findViewById(RR.id(game, "drateno_dialog_uc_confrim")).performClick();
        print("consent dialog answered: " + await());

        // The three ops helpers each get a fresh opsAnswer but share the one slot, so each is
        // awaited before the next is called; 15 and 600 are the age and played seconds named in
        // the printed line.
        PaymentHelper.getInstance().generatOrderId(new GeneratorOrderBean(APP_KEY, "Drateno", "coins_100"), opsAnswer());
        print("PaymentHelper.generatOrderId: " + await());
        Yodo1VerifyHelper.getInstance().VerifyActivationcode("Drateno", "GIFT-2026", opsAnswer());
        print("Yodo1VerifyHelper.VerifyActivationcode: " + await());
        Yodo1OpsImpubicProtectHelper.getInstance().queryPlayedRemainingResources(APP_KEY, "1.0", "Drateno",
                "player-1", 15, 600, 0, opsAnswer());
        print("Yodo1OpsImpubicProtectHelper.queryPlayedRemainingResources (age 15, 600 s played): " + await());

        // the game lets rewarded video preload on mobile data (Robolectric's device network)
        Yodo1Advert.loadAdForTypeMobile = true;
        // Video readiness is polled up to 500 times; showVideo then reports to the named game
        // object and method through UnityPlayer, whose messages are printed at the end.
        UnityYodo1Advertising.initSDK(game, APP_KEY);
        for (int i = 0; i < 500 && !UnityYodo1Advertising.videoIsReady(); i++) {
            waitBriefly();
        }
        UnityYodo1Advertising.showVideo("GameObject", "OnAdvertResult");
        // idle advances Robolectric's clock without real sleeping, so timed work on the main
        // looper runs before GdtStandIn.close is called.
        idle(6000);
        GdtStandIn.close();
        idle(500);
        // The interstitial is shown and closed the same way, with a shorter idle after it.
        UnityYodo1Advertising.showInterstitial("GameObject", "OnAdvertResult");
        GdtStandIn.close();
        idle(100);

        // The analytics bridge takes its settings as JSON holding the app key; the custom event
        // carries a JSON map of parameters.
        UnityYodo1Analytics.initSDK(game, "{\"appKey\":\"" + APP_KEY + "\"}");
        UnityYodo1Analytics.onCustomEvent("level_up", "{\"level\":\"3\"}");
        print("UMeng stand-in was told (the event is refused by the licence check): " + UMGameAgent.getRecords());
        // Waits up to about 10 s for the server to log anything from the SDK's own analytics.
        for (int i = 0; i < 500 && server.getLoggedEvents().isEmpty(); i++) {
            waitBriefly();
        }
        List<String> logged = new ArrayList<String>();
        for (JSONObject row : server.getLoggedEvents()) {
            // A logged row is named "launch" when it has that key, and otherwise by event.eventid;
            // a row with neither makes getJSONObject throw JSONException.
            logged.add(row.has("launch") ? "launch" : row.getJSONObject("event").getString("eventid"));
        }
        print("log stand-in received from the own analytics: " + logged);
        // Each sent message is an array of object name, method name and payload.
        for (String[] message : UnityPlayer.getSentMessages()) {
            print("UnityPlayer received " + message[0] + "." + message[1] + " " + message[2]);
        }
        server.stop();
    }

    /**
     * Gives each ops call a fresh callback that writes "code message" into the slot.
     */
    private Yodo1OpsCallback opsAnswer() {
        return new Yodo1OpsCallback() {
            @Override
            public void onResult(ResultCode code, String message) {
                answer(code + " " + message);
            }
        };
    }

    /**
     * Overwrites the slot, so an answer that arrives before await has read the previous one
     * replaces it.
     */
    private void answer(Object value) {
        answer[0] = value;
    }

    /** Runs the main looper until an answer comes, at most 10 s. */
    private Object await() throws InterruptedException {
        // Gives up after 500 rounds and returns null. Clearing the slot afterwards makes the next
        // await wait for a new answer instead of returning the old one.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            waitBriefly();
        }
        Object value = answer[0];
        answer[0] = null;
        return value;
    }

    /** Lets 20 ms of real time pass (the SDK's own threads and timers), then runs the main looper. */
    private static void waitBriefly() throws InterruptedException {
        // The sleep gives the SDK's threads real time, and idle then runs the tasks they posted,
        // because Robolectric's main looper runs nothing until it is told to.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then; for
     * example, idle(6000) fires a post delayed by 5 s at once.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the given x and at half the view's height, with both down time and
        // event time set to now and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
