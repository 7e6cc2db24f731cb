/*
 * Mutable account record given to the adapters' setAccount and login, holding an id, a type and a
 * level.
 */
package com.drateno.android.dmp;

/**
 * 统计用的玩家账户
 */
public class Yodo1DMPAccount {
    private String accountId;
    private String accountType;
    /** -100 表示等级未知（不上报等级） */
    private int level = -100;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * "REGISTERED"为游戏自有账户，其他为账户提供方的名字
     */
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Calling this with -100 marks the level as unknown again.
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
