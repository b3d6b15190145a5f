/*
 * Gson type token for a list of PropertyEntry that also holds the AppManagerPresenter passed to
 * it.
 */
package com.hy.multiapp.master.virtual;

import com.google.gson.reflect.TypeToken;
import com.hy.multiapp.master.m_va.settings.PropertyEntry;

import java.util.List;

/**
 * 用于Gson解析List<PropertyEntry>的类型
 */
class AppListTypeToken extends TypeToken<List<PropertyEntry>> {
    final AppManagerPresenter owner;

    AppListTypeToken(AppManagerPresenter owner) {
        this.owner = owner;
    }
}
