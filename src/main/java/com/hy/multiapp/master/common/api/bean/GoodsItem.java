package com.hy.multiapp.master.common.api.bean;

/**
 * A VIP product as the server sends it (cfg.goods_pay_config, order answers). money is the price
 * paid, show_money the list price shown beside it.
 */
public class GoodsItem {
    private double money;

    public double calcRealMoney() {
        return money;
    }
}
