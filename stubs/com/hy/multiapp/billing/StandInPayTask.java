// Stand-in for Alipay's cashier (the Alipay app, or Alipay's own servers the served SDK's
// PayTask.payV2 turns to without it): neither can be reached here, and no run may pay. The served
// PayTask is built as usual; payV2 answers as the SDK does when the user leaves the cashier without
// paying (resultStatus 6001), so an order stays unpaid. Only a test, by setting the stand-in
// backend's order state, makes an order paid.
package com.hy.multiapp.billing;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

public class StandInPayTask extends PayTask {
    public StandInPayTask(Activity activity) {
        super(activity);
    }

    @Override
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
