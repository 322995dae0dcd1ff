/*
 * Name and integer value pair with getters only; nothing here assigns either field.
 */
package com.renreto.consciencehouse.bean;

public class CreditRuleBean {
    private String name;
    private int value;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
