/*
 * Holds shared constants for the SDK: HTTP header names and byte-range prefixes, string keys for
 * app identity, placement, playback, consent and region settings, and numeric limits for caching,
 * playback modes and timing. The class has no methods, so callers read its static fields directly.
 * Every field except the date formatter is final.
 */
package com.sigmob.sdk.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class Constants {

    /**
     * Header names used when building or reading raw HTTP requests; the range prefixes are joined
     * to offsets, so "bytes=" plus "1024-" requests from byte 1024 on, and RANGE_PARAMS_0 requests
     * the whole body.
     */
    public static final String HOST = "Host";
    public static final String USER_AGENT = "User-Agent";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String RANGE = "Range";
    public static final String RANGE_PARAMS = "bytes=";
    public static final String RANGE_PARAMS_0 = "bytes=0-";
    public static final String CONTENT_RANGE = "Content-Range";
    /**
     * Content-Range values start with "bytes " followed by a space, unlike the Range request
     * prefix, which ends in "=".
     */
    public static final String CONTENT_RANGE_PARAMS = "bytes ";

    /**
     * CRLF ends one header line, and two CRLFs in a row mark where the headers end and the body
     * begins.
     */
    public static final String LINE_BREAK = "\r\n";
    public static final String HTTP_END = "\r\n\r\n";

    public static final String APPKEY = "apiKey";

    public static final String APPID = "appId";

    public static final String APPNAME = "appName";

    public static final String TOKEN = "token";

    public static final String SOURCE = "source";

    public static final String SUBTYPE = "subType";

    public static final String EXT = "ext";

    public static final String PLACEMENTID = "placementId";

    public static final String MTG_PLACEMENT_ID = "unitId";

    public static final String EXPIRED = "expired";

    public static final String IS_EXPIRED = "isExpired";

    public static final String UPDATE = "update";

    public static final String AUTOPLAYMUTED = "autoPlayMuted";

    public static final String DETAILPAGEMUTED = "detailPageMuted";

    public static final String AUTOPLAYPOLICY = "autoPlayPolicy";

    public static final String MAXVIDEODURATION = "maxVideoDuration";
    public static final String MINVIDEODURATION = "minVideoDuration";

    public static final String WIND_USER_AGE = "wind_user_age";
    public static final String WIND_CONSENT_STATUS = "wind_consent_status";
    public static final String WIND_AGERESTRICTED_STATUS = "wind_agerestricted_status";

    public static final String EXT_GDPR_REGION = "ext_gdpr_region";
    public static final String USER_GDPR_REGION = "user_gdpr_region";
    public static final String IS_GDPR_REGION = "is_gdpr_region";
    public static final String IS_REQUEST_IN_EEA_OR_UNKNOWN = "is_request_in_eea_or_unknown";
    /**
     * Version string kept as a literal, so it changes only when this line is edited.
     */
    public static final String SDK_VERSION = "3.5.1";
    public static final Boolean IS_MOCK = false;
    /**
     * IS_TEST always takes the value of IS_MOCK, so both flags switch together.
     */
    public static final Boolean IS_TEST = IS_MOCK;

    public static final String CLICK_TYPE = "clickType";

    public static final String ALLOWSKIP = "allowSkip";
    public static final String COUNTDOWN = "countdown";
    public static final String SHOW_DOWNLOAD_DIALOG = "showDownloadDialog";
    public static final String ALLOW_INSTALL = "allow_install";

    public static final String TEMPLATETYPE = "templateType";
    public static final String PLAYDIRECTION = "playDirection";
    public static final String RATIO = "ratio";
    public static final String AD_UNIT_KEY = "AD_UNIT_KEY";

    public static final String BROADCAST_IDENTIFIER_KEY = "broadcastIdentifier";
    public static final String APP_NAME = "app_name";
    public static final String REQUESTED_ORIENTATION = "REQUESTED_ORIENTATION";
    public static final int GDT_DOWNLOAD = 1;
    /**
     * Half of the view, expressed as a fraction from 0 to 1 rather than a percent.
     */
    public static final float MIN_PERCENTAGE_VIEWED = 0.5f;
    public static final String PACKAGE_NAME = "package_name";
    public static final String SDK_FOLDER = "sigmob";
    public static final String HTTPS = "https";
    public static final String HTTP = "http";
    public static final String ADSCENE = "ad_scene";
    public static final String ENABLESCREENLOCKDISPLAYAD = "enablescreenlockdisplayad";
    public static final String ENABLEKEEPON = "enablekeepon";
    public static final String READY_FILTERS = "ready_filters";
    public static final String APP_VERSION = "app_version";
    /**
     * The lint warning is suppressed because the pattern is fixed and locale-independent; it
     * formats a four-digit year, then a two-digit month and day, joined by hyphens.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public static final String LAST_DAY = "last_day";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 milliseconds, which fits within the int range of
     * 2,147,483,647.
     */
    public static final int SEVENDAYS = 7 * 24 * 60 * 60 * 1000;
    public static final String SUCCESS = "1";
    public static final String FAIL = "0";
    public static final String SIGMOB_CHANNEL = "1000";
    public static final String REQUEST_SCENE_TYPE = "request_scene_type";
    public static final String EXPIRED_TIME = "expired_time";
    /**
     * Three play modes, numbered 0 to 2; value 1 combines the names of the other two.
     */
    public static final int PLAY_MODE_PRELOAD = 0;
    public static final int PLAY_MODE_PRELOAD_STREAM = 1;
    public static final int PLAY_MODE_STREAM = 2;
    /**
     * 10 × 1000 = 10,000 milliseconds.
     */
    public static final int TEN_SECONDS_MILLIS = 10 * 1000;
    public static final int PRECACHE_SIZE = 300000;
    public static final int CACHE_FILE_NUMBER = 3;
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    public static final int SD_REMAIN_SIZE = 50 * 1024 * 1024;
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes.
     */
    public static final int AUDIO_BUFFER_MAX_LENGTH = 2 * 1024 * 1024;
    public static final boolean GOOGLE_PLAY = false;
    public static final int RETRYMAXNUM = 3000;
    public static final boolean ENCRYPT = false;
}
