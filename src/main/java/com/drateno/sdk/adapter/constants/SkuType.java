/*
 * Kinds of purchasable item, each with a display name and an integer code that maps a code back to
 * its kind.
 */
package com.drateno.sdk.adapter.constants;

public enum SkuType {
    NonConsumables("不可重复购买", 0),
    Consumables("可重复购买", 1),
    Auto_Subscription("订阅商品", 2);
    private String name;
    private int value;

    SkuType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Searches the constants linearly by code; any unknown code, for example 7, falls back to
     * Consumables.
     */
    public static SkuType getEntry(int value) {
        for (SkuType type : values()) {
            if (value == type.val()) {
                return type;
            }
        }
        return Consumables;
    }

    public int val() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }
}
