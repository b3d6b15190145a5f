package com.hy.multiapp.master.m_pay.alipay;

import java.util.Map;

/**
 * The map PayTask.payV2 answers: resultStatus (9000 paid, 8000 processing, 6001 cancelled, ...),
 * result (the signed response JSON) and memo.
 */
public class AlipayPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
