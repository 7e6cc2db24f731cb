/*
 * Delivers the confirmed age, whether it is at or under the limit age, and whether the user
 * agreed.
 */
package com.drateno.android.sdk.callback;

/**
 * 用户年龄确认结果(年龄, 是否不超过限制年龄, 是否同意)
 */
public interface Yodo1LicenseCallback {
    void onResult(int age, boolean atOrUnderLimitAge, boolean agreed);
}
