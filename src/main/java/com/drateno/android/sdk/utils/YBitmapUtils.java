/*
 * Composes a share image on a white canvas, with the main picture at the top and a scaled logo
 * below it. The logo sits either centred alone or followed by a QR code and red wrapped text.
 * Every margin is a base value for a 1024x1024 picture scaled by getSize, and the font size is
 * scaled by getTextSize, so the layout keeps its proportions at any resolution. The QR code uses
 * the scaled logo's height as its side and embeds the icon from assets. The main picture is read
 * from the file system and the logo and icon from assets; if any of the three cannot be loaded the
 * method returns null.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.YLog;
import com.drateno.share.constants.Yodo1SNSType;

import java.io.File;
import java.io.InputStream;

/**
 * 生成图片的工具类
 */
public class YBitmapUtils {

    //参考基础尺寸
    public static final int WIDTH_BASIC = 1024;
    /**
     * Together with WIDTH_BASIC, the reference size against which all margins and the font size
     * are scaled.
     */
    public static final int HEIGHT_BASIC = 1024;

    /**
     * 外层图片生成
     *
     * @param picturePath 主图地址，最中间的图片
     * @param logoPath   logo地址
     * @param iconPath    2维码打开识别打开游戏图标地址
     * @param url         二维码链接地址
     * @param txt         二维码右边描述
     * @param type        事件类型
     * @return 返回Bitmap对象
     */
    public static Bitmap add2Bitmap(Activity context, String picturePath, String logoPath,
                                    String iconPath,
                                    String url,
                                    String txt, Yodo1SNSType type) {

        // Existence is checked before decoding so a missing file and an undecodable one are logged
        // separately.
        if (!new File(picturePath).exists()) {
            YLog.e("生成图片失败，指定的图片地址不存在 : " + picturePath + ", 如果图片地址正确，请检查应用是否拥有读取SD卡权限");
            return null;
        }
        Bitmap b_picture = BitmapFactory.decodeFile(picturePath);
        if (b_picture == null) {
            YLog.e("生成图片失败，指定的图片无法解码 : " + picturePath);
            return null;
        }

        Bitmap b_logo = getImageFromAssetsFile(context, logoPath);
        if (b_logo == null) {
            YLog.e("生成图片失败，指定的logo地址不存在 : " + logoPath + ", 如果图片地址正确，请检查应用assets中是否包含这张图");
            return null;
        }
        Bitmap b_icon = null;

        int p_width = b_picture.getWidth();
        int p_height = b_picture.getHeight();
        YLog.d("createBitmap, 主图 p_width = " + p_width + ", p_height = " + p_height);

        if (!TextUtils.isEmpty(iconPath)) {
            b_icon = getImageFromAssetsFile(context, iconPath);
        }

        // The icon is required even when no URL is given, so an empty iconPath ends the method
        // with null.
        if (b_icon == null) {
            YLog.e("生成图片失败，指定的logo地址不存在 : " + iconPath + ", 如果图片地址正确，请检查应用assets中是否包含这张图");
            return null;
        }

        YLog.d("createBitmap, b_icon width = " + b_icon.getWidth() + ", height = " + b_icon.getHeight());
        Matrix matrix = new Matrix();

        //缩放logo
        float ratio = 2.7f;
        // By default the logo is scaled to picture width / 2.7; a logo wider than half of a
        // landscape picture is scaled to picture width / 1.5 instead.
        if (b_logo.getWidth() * 2 > b_picture.getWidth() && p_width > p_height)
            ratio = 1.5f;
        // Example: a 1080-wide picture with a 400-wide logo uses ratio 2.7, so logoRatio = 1080 /
        // 2.7 / 400 = 1.0 and the logo stays 400 px; a 600-wide logo on a 1000-wide landscape
        // picture gets 1000 / 1.5 / 600 ≈ 1.11.
        float logoRatio = b_picture.getWidth() / ratio / b_logo.getWidth();
        YLog.d("createBitmap, 缩放logo logoRatio = " + logoRatio);
        matrix.postScale(logoRatio, logoRatio);
        Bitmap resizeBmp = Bitmap.createBitmap(b_logo, 0, 0,
                b_logo.getWidth(), b_logo.getHeight(), matrix, true);
        YLog.d("createBitmap, 缩放logo resizeBmp_width = " + resizeBmp.getWidth() + ", resizeBmp_height = " + resizeBmp.getHeight());

        //生成二维码，使用logo的高度作为二维码大小
        int qr_width = resizeBmp.getHeight();
        Bitmap b_qr = null;
        // With an empty URL no QR code is made, which selects the centred-logo layout below.
        if (!TextUtils.isEmpty(url))
            b_qr = YQRCodeUtils.createQRImage(url, qr_width, qr_width, b_icon, null);

        //背景设置为宽度是主图+左右50，高度为主图+上下50+logo高度+20
        int backgroundWidth = b_picture.getWidth() + getSize(context, p_width, p_height, 50);
        // The extra height holds the bottom row, whose height is the QR side (the logo height),
        // plus a scaled 20 margin beneath it.
        int backgroundHight = b_picture.getHeight() + getSize(context, p_width, p_height, 50) + qr_width + getSize(context, p_width, p_height, 20);
        YLog.d("createBitmap, backgroundWidth = " + backgroundWidth + ", height = " + backgroundHight);
        Bitmap b_background = Bitmap.createBitmap(backgroundWidth,
                backgroundHight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b_background);
        canvas.drawColor(Color.WHITE);

        //计算坐标
        int logo_x_point = getSize(context, p_width, p_height, 25);
        // The picture is drawn a scaled 25 from the top, so the bottom row begins a scaled 25
        // below its lower edge; horizontally the picture has a scaled 25 margin on each side.
        int logo_y_point = b_picture.getHeight() + getSize(context, p_width, p_height, 50);

        Paint paint = new Paint();
        canvas.drawBitmap(b_picture, getSize(context, p_width, p_height, 25), getSize(context, p_width, p_height, 25), paint);
        YLog.d("createBitmap, 画主图 x= " + getSize(context, p_width, p_height, 25) + ", y = " + getSize(context, p_width, p_height, 25));

        YLog.d("channelCode="+Yodo1Builder.getInstance().getChannelCode());
        //没有二维码、微信渠道或Facebook时不画二维码
        if (b_qr == null
                || Yodo1Builder.getInstance().getChannelCode().equals("TXWX")
                || type == Yodo1SNSType.Yodo1SNSTypeFacebook) {
            //logo画中间
            canvas.drawBitmap(resizeBmp, (backgroundWidth - resizeBmp.getWidth()) / 2, logo_y_point, paint);
        } else {

            //logo
            canvas.drawBitmap(resizeBmp, logo_x_point, logo_y_point, paint);

            // The QR code starts at the horizontal midpoint, or at two thirds of the width when
            // the logo is wider than half the picture, here regardless of orientation.
            int qr_x_point = backgroundWidth / 2;
            if (b_logo.getWidth() * 2 > b_picture.getWidth())
                qr_x_point = backgroundWidth * 2 / 3;
            int qr_y_point = logo_y_point;
            //二维码
            canvas.drawBitmap(b_qr, qr_x_point, qr_y_point, paint);
            YLog.d("createBitmap, 画二维码 qr_x_point= " + qr_x_point + ", qr_y_point = " + qr_y_point);

            //描述文字
            int txt_x_point = backgroundWidth / 2 + qr_width + getSize(context, p_width, p_height, 5);
            // Text begins a scaled 5 past the QR code's right edge, following the same midpoint or
            // two-thirds rule.
            if (b_logo.getWidth() * 2 > b_picture.getWidth())
                txt_x_point = backgroundWidth * 2 / 3 + qr_width + getSize(context, p_width, p_height, 5);
            // Text wraps within the space left between its start and a scaled 25 right margin; when
            // a wide logo's QR code leaves no such space, no text is drawn.
            int txt_width = backgroundWidth - getSize(context, p_width, p_height, 25) - txt_x_point;
            if (!TextUtils.isEmpty(txt) && txt_width > 0) {
                TextPaint tp = new TextPaint();
                tp.setColor(Color.RED);
                tp.setFakeBoldText(true);
                // Font size follows the whole canvas; for example a 1099x1250 background gives
                // min(1.073, 1.221) × 30 ≈ 32.
                tp.setTextSize(getTextSize(backgroundWidth, backgroundHight));

                StaticLayout sl = new StaticLayout(txt, tp, txt_width,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

                // Translating the canvas to the text origin lets StaticLayout draw from (0,0). The
                // y value centres the text block on the logo's vertical midpoint.
                canvas.translate(txt_x_point, (resizeBmp.getHeight() / 2 + logo_y_point - sl.getHeight() / 2));
                sl.draw(canvas);
            }
        }

        canvas.save();
        canvas.restore();

        return b_background;
    }

    /**
     * Scales a base size by the smaller of width/1024 and height/1024 and rounds. Example: a
     * 2048x1536 picture gives ratios 2.0 and 1.5, so 50 becomes 75 and 25 becomes 38 (37.5 rounds
     * up).
     */
    private static int getSize(Activity context, int p_width, int p_height, int size) {
        float widthRatio = p_width / (float)WIDTH_BASIC;
        float heightRatio = p_height / (float)HEIGHT_BASIC;
        double ratio = Math.min(widthRatio, heightRatio);
        return (int) Math.round((size * ratio));
    }

    /**
     * 根据图片尺寸，获取最终字体大小
     *
     * @param width  图片宽度
     * @param height 图片高度
     * @return 计算后的字体大小
     */
    public static long getTextSize(int width, int height) {
        // Uses the same scaling as getSize on a base font size of 30, so a 512x512 canvas yields
        // 15.
        float widthRatio = width / (float)WIDTH_BASIC;
        float heightRatio = height / (float)HEIGHT_BASIC;
        double ratio = Math.min(widthRatio, heightRatio);
        return Math.round((30 * ratio));
    }

    /**
     * 获取assets资源
     * @param context 上下文
     * @param fileName 相对于assets文件夹的路径
     * @return bitmap对象
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // Returns null when the asset cannot be opened or decoded; the exception is printed, not
        // rethrown.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }
}
