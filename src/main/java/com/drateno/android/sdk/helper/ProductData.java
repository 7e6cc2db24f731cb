/*
 * Serializable product passed to the cashier. Its price is kept in yuan as a double and is
 * converted to cents when an order is created.
 */
package com.drateno.android.sdk.helper;

import java.io.Serializable;

/**
 * 商品信息，以Serializable放入收银台intent的"ProductData"
 */
public class ProductData implements Serializable {
    /**
     * Kept fixed so that serialized instances can still be read after this class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private String productId;
    private String productName;
    /** 价格，单位元 */
    private double price;

    public ProductData() {
    }

    public ProductData(String productId, String productName, double price) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ProductData{productId=" + productId + ", productName=" + productName + ", price=" + price + "}";
    }
}
