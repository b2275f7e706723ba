/*
 * Immutable description of a product a game asks to buy. PayManager pairs it with a count and a
 * channel, and SdkApiClient.createOrder sends each field as a form parameter, with price sent as
 * its decimal string.
 */
package com.lordarex.sdk.data;

public class PayOrder {

    private final String productID;
    private final String productName;
    private final String productDesc;
    private final int price;

    public PayOrder(String productID, String productName, String productDesc, int price) {
        this.productID = productID;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }
}
