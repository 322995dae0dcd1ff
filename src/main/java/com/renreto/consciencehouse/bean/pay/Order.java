package com.renreto.consciencehouse.bean.pay;

/**
 * An order created for a goods id.
 */
public class Order {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
