package com.renreto.consciencehouse.bean;

/**
 * Advertisement answer. Nothing reads a member of it yet.
 */
public class AdvertisementBean {
}
