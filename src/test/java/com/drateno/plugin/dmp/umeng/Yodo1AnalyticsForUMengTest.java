/*
 * Tests the UMeng analytics adapter against UMGameAgent and UMADplus classes that record each call
 * as a string, so every test compares the recorded list in order. setUp builds an adapter, calls
 * onCreate and then clears both record lists, so only the test's own calls remain. The tests check
 * how the adapter turns its inputs into agent calls: it maps pay channels, clamps amounts and
 * counts, pairs a charge request with its success by order id, chooses the sign-in form by account
 * type, and caches track properties under each name until submit.
 */
package com.drateno.plugin.dmp.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AnalyticsForUMengTest {
    private Activity activity;
    private Yodo1AnalyticsForUMeng adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new Yodo1AnalyticsForUMeng();
        adapter.onCreate(activity);
        // Without this, the init calls made by onCreate would appear at the head of every list.
        UMGameAgent.clearRecords();
        UMADplus.clearTracks();
    }

    private static Yodo1DMPPay pay(String orderId, double price, double coin, int channel) {
        Yodo1DMPPay pay = new Yodo1DMPPay();
        pay.setOrderId(orderId);
        pay.setProductPrice(price);
        pay.setCoin(coin);
        pay.setPayChannel(channel);
        return pay;
    }

    private static Yodo1DMPAccount account(String id, String type, int level) {
        Yodo1DMPAccount account = new Yodo1DMPAccount();
        account.setAccountId(id);
        account.setAccountType(type);
        account.setLevel(level);
        return account;
    }

    @Test
    public void agentCallsWaitForOnCreate() {
        Yodo1AnalyticsForUMeng adapter = new Yodo1AnalyticsForUMeng();
        // Calls made before onCreate leave no record. onCreate then records only init and
        // setDebugMode(false), so those earlier calls are not replayed.
        adapter.missionBegin("m1");
        adapter.onEvent(activity, "e", null);
        assertTrue(UMGameAgent.getRecords().isEmpty());
        adapter.onCreate(activity);
        assertEquals(Arrays.asList("init()", "setDebugMode(false)"), UMGameAgent.getRecords());
    }

    @Test
    public void eventsAndMissions() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("n", 5);
        data.put("none", null);
        adapter.onEvent(activity, "withData", data);
        adapter.onEvent(activity, "empty", new HashMap<String, Object>());
        adapter.onEvent(activity, "nullMap", null);
        adapter.missionBegin("L1");
        adapter.missionCompleted("L1");
        adapter.missionFailed("L2", "cause");
        // A null map value is sent as an empty string, and an empty or null map gives onEvent with
        // the name alone.
        assertEquals(Arrays.asList("onEvent(withData,{n=5, none=})", "onEvent(empty)", "onEvent(nullMap)",
                "startLevel(L1)", "finishLevel(L1)", "failLevel(L2)"), UMGameAgent.getRecords());
    }

    @Test
    public void payChannelsClampingAndChargeRequestByOrderId() {
        // Channels map 1→4, 2→2, 4→5 and 3→1, and 0 falls to 1; a negative price or coin is
        // clamped to 0.0.
        adapter.onChargeSuccess(pay("a", 6, 60, 1));
        adapter.onChargeSuccess(pay("b", 6, 60, 2));
        adapter.onChargeSuccess(pay("c", 6, 60, 4));
        adapter.onChargeSuccess(pay("d", 6, 60, 3));
        adapter.onChargeSuccess(pay("e", -3.5, -1, 0));
        // the helper's success object carries only the order id: the request's data is used
        adapter.onChargeRequest(pay("o1", 12, 120, 4));
        Yodo1DMPPay success = new Yodo1DMPPay();
        success.setOrderId("o1");
        // The success for "o1" carries the request's price 12, coin 120 and channel 4, which maps
        // to 5.
        adapter.onChargeSuccess(success);
        // read once: a second success for the same order has only its own (empty) data
        adapter.onChargeSuccess(success);
        assertEquals(Arrays.asList("pay(6.0,60.0,4)", "pay(6.0,60.0,2)", "pay(6.0,60.0,5)", "pay(6.0,60.0,1)",
                "pay(0.0,0.0,1)", "pay(12.0,120.0,5)", "pay(0.0,0.0,1)"), UMGameAgent.getRecords());
    }

    @Test
    public void rewardPurchaseAndUseClamping() {
        // A negative amount becomes 0.0, and counts of 0 and 11 both become 1 while 10 stays 10.
        adapter.onReward(-5, 0, "r");
        adapter.onReward(10, 11, "r");
        adapter.onReward(10, 10, "r");
        // Negative counts and prices are clamped to 0, so use keeps its count of 3 and sends a
        // price of 0.0.
        adapter.onPurchanse("sword", -1, -2);
        adapter.onUse("potion", 3, -1);
        assertEquals(Arrays.asList("bonus(0.0,1)", "bonus(10.0,1)", "bonus(10.0,10)",
                "buy(sword,0,0.0)", "use(potion,3,0.0)"), UMGameAgent.getRecords());
    }

    @Test
    public void accountsAndLevels() {
        // REGISTERED signs in with the id alone; any other type, null included, signs in with type
        // and id. Level 7 and 0 are sent, while -100 sends no level call.
        adapter.setAccount(account("u1", "REGISTERED", 7));
        adapter.setAccount(account("u2", "QQ", -100));
        adapter.setAccount(account("u3", null, 0));
        adapter.logout();
        assertEquals(Arrays.asList("onProfileSignIn(u1)", "setPlayerLevel(7)", "onProfileSignIn(QQ,u2)",
                "onProfileSignIn(null,u3)", "setPlayerLevel(0)", "onProfileSignOff()"), UMGameAgent.getRecords());
    }

    @Test
    public void tracksCachedPerNameAndRemovedAfterSubmit() {
        // Properties saved for "a" are merged and sent once on submit, then dropped, so the second
        // submit sends nothing and a later save starts a new set; onTrack sends the name alone.
        adapter.saveTrack("a", "x", 1);
        adapter.saveTrack("b", "y", "2");
        adapter.saveTrack("a", "z", 3.5);
        adapter.submitTrack(activity, "a");
        adapter.submitTrack(activity, "a");
        adapter.saveTrack("a", "w", 4);
        adapter.submitTrack(activity, "a");
        adapter.submitTrack(activity, "b");
        adapter.onTrack(activity, "page");
        assertEquals(Arrays.asList("track(a,{x=1, z=3.5})", "track(a,{w=4})", "track(b,{y=2})", "track(page)"),
                UMADplus.getTracks());
    }
}
