package com.drateno.android.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.drateno.zxing.BinaryBitmap;
import com.drateno.zxing.DecodeHintType;
import com.drateno.zxing.RGBLuminanceSource;
import com.drateno.zxing.common.HybridBinarizer;
import com.drateno.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQRCodeUtilsTest {
    static final String URL = "https://g.example/s?id=7";

    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    @Test
    public void qrWithIconDecodesToItsUrl() throws Exception {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr.png");
        Bitmap qr = YQRCodeUtils.createQRImage(URL, 120, 120, icon, file.getPath());
        assertEquals(120, qr.getWidth());
        assertEquals(Color.BLUE, qr.getPixel(60, 60));
        assertEquals(URL, decode(qr));
        assertEquals(URL, decode(BitmapFactory.decodeFile(file.getPath())));
    }
}
