// Stand-in for the Android support library (android.support.*, not served): the SmartRefreshLayout AAR
// (com.scwang.smart.refresh) is built against it and no jetifier runs here, so each class it names is
// the AndroidX class under its old name.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
