/*
 * An order row filled from the order_detail answer, with getters only. It can also be rebuilt from
 * a Parcel written by writeToParcel.
 */
package com.hy.multiapp.master.common.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order as order_detail sends it; state as Constants.OrderStatus numbers it. Parcelable: it
 * travels to BuyRecordDetailActivity as an extra.
 */
public class OrderDetail implements Parcelable {
    private String out_trade_no;
    private String goods_name;
    private double money;
    private double show_money;
    private int state;
    private String create_time;
    private String purchase_date;

    /**
     * Reads in the same order writeToParcel writes: string, string, double, double, int, string,
     * string. Changing the order or adding a field on one side only shifts every later read and
     * corrupts the rebuilt order.
     */
    protected OrderDetail(Parcel in) {
        out_trade_no = in.readString();
        goods_name = in.readString();
        money = in.readDouble();
        show_money = in.readDouble();
        state = in.readInt();
        create_time = in.readString();
        purchase_date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(out_trade_no);
        dest.writeString(goods_name);
        dest.writeDouble(money);
        dest.writeDouble(show_money);
        dest.writeInt(state);
        dest.writeString(create_time);
        dest.writeString(purchase_date);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by its name and uses it to rebuild OrderDetail from a Parcel.
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getGoods_name() {
        return goods_name;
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

    public String getCreate_time() {
        return create_time;
    }

    public String getPurchase_date() {
        return purchase_date;
    }
}
