/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravotor.lib_ads.utils;

public class Constant {
}
