/*
 * Holds the mutable data of one arrow row: its title, its subtitle and whether the arrow shows. It
 * reports the ARROW type, so the list routes it to ArrowItemProvider.
 */
package com.hy.multiapp.master.m_me.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ArrowItem implements MultiItemEntity {
    String title;
    String subtitle;
    boolean  arrowVisible;

    public ArrowItem(String title, String subtitle, boolean arrowVisible) {
        this.title = title;
        this.subtitle = subtitle;
        this.arrowVisible = arrowVisible;
    }


    @Override
    public int getItemType() {
        // This must equal ArrowItemProvider.getItemViewType(). Both return ARROW.ordinal(), so
        // the row reaches the arrow layout.
        return ItemType.ARROW.ordinal();
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    /**
     * Changes only the model; the shown row reflects the new value only after the adapter binds
     * that position again.
     */
    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
