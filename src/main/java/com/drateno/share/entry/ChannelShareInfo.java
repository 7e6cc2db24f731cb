/*
 * Plain holder of share content with no checks: setters store values as given and unset fields
 * stay null, so readers such as the system share adapter test each one with TextUtils.isEmpty,
 * treating null and empty alike.
 */
package com.drateno.share.entry;

/**
 * 分享内容：标题、文字、链接和本地图片路径，都可以为空
 */
public class ChannelShareInfo {
    private String title;
    private String text;
    private String url;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 图片文件的绝对路径(如YBitmapUtils.add2Bitmap生成后保存的图片) */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
