/*
 * A purchase record row with getters only; its fields are filled from the answer's JSON, since
 * there is no setter or constructor.
 */
package com.hy.multiapp.master.common.api.bean;

/**
 * One row of the purchase records (order_list_query). state: 0 paid, 1 refunded
 * (Constants.RefundStatus).
 */
public class BuyRecordInfo {
    private String out_trade_no;
    private String name;
    private double money;
    private double show_money;
    /**
     * If the answer lacks state, it keeps the int default 0, which reads as paid.
     */
    private int state;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getName() {
        return name;
    }

    public double getMoney() {
        return money;
    }

    public double getShow_money() {
        return show_money;
    }

    public int getState() {
        return state;
    }
}
