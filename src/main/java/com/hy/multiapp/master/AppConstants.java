/*
 * Holds build-time constants for one release channel. They cover package names for the main app
 * and its addon, version and build numbers, service and policy URLs, channel and
 * network-environment prefixes, boolean FLAG_ values and three gallery arrays. App reads
 * MAIN_PACKAGE_NAME, ADDON_PACKAGE_NAME and VERSION_NAME.
 */
package com.hy.multiapp.master;

public final class AppConstants {
    public static final boolean IS_DEBUG_BUILD=false;
    public static final String H5_INDEX_URL="http://res.app.example/h5/index.html";
    public static final String SHARE_URL="http://www.share.example/xmm.html?fx=";
    public static final boolean FLAG_D=true;
    public static final int BUILD_NUMBER=174;
    public static final boolean FLAG_F=false;
    public static final boolean FLAG_G=false;
    public static final boolean FLAG_H=false;
    public static final String USER_AGREEMENT_URL="https://privacy.app.example/xmm_user.html";
    public static final String DEVICE_CHANNEL="device";
    public static final String PRIVACY_POLICY_URL="https://privacy.app.example/xmm_privacy.html";
    public static final boolean FLAG_L=false;
    public static final boolean FLAG_M=false;
    public static final boolean FLAG_N=true;
    public static final boolean FLAG_O=true;
    public static final boolean FLAG_P=false;
    public static final boolean FLAG_A=false;
    /**
     * Returned by getMainPackageName in App's virtual config and used as the target package of the
     * replaced launcher intent.
     */
    public static final String MAIN_PACKAGE_NAME="com.hy.multiapp.master.yyxmm";
    public static final String BUILD_TYPE="release";
    public static final String NET_ENV_PREFIX_FULL="netProd_ChJl_";
    public static final int VERSION_CODE=10102;
    /**
     * Passed to EventLog.init as the reported version.
     */
    public static final String VERSION_NAME="1.1.2";
    public static final String NET_ENV_PREFIX="netProd_";
    public static final String CHANNEL_PREFIX="chJl_";
    public static final String OPEN_API_URL="https://api.app.example/open.html";
    public static final String EVENT_LOG_API_URL="https://api.app.example/eventlog.html";
    public static final String EVENT_LOG_URL="https://log.app.example";
    public static final String CHANNEL_CODE="jl";
    public static final String PAY_FLAVOR="purePay";
    public static final String ENCRYPTED_CONFIG_BLOB="nbB/kKVcRqX/tujSIDUPoFJklQo03pQRfExy8GMtu0YuxpLzJTy8vUZjrO39PgDoOG4irL83wZovWqtCWYK5U6cAbi30o3gF8NSfiA1m7kt4ujNdM8ayJrK22Cc5GPrgH7qfK8opVo9jFOA5C8SrAIz0ds/tOPHe8Lo13d0/Bexbz7cAECGz1t5T5wmfcY+VNTy5erYsvFSoG39OdnNnsejF981HmvO32e1DtpP0hhuH5YVbxIE0kPQ1e9xSrtEy+6ID8J2xlPWqORn2GDliaAy2veg3DEeFI1KtWYRilXPKO7HN7SsOwRN2FxmbaCsx";
    public static final String VIP_PRIVACY_URL="https://privacy.app.example/xmm_vip.html";
    public static final String OSS_BASE_URL="https://oss.app.example/multiapp/";
    public static final boolean FLAG_T=false;
    public static final boolean FLAG_U=true;
    public static final String SUPPORT_URL="https://work.weixin.qq.com/kfid/YOUR_KFID";
    /**
     * Returned by getExtPackageName; App matches process names against it to detect the addon
     * process. It starts with MAIN_PACKAGE_NAME plus a suffix, so an addon process name never
     * equals the main package and isMainProcess stays false there.
     */
    public static final String ADDON_PACKAGE_NAME="com.hy.multiapp.master.yyxmm.addon";
    public static final boolean FLAG_X=true;
    public static final int BUILD_CODE=693;
    public static final boolean FLAG_Z=true;
    /**
     * The three gallery arrays each hold two entries in declaration order; being final only fixes
     * the reference, so any code holding an array can still change its elements.
     */
    public static final String[] GALLERY_FILE_NAMES = new String[]{
        "gallery1.bin",
        "gallery2.bin"
    };
    public static final String[] GALLERY_PACKAGE_NAMES = new String[]{
        "com.hy.gallery.mimi",
        "com.hy.gallery.mimi2"
    };
    public static final int[] GALLERY_VERSIONS = new int[]{
        10,
        21
    };

}
