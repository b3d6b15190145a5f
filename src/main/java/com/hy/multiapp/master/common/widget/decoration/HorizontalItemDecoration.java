/*
 * Adds horizontal gaps around the items of a RecyclerView: the first item gets leftEdge on its
 * left, the last gets rightEdge on its right, and every inner side gets half of spacing, so two
 * neighbouring halves add up to one full gap.
 */
package com.hy.multiapp.master.common.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int leftEdge;

    private int rightEdge;

    private int spacing;

    public HorizontalItemDecoration(int leftEdge, int rightEdge, int spacing) {
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.spacing = spacing;
    }

    /**
     * Example with leftEdge 16, rightEdge 16, spacing 20 and three items: item 0 gets 16 left and
     * 10 right, item 1 gets 10 and 10, item 2 gets 10 and 16. With an odd spacing such as 15,
     * integer division gives 7 per side, so the gap is 14.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The adapter must be set here; with a single item, position 0 is both first and last,
        // which the first branch handles.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        if (position == 0) {
            // 第一个列表项，设置左边边缘间距
            outRect.left = leftEdge;
            // 设置默认右边间距；只有一项时它也是最后一项，设置右边边缘间距
            outRect.right = itemCount == 1 ? rightEdge : spacing / 2;
        } else if (position == (itemCount - 1)) {
            // 最后一个列表项，设置右边边缘间距
            outRect.right = rightEdge;
            // 设置默认左边间距
            outRect.left = spacing / 2;
        } else {
            // 其他列表项，设置默认左右间距
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
