/*
 * Tests the bitmap composer, which frames a saved picture in white and adds a strip below holding
 * a logo, a QR code of a URL and an optional red caption. setUp writes a single-colour 400x300
 * PNG. Assertions then sample known pixels, count exact colours and decode the QR code to check
 * the layout. The share type and the channel_code property decide whether the QR code and caption
 * are drawn or only a centred logo.
 */
package com.drateno.android.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.zxing.BinaryBitmap;
import com.drateno.zxing.DecodeHintType;
import com.drateno.zxing.RGBLuminanceSource;
import com.drateno.zxing.common.HybridBinarizer;
import com.drateno.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YBitmapUtilsTest {
    private static final String URL = "https://g.example/s?id=7";
    private static final int PICTURE = 0xFF99CCFF;
    private static final int LOGO = 0xFF00A000; // share/logo.png, 8x4
    private static final String LOGO_PATH = "share/logo.png";
    private static final String ICON_PATH = "share/icon.png";
    // a 400x300 picture scales the sizes by 300/1024: margins 50 -> 15, 25 -> 7, 20 -> 6;
    // the logo becomes 400 / 2.7 wide (148x74), the QR code is 74 square
    private static final int LOGO_Y = 300 + 15 + 37;
    private Activity activity;
    private String picture;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(PICTURE);
        picture = new File(activity.getFilesDir(), "shot.png").getPath();
        FileOutputStream out = new FileOutputStream(picture);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Copies all pixels to an ARGB array and decodes with TRY_HARDER; if no QR code is found the
     * reader throws and the test fails.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    /**
     * Counts exact colour matches from column fromX to the right edge over every row; exact
     * equality leaves blended edge pixels uncounted.
     */
    private static int count(Bitmap b, int color, int fromX) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = fromX; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    private Bitmap make(String txt, Yodo1SNSType type) {
        return YBitmapUtils.add2Bitmap(activity, picture, LOGO_PATH, ICON_PATH, URL, txt, type);
    }

    @Test
    public void framedImageWithLogoQrAndText() throws Exception {
        Bitmap out = make("Scan to play", Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
        assertEquals(415, out.getWidth());
        // 300 + 15 + 74 + 6 = 395: the picture, the scaled top margin, the 74-pixel strip and the
        // scaled bottom margin.
        assertEquals(300 + 15 + 74 + 6, out.getHeight());
        assertEquals(Color.WHITE, out.getPixel(3, 3));
        assertEquals(PICTURE, out.getPixel(7 + 200, 7 + 150));
        // The logo is sampled at x 81 (7 + 74) on the logo row.
        assertEquals(LOGO, out.getPixel(7 + 74, LOGO_Y));
        assertEquals(URL, decode(out));
        // the text is drawn in red right of the QR code (x = 207 + 74 + 1)
        assertTrue(count(out, Color.RED, 282) > 0);
        // A null caption leaves no red pixel anywhere.
        assertEquals(0, count(make(null, Yodo1SNSType.Yodo1SNSTypeWeixinMoments), Color.RED, 0));
    }

    private static void assertCentredLogoOnly(Bitmap out) {
        int left = 0;
        while (out.getPixel(left, LOGO_Y) != LOGO) left++;
        int right = out.getWidth() - 1;
        while (out.getPixel(right, LOGO_Y) != LOGO) right--;
        assertEquals(148, right - left + 1);
        assertTrue(Math.abs(left - (out.getWidth() - 1 - right)) <= 1);
        assertEquals(0, count(out, Color.BLACK, 0));
        assertEquals(0, count(out, Color.RED, 0));
    }

    @Test
    public void facebookOrTxwxChannelDrawsCentredLogoWithoutQr() {
        assertCentredLogoOnly(make("Scan to play", Yodo1SNSType.Yodo1SNSTypeFacebook));
        // channel_code is changed and the builder re-initialised so the TXWX channel takes effect;
        // the finally block restores both for later tests.
        Yodo1PropertiesUtils.getInstance().initProperties(activity);
        Yodo1PropertiesUtils.getInstance().putBasicConfigValue("channel_code", "TXWX");
        Yodo1Builder.getInstance().init(activity, "key");
        try {
            assertCentredLogoOnly(make("Scan to play", Yodo1SNSType.Yodo1SNSTypeWeixinMoments));
        } finally {
            Yodo1PropertiesUtils.getInstance().putBasicConfigValue("channel_code", "Drateno");
            Yodo1Builder.getInstance().init(activity, "key");
        }
    }

    @Test
    public void missingPictureLogoOrIconGivesNull() {
        // If any one of the picture, logo or icon is missing, add2Bitmap returns null.
        String none = new File(activity.getFilesDir(), "none.png").getPath();
        assertNull(YBitmapUtils.add2Bitmap(activity, none, LOGO_PATH, ICON_PATH, URL, null, null));
        assertNull(YBitmapUtils.add2Bitmap(activity, picture, "share/none.png", ICON_PATH, URL, null, null));
        assertNull(YBitmapUtils.add2Bitmap(activity, picture, LOGO_PATH, "share/none.png", URL, null, null));
    }

    @Test
    public void wideLogoLeavesNoRoomForTextRightOfTheQrCode() throws Exception {
        // a 256x128 logo is over half the picture's width: it is drawn 266x133, the QR code at 2/3
        Bitmap out = YBitmapUtils.add2Bitmap(activity, picture, "share/wide_logo.png", ICON_PATH, URL,
                "Scan to play", Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
        // 300 + 15 + 133 + 6 = 454, the strip growing to the wide logo's 133-pixel height.
        assertEquals(300 + 15 + 133 + 6, out.getHeight());
        assertEquals(URL, decode(out));
        assertEquals(0, count(out, Color.RED, 0));
    }

    @Test
    public void textSizeScalesWithTheSmallerSide() {
        // 30 per 1024 pixels of the smaller side: 1024 gives 30, 2048 gives 60, 512 gives 15.
        assertEquals(30, YBitmapUtils.getTextSize(1024, 1024));
        assertEquals(60, YBitmapUtils.getTextSize(2048, 3072));
        assertEquals(15, YBitmapUtils.getTextSize(4096, 512));
    }
}
