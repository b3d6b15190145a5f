/*
 * Shows a feed ad on a fresh activity and checks two things: where its frame sits on screen, and
 * which callbacks fire, in which order, for display, a tap and closing with a dislike.
 */
package com.dravotor.lib_ads.pangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dravotor.lib_ads.INativeCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The GroMore feed ad: its overlay on the activity and the events it reports. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    @Test
    public void feedAdSitsAtTheBottomInItsFrameAndReportsShowClickAndDislike() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The callback only records event names, so the final assertion checks both which events
        // fired and their order; any call to OnShowFailed would add "failed" and break it.
        ViewGroup root = (ViewGroup) new FeedAd().showAd("f1", screen, null, 100, -1, false, new INativeCallBack() {
            @Override
            public void OnShow(String platform, double ecpm) {
                events.add("show");
            }

            @Override
            public void OnClick(String platform, double ecpm) {
                events.add("click");
            }

            @Override
            public void OnDislike(String platform, double ecpm) {
                events.add("dislike");
            }

            @Override
            public void OnClose(String platform, String key) {
                events.add("close");
            }

            @Override
            public void OnShowFailed(String msg) {
                events.add("failed");
            }
        });
        // Advances the main looper by 100 ms of its clock, so load, render and layout callbacks
        // queued within that time run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // loaded, rendered and laid out

        // the ad is inside the root's frame, and that frame ends on screen, 10 px above the bottom
        View frame = root.getChildAt(0);
        View ad = root.findViewWithTag("ad_click");
        View parent = ad;
        // Walks up from the clickable ad view until it reaches the frame or runs out of View
        // parents; stopping anywhere but the frame means the ad was placed outside it.
        while (parent != frame && parent.getParent() instanceof View) {
            parent = (View) parent.getParent();
        }
        assertTrue(parent == frame);
        DisplayMetrics dm = new DisplayMetrics();
        screen.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // The frame's bottom is root's y plus the frame's y plus its layout height; on a display
        // 1920 px tall this must come to 1910, within half a pixel.
        assertEquals(dm.heightPixels - 10, root.getY() + frame.getY() + frame.getLayoutParams().height, 0.5f);

        ad.performClick();
        // Tapping the view tagged ad_close must report dislike then close, and must hide the whole
        // root (GONE), not only the ad.
        root.findViewWithTag("ad_close").performClick(); // a dislike reason picked
        assertEquals(Arrays.asList("show", "click", "dislike", "close"), events);
        assertEquals(View.GONE, root.getVisibility());
    }
}
