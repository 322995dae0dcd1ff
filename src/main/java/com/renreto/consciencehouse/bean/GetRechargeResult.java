/*
 * Groups the package lists of a recharge response. price_pack_set holds RechargePlansBean entries,
 * while dispatch_pack_set and sms_pack_set share the RechargePackBean type. Alongside them sit a
 * single DiscountPackBean and a list of BronzeMedalDiscountSet. Each getter returns the stored
 * reference itself, so changes to a returned list show up in this object. Any field stays null
 * until its setter runs.
 */
package com.renreto.consciencehouse.bean;

import java.util.List;

public class GetRechargeResult {
    public List<RechargePlansBean> getPrice_pack_set() {
        return price_pack_set;
    }

    public List<RechargePackBean> getDispatch_pack_set() {
        return dispatch_pack_set;
    }

    public List<RechargePackBean> getSms_pack_set() {
        return sms_pack_set;
    }

    public DiscountPackBean getDiscount_pack_set() {
        return discount_pack_set;
    }

    /**
     * Two lists share RechargePackBean, so only the field name tells a dispatch pack from an sms
     * pack.
     */
    private List<RechargePlansBean> price_pack_set;
    private List<RechargePackBean> dispatch_pack_set;
    private List<RechargePackBean> sms_pack_set;
    private DiscountPackBean discount_pack_set;

    public void setBronze_medal_discount_set(List<BronzeMedalDiscountSet> bronze_medal_discount_set) {
        this.bronze_medal_discount_set = bronze_medal_discount_set;
    }

    public List<BronzeMedalDiscountSet> getBronze_medal_discount_set() {
        return bronze_medal_discount_set;
    }

    private List<BronzeMedalDiscountSet> bronze_medal_discount_set;

    public void setPrice_pack_set(List<RechargePlansBean> price_pack_set) {
        this.price_pack_set = price_pack_set;
    }

    public void setDispatch_pack_set(List<RechargePackBean> dispatch_pack_set) {
        this.dispatch_pack_set = dispatch_pack_set;
    }

    public void setSms_pack_set(List<RechargePackBean> sms_pack_set) {
        this.sms_pack_set = sms_pack_set;
    }

    public void setDiscount_pack_set(DiscountPackBean discount_pack_set) {
        this.discount_pack_set = discount_pack_set;
    }
}
