package com.hy.multiapp.master.m_addapp.model;

import android.graphics.drawable.Drawable;

import io.busniess.va.home.models.c_2;

public class InstalledAppItem extends c_2 {

    /**
     * Copies each argument into the inherited field of the same name.
     */
    public InstalledAppItem(Drawable d, CharSequence e, String a, String b, boolean c) {
        this.d = d;
        this.e = e;
        this.a = a;
        this.b = b;
        this.c = c;
    }

}
