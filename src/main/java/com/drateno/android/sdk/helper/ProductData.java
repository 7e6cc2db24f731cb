package com.drateno.android.sdk.helper;

import java.io.Serializable;

/**
 * 商品信息，以Serializable放入收银台intent的"ProductData"
 */
public class ProductData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productId;
    private String productName;
    /** 价格，单位元 */
    private double price;
    private String currency = "CNY";
    private String description;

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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "ProductData{productId=" + productId + ", productName=" + productName
                + ", price=" + price + ", currency=" + currency + ", description=" + description + "}";
    }
}
