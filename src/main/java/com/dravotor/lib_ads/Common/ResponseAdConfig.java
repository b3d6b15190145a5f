package com.dravotor.lib_ads.Common;

/**
 * One entry of the ad configuration list that DataConfigUtil parses (with Gson) from the
 * encrypted config. The library reads none of its fields.
 */
public class ResponseAdConfig {
}
