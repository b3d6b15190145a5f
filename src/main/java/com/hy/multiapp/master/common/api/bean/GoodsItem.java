package com.hy.multiapp.master.common.api.bean;

/**
 * A VIP product as the server sends it (cfg.goods_pay_config, order answers). money is the price
 * paid, show_money the list price shown beside it; auto_pay marks an auto-renewing product.
 */
public class GoodsItem {
    private int id;
    private String name;
    private String desc;
    private double money;
    private double show_money;
    private boolean auto_pay;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public double getShow_money() {
        return show_money;
    }

    public boolean isAuto_pay() {
        return auto_pay;
    }

    public double calcRealMoney() {
        return money;
    }
}
