/*
 * Plain holder for three privacy flags. Each flag starts out false, so consent is absent and no
 * restriction applies until a setter is called.
 */
package com.drateno.sdk.kit;

/**
 * 用户隐私设置：同意、未成年、不出售个人信息
 */
public class Yodo1Privacy {
    private boolean hasUserConsent;
    private boolean ageRestrictedUser;
    private boolean doNotSell;

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }
}
