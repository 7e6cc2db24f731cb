/*
 * Loads key-value settings from Java properties files kept as raw resources or assets.
 * initProperties must run on the instance from getInstance before getBasicConfigValue or
 * putBasicConfigValue, which otherwise log and return null or false. It loads the raw resource
 * named by FILE_NAME_PROPERTIES into mBasicConfig once. getBasicConfigValueFromAssets keeps a
 * separate cache of a single assets file, replacing it whenever a different fileName is requested.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * properties文件读取
 * 读取失败会返回空，需要判空处理
 */
public class Yodo1PropertiesUtils {

    private static final String FILE_NAME_PROPERTIES = "drateno_games_config";

    private Properties mBasicConfig;
    private Properties mBasicConfigAssets;
    private String mBasicConfigAssetsName;

    private static Yodo1PropertiesUtils mInstance;

    /**
     * Creates the single instance lazily on first call; both cached Properties live on that
     * instance.
     */
    public static Yodo1PropertiesUtils getInstance() {
        if (mInstance == null) {
            mInstance = new Yodo1PropertiesUtils();
        }
        return mInstance;
    }

    private Yodo1PropertiesUtils() {
    }

    /**
     * 获取basic配置文件（该函数为耗时操作）
     *
     * @return 返回文件中值的集合，key-value
     */
    public static Properties getPropertiesFromRaw(Context context, int resId) {
        Properties pro = null;
        InputStream is = null;
        try {
            // A non-positive id gives null; once pro exists, a failure opening or parsing the
            // stream returns that Properties empty or part-loaded rather than null.
            if (resId > 0) {
                pro = new Properties();
                is = context.getResources().openRawResource(resId);
                pro.load(is);
            } else {
                YLog.d("res not found : " + resId);
            }
        } catch (IOException e) {
            e.printStackTrace();
            YLog.d("getPropertiesFromRaw failed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pro;
    }

    public static Properties getPropertiesFromAssets(Context context, String fileName) {
        Properties pro = null;
        InputStream is = null;
        try {
            if (TextUtils.isEmpty(fileName)){
                YLog.d("filePath is null : ");
            }else {
                // As in getPropertiesFromRaw, an asset that is missing or unreadable returns an
                // empty or part-loaded Properties, not null; only an empty fileName gives null.
                pro = new Properties();
                is = context.getAssets().open(fileName);
                pro.load(is);
            }
        } catch (Exception e) {
            YLog.d("getProperties failed : " + fileName);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pro;
    }

    public void initProperties(Context context) {
        // Loads only once; later calls do nothing while mBasicConfig is set, but if the resource
        // id is not positive it stays null and the next call tries again.
        if (mBasicConfig == null) {
            int ResId = RR.raw(context, FILE_NAME_PROPERTIES);
            if (ResId > 0) {
                mBasicConfig = getPropertiesFromRaw(context, ResId);
            } else {
                YLog.d("yodo1properties file is not find, filename : " + FILE_NAME_PROPERTIES);
            }
        }
    }

    public String getBasicConfigValue(String key) {
        String result = null;
        if (mBasicConfig == null) {
            YLog.d("get error, yodo1properties is not init ...");
        } else {
            result = mBasicConfig.getProperty(key);
            // An empty value is logged like a missing key but is still returned as an empty
            // string, while a missing key returns null.
            if (TextUtils.isEmpty(result)) {
                YLog.d("yodo1properties, property not found : " + key);
            }
        }
        return result;
    }

    public boolean putBasicConfigValue(String key, String value) {
        boolean result = false;
        if (mBasicConfig == null) {
            YLog.d("put error, yodo1properties is not init ...");
        } else {
            // Changes only the copy loaded in memory; nothing is written back to the resource.
            // Properties throws NullPointerException for a null key or value.
            mBasicConfig.put(key, value);
            result = true;
        }
        return result;
    }

    public String getBasicConfigValueFromAssets(Context context, String fileName, String key) {
        String result = null;
        // The last file loaded is cached and read again while fileName stays the same.
        if (mBasicConfigAssets == null || !TextUtils.equals(fileName, mBasicConfigAssetsName)){
            // A failed read of an existing name caches an empty Properties under that name, so
            // later calls with the same fileName return null without reading the asset again.
            mBasicConfigAssets = getPropertiesFromAssets(context,fileName);
            mBasicConfigAssetsName = fileName;
        }
        // An empty fileName loads nothing, and the result is null.
        if (mBasicConfigAssets != null) {
            result = mBasicConfigAssets.getProperty(key);
        }
        if (TextUtils.isEmpty(result)) {
            YLog.d("yodo1properties, property not found : " + key);
        }
        return result;
    }
}
