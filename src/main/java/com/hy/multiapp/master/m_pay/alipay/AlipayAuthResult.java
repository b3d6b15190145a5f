package com.hy.multiapp.master.m_pay.alipay;

import java.util.Map;

/**
 * The map AuthTask.authV2 answers: resultStatus and a result of "key=value&..." pairs, of which
 * result_code is read; removeBrackets strips the quotes or braces around the value.
 */
public class AlipayAuthResult {
    private String resultStatus;
    private String resultCode;

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                String value = pair.substring("result_code=".length());
                if (removeBrackets && value.length() >= 2
                        && (value.startsWith("{") && value.endsWith("}") || value.startsWith("\"") && value.endsWith("\""))) {
                    value = value.substring(1, value.length() - 1);
                }
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
