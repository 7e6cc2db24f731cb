/*
 * Forwards the game's analytics calls to the UMeng game SDK, turning each generic call into the
 * matching UMGameAgent or UMADplus call. onCreate initializes the SDK and sets result_init; until
 * then the session, event, level, payment, account and economy calls do nothing, while the track
 * and super-property calls reach UMADplus whatever the flag. Custom tracks are built in two steps:
 * saveTrack collects properties per track name in track_map, and submitTrack sends them together
 * and clears that name.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.analytics.game.UMGameAgent;
import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * UMeng统计
 */
public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {

	private Context context;
	private static JSONObject jsonObject;
    /**
     * Set only in onCreate and never reset, so calls made after onDestroy still reach the SDK.
     */
    private boolean result_init = false;
    /**
     * Pending properties for each track name, filled by saveTrack and emptied per name by
     * submitTrack; a name that is never submitted stays in the map.
     */
    private Map<String, Map<String, Object>> track_map = new HashMap<String, Map<String, Object>>();

	/**
	 * 获取友盟SDK版本号
	 */
	@Override
	public String getSDKVesion() {
		return AnalyticsConfig.getSDKVersion(context);
	}

	@Override
	public void onCreateApplication(Application application) {
    }
	
	@Override
	public void onCreate(Activity activity) {
		context = activity;
		UMGameAgent.init(context); // 基础服务初始化
        UMGameAgent.setDebugMode(false); //开关调试日志
        // Set only after initialization and the debug setting, which enables every gated method
        // below.
        result_init = true;
	}
	
	@Override
	public void onStart(Activity activity) {
	}
	
	@Override
	public void onResume(Activity activity) {
        if (result_init) {
            UMGameAgent.onResume(activity);
        }
    }

	@Override
	public void onPause(Activity activity) {
        if (result_init) {
            UMGameAgent.onPause(activity);
        }
    }

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
        if (result_init) {
            UMGameAgent.onKillProcess(activity);
        }
    }

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	/**
	 * Every value is sent as its toString text and a null value as an empty string; with null data
	 * or an empty map, the event is sent with its id alone.
	 */
	@Override
	public void onEvent(Context context, String eventId,HashMap<String, Object> data) {
        YLog.i("Umeng  event  " + eventId);
        if (result_init) {
            HashMap<String,String> map = new HashMap<String, String>();
            if (data != null) {
                Set<Map.Entry<String, Object>> entries = data.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String value = "";
                    if (entry.getValue() != null) {
                        value = entry.getValue().toString();
                    }
                    map.put(entry.getKey(), value);
                }
            }

            if (map != null && map.size() > 0) {
                UMGameAgent.onEvent(context, eventId, map);
            } else {
                UMGameAgent.onEvent(context, eventId);
            }
        }
    }
	
	@Override
	public String getAnalyzeCode() {
		return "UMeng";
	}
	
	//进入关卡时调用  
	@Override
	public void missionBegin(String missionName) {
        YLog.i("Umeng  missionBegin   " + missionName);
        if (result_init) {
            UMGameAgent.startLevel(missionName);
        }
    }
	
	//关卡结束时调用
	@Override
	public void missionCompleted(String missionName) {
        YLog.i("Umeng  missionCompleted   " + missionName);
        if (result_init) {
            UMGameAgent.finishLevel(missionName);
        }
    }
	
	//未过关时调用，失败原因cause不上报。
	@Override
	public void missionFailed(String missionName,String cause) {
        if (result_init) {
            UMGameAgent.failLevel(missionName);
        }
    }


	/**
	 * The record returned by chargeRequestOf is the one reported. Pay channel codes are mapped to
	 * UMeng's numbering: 1 becomes 4, 2 stays 2, 4 becomes 5, and any other code, such as 3,
	 * becomes 1. Negative price or coin values are sent as 0.
	 */
	@Override
	public void onChargeSuccess(Yodo1DMPPay iapbillingrecord) {
        if (result_init) {
            iapbillingrecord = chargeRequestOf(iapbillingrecord);
            double price = iapbillingrecord.getProductPrice(); //单价
            double coin = iapbillingrecord.getCoin(); //充值币值
            int channel;
            switch (iapbillingrecord.getPayChannel()) {
                case 1:
                    channel = 4;
                    break;
                case 2:
                    channel = 2;
                    break;
                case 4:
                    channel = 5;
                    break;
                default:
                    channel = 1;
            }

            if (price < 0) price = 0;
            if (coin < 0) coin = 0;
            UMGameAgent.pay(price,coin,channel);
        }
    }

    /**
     * An account typed "REGISTERED" signs in with the id alone, while any other type is passed as
     * the first sign-in argument together with the id. A level of -100 leaves the player level
     * unchanged; any other value goes through setPlayerLevel.
     */
    @Override
    public void setAccount(Yodo1DMPAccount account) {
        if (result_init) {
            String userId = account.getAccountId();
            String accountType = account.getAccountType();
            int gradeNumber = account.getLevel();

            if ("REGISTERED".equals(accountType)) {
                UMGameAgent.onProfileSignIn(userId);
            } else {
                UMGameAgent.onProfileSignIn(accountType, userId);
            }

            if (gradeNumber != -100) {
                setPlayerLevel(gradeNumber);
            }
        }
    }

    @Override
    public void logout() {
        if (result_init) {
            UMGameAgent.onProfileSignOff();
        }
    }

    @Override
    public void setPlayerLevel(int gradeNumber) {
        if (result_init) {
            UMGameAgent.setPlayerLevel(gradeNumber);
        }
    }

    /**
     * Negative coin amounts become 0, and a type outside 1 to 10 becomes 1; for example, type 12
     * is sent as 1.
     */
    @Override
    public void onReward(double coin,int type,String reason){ //奖励
        if (result_init) {
            if (coin < 0) coin = 0;
            if (type < 1 || type > 10) type = 1;
            UMGameAgent.bonus(coin,type);
        }
    }

    /**
     * Negative counts and prices are sent as 0, so the SDK never receives a negative amount here.
     */
    @Override
    public void onPurchanse(String item,int number,double priceInVirtualCurrency){ //游戏内购买
        if (result_init) {
            if (number < 0) number = 0;
            if (priceInVirtualCurrency < 0) priceInVirtualCurrency =  0;
            UMGameAgent.buy(item,number,priceInVirtualCurrency);
        }
    }

    /**
     * Clamped the same way as onPurchanse: a negative number or price becomes 0.
     */
    @Override
    public void onUse(String item,int number,double priceInVirtualCurrency){ //游戏内消耗
        if (result_init) {
            if (number < 0) number = 0;
            if (priceInVirtualCurrency < 0) priceInVirtualCurrency =  0;
            UMGameAgent.use(item, number, priceInVirtualCurrency);
        }
    }

    /**
     * Unlike the game calls, this method and the super-property calls below skip the result_init
     * check.
     */
    @Override
    public void onTrack(Context context,String track) {
        UMADplus.track(context,track);
    }

    /**
     * The first key for a track name creates its map, and a repeated key for the same track
     * overwrites the earlier value.
     */
    @Override
    public void saveTrack(String track,String key,Object value) {
        Map<String, Object> cacheMap = track_map.get(track);
        if (cacheMap == null) {
            cacheMap = new HashMap<String, Object>();
            track_map.put(track, cacheMap);
        }

        cacheMap.put(key, value);
    }

    /**
     * The properties are copied into a new map and sent with the track name, then the cached map
     * is removed. A second submit without new saveTrack calls therefore logs an error and sends
     * nothing.
     */
    @Override
    public void submitTrack(Context context,String track) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> cacheMap = track_map.get(track);
        if (cacheMap != null) {
            Set<Entry<String, Object>> entrySet = cacheMap.entrySet();
            for (Iterator<Entry<String, Object>> iterator = entrySet.iterator(); iterator.hasNext();) {
                Entry<String, Object> entry = iterator.next();
                map.put(entry.getKey(), entry.getValue());
                YLog.i("Umeng, submitTrack, submit key : " + entry.getKey() + ", value : " + entry.getValue());
            }

            UMADplus.track(context,track, map);
            track_map.remove(track);
        } else {
            YLog.e("Umeng, submitTrack error, event not find, eventName = " + track);
        }
    }

    @Override
    public void onRegisterSuperProperty(Context context,String key,Object value) {
        UMADplus.registerSuperProperty(context,key, value);
    }

    @Override
    public void onUnregisterSuperProperty(Context context,String key) {
        UMADplus.unregisterSuperProperty(context,key);
    }

    @Override
    public String onGetSuperProperty(Context context,String key) {
        Object property = UMADplus.getSuperProperty(context,key);
        YLog.i("Umeng, onGetSuperProperty, result = " + property);
        // A missing property returns null rather than text.
        return property != null ? property.toString() : null;
    }

    @Override
    public String onGetSuperPropertys(Context context) {
        String properties = UMADplus.getSuperProperties(context);
        YLog.i("Umeng, onGetSuperProperty, result = " + properties);
        return properties;
    }

    @Override
    public void onClearSuperProperties(Context context) {
        UMADplus.clearSuperProperties(context);
    }
}
