/*
 * Kinds of rows; items and providers match on each constant's ordinal().
 */
package com.hy.multiapp.master.m_me.model;

/**
 * @Desc: 区分Item显示效果:通过该类型区分不同provider
 */
public enum ItemType {
    NORMAL,
    ARROW,
}
