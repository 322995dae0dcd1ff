/*
 * Holds three int settings for a user. isOpenCard and isTransfer are ints rather than booleans,
 * and data has no further meaning in this class.
 */
package com.renreto.consciencehouse.bean;

/**
 * 用户是否开通消息卡
  */
public class UserConfig {
    private int isOpenCard;//是否开通消息卡
    private int isTransfer;//是否开通视频转场
    private int data;

    public int getIsOpenCard() {
        return isOpenCard;
    }

    public void setIsOpenCard(int isOpenCard) {
        this.isOpenCard = isOpenCard;
    }

    public int getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(int isTransfer) {
        this.isTransfer = isTransfer;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
