/*
 * Checks that a feed ad asked to show before its load has answered still appears once the load
 * completes.
 */
package com.dravotor.lib_ads.Topon;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.dravotor.lib_ads.enums.SizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The feed ad (package-private, so tested here beside it). */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    @Test
    public void feedAdInPixelsAskedForWhileItPreloadsShowsWhenItArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedAd feed = new FeedAd();
        // The request is still pending when showAdWithPercent runs on the next line.
        feed.loadAd(activity, "feed", 0, 0); // its answer is still to come
        View root = feed.showAdWithPercent(activity, SizeType.Pixel, "feed", null, 540, 0, false, null);
        // Running the main looper delivers the load result; only after that can a view tagged
        // ad_click exist under root.
        ShadowLooper.idleMainLooper();
        assertNotNull(root.findViewWithTag("ad_click"));
    }
}
