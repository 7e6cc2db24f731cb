/*
 * Renders text as a QR code bitmap with the bundled ZXing encoder. It can overlay a centered logo
 * and write the image as a PNG. Any exception is logged and gives null.
 */
package com.drateno.android.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.zxing.BarcodeFormat;
import com.drateno.zxing.EncodeHintType;
import com.drateno.zxing.common.BitMatrix;
import com.drateno.zxing.qrcode.QRCodeWriter;
import com.drateno.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class YQRCodeUtils {

    /**
     * 生成二维码，图标画在中间(用最高纠错级别，遮住的部分仍可识别)
     *
     * @param content  二维码内容(链接)
     * @param width    宽度
     * @param height   高度
     * @param logo     中间的图标，可为null
     * @param filePath 不为空时另存为该路径的PNG
     * @return 二维码图片，失败返回null
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII text encode; level H allows about 30% of the code to be lost,
            // which the logo needs; a margin of 1 keeps the quiet zone to one module.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // 比请求尺寸小的码会被放大到能容纳所有模块
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // One ARGB int per pixel in row-major order at index y * w + x; a 300x300 matrix needs
            // 90,000 ints.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // createBitmap with a config returns a mutable bitmap, which the Canvas below needs to
            // draw the logo on.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            if (logo != null) {
                // 图标占二维码宽高的1/5
                int lw = w / 5;
                int lh = h / 5;
                // For a 300x300 code, lw = lh = 60, so the box runs from 120 to 180 on both axes.
                Rect dst = new Rect((w - lw) / 2, (h - lh) / 2, (w + lw) / 2, (h + lh) / 2);
                // A null source rect draws the whole logo, scaled to fit dst.
                new Canvas(bitmap).drawBitmap(logo, null, dst, null);
            }

            if (!TextUtils.isEmpty(filePath)) {
                // An I/O failure here goes to the catch, so the caller gets null even though the
                // bitmap was already built.
                FileOutputStream out = new FileOutputStream(filePath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    // finally closes the stream even when compress throws.
                    out.close();
                }
            }
            return bitmap;
        } catch (Exception e) {
            YLog.e("createQRImage failed: " + e);
            return null;
        }
    }
}
