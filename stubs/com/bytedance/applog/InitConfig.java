// Stand-in for the ByteDance AppLog SDK's init options (com.bytedance.applog.InitConfig), which
// no registry serves: it only keeps what it is given.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }
}
