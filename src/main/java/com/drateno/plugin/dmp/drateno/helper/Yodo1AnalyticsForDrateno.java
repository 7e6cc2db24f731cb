/*
 * Collects game analytics records in a local store through Yodo1UtilDao and uploads them in
 * signed, gzip-compressed batches. initSDK must run first, because it sets the app key, device id,
 * channel code and store that the other methods read. onEvent stores a plain event row.
 * saveLaunchEvent looks up the ad id on a worker thread, stores a launch row and calls Update with
 * this instance as the listener. Update sends every stored row at most once per upload interval
 * and remembers the batch size in sentLines, and onYodo1RequestComplete deletes that many rows
 * when the reply reports error code zero.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;
import com.drateno.plugin.dmp.drateno.db.Yodo1UtilDao;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1OperatorUtils;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * yodo游戏事件统计
 */
public class Yodo1AnalyticsForDrateno implements Yodo1RequestListener {
    private static final String TAG = "[Yodo1AnalyticsForDrateno] ";
    /**
     * Setting that names the target of every batched upload made by Update, read at each upload.
     */
    private static final String KEY_LOG_EVENT_URL = "log_event_url";
    /**
     * Static, so the upload interval is shared by every instance in the process; zero lets the
     * first Update pass the interval check.
     */
    private static long lastUploadTime = 0;
    private String deviceId;
    /**
     * Written by the worker thread in saveLaunchEvent just before saveLaunchData copies it into
     * the launch row; stays empty if the lookup throws.
     */
    private String gaid = "";
    private Activity activity;
    private String appKey = "";
    /**
     * Created once by initSDK and then reused, so every method that touches it needs initSDK to
     * have run first.
     */
    private Yodo1UtilDao dao;
    private String channelCode = "";
    /**
     * Rows in the batch last sent by Update; a success reply deletes only these.
     */
    private int sentLines;

    /**
     * Repeated calls refresh the key, ids and activity but keep the store that was already opened.
     */
    public void initSDK(Activity context, String appKey) {
        this.activity = context;
        this.appKey = appKey;
        this.deviceId = Yodo1DeviceUtils.getDeviceId(context);
        this.channelCode = Yodo1SdkUtils.getPublishCode(context);
        if (null == dao) {
            dao = new Yodo1UtilDao(context);
        }
        // A backlog above 10000 rows is dropped whole rather than uploaded: 10001 rows are all
        // deleted, while 10000 are kept for the next Update.
        if (dao.getLines() > 10000) {
            dao.deleteALL();
        }
    }

    //停止yodo1的事件统计
    public void onDestroy(Activity activity) {
        try {
            // Closes the store opened in initSDK; any exception, including one from a dao that was
            // never created, is only logged.
            dao.getClose();
        } catch (Exception e) {
            YLog.d(TAG, e);
        }
    }

    //yodo1事件统计
    public void onEvent(String sessionid, String eventid, HashMap<String, Object> mapEventData) {
        // mapEventData must not be null, since its entry set is read directly. Entries with a null
        // value are left out, and a JSONException stops copying at that entry, yet the row is
        // still stored with the entries copied before it.
        JSONObject EventData = new JSONObject();
        try {
            Set<Map.Entry<String, Object>> entries = mapEventData.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (null != entry.getValue()) {
                    EventData.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsInfo info = new AnalyticsInfo();
        info.setChannel(channelCode);
        info.setSessionId(sessionid);
        // The timestamp is the decimal text of getUTCTime at the moment of the call, not at upload
        // time.
        info.setTimestamp(Yodo1CommonUtils.getUTCTime() + "");
        info.setDeviceId(deviceId);
        info.setEventId(eventid);
        info.setEventData(EventData.toString());
        info.setClientVersion(SysUtils.getVersionName(activity));
        // The type "event" makes Update send this row under the "event" key, with its event_data
        // parsed back into a JSON object.
        info.setEventType("event");
        YLog.d(TAG + "event: " + info.toString());
        // Only stored here; nothing is sent until a later Update call.
        dao.add(info);
    }

    //yodo1启动事件统计
    public void saveLaunchEvent(final Context context, final String currtime, final String sessionId, final String lastSessionId, final String lengthSession) {
        // The ad id is looked up on a worker thread. Looper.prepare lets Looper-dependent code run
        // on it; the looper is quit before Looper.loop, which then runs what is already posted and
        // returns, so the thread ends. The upload's reply comes on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    gaid = Yodo1DeviceUtils.getGoogleAdId(context);
                } catch (Exception e) {
                    YLog.d(TAG, e);
                }
                saveLaunchData(context, currtime, sessionId, lastSessionId, lengthSession);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Runs on the worker thread started by saveLaunchEvent, so the gaid it copies is the value
     * that thread has just looked up.
     */
    private void saveLaunchData(Context context, String currtime, String sessionId, String lastSessionId, String lengthSession) {
        try {
            JSONObject termianl = new JSONObject();
            termianl.put("sessionid", lastSessionId);
            // The terminal object links this launch to the previous session; an empty or null
            // lengthSession is sent as duration "0".
            termianl.put("duration", TextUtils.isEmpty(lengthSession) ? "0" : lengthSession);
            AnalyticsInfo info = new AnalyticsInfo();
            info.setChannel(channelCode);
            info.setSessionId(sessionId);
            info.setTimestamp(currtime);
            info.setOs("android");
            info.setNetwork(Yodo1OperatorUtils.getNetWorkType(context));
            info.setDeviceId(deviceId);
            info.setOsVersion(Yodo1DeviceUtils.getOsVersion());
            info.setPhoneVersion(Yodo1DeviceUtils.getPhoneVersion());
            info.setDeviceName(Yodo1DeviceUtils.getPhoneBrand());
            info.setBundleId(SysUtils.getPackageName(context));
            info.setClientVersion(SysUtils.getVersionName(context));
            info.setGaid(gaid);
            info.setAndroidId(Yodo1DeviceUtils.getAndroidID(context));
            info.setImei(Yodo1DeviceUtils.getIMEI(context));
            info.setTerminal(termianl.toString());
            // Any type other than "event" is sent by Update under the "launch" key, together with
            // the device fields set above.
            info.setEventType("launch");
            YLog.d(TAG + "launch: " + info.toString());
            dao.add(info);
            // Passing this routes the reply to onYodo1RequestComplete, which deletes the uploaded
            // rows on success; if one of Update's checks stops the upload, the row simply stays
            // stored.
            Update(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //上传yodo1的事件信息
    public void Update(Yodo1RequestListener listener) {
        // Three checks can end the call before any request is made: an empty app key, too short a
        // gap since the last upload, or an empty store.
        if (TextUtils.isEmpty(appKey)) {
            YLog.d(TAG + "appKey为空, 中止上报");
            return;
        }

        YLog.d(TAG + "当前时间: " + Yodo1CommonUtils.getUTCTime());
        YLog.d(TAG + "上一次上传时间: " + lastUploadTime);
        // The gap must reach 297 * 1000 = 297000 in getUTCTime's units, the interval the log calls
        // five minutes; for example, a last upload at 1000000 blocks every call until 1297000.
        if (Yodo1CommonUtils.getUTCTime() - lastUploadTime < 297 * 1000) {
            YLog.d(TAG + "5min上报一次数据, 距离上一次上报不足5min, 中止上报");
            return;
        }

        List<AnalyticsInfo> infos = dao.queryAllAnalyticsInfo();
        if (null == infos || infos.size() == 0) {
            YLog.d(TAG + "上报数据为空, 中止上报");
            return;
        }

        // The interval restarts as soon as the batch is read, before the request runs, so a failed
        // send also waits a full interval before the next attempt.
        lastUploadTime = Yodo1CommonUtils.getUTCTime();
        sentLines = infos.size();
        String timestamp = Yodo1CommonUtils.getUTCTime() + "";
        // The signature is the MD5 of the app key, the same timestamp sent in the body and the
        // fixed text "logupload", joined in that order.
        String sign = MD5EncodeUtil.MD5Encode(appKey + timestamp + "logupload");
        JSONObject postData = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            for (int i = 0; i < infos.size(); i++) {
                JSONObject record = new JSONObject();
                JSONObject eventData = new JSONObject();
                AnalyticsInfo info = infos.get(i);
                // Rows whose type is "event" become {"event": {...}}; every other row, which
                // saveLaunchData marks "launch", becomes {"launch": {...}} with the device fields.
                if (info.getEventType().equals("event")) {
                    eventData.put("sessionid", info.getSessionId());
                    eventData.put("timestamp", info.getTimestamp());
                    eventData.put("device_id", info.getDeviceId());
                    eventData.put("eventid", info.getEventId());
                    // The stored JSON text is parsed again so the body nests an object rather than
                    // a quoted string; terminal below is handled the same way.
                    eventData.put("event_data", new JSONObject(info.getEventData()));
                    eventData.put("channel", info.getChannel());
                    eventData.put("client_version", info.getClientVersion());
                    record.put("event", eventData);
                } else {
                    eventData.put("sessionid", info.getSessionId());
                    eventData.put("timestamp", info.getTimestamp());
                    eventData.put("device_id", info.getDeviceId());
                    eventData.put("os", info.getOs());
                    eventData.put("os_version", info.getOsVersion());
                    eventData.put("phone_version", info.getPhoneVersion());
                    eventData.put("device_name", info.getDeviceName());
                    eventData.put("client_version", info.getClientVersion());
                    eventData.put("bundle_id", info.getBundleId());
                    eventData.put("channel", info.getChannel());
                    eventData.put("android_gaid", info.getGaid());
                    eventData.put("android_imei", info.getImei());
                    eventData.put("android_id", info.getAndroidId());
                    eventData.put("terminal", new JSONObject(info.getTerminal()));
                    record.put("launch", eventData);
                }
                data.put(record);
            }
            postData.put("game_appkey", appKey);
            postData.put("timestamp", timestamp);
            postData.put("data", data);
            postData.put("sdk_version", Yodo1SdkUtils.getSdkVersion(activity));
            postData.put("sdk_type", Yodo1SdkUtils.getSdkType(activity));
            postData.put("sign", sign);
        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        String json = postData.toString();
        YLog.d(TAG + "Request body: " + json);
        Request<String> request = NoHttp.createStringRequest(Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_LOG_EVENT_URL),
                RequestMethod.POST);
        byte[] source = null;
        try {
            // Because the body is gzip-compressed, Content-Length carries the compressed byte
            // count, not the length of json.
            source = Yodo1CommonUtils.gzipCompress(json);
            request.addHeader("Content-Length", String.valueOf(source.length));
            request.addHeader("Content-Encoding", "gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream inputStream = new ByteArrayInputStream(source);
        request.setDefineRequestBody(inputStream, "application/json");
        YLog.d(TAG + "Sending POST request to " + request.url());
        // Both the success and failure callbacks forward to the listener, so the listener decides
        // from the reply whether the batch counts as sent.
        Yodo1HttpManage.getInstance().connect(101, request,
                new HttpListener<String>() {

                    @Override
                    public void onSucceed(int what,
                                          Response<String> response) {
                        YLog.d(TAG + "Connect onSucceed, what: " + what
                                + ", the response: "
                                + (response == null ? "null" : response.get()));
                        Yodo1SDKResponse responseObject = Yodo1HttpManage
                                .getInstance().getResponseObject(1, response);
                        listener.onYodo1RequestComplete(responseObject);
                    }

                    @Override
                    public void onFailed(int what,
                                         Response<String> response) {
                        YLog.d(TAG + "Connect onFailed, what: " + what
                                + ", the response: "
                                + (response == null ? "null" : response.get()));
                        Yodo1SDKResponse responseObject = Yodo1HttpManage
                                .getInstance().getResponseObject(1, response);
                        listener.onYodo1RequestComplete(responseObject);
                    }
                }, true);
    }

    // 回调接口，请求yodo1后台接口统计后的回调
    @Override
    public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {
        // optInt returns 0 when error_code is absent or not numeric, so a JSON reply without that
        // field also counts as success and deletes the batch. A reply that is not JSON is only
        // logged, and the rows are kept.
        String resMsg = responseObject.getResponseString();
        if (!TextUtils.isEmpty(resMsg)) {
            JSONObject jobj;
            try {
                jobj = new JSONObject(resMsg);
                int rescode = jobj.optInt("error_code");
                if (0 == rescode) {
                    YLog.d(TAG + "yodo1游戏事件 上报成功 ");
                    // Deletes the rows of the batch sent; rows added since stay for the next upload.
                    dao.deleteFirst(sentLines);
                }
            } catch (Exception e) {
                YLog.d(TAG + "onYodo1RequestComplete exception");
            }
        } else {
            YLog.d(TAG + "yodo1游戏事件 上报失败  返回数据为空 ");
        }

    }

}
