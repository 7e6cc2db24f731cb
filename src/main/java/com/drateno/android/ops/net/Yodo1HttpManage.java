/*
 * Sends HTTP requests through NoHttp on a cached pool of daemon threads and hands the results to a
 * Handler. connect is the core: it runs the blocking request off-thread and posts the outcome to
 * the chosen Looper. get and post build string requests and pass them through request. request
 * delivers onSuccess only for a 2xx reply whose body is a JSON object with error_code 0 or no
 * error_code at all, and onFailure for everything else. getResponseObject folds any raw response
 * into a Yodo1SDKResponse carrying a failure code and message.
 */
package com.drateno.android.ops.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP请求：在工作线程发送，在Looper线程回调
 */
public class Yodo1HttpManage {
    private static final String TAG = "[Yodo1HttpManage] ";
    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    private static Yodo1HttpManage instance;
    /**
     * A cached pool creates threads on demand and reuses idle ones with no upper bound. Daemon
     * threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "drateno-http");
            t.setDaemon(true);
            return t;
        }
    });

    public static synchronized Yodo1HttpManage getInstance() {
        if (instance == null) {
            instance = new Yodo1HttpManage();
        }
        return instance;
    }

    /**
     * 发送请求，结果交给listener(2xx为onSucceed，否则onFailed)，what原样传回。
     *
     * @param onMainThread true在主线程回调；false在调用线程的Looper上回调(调用线程没有Looper时用主线程)
     */
    public void connect(final int what, final Request<String> request,
                        final HttpListener<String> listener, boolean onMainThread) {
        // The Looper is captured on the calling thread before the task is queued, because
        // Looper.myLooper inside the worker would belong to the pool thread.
        Looper looper = onMainThread ? null : Looper.myLooper();
        // A caller thread without a Looper gets its callbacks on the main thread rather than
        // failing to build a Handler.
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This call blocks until the reply arrives, which is why it runs on the executor.
                final Response<String> response = NoHttp.startRequestSync(request);
                if (!response.isSucceed()) {
                    YLog.d(TAG + "request failed: " + request.url() + ", code " + response.responseCode()
                            + (response.getException() == null ? "" : ", " + response.getException()));
                }
                // Listener methods run on the handler's thread, never on the pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * 把结果包装为Yodo1SDKResponse(不按type解析，type只保存)：原始回复，传输是否成功，
     * 回复JSON中的error_code(没有时成功为0，失败为HTTP状态码，未连接为-1)和error消息。从不返回null
     */
    public Yodo1SDKResponse getResponseObject(int type, Response<String> response) {
        // A null response counts as a failure with code -1 and message "no response".
        boolean success = response != null && response.isSucceed();
        String body = response == null ? null : response.get();
        JSONObject json = parseObject(body);
        int code;
        // An error_code in the body takes priority over the transport status, even on HTTP
        // failure. A value that is not numeric becomes -1.
        if (json != null && json.has("error_code")) {
            code = json.optInt("error_code", -1);
        } else if (success) {
            code = 0;
        } else {
            code = response == null ? -1 : response.responseCode();
        }
        String message = json == null ? "" : json.optString("error", "");
        // Example: HTTP 500 with an HTML body and no exception gives code 500 and message "HTTP
        // 500". A 200 reply {"error_code":3,"error":"x"} gives success true, code 3 and message
        // "x".
        if (message.isEmpty() && !success) {
            if (response == null) {
                message = "no response";
            } else if (response.getException() != null) {
                // String.valueOf turns a null exception message into the text "null".
                message = String.valueOf(response.getException().getMessage());
            } else {
                message = "HTTP " + response.responseCode();
            }
        }
        Yodo1SDKResponse resp = new Yodo1SDKResponse(type, success, code);
        resp.setResponseString(body);
        resp.setMessage(message);
        return resp;
    }

    /**
     * GET，map作为查询参数
     */
    public void get(String url, Map<String, String> params, HttpStringListener listener) {
        // buildUpon keeps any query already present in url, and appendQueryParameter encodes each
        // key and value before adding it.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        request(NoHttp.createStringRequest(builder.build().toString(), RequestMethod.GET), listener);
    }

    /**
     * POST JSON
     */
    public void post(String url, JSONObject json, HttpStringListener listener) {
        // Serialises the object and sends that text through the String overload.
        post(url, json.toString(), listener);
    }

    /**
     * POST已序列化的JSON文本
     */
    public void post(String url, String body, HttpStringListener listener) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The body is sent with a UTF-8 JSON content type.
        request.setDefineRequestBody(body, JSON_TYPE);
        request(request, listener);
    }

    private void request(Request<String> request, final HttpStringListener listener) {
        YLog.d(TAG + "Sending " + request.getRequestMethod() + " request to " + request.url());
        // what is fixed at 0 and onMainThread is true, so HttpStringListener methods always run on
        // the main thread.
        connect(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                JSONObject json = parseObject(response.get());
                // A 2xx reply whose body is empty, not JSON, or a JSON array fails with the HTTP
                // status as its code.
                if (json == null) {
                    deliverFailure(listener, response.responseCode(), "response is not a JSON object");
                    return;
                }
                // A missing error_code counts as 0. For example, {"data":1} reaches onSuccess,
                // while {"error_code":5,"error":"bad"} reaches onFailure(5, "bad").
                int code = json.optInt("error_code", 0);
                String message = json.optString("error", "");
                if (code != 0) {
                    deliverFailure(listener, code, message);
                } else {
                    listener.onSuccess(code, message, json);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Only the derived code and message are used here.
                Yodo1SDKResponse resp = getResponseObject(what, response);
                deliverFailure(listener, resp.getErrorCode(), resp.getMessage());
            }
        }, true);
    }

    private static void deliverFailure(HttpStringListener listener, int code, String message) {
        YLog.d(TAG + "failed: " + listener.getUrl() + ", " + code + ", " + message);
        listener.onFailure(code, message);
    }

    /**
     * Returns null for null, blank or non-object text, so callers test for null instead of
     * catching exceptions.
     */
    private static JSONObject parseObject(String body) {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }
}
