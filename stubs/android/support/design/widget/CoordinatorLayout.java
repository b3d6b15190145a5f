// Stand-in for the Android support library (android.support.*, not served): the SmartRefreshLayout AAR
// (com.scwang.smart.refresh) is built against it and no jetifier runs here, so each class it names is
// the AndroidX class under its old name.
package android.support.design.widget;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
