package com.dravotor.lib_ads;

/**
 * The ad platforms the library can serve from; value() is the label the callbacks report.
 */
public enum PlatformType {
    Topon("topon"),
    PANGLE("pangle");

    private final String mValue;

    PlatformType(String value) {
        mValue = value;
    }

    public String value() {
        return mValue;
    }
}
