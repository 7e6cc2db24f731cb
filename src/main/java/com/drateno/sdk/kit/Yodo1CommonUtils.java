/*
 * Static helpers for the current time, lenient number parsing and gzip compression of text.
 */
package com.drateno.sdk.kit;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * 时间、数字解析与gzip
 */
public class Yodo1CommonUtils {

    /**
     * 当前UTC时间，毫秒
     */
    public static long getUTCTime() {
        // currentTimeMillis counts from the epoch and does not depend on the time zone, which is
        // why it serves as UTC here.
        return System.currentTimeMillis();
    }

    /**
     * 解析数字字符串，空或无效时返回0
     */
    public static long getLongValues(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // trim lets padded input such as " 42 " parse to 42. Decimals like "1.5" and values
            // beyond the long range fall to the catch and give 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static byte[] gzipCompress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes(StandardCharsets.UTF_8));
        // close finishes the gzip stream and writes its trailer, so the bytes are read from out
        // only after this call.
        gzip.close();
        return out.toByteArray();
    }
}
