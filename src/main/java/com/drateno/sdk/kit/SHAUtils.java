/*
 * Computes the SHA-1 digest of raw bytes, such as the certificate data from SysUtils.getSignature,
 * as uppercase hex pairs joined by dashes.
 */
package com.drateno.sdk.kit;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名证书的SHA1摘要，形如 AB-CD-...
 */
public class SHAUtils {

    public static String getSHA(byte[] data) {
        // Null input, which getSignature returns on failure, gives an empty string.
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(data);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // A dash goes before every pair except the first, so the 20 digest bytes give 40
                // hex digits plus 19 dashes, 59 characters in all.
                if (i > 0) {
                    sb.append('-');
                }
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
