// Stand-in for the GDT (Tencent) ad SDK: SDK version (see com.qq.e.comm.GdtStandIn).
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * Fixed text here; the SDK returns its actual version number.
     */
    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
