/*
 * Shared string keys for passing values between components, plus int message, result and
 * permission codes, all held as public static constants with no behaviour.
 */
package com.hy.multiapp.master.constants;

public class IntentKeys {

    public static final String EXTRA_MOD_NAME = "mod_name";
    public static final String EXTRA_CHECK_HOOKER = "check_hooker";

    public static final String EXTRA_IS_AUTH_REAL_NAME = "is_auth_real_name";
    public static final String EXTRA_IS_ADULT = "is_adult";
    public static final String EXTRA_CAN_MINORS_PLAY = "can_minors_play_game";
    public static final String EXTRA_IS_VIP = "is_vip";
    /**
     * Key text is matched exactly as spelled, so it must stay identical wherever a value is put
     * and read.
     */
    public static final String EXTRA_SCREEN_LANDSCAPE = "key_is_screen_orientation_landspace";
    public static final String EXTRA_AD_FULLSCREEN_VIDEO = "key_ad_interaction_is_fullscreen_video";
    public static final String EXTRA_CLOSE_INTENT = "key_close_intent";
    public static final String EXTRA_ALIVE_TIME = "key_alive_time";
    public static final String EXTRA_SHOW_AD_SKIP = "show_ad_skip_view";

    public static final String EXTRA_REWARD_VALUE="reward_value";
    public static final String EXTRA_SCREEN_LIMIT_DATA="screen_limit_data";

    //MessageType
    public static final  int MSG_LOGIN=100;
    /**
     * Message codes fall in two ranges, 100 to 105 and 200 to 206, and none of them equals another
     * int constant in this class.
     */
    public static final  int MSG_LOGOUT=101;
    public static final  int MSG_PAY=103;
    public static final  int MSG_SHARE=104;
    public static final  int MSG_BIND=105;

    public static final  int MSG_AD_START=200;
    public static final  int MSG_AD_REWARD=201;
    public static final  int MSG_AD_CLOSE=202;
    public static final  int MSG_AD_ERROR=203;
    public static final  int MSG_AD_LOAD=204;
    public static final  int MSG_AD_SHOW=205;
    public static final  int MSG_AD_SKIP=206;

    /**
     * ERROR_GENERIC equals Constants.ErrorCode.ERROR_20000, and NO_RESULT equals
     * Constants.ResultCode.CODE_ERROR, so a -1 result alone cannot tell those two apart.
     */
    public static final int ERROR_GENERIC = 20000;
    public static final int NO_RESULT = -1;
    public static final int CANCELLED = -2;


    public static final String EXTRA_IS_GRANT="isGrant";

    public static final String EXTRA_DENIED_CODE="deniedCode";

    /**
     * Permission codes use the 30000 range, apart from the message codes and ERROR_GENERIC.
     */
    public static final int CODE_PERM_START = 30000;
    public static final int CODE_PERM_DENIED = 30001;
    public static final int CODE_PERM_ERROR = 30002;


    /**
     * "packagename" differs in case and spelling from Constants.ProcessExtras.PACKAGE_NAME, so the
     * two keys are not interchangeable.
     */
    public static final String EXTRA_PACKAGE_NAME = "packagename";

    public static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_REWARD = "reward";
    public static final String EXTRA_REWARD_PARAM = "reward_param";
    public static final String EXTRA_HOOKED_AD_TYPE="hooked_ad_merchant_and_type";
}
