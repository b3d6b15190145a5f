package com.hy.multiapp.master.common.api.bean;

import java.util.List;

/**
 * cfg.goods_pay_config: the pay channels on offer ("alipay", "wechat") and the VIP goods.
 */
public class GoodsPayConfig {
    private List<String> pay_channel;
    private List<GoodsItem> goods;

    public List<String> getPay_channel() {
        return pay_channel;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }
}
