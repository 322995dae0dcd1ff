package com.renreto.consciencehouse.bean;

/**
 * A contact read from the phone book: name and number. type picks the row's button (2 waiting for
 * validation, 1 add, other invite); nothing sets it, so it stays 0.
 */
public class PhoneDto {
    private String name;
    private String telPhone;
    private int type;

    public PhoneDto(String name, String telPhone) {
        this.name = name;
        this.telPhone = telPhone;
    }

    public String getName() {
        return name;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public int getType() {
        return type;
    }
}
