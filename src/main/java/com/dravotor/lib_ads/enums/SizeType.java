package com.dravotor.lib_ads.enums;

/**
 * Whether a size value is a percentage or a pixel count.
 */
public enum  SizeType {
    Percent, //百分比
    Pixel,  //像素
}
