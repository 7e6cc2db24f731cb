/*
 * Asks a server to verify an activation code for this game and device, and reports Success or
 * Failed to a Yodo1OpsCallback. VerifyActivationcode builds a query string from the game app key,
 * channel code, activation code and device id, and hands it to process. process first asks
 * Yodo1ZCSXUtils for network permission. Only when that returns Success does it send a NoHttp
 * string request to the activation-code URL through Yodo1HttpManage; otherwise it builds a failed
 * Yodo1SDKResponse itself. In every outcome the listener gets one Yodo1SDKResponse, and its
 * isSuccess flag picks the callback result.
 */
package com.drateno.android.ops.activationcode;

import android.content.Context;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.android.ops.other.Yodo1ZCSXCallback;
import com.drateno.android.ops.other.Yodo1ZCSXUtils;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.Yodo1DeviceUtils;

public class Yodo1VerifyHelper {

    /**
     * Passed to getResponseObject so the shared HTTP manager knows which request kind the response
     * belongs to.
     */
    public static final int REQUEST_TYEP_verifyActcode = 1;

    private static Yodo1VerifyHelper mInstance = null;

    private Yodo1VerifyHelper() {
    }

    /**
     * Creates the single instance on first call; the helper holds no other state.
     */
    public static Yodo1VerifyHelper getInstance() {
        if (mInstance == null) {
            mInstance = new Yodo1VerifyHelper();
        }

        return mInstance;
    }

    public void VerifyActivationcode(String channelCode, String activationCode, final Yodo1OpsCallback callback) {
        String devId = getDeviceId(Yodo1OPSBuilder.getInstance().getApplicationContext());
        // Query parameters are joined as key=value pairs with &, e.g.
        // game_appkey=K&channel_code=C&activation_code=A&dev_id=D, and the URL is appended later
        // in process.
        final String submitString = "game_appkey="+Yodo1OPSBuilder.getInstance().getGameAppKey()
                +"&channel_code="+channelCode
                +"&activation_code="+activationCode
                +"&dev_id="+devId;
        final int type = REQUEST_TYEP_verifyActcode;
        process(type, submitString, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
                String resMsg = responseObject.getResponseString();
                // The raw response string goes to the callback on both branches, so a caller can
                // read the server's body even on failure.
                if (responseObject.isSuccess()){
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Success,resMsg);
                    }
                }else {
                    if (callback != null){
                        callback.onResult(Yodo1OpsCallback.ResultCode.Failed,resMsg);
                    }
                }
            }
        });

    }

    private void process(final int type, final String submitString, final Yodo1RequestListener listener) {
        // The request is built only inside the permission callback, so the activation-code URL is
        // read at that moment, not when VerifyActivationcode is called.
        Yodo1ZCSXUtils.getInstance().getNetPermissionForZCSX(Yodo1OPSBuilder.getInstance().getApplicationContext(), new Yodo1ZCSXCallback() {
            @Override
            public void onResultForNetPermission(Yodo1OpsCallback.ResultCode code) {
                if (code == Yodo1OpsCallback.ResultCode.Success){
                    String url = Yodo1OPSBuilder.getInstance().getActivationcode();
                    Request<String> request = NoHttp.createStringRequest(url+"?"+submitString);
                    Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            // Success and failure both go through getResponseObject, so the
                            // listener always sees the same response type and relies on isSuccess
                            // to tell them apart.
                            Yodo1SDKResponse resp = Yodo1HttpManage.getInstance().getResponseObject(type, response);
                            if (listener != null) {
                                listener.onYodo1RequestComplete(resp);
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            Yodo1SDKResponse resp = Yodo1HttpManage.getInstance().getResponseObject(type, response);
                            if (listener != null) {
                                listener.onYodo1RequestComplete(resp);
                            }
                        }
                    }, true);
                }else {
                    // When permission is not granted, no request is sent and the listener gets a
                    // failed response carrying type and code 10104.
                    Yodo1SDKResponse resp = new Yodo1SDKResponse(type, false, 10104);
                    if (listener != null) {
                        listener.onYodo1RequestComplete(resp);
                    }
                }
            }
        });
    }

    private String getDeviceId(Context context) {
        return Yodo1DeviceUtils.getDeviceId(context);
    }

}
