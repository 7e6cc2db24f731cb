/*
 * Shares through the Android system chooser: an ACTION_SEND intent is built from a
 * ChannelShareInfo, with the title used as both subject and chooser title. Text and url are merged
 * into one text extra, and an optional image file is attached as a content uri from
 * ShareImageProvider with a read grant. The SNS type only goes to the log and back to the
 * callback. One result is reported: failure if building the image part or starting the chooser
 * throws, otherwise success once the chooser has been started.
 */
package com.drateno.share.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.share.ShareAdapterBase;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import java.io.File;

/**
 * 系统分享插件("AndroidSystem")：用Android的分享选择框(ACTION_SEND)分享文字、链接和图片，
 * 不依赖任何第三方SDK
 */
public class ShareAdapterAndroidSystem extends ShareAdapterBase {
    public static final String SHARE_CODE = "AndroidSystem";

    @Override
    public String getShareCode() {
        return SHARE_CODE;
    }

    /**
     * 打开分享选择框后回调成功(系统不告知用户最终是否发送)；图片不存在或无法打开时回调失败(2)
     */
    @Override
    public void shareTo(Activity activity, Yodo1SNSType type, ChannelShareInfo shareInfo, Yodo1ShareCallback callback) {
        YLog.i("yodo1share, system share " + type);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        }
        // 文字和链接合为一段
        String text = TextUtils.isEmpty(shareInfo.getText()) ? shareInfo.getUrl()
                : TextUtils.isEmpty(shareInfo.getUrl()) ? shareInfo.getText()
                : shareInfo.getText() + "\n" + shareInfo.getUrl();
        // The merge gives url when text is empty and text when url is empty, so text "hi" with url
        // "u" becomes "hi\nu"; with both empty no EXTRA_TEXT is put at all.
        if (!TextUtils.isEmpty(text)) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            String imagePath = shareInfo.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                File image = new File(imagePath);
                Uri uri = ShareImageProvider.share(activity, image);
                send.setType(ShareImageProvider.mimeType(image.getName()));
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Without the read grant the receiving app could not open the content uri.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(send, shareInfo.getTitle()));
        } catch (Exception e) {
            YLog.e("yodo1share, system share failed: " + e);
            callback.onResult(Yodo1ShareCallback.CODE_FAILED, "系统分享失败: " + e.getMessage(), type);
            // Returning here keeps the success callback from firing after the failure.
            return;
        }
        callback.onResult(Yodo1ShareCallback.CODE_SUCCESS, "系统分享已打开", type);
    }
}
