/*
 * Declares an empty public class with no fields or methods.
 */
package com.hy.multiapp.master.virtual;

public class EmptyHolder {
}
