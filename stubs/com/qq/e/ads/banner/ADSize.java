// Stand-in for the GDT (Tencent) ad SDK: banner size (see com.qq.e.comm.GdtStandIn).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
