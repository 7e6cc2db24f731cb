package com.drateno.sdk.adapter;

/**
 * A pay channel present only in tests: ChannelAdapterFactory finds it by name for the code
 * "Alipay", so the cashier offers PayType.alipay.
 */
public class ChannelAdapterAlipay extends ChannelAdapterBase {
}
