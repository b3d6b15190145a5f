/*
 * Holds fixed build settings as public static final fields: feature flags, tag strings, numeric
 * ids, addresses and package-name arrays that other classes read. No field is computed or changed
 * at run time here. The primitive and String fields are compile-time constants, so the compiler
 * copies their values into each class that reads them. A changed value therefore only takes effect
 * once those classes are rebuilt too.
 */
package com.hy.multiapp.master;

public final class AppConfig {

    /**
     * Each boolean flag is a compile-time constant, so code guarded by an if on a false flag is
     * compiled out rather than tested at run time.
     */
    public static final boolean INCREMENTAL_UPDATE_ENABLED = false;

    public static final String T_V = "1.0.15";

    public static final int T_V_C = 10015;

    public static final boolean K_V = true;

    public static final int M_WELCOME_ID = 693;

    public static final int C_ID = 174;
    public static final String M_PACKAGE = "com.hy.multiapp.master.yyxmm";
    public static final String DEVICE_TAG = "device";
    public static final String RELEASE_TAG = "release";
    public static final String T_P = "netProd_ChYyb_";

    public static final String CLONE_PACKAGE = "com.hy.multiapp.master.yyxmm.addon";

    public static final String G_TAG = "netProd_";
    public static final String L_TAG = "chYyb_";
    public static final String E_TAG = "yyb";
    public static final String E_P_TAG = "purePay";
    public static final String R_C_URL = "https://mul-api.vendor.example/eventlog.html";
    public static final String M_URL = "https://mul-api.vendor.example/open.html";
    public static final String L_URI = "https://log.vendor.example";
    public static final String H_U_U = "http://res.vendor.example/h5/index.html";


    public static final String S_U = "https://assets.storage.example/multiapp/";

    public static final boolean CLONE_NETWORK_ENABLED = false;


    public static final boolean MERGE = true;


    /**
     * Kept as one opaque string; nothing in this class reads or transforms it.
     */
    public static final String T_O = "nbB/kKVcRqX/tujSIDUPoFJklQo03pQRfExy8GMtu0YuxpLzJTy8vUZjrO39PgDoOG4irL83wZovWqtCWYK5U6cAbi30o3gF8NSfiA1m7kt4ujNdM8ayJrK22Cc5GPrgH7qfK8opVo9jFOA5C8SrAIz0ds/tOPHe8Lo13d0/Bexbz7cAECGz1t5T5wmfcY+VNTy5erYsvFSoG39OdnNnsejF981HmvO32e1DtpP0hhuH5YVbxIE0kPQ1e9xSrtEy+6ID8J2xlPWqORn2GDliaAy2veg3DEeFI1KtWYRilXPKO7HN7SsOwRN2FxmbaCsx";

    public static final String U_A_U = "https://privacy.storage.example/xmm_user.html";

    public static final String P_A_U = "https://privacy.storage.example/xmm_privacy.html";

    public static final boolean P_U = true;

    public static final String V_S_U = "https://privacy.storage.example/xmm_vip.html";

    public static final boolean IS_VISUALUA_FORCE = false;

    /**
     * Arrays are not compile-time constants, so callers read this array object at run time; final
     * fixes only the reference, not the two entries.
     */
    public static final String[] M_PKG = {"com.hy.gallery.mimi", "com.hy.gallery.mimi2"};
    public static final String[] C_PKG = {"gallery1.bin", "gallery2.bin"};


    public static final String S_W = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";

    public static final String S_D = "http://www.distributor.example/xmm.html?fx=";

    public static final int[] F_T_P_L = {10, 21};
    public static final boolean LANGUAGE_SELECTED = false;

    public static final boolean DISABLE_CRASH = false;

    public static final boolean OVERFLOW_MODE_ENABLED = false;

    public static final boolean SWITCH_ICON_SWITCH_FUNC = false;


    public static final boolean DUMP_INJECT_AD_LOG = false;

    public static final boolean PRIMARY_SWITCH = true;

    public static final boolean SECONDARY_SWITCH = true;

    public static final boolean TERTIARY_SWITCH = true;

    public static final boolean QUATERNARY_SWITCH = true;

}
