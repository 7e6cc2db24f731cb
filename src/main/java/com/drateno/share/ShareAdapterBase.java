/*
 * Routes share requests to other share adapters and gives every lifecycle hook an empty default.
 * shareTo picks fallback keys by network type and asks the factory for each key in order. It hands
 * the request to the first adapter found, or reports CODE_FAILED to the callback when none is
 * registered. Delegation calls shareTo on the adapter it finds, so what happens next depends on
 * that adapter's own override. Nothing here keeps state between calls.
 */
package com.drateno.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.sdk.kit.YLog;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

public class ShareAdapterBase implements ShareLifecycle {

    /**
     * The base has no share code of its own and returns null until a subclass overrides this.
     */
    public String getShareCode() {
        return null;
    }

    /**
     * Empty by default, so the callback is never invoked unless a subclass overrides this method.
     */
    public void showShare(Activity activity, final ChannelShareInfo shareInfo, final Yodo1ShareCallback callback)
    {
    }

    /**
     *  扩展功能1
     */
    public boolean hasShowShare() {
        return false;
    }

    /**
     *  扩展功能2 : 查看分享API是否已经安装
     */
    public boolean isShaareAPIInstalled(){
        // Defaults to reporting the share API as available, so a caller that checks this first
        // goes ahead unless an adapter overrides it.
        return true;
    }

    /**
     * Fallback chains: Weixin contacts or moments try TXWX, then WECHAT, then AndroidSystem. QQ
     * tries TXWX, then AndroidSystem. Sina Weibo tries SINA, then AndroidSystem. Facebook, Twitter
     * and Instagram use AndroidSystem only. This method calls the callback itself only on failure,
     * so the callback must be non-null for those paths. On success the delegate owns the result.
     */
    public void shareTo(final Activity activity, Yodo1SNSType type, final ChannelShareInfo shareInfo, final Yodo1ShareCallback callback) {
        YLog.i("yodo1share, ShareAdapterBase call shareTo " + type);

        if (type == Yodo1SNSType.Yodo1SNSTypeWeixinContacts || type == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
            // The factory is asked again on every call and nothing is cached here, so which
            // adapter runs depends on what the factory returns at that moment.
            ShareAdapterBase shareAdapterTXWX = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("TXWX");
            if (shareAdapterTXWX != null) {
                shareAdapterTXWX.shareTo(activity, type, shareInfo, callback);
            } else {
                //  微信的分享插件没有引入
                YLog.i("微信渠道的分享插件没有引入 " + type + ", 尝试微信SDK ...");

                //  微信分享插件
                ShareAdapterBase shareAdapterWechat = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("WECHAT");
                if (shareAdapterWechat != null) {
                    shareAdapterWechat.shareTo(activity, type, shareInfo,callback);
                } else {
                    YLog.i("微信SDK的分享插件没有引入 " + type + ", 尝试系统分享 ...");

                    //  都没有就使用系统分享
                    ShareAdapterBase shareAdapterAndroid =  Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
                    if (shareAdapterAndroid != null) {
                        shareAdapterAndroid.shareTo(activity, type, shareInfo,callback);
                    } else {
                        YLog.i("系统分享插件没有引入 " + type);

                        //  没有任何插件,直接返回失败
                        callback.onResult(Yodo1ShareCallback.CODE_FAILED, "分享插件没有引入", type);
                    }
                }
            }
        }
        else if (type == Yodo1SNSType.Yodo1SNSTypeTencentQQ) {

            //  QQ使用TXWX分享插件,没有就使用系统分享
            ShareAdapterBase shareAdapterTXWX = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("TXWX");
            // QQ skips the WECHAT key and falls straight back to AndroidSystem.
            if (shareAdapterTXWX != null) {
                YLog.i("yodo1share, ShareAdapterBase call TXWX");
                shareAdapterTXWX.shareTo(activity, type, shareInfo,callback);
            } else {
                YLog.i("分享插件没有引入 " + type);

                ShareAdapterBase shareAdapterAndroid =  Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
                if (shareAdapterAndroid != null) {
                    shareAdapterAndroid.shareTo(activity, type, shareInfo,callback);
                } else {
                    YLog.i("系统分享插件没有引入 " + type);

                    //  没有任何插件,直接返回失败
                    callback.onResult(Yodo1ShareCallback.CODE_FAILED, "分享插件没有引入", type);
                }
            }
        }
        else if (type == Yodo1SNSType.Yodo1SNSTypeSinaWeibo) {
            // Sina Weibo has its own key and never consults TXWX or WECHAT.
            ShareAdapterBase adapterSina = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("SINA");
            if (adapterSina != null) {
                YLog.i("yodo1share, ShareAdapterBase call Sina");
                adapterSina.shareTo(activity, type, shareInfo,callback);
            } else {
                YLog.i("分享插件没有引入 , 尝试系统分享" + type);

                ShareAdapterBase shareAdapterAndroid =  Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
                if (shareAdapterAndroid != null) {
                    shareAdapterAndroid.shareTo(activity, type, shareInfo,callback);
                } else {
                    YLog.i("系统分享插件没有引入 " + type);

                    //  没有任何插件,直接返回失败
                    callback.onResult(Yodo1ShareCallback.CODE_FAILED, "分享插件没有引入", type);
                }
            }
        }
        else if (type == Yodo1SNSType.Yodo1SNSTypeFacebook || type == Yodo1SNSType.Yodo1SNSTypeTwitter || type == Yodo1SNSType.Yodo1SNSTypeInstagram) {

            //  facebook,twitter,instagram都使用系统分享插件
            ShareAdapterBase shareAdapterAndroid =  Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
            // No network-specific key is consulted for these three types.
            if (shareAdapterAndroid != null) {
                shareAdapterAndroid.shareTo(activity, type, shareInfo,callback);
            } else {
                YLog.i("系统分享插件没有引入 " + type);

                //  没有任何插件,直接返回失败
                callback.onResult(Yodo1ShareCallback.CODE_FAILED, "分享插件没有引入", type);
            }

        } else {
            // Any type not listed above lands here, including null, because == comparisons against
            // enum constants never throw.
            callback.onResult(Yodo1ShareCallback.CODE_FAILED, "不支持该渠道分享", type);
        }
    }

    /**
     * Every ShareLifecycle hook below is empty, so a subclass overrides only the hooks it needs.
     */
    @Override
    public void onCreateApplication(Application application) {

    }
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
