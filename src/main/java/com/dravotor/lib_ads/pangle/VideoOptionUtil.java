/*
 * Builds new TTVideoOption objects that carry per-network settings for the mediation SDK: one for
 * reward video and one for other video ads. Both keep the aggregated audio unmuted, set the AdMob
 * volume to 1.0 and use identical Baidu options. They differ in the GDT part: the reward version
 * plays unmuted and sets video duration limits, while the general one starts muted and sets a feed
 * express type.
 */
package com.dravotor.lib_ads.pangle;

import com.bytedance.msdk.api.BaiduExtraOptions;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTVideoOption;

public class VideoOptionUtil {
    /**
     * 获取激励视频有关广点通、百度、admob的相关配置
     */
    public static TTVideoOption getTTRewardVideoOption() {
        // GDT extra option
        GDTExtraOption gdtModel = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(false) //视频自动播放时，是否默认静音
                .setGDTDetailPageMuted(false) // 详情页视频播放时，是否默认静音
                .setGDTEnableDetailPage(true) // 是否开启详情页
                .setGDTEnableUserControl(false) // 是否允许用户控制视频播放
                .setGDTMaxVideoDuration(60) //最大视频时长的限制
                .setGDTMinVideoDuration(15) //最小视频时长的限制
                .setAutoPlayPolicy(1)//视频播放策略
                .setDownAPPConfirmPolicy(0)//广点通下载二次确认弹窗
                .setBrowserType(0) //点击广告后的跳转策略
                .build();
        // Baidu extra option
        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2)  //设置百度激励视频的广点通的样式
                .setCacheVideoOnlyWifi(true)   //是否仅Wi-Fi下载视频
                .build();
        // Each call builds new builder and option objects, so callers do not share an instance.
        return new TTVideoOption.Builder()
                .setMuted(false)// 聚合传递静音信息
                .setAdmobAppVolume(1.0f)// admob全局音量
                .setGDTExtraOption(gdtModel)//针对GDT的配置
                .setBaiduExtraOption(baiduExtraOptions)//针对百度的配置
                .build();
    }

    /**
     * 获取视频有关广点通、百度、admob的相关配置
     */
    public static TTVideoOption getTTVideoOption() {
        // GDT extra option
        GDTExtraOption gdtModel = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true) //视频自动播放时，是否默认静音
                .setGDTDetailPageMuted(true) // 详情页视频播放时，是否默认静音
                .setGDTEnableDetailPage(true) // 是否开启详情页
                .setGDTEnableUserControl(false) // 是否允许用户控制视频播放
                .setFeedExpressType(2)   // 设置模板展示时的预加载样式
                .setAutoPlayPolicy(1)//视频播放策略
                .setDownAPPConfirmPolicy(0)//广点通下载二次确认弹窗
                .setBrowserType(0) //点击广告后的跳转策略
                .build();
        // Baidu extra option
        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2)  //设置百度广告的广点通的样式
                .setCacheVideoOnlyWifi(true)   //是否仅Wi-Fi下载视频
                .build();
        // Top-level settings match the reward option; only gdtModel differs, with muting on for
        // autoplay and in the detail page.
        return new TTVideoOption.Builder()
                .setMuted(false)// 聚合传递静音信息
                .setAdmobAppVolume(1.0f)// admob全局音量
                .setGDTExtraOption(gdtModel)//针对GDT的配置
                .setBaiduExtraOption(baiduExtraOptions)//针对百度的配置
                .build();
    }
}
