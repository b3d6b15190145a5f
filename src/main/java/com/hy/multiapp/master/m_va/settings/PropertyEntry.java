package com.hy.multiapp.master.m_va.settings;

/**
 * A named entry with a number and a value, stored as JSON.
 */
public class PropertyEntry {
    public String name;
    public int index;
    public String value;
}
