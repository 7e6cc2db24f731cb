// Stand-in for the Toutiao (Pangle) ad SDK: SDK settings, kept but unused (see TTStandIn).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean value) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean value) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean value) {
            return this;
        }

        public Builder debug(boolean value) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean value) {
            return this;
        }

        /**
         * Every builder setting is dropped here; the Pangle SDK's TTAdConfig keeps what the
         * builder is given.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
