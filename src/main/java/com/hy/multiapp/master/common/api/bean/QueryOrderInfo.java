package com.hy.multiapp.master.common.api.bean;

/**
 * An order as user.order_query / user.nouser.order_query send it. state 3 = paid.
 */
public class QueryOrderInfo {
    private int state;
    private GoodsItem goods;
    private String vip_expire_time;

    public int getState() {
        return state;
    }

    public GoodsItem getGoods() {
        return goods;
    }

    public String getVip_expire_time() {
        return vip_expire_time;
    }
}
