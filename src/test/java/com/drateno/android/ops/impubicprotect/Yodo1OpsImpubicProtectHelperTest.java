package com.drateno.android.ops.impubicprotect;

import static org.junit.Assert.assertEquals;

import com.drateno.android.ops.OpsServerTestBase;
import com.drateno.android.ops.impubicprotect.Yodo1OpsImpubicProtectHelper.NotifyOrder;
import com.drateno.android.ops.utils.Yodo1OpsCallback.ResultCode;
import com.drateno.standin.OpsServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class Yodo1OpsImpubicProtectHelperTest extends OpsServerTestBase {
    private final Yodo1OpsImpubicProtectHelper helper = Yodo1OpsImpubicProtectHelper.getInstance();

    /**
     * Reads the "data" object from the reply body kept in the answer's message.
     */
    private static JSONObject data(Answer a) throws Exception {
        return new JSONObject(a.message).getJSONObject("data");
    }

    /**
     * Does not wait itself, so callers pass await(...) as the answer.
     */
    private static void assertFailed(int code, Answer a) throws Exception {
        assertEquals(ResultCode.Failed, a.code);
        assertEquals(code, errorCode(a.message));
    }

    @Test
    public void realNameConfigAndState() throws Exception {
        Answer config = new Answer();
        helper.verifyRealNameConfig(APP_KEY, "1.0", "Drateno", config);
        assertEquals(ResultCode.Success, await(config).code);
        assertEquals("Drateno", data(config).getString("channel_code"));
        Answer noKey = new Answer();
        helper.verifyRealNameConfig("", "1.0", "Drateno", noKey);
        // An empty app key is refused as a missing parameter.
        assertFailed(OpsServer.MISSING_PARAMETER, await(noKey));

        Answer unknown = new Answer();
        helper.queryPlayerRealnameState(APP_KEY, "y1", unknown);
        // A player never reported has realname_state 0.
        assertEquals(0, data(await(unknown)).getInt("realname_state"));
        Answer reported = new Answer();
        // Reporting play for y1 with age 15 is what makes the later state query return that age.
        helper.queryPlayedRemainingResources(APP_KEY, "1.0", "Drateno", "y1", 15, 0, 0, reported);
        await(reported);
        Answer named = new Answer();
        helper.queryPlayerRealnameState(APP_KEY, "y1", named);
        assertEquals(15, data(await(named)).getInt("age"));
        Answer noYid = new Answer();
        helper.queryPlayerRealnameState(APP_KEY, "", noYid);
        assertFailed(OpsServer.MISSING_PARAMETER, await(noYid));
    }

    @Test
    public void playTimeIsCountedPerPlayerAndRunsOut() throws Exception {
        Answer minor = new Answer();
        helper.queryPlayedRemainingResources(APP_KEY, "1.0", "Drateno", "y1", 15, 600, 0, minor);
        // The reply for a 15-year-old with 600 seconds played is MINOR_PLAY_SECONDS minus 600.
        assertEquals(OpsServer.MINOR_PLAY_SECONDS - 600, data(await(minor)).getInt("remaining_time"));
        Answer guest = new Answer();
        helper.queryPlayedRemainingResources(APP_KEY, "1.0", "Drateno", "g1", 0, 3600, 1, guest);
        // Guest g1 is refused at once with 3600 seconds and the final flag set to 1.
        assertFailed(OpsServer.GUEST_TIME_USED_UP, await(guest));

        Answer played = new Answer();
        helper.notifyPlayerRemainingTime(APP_KEY, "1.0", "Drateno", "y1", 15, 5000, 0, played);
        // After this report y1 has 400 seconds left.
        assertEquals(400, data(await(played)).getInt("remaining_time"));
        Answer over = new Answer();
        helper.notifyPlayerRemainingTime(APP_KEY, "1.0", "Drateno", "y1", 15, 400, 0, over);
        // Reporting exactly the remaining 400 seconds is already refused, so using up all the time
        // counts as running out.
        assertFailed(OpsServer.MINOR_TIME_USED_UP, await(over));
    }

    @Test
    public void paymentsFollowAgeLimitsAndReportedSpending() throws Exception {
        Answer spent = new Answer();
        helper.notifyPlayerRemainingCost(APP_KEY, "1.0", "Drateno", "y1", 15, Arrays.asList(
                new NotifyOrder("o1", 3000), new NotifyOrder("o1", 3000), new NotifyOrder("o2", 2000)), spent);
        // The reply reports 15000 left after these orders.
        assertEquals(15000, data(await(spent)).getInt("remaining_money"));
        Answer noYid = new Answer();
        helper.notifyPlayerRemainingCost(APP_KEY, "1.0", "Drateno", "", 15, Arrays.asList(new NotifyOrder("o3", 1)), noYid);
        assertFailed(OpsServer.MISSING_PARAMETER, await(noYid));

        Answer ok = new Answer();
        helper.queryPlayerRemainingMoney(APP_KEY, "1.0", "Drateno", "y1", 15, 5000, "coins", 0, ok);
        assertEquals(ResultCode.Success, await(ok).code);
        Answer single = new Answer();
        helper.queryPlayerRemainingMoney(APP_KEY, "1.0", "Drateno", "y1", 15, 6000, "coins", 0, single);
        // 5000 is accepted for the same player, but 6000 is refused as over the single-payment
        // limit.
        assertFailed(OpsServer.SINGLE_PAYMENT_OVER_LIMIT, await(single));
        Answer child = new Answer();
        helper.queryPlayerRemainingMoney(APP_KEY, "1.0", "Drateno", "y2", 7, 100, "coins", 0, child);
        // Payment for a 7-year-old is refused whatever the amount, even 100.
        assertFailed(OpsServer.PAYMENT_NOT_ALLOWED, await(child));
    }

    @Test
    public void templatesExistForTheServersOwnCodes() throws Exception {
        Answer known = new Answer();
        helper.queryProtectTemplate(OpsServer.MINOR_TIME_USED_UP, APP_KEY, "1.0", "Drateno", "y1", known);
        // A template is returned for a code the server itself uses, and it echoes that code back.
        assertEquals(OpsServer.MINOR_TIME_USED_UP, data(await(known)).getInt("code"));
        Answer unknown = new Answer();
        helper.queryProtectTemplate(999, APP_KEY, "1.0", "Drateno", "y1", unknown);
        // 999 is not one of the server's codes, so no template exists.
        assertFailed(OpsServer.NO_TEMPLATE, await(unknown));
    }

    @Test
    public void serverDown() throws Exception {
        // Stopping the server before the request makes the connection fail, and the base class's
        // stopServer still runs afterwards.
        server.stop();
        Answer a = new Answer();
        helper.verifyRealNameConfig(APP_KEY, "1.0", "Drateno", a);
        assertEquals(ResultCode.Failed, await(a).code);
        // A failed connection gives Failed with a null message, since no reply body exists.
        assertEquals(null, a.message);
    }
}
