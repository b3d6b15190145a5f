// Stand-in for the Android support library (android.support.*, not served): the SmartRefreshLayout AAR
// (com.scwang.smart.refresh) is built against it and no jetifier runs here, so each class it names is
// the AndroidX class under its old name.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
