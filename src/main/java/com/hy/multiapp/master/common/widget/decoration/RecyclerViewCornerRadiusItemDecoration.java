/*
 * Clips a RecyclerView's drawing to a rounded rectangle whose four corner radii are given in dp.
 * The constructor converts the radii to pixels and waits for the view's first global layout, when
 * its measured size is known, to build the clip path once. onDraw then clips the canvas to that
 * rectangle and path on each draw pass.
 */
package com.hy.multiapp.master.common.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class RecyclerViewCornerRadiusItemDecoration extends RecyclerView.ItemDecoration {
    public static final String TAG = "RecyclerViewCornerRadius";

    /**
     * Both bounds and clipPath stay null until the first layout callback has run, and onDraw uses
     * them.
     */
    private RectF bounds;
    private Path clipPath;

    /**
     * Radii are stored in pixels, converted from dp in the constructor.
     */
    private int radiusTopLeft = 0;
    private int radiusTopRight = 0;
    private int radiusBottomRight = 0;
    private int radiusBottomLeft = 0;

    public RecyclerViewCornerRadiusItemDecoration(RecyclerView rv) {
        this(rv, 0, 0, 0, 0);
    }

    public RecyclerViewCornerRadiusItemDecoration(RecyclerView rv, int radius) {
        this(rv, radius, radius, radius, radius);
    }

    public RecyclerViewCornerRadiusItemDecoration(RecyclerView rv,
                                                  int topLeft, int topRight, int bottomRight, int bottomLeft) {
        radiusTopLeft = SizeUtils.dp2px(topLeft);
        radiusTopRight = SizeUtils.dp2px(topRight);
        radiusBottomRight = SizeUtils.dp2px(bottomRight);
        radiusBottomLeft = SizeUtils.dp2px(bottomLeft);

        // The measured width and height are only valid after layout, so the path is built in this
        // callback and not in the constructor.
        rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bounds = new RectF(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
                clipPath = new Path();
                clipPath.reset();
                // addRoundRect takes eight values: an x and y radius for each corner, in the order
                // top-left, top-right, bottom-right, bottom-left.
                clipPath.addRoundRect(bounds,
                        new float[]{radiusTopLeft, radiusTopLeft,
                                radiusTopRight, radiusTopRight,
                                radiusBottomRight, radiusBottomRight,
                                radiusBottomLeft, radiusBottomLeft},
                        Path.Direction.CCW);

                // The listener removes itself after its first call, so the path keeps the first
                // measured size even if the RecyclerView is resized later.
                rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The clip is set on the canvas RecyclerView passes in, so drawing done on that canvas after
     * this call is limited to the rounded area.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.clipRect(bounds);

        // From Android P the two-argument clipPath with Region.Op values other than intersect and
        // difference is not allowed, so the one-argument form, which intersects, is used there;
        // older versions replace the clip with the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            c.clipPath(clipPath);
        } else {
            c.clipPath(clipPath, Region.Op.REPLACE);
        }

    }
}
