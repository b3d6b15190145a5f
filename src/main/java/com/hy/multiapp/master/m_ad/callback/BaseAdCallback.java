/*
 * An empty interface with no methods to implement.
 */
package com.hy.multiapp.master.m_ad.callback;

public interface BaseAdCallback {

}
