// Stand-in for RoundedImageView (com.itheima.roundedimageview, not served): an ImageView usable in
// code and layouts; the corners are not rounded.
package com.itheima.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
