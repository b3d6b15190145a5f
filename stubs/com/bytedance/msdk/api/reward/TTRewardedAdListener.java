// Stand-in for GroMore's TTRewardedAdListener (com.bytedance.msdk, not served); the placeholder has no video: closing it counts as watched, so onRewardVerify comes before onRewardedAdClosed.
package com.bytedance.msdk.api.reward;

public interface TTRewardedAdListener {
    void onRewardedAdShow();

    void onRewardClick();

    void onRewardVerify();

    void onRewardedAdClosed();
}
