/*
 * Loads the auto-lock titles and values from two resource arrays on first use and caches them in
 * static lists, which stay paired by index.
 */
package com.hy.multiapp.master.m_setting.lock;

import android.content.res.Resources;

import com.hy.multiapp.master.App;
import com.hy.multiapp.master.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoLockTimes {

    private static List<String> titles;
    private static List<Long> values;

    public static String getTitle(long value) {
        // indexOf boxes value to a Long and compares with equals, so value must be in the list; an
        // unlisted value gives -1 and get throws.
        int index = getValues().indexOf(value);
        return getTitles().get(index);
    }

    public static List<String> getTitles() {
        if (titles == null) {
            Resources resources = App.getInstance().getResources();
            String[] titleArray = resources.getStringArray(R.array.auto_lock_time_title);
            titles = Arrays.asList(titleArray);
        }
        return titles;
    }


    public static List<Long> getValues() {
        if (values == null) {
            Resources resources = App.getInstance().getResources();
            // Each int is widened to long so that lookups with a long value match the boxed Long
            // entries.
            int[] valueArray = resources.getIntArray(R.array.auto_lock_time_value);
            values = new ArrayList<>();
            for (int value : valueArray) {
                values.add((long) value);
            }
        }
        return values;
    }
}
