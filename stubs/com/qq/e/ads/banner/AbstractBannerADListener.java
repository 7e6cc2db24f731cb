// Stand-in for the GDT (Tencent) ad SDK: banner load listener (see com.qq.e.comm.GdtStandIn).
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
