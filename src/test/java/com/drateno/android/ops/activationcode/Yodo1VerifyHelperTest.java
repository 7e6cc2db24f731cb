package com.drateno.android.ops.activationcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.drateno.android.ops.OpsServerTestBase;
import com.drateno.android.ops.utils.Yodo1OpsCallback.ResultCode;
import com.drateno.standin.OpsServer;

import org.json.JSONObject;
import org.junit.Test;

public class Yodo1VerifyHelperTest extends OpsServerTestBase {

    @Test
    public void theServerRefusesTheCodeAndItsMessageIsPassedOn() throws Exception {
        Answer a = new Answer();
        Yodo1VerifyHelper.getInstance().VerifyActivationcode("Drateno", "ABC-123", a);
        assertEquals(ResultCode.Failed, await(a).code);
        // The message is the server's reply body, so it can be parsed as JSON.
        JSONObject reply = new JSONObject(a.message);
        assertEquals(OpsServer.ACTIVATION_CODE_REFUSED, reply.getInt("error_code"));
        assertEquals("activation code ABC-123 refused", reply.getString("error"));
    }

    @Test
    public void withoutNetworkNoRequestIsSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the helper must fail before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer a = new Answer();
        Yodo1VerifyHelper.getInstance().VerifyActivationcode("Drateno", "ABC-123", a);
        assertEquals(ResultCode.Failed, await(a).code);
        assertNull(a.message);
        // The request count confirms that nothing reached the server.
        assertEquals(0, server.getRequestCount());
    }
}
